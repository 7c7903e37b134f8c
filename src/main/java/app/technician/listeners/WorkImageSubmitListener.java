/*
 * Click handler that submits the current work step. Unless the step name contains "finish", a
 * picture must be selected. It then shows the upload dialog and queues a POST
 * WorkImageUploadRequest with WorkResponseListener and WorkErrorListener.
 */
package app.technician.listeners;

import com.android.volley.Request;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import app.network.VolleyManager;
import app.rallevia.com.activity.technician.WorkView;

public final class WorkImageSubmitListener implements View.OnClickListener {
    public final WorkView workView;

    public WorkImageSubmitListener(WorkView workView) {
        this.workView = workView;
    }

    @Override
    public final void onClick(View view) {
        Bitmap bitmap = workView.pictureBitmap;
        // An image is required unless this is the finishing step
        if (!workView.uploadStep.contains("finish") && bitmap == null) {
            Toast.makeText(workView, "Select Image!", Toast.LENGTH_SHORT).show();
        } else {
            workView.uploadDialog.show();
            WorkImageUploadRequest request = new WorkImageUploadRequest(workView, Request.Method.POST,
                    "https://service.example/app/v1/technician/ab_image.php",
                    new WorkResponseListener(workView), new WorkErrorListener(workView), bitmap);
            VolleyManager.getInstance(workView.getApplicationContext()).addToRequestQueue(request);
        }
    }
}

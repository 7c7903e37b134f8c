/*
 * Uploads the picked profile picture when save is tapped. Without a picture it only shows a toast.
 * Otherwise it shows the screen's progress dialog, posts the session's mobile and hash plus the
 * picture as a JPEG part, and on either outcome hides the dialog and toasts the server's message
 * or the error.
 */
package app.listeners;

import com.android.volley.Request;
import android.view.View;
import android.widget.Toast;

import app.network.BaseRequest;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.rallevia.com.activity.ProfilePictureChange;
import app.ui.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SavePictureClickListener implements View.OnClickListener {
    public final ProfilePictureChange profilePictureChange;

    public SavePictureClickListener(ProfilePictureChange profilePictureChange) {
        this.profilePictureChange = profilePictureChange;
    }

    @Override
    public final void onClick(View view) {
        final ProfilePictureChange activity = this.profilePictureChange;
        // scaledBitmap is null until a picture has been picked; then no request is made and the
        // dialog stays hidden.
        if (activity.scaledBitmap == null) {
            Toast.makeText(activity, "Select Image!", Toast.LENGTH_SHORT).show();
        } else {
            // Both the response and the error dismiss the dialog shown here.
            activity.progressDialog.show();
            BaseRequest request = new BaseRequest(Request.Method.POST, "https://api.service.example/app/v1/extra/profile_picture.php", response -> {
                activity.progressDialog.dismiss();
                try {
                    // The reply must be a JSON object with a message field; otherwise the
                    // JSONException is printed and no toast shows, though the dialog is already
                    // dismissed.
                    Toast.makeText(activity, new JSONObject(new String(response.data)).getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                activity.progressDialog.dismiss();
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", SessionManager.getInstance(activity).getMobile());
                    params.put("hash", SessionManager.getInstance(activity).getHash());
                    return params;
                }

                @Override
                public Map<String, FileParam> getFileParams() {
                    Map<String, FileParam> files = new HashMap<>();
                    files.put("image", new FileParam("avatar.jpeg", AppUtils.compressBitmap(activity.scaledBitmap, 85)));
                    return files;
                }
            };
            // Volley delivers both listeners on the main thread, where the dialog and toasts can
            // be touched.
            VolleyManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
        }
    }
}

/*
 * Multipart request for one step of a work order. The text fields carry the session credentials,
 * the order id and WorkView.uploadStep as type, and the one file part carries the picture. The
 * text fields are read from WorkView when the methods run, while the bitmap is fixed at
 * construction.
 */
package app.technician.listeners;

import android.graphics.Bitmap;

import app.rallevia.com.activity.technician.WorkView;

import app.network.BaseRequest;
import app.network.SessionManager;
import app.ui.util.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class WorkImageUploadRequest extends BaseRequest {

    public final Bitmap bitmap;
    public final WorkView workView;

    public WorkImageUploadRequest(WorkView workView, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener, Bitmap bitmap) {
        super(method, url, listener, errorListener);
        this.workView = workView;
        this.bitmap = bitmap;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("mobile", SessionManager.getInstance(workView).getMobile());
        requestParams.put("hash", SessionManager.getInstance(workView).getHash());
        requestParams.put("rid", String.valueOf(workView.orderId));
        // The same uploadStep value also decides below whether a file part is sent.
        requestParams.put("type", workView.uploadStep);

        return requestParams;
    }

    @Override
    public Map<String, FileParam> getFileParams() {
        Map<String, FileParam> requestFiles = new HashMap<>();

        // The file part is left out for any step containing "finish" or when no bitmap was given,
        // so the request then holds only the text fields.
        if (!workView.uploadStep.contains("finish") && bitmap != null) {
            // The picture goes through AppUtils.compressBitmap with 85 under a fixed file name.
            requestFiles.put("work_image", new FileParam("workImageFromAndroid.jpeg", AppUtils.compressBitmap(bitmap, 85)));
        }

        return requestFiles;
    }
}

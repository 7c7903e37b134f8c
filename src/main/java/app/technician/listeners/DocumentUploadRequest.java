/*
 * Multipart request built by UploadDocumentsListener to send the document images held by
 * AttachmentUpload. Both getParams and getFileParams read the activity's fields each time they
 * run, so they send the activity's state at that moment, not at construction.
 */
package app.technician.listeners;

import app.rallevia.com.activity.technician.AttachmentUpload;

import app.network.BaseRequest;
import app.network.SessionManager;
import app.ui.util.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class DocumentUploadRequest extends BaseRequest {

    public final AttachmentUpload attachmentUpload;

    public DocumentUploadRequest(AttachmentUpload attachmentUpload, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.attachmentUpload = attachmentUpload;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> requestParams = new HashMap<>();

        // The mobile field takes the activity's userId rather than the session's mobile, while the
        // hash comes from SessionManager.
        requestParams.put("mobile", attachmentUpload.userId);
        requestParams.put("hash", SessionManager.getInstance(attachmentUpload).getHash());

        return requestParams;
    }

    @Override
    public Map<String, BaseRequest.FileParam> getFileParams() {
        Map<String, BaseRequest.FileParam> requestFiles = new HashMap<>();

        if (attachmentUpload.bitmaps.size() > 0) {
            for (int i = 0; i < attachmentUpload.bitmaps.size(); i++) {
                // Each bitmap goes through AppUtils.compressBitmap with 85 and is keyed by its
                // list index. For example, with userId u the second image becomes part doc_image_1
                // with file name doc_images_1_u.jpeg.
                requestFiles.put("doc_image_" + i, new BaseRequest.FileParam("doc_images_" + i + "_" + attachmentUpload.userId + ".jpeg", AppUtils.compressBitmap(attachmentUpload.bitmaps.get(i), 85)));
            }
        }
        return requestFiles;
    }
}

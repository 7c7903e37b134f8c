/*
 * Builds a form-encoded POST to url with the given params. Only when state is true is the request
 * added to the shared VolleyManager queue; with false it is built and then dropped. Success bodies
 * are parsed by FcmRegisterListener, and network errors go straight to callback.onErrorResponse.
 */
package app.ui.helper;

import android.content.Context;

import app.callbacks.JsonCallback;
import app.network.VolleyManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * @to send a POST request with params through VolleyManager
 */

public class RequestSender {
    public RequestSender(Context context, String url, JsonCallback callback, final Map<String, String> params, boolean state) {
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new FcmRegisterListener(callback),
                error -> callback.onErrorResponse(error)){
            @Override
            public Map<String,String> getParams(){
                return params;
            }
        };
        if (state) {
            VolleyManager.getInstance(context).addToRequestQueue(request);
        }
    }
}

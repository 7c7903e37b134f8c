/*
 * Builds a multipart/form-data body by hand for Volley. Subclasses supply text fields through
 * getParams and files through getFileParams; getBody writes each as a part after a boundary line
 * and ends with the closing boundary. The raw response reaches the listener unparsed.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data request: getParams() go as text parts, getFileParams() as file parts, and
 * the listener gets the NetworkResponse as it is.
 */
public abstract class BaseRequest extends Request<NetworkResponse> {
    /**
     * Taken once per request from the clock; the same value goes in the Content-Type header and
     * before every part.
     */
    public final String boundary = "boundary" + System.currentTimeMillis();
    public final Response.Listener<NetworkResponse> listener;

    public BaseRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Must not return null, since getBody iterates it unchecked; an empty map leaves only the text
     * parts.
     */
    public abstract Map<String, FileParam> getFileParams();

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            // Volley's default getParams returns null, so a subclass without text fields still
            // gets a valid body.
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // For mobile=555: the boundary line, CRLF, the Content-Disposition line, a
                    // blank line, 555, CRLF; keys and values are written as they are.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, FileParam> file : getFileParams().entrySet()) {
                // Each file part is labelled application/octet-stream whatever it holds; its bytes
                // follow the blank line and a CRLF ends the part.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                body.write(file.getValue().data);
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The two trailing dashes mark the last part, as the multipart format requires.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // The stack trace is printed and whatever was written so far is still returned as the
            // body.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // No parsing: the whole NetworkResponse is the result, with its cache entry read from the
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    public static class FileParam {
        public final String fileName;
        public final byte[] data;

        public FileParam(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }
}

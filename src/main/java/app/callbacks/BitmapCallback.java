/*
 * Reports a loaded bitmap with its id, or an error message.
 */
package app.callbacks;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(int id, Bitmap bitmap);
    void onBitmapError(String error);
}

/*
 * Turns the result of a camera capture or gallery pick into a Bitmap and hands it to a
 * BitmapCallback. The constructor asks for the CAMERA permission through Dexter. The owning
 * activity must forward its activity results to handleActivityResult. Results are told apart by
 * request code: the plain code means a camera capture and twice that code means a gallery pick.
 * CameraPickerDialogListener uses the same scheme when it launches the two intents, so requestCode
 * here must be set to the code used there.
 */
package app.ui.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.callbacks.BitmapCallback;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.IOException;

public class CameraCaptureHelper {

    public final Context context;
    public final BitmapCallback callback;
    /**
     * Base request code; a gallery result is expected at twice this value. Left at 0, both codes
     * are 0 and the gallery branch is checked first, so every OK result with data is read as a
     * gallery Uri.
     */
    public int requestCode;

    public CameraCaptureHelper(Context context, BitmapCallback callback) {
        this.context = context;
        this.callback = callback;
        Dexter.withContext(context).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {

            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Lets Dexter go on to the system permission prompt when a rationale would be due,
                // without showing one first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    public void handleActivityResult(final int requestCode, int resultCode, Intent data) {

        // Example: with requestCode 7, result code 14 is a gallery pick. Its Intent carries the
        // image Uri, which is decoded through the content resolver.
        if (requestCode == (this.requestCode * 2) && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                callback.onBitmapLoaded(this.requestCode, bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                callback.onBitmapError(e.getMessage());
            }

        } else if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && null != data) {

            // A camera capture launched without an output Uri returns only a small thumbnail
            // Bitmap, under the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            callback.onBitmapLoaded(this.requestCode, photo);
        } else {
            // A cancelled pick, a null Intent and any unrelated request code all arrive here, so
            // the callback cannot tell them apart.
            callback.onBitmapError("No Response Intent Found");
        }
    }
}

/*
 * Acts on a choice from an image-source dialog by matching the chosen label's text. "Take Photo"
 * starts the camera with requestCode, "Choose from Gallery" starts a content picker with twice
 * that code, and "Cancel" closes the dialog. The doubled code is how CameraCaptureHelper tells the
 * two results apart.
 */
package app.ui.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * @to set Options pick dialog behaviour action
 */

public final class CameraPickerDialogListener implements DialogInterface.OnClickListener {
    public final CharSequence[] items;
    public final Activity activity;
    public final int requestCode;

    public CameraPickerDialogListener(CharSequence[] items, Activity activity, int requestCode){
        this.items = items;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        Intent i;
        // Labels must equal these exact strings; any other label does nothing and leaves the
        // dialog open.
        if (items[item].equals("Take Photo")) {
            i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                activity.startActivityForResult(i, requestCode);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity,
                        "Take Error: " + anfe.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (items[item].equals("Choose from Gallery")) {
            i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            // The gallery result comes back under requestCode * 2; for example, code 3 gives 6.
            activity.startActivityForResult(Intent.createChooser(i, "Select Image!"), (requestCode * 2));
        } else if (items[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }
}

/*
 * Collects three document photos for a logged-in technician. The front, back and holding image
 * views each get a click listener, and the send button gets UploadDocumentsListener; every one of
 * them is handed this activity. Activity results are forwarded to CameraCaptureHelper, which was
 * built with this activity as its BitmapCallback. onBitmapLoaded then shows a scaled copy in the
 * matching view and appends the full bitmap to bitmaps. Without a session the activity finishes at
 * once, and no view, dialog or helper is set up.
 */
package app.rallevia.com.activity.technician;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.util.AppUtils;

import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.CameraCaptureHelper;
import app.network.SessionManager;
import app.callbacks.BitmapCallback;
import app.technician.listeners.PendingStatusListener;
import app.technician.listeners.AcceptedStatusListener;
import app.technician.listeners.RejectedStatusListener;
import app.technician.listeners.UploadDocumentsListener;

import java.util.ArrayList;

public class AttachmentUpload extends AppCompatActivity implements BitmapCallback {

    public ImageView frontImageView, backImageView, holdingImageView;
    public ProgressDialog uploadDialog;
    public String userId;
    public CameraCaptureHelper imageResultHandler;
    public int selectedIndex;
    public ArrayList<Bitmap> bitmaps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_upload);

        findViewById(R.id.back_button).setOnClickListener(new ActivityFinishClickListener(this));

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Documents Upload");

        // SessionManager is asked twice, and userId is read only when a session exists.
        if (SessionManager.getInstance(this).isLoggedIn()) {
            userId = SessionManager.getInstance(this).getUserId();

            uploadDialog = new ProgressDialog(this);
            // Once shown, back presses and outside taps cannot dismiss it.
            uploadDialog.setCancelable(false);
            uploadDialog.setMessage("Uploading Picture..");

            //all bitmaps are stored in it
            bitmaps = new ArrayList<>();

            // The same object is passed twice: once as the activity and once as the callback that
            // receives loaded bitmaps.
            imageResultHandler = new CameraCaptureHelper(this, this);

            frontImageView = findViewById(R.id.frontImageView);
            backImageView = findViewById(R.id.backImageView);
            holdingImageView = findViewById(R.id.holdingImageView);

            frontImageView.setOnClickListener(new PendingStatusListener(this));
            backImageView.setOnClickListener(new AcceptedStatusListener(this));
            holdingImageView.setOnClickListener(new RejectedStatusListener(this));

            findViewById(R.id.button_send).setOnClickListener(new UploadDocumentsListener(this));

        } else {
            // Finishing here leaves imageResultHandler, uploadDialog, bitmaps and the image views
            // null.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the helper whatever its request code. Super runs first so the base
        // activity still handles its own part.
        imageResultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBitmapLoaded(int requestCode, Bitmap bitmap) {
        // Codes 1001, 1002 and 1003 map to the front, back and holding views. Every capture
        // appends, so retaking a photo adds a bitmap instead of replacing one, and list order
        // follows capture order, not slot. The views show AppUtils.getScaledBitmap of the bitmap while the list keeps
        // the bitmap itself.
        if (requestCode == 1001) {
            frontImageView.setImageBitmap(AppUtils.getScaledBitmap(bitmap));
            bitmaps.add(bitmap);
        }
        if (requestCode == 1002) {
            backImageView.setImageBitmap(AppUtils.getScaledBitmap(bitmap));
            bitmaps.add(bitmap);
        }

        if (requestCode == 1003) {
            holdingImageView.setImageBitmap(AppUtils.getScaledBitmap(bitmap));
            bitmaps.add(bitmap);
        }
    }

    @Override
    public void onBitmapError(String errorMsg) {

    }
}

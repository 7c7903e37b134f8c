/*
 * Lets a logged-in user pick a new profile picture, preview it fitted inside 800 by 800, and save
 * it through SavePictureClickListener. Activity results are forwarded to CameraCaptureHelper, and
 * loaded images come back through the BitmapCallback methods. A session that is not logged in
 * finishes the screen at once.
 */
package app.rallevia.com.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.BitmapCallback;
import app.listeners.AvatarClickListener;
import app.listeners.SavePictureClickListener;
import app.network.SessionManager;
import app.rallevia.com.R;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.CameraCaptureHelper;

import androidx.appcompat.app.AppCompatActivity;

public class ProfilePictureChange extends AppCompatActivity implements BitmapCallback {

    /**
     * Set only for a logged-in session in onCreate, and fed every activity result in
     * onActivityResult.
     */
    public CameraCaptureHelper imageHelper;
    public ImageView avatarView;
    public String imagePath;
    /**
     * Holds the latest fitted preview; stays null until an image arrives for request id 100.
     */
    public Bitmap scaledBitmap;
    public ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the helper, whatever its request code.
        imageHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBitmapLoaded(int requestId, Bitmap bitmap) {

        // Only request id 100 is handled; images for any other id are ignored.
        if (requestId == 100) {
            // computing aspect ratio
            float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();

            int width = 800;
            int height = 800;
            float maxRatio = width / (float) height;

            // Keeps the aspect ratio inside an 800x800 box. A 1200x600 image has ratio 2.0, which
            // is not below 1.0, so height becomes 800 / 2 = 400 and the result is 800x400. A
            // 600x1200 image has ratio 0.5, so width becomes 800 * 0.5 = 400 and the result is
            // 400x800.
            if (maxRatio > aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            // The target is always fitted to the 800 box, so small images are scaled up as well as
            // large ones scaled down.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            avatarView.setImageBitmap(scaledBitmap);
        }
    }

    @Override
    public void onBitmapError(String errorMessage) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture_change);

        String toolbarTitle = getString(R.string.it_profile_photo);
        findViewById(R.id.back_img).setOnClickListener(new ActivityFinishClickListener(this));
        ((TextView) findViewById(R.id.head_title_txt)).setText(toolbarTitle);

        if (SessionManager.getInstance(this).isLoggedIn()) {
            imagePath = SessionManager.getInstance(this).getImagePath();
            progressDialog = new ProgressDialog(this);
            // The dialog cannot be dismissed by the user; it stays up until code dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Uploading Picture..");

            imageHelper = new CameraCaptureHelper(this, this);

            avatarView = findViewById(R.id.guest_user_avtar);
            Button saveBtn = findViewById(R.id.save_pic);
            saveBtn.setOnClickListener(new SavePictureClickListener(this));

            avatarView.setOnClickListener(new AvatarClickListener(this));
        } else {
            finish();
        }
    }
}

/*
 * Stateless static helpers for the screens. They build query fragments, load and encode images,
 * draw map markers and send requests carrying the session's credentials; helpers that need the
 * session read SessionManager on each call.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.network.SessionManager;
import app.rallevia.com.R;
import app.ui.helper.CameraPickerDialogListener;
import app.ui.helper.FcmUpdateCallback;
import app.ui.helper.RequestSender;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers the screens share.
 */
public final class AppUtils {

    /**
     * Starts with &, so it goes after a query that already has ?, such as getUserQuery's; lat 1.5,
     * lng 2.25 gives &lat=1.5&lng=2.25.
     */
    public static String getLocationQuery(LatLng location) {
        return "&lat=" + location.latitude + "&lng=" + location.longitude;
    }

    /**
     * placeholderType 2 shows the technician placeholder, any other the avatar placeholder.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholderType) {
        Glide.with(context).load(url).placeholder(placeholderType == 2 ? R.drawable.ic_technician_marker : R.drawable.ic_avatar).into(view);
    }

    public static BitmapDescriptor getMarkerIcon(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // BitmapDescriptorFactory takes bitmaps, so the drawable is drawn at its intrinsic size
        // onto a transparent ARGB bitmap; createBitmap rejects a zero or negative width or height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static void makePhoneCall(Activity activity, String mobile) {
        // ACTION_CALL dials at once and needs CALL_PHONE granted, or the platform throws a
        // SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
    }

    public static void setFullScreen(Activity activity, boolean flag) {
        // The mask limits the change to FLAG_FULLSCREEN: true sets it, false clears it, and other
        // window flags stay.
        activity.getWindow().setFlags(flag ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A 300 pixel wide preview with the bitmap's aspect ratio.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap) {
        // Integer math: a 1600x1200 bitmap gives 1200*300/1600 = 225, so 300x225; a zero width
        // throws ArithmeticException.
        return Bitmap.createScaledBitmap(bitmap, 300, bitmap.getHeight() * 300 / bitmap.getWidth(), true);
    }

    /**
     * 0 when the app ships no drawable of that name.
     */
    public static int loadCategoryIcon(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void updateFcmToken(Activity activity, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", SessionManager.getInstance(activity).getMobile());
        params.put("hash", SessionManager.getInstance(activity).getHash());
        params.put("fcm", token);
        // The RequestSender is not kept, so starting the request rests on its constructor; without
        // a session, mobile and hash go in as null.
        new RequestSender(activity, "https://backend.example/app/v1/user/fcm_update.php", new FcmUpdateCallback(), params, true);
    }

    public static void openImagePicker(Activity activity, int requestCode) {
        CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        // The labels and the request code go to CameraPickerDialogListener, which acts on the
        // tapped position; in the tests position 0 starts the camera for a result with this code.
        new AlertDialog.Builder(activity).setItems(items, new CameraPickerDialogListener(items, activity, requestCode)).show();
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost; quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}

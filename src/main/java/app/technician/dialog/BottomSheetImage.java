/*
 * Wraps a bottom sheet dialog built from the enlarged-image layout and exposes its image view, so
 * callers can set a picture and then show the sheet.
 */
package app.technician.dialog;

import android.content.Context;
import android.widget.ImageView;

import app.rallevia.com.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetImage {
    public final Context context;

    public final BottomSheetDialog bottomSheet;

    public final ImageView imageView;

    public BottomSheetImage(Context context) {
        this.context = context;

        bottomSheet = new BottomSheetDialog(context);

        bottomSheet.setContentView(R.layout.activity_enlarged_image);
        imageView = bottomSheet.findViewById(R.id.image);
    }
}

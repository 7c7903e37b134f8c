/*
 * Shows a larger preview of a request photo. On click it loads the item's third string as an image
 * URL into the bottom sheet held by the RequestView activity, then shows that sheet. The adapter's
 * listener must be that RequestView, because it is cast without a check.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import app.callbacks.RequestViewCallbacks;
import app.model.TripleString;
import app.rallevia.com.activity.user.RequestView;
import app.technician.dialog.BottomSheetImage;

import com.bumptech.glide.Glide;

/**
 * @to set Photo click listener start bottom preview dialog
 */

public final class PreviewClickListener implements View.OnClickListener {
    public final RequestAdapter adapter;
    public final TripleString item;

    public PreviewClickListener(RequestAdapter adapter, TripleString item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        RequestViewCallbacks callbacks = adapter.listener;
        String url = item.third;
        BottomSheetImage sheet = ((RequestView) callbacks).requestClient;
        Context context = sheet.context;
        // Without a context the sheet still opens, but shows whatever image it last held.
        if (context != null) {
            Glide.with(context).load(url).into(sheet.imageView);
        }
        sheet.bottomSheet.show();
    }
}

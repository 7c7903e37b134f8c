/*
 * Starts the AttachmentUpload screen on each click. It builds an explicit Intent from the stored
 * context, and that same context launches it.
 */
package app.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.rallevia.com.activity.technician.AttachmentUpload;

/**
 * @to set WorkRequest button action click
 */

public final class AttachmentOpenClickListener implements View.OnClickListener {
    public final Context context;

    public AttachmentOpenClickListener(Context context){
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        context.startActivity(new Intent(context, AttachmentUpload.class));
    }
}

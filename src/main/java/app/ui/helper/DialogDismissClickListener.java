package app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * @to set Dialogs dismiss button OnClick Close
 */

public final class DialogDismissClickListener implements View.OnClickListener {

    public final boolean finishActivity;
    public final Context context;
    public final AlertDialog dialog;

    public DialogDismissClickListener(boolean finishActivity, Context context, AlertDialog dialog){
        this.finishActivity = finishActivity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When finishActivity is true, context must be an Activity. The dialog is dismissed first,
        // so it does not outlive its activity.
        this.dialog.dismiss();
        if (finishActivity) ((Activity) context).finish();
    }
}

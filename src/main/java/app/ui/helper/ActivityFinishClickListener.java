/*
 * Closes the screen a view sits on. Each click casts the stored context to Activity and finishes
 * it, so that context must be an Activity.
 */
package app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * @to set Activity finish OnClick closer
 */

public final class ActivityFinishClickListener implements View.OnClickListener {

    public final Context context;

    public ActivityFinishClickListener(Context context){
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) context).finish();
    }
}

/*
 * Reveals the stored TextView on each click. It never hides the view again, so repeated clicks
 * change nothing.
 */
package app.ui.helper;

import android.view.View;
import android.widget.TextView;

/**
 * @to set TextView Visibility
 */

public final class TextVisibilityClickListener implements View.OnClickListener {
    public final TextView label;

    public TextVisibilityClickListener(TextView label){
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        label.setVisibility(View.VISIBLE);
    }
}

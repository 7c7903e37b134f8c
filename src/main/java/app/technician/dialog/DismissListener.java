/*
 * Closes the reason dialog when its toolbar navigation button is clicked.
 */
package app.technician.dialog;

import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final ReasonDialog dialog;

    public DismissListener(ReasonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

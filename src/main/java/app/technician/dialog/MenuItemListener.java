/*
 * Toolbar menu handler for the reason dialog that returns false, reporting every menu click as not
 * handled.
 */
package app.technician.dialog;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class MenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final ReasonDialog dialog;

    public MenuItemListener(ReasonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}

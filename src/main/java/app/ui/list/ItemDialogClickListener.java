/*
 * Opens a ReasonDialog for a clicked attachment row. The dialog is titled with the name of the
 * matching entry in the CategoryFragment's categories list.
 */
package app.ui.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.fragment.CategoryFragment;
import app.model.NamedCount;
import app.technician.dialog.ReasonDialog;

/**
 * @to set Category Dashboard Button click listeners
 */

public final class ItemDialogClickListener implements View.OnClickListener {

    public final AttachmentAdapter.AttachmentViewHolder holder;

    public ItemDialogClickListener(AttachmentAdapter.AttachmentViewHolder holder){
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapter.listener != null){
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION){
                // The adapter's listener must be a CategoryFragment, or this cast throws
                // ClassCastException.
                CategoryFragment fragment = (CategoryFragment) holder.adapter.listener;
                // The position comes from the adapter but indexes the fragment's list. Both lists
                // must therefore keep the same order and size; the check here only rules out an
                // empty list.
                if (fragment.categories.size() > 0) {
                    NamedCount item = fragment.categories.get(pos);
                    FragmentActivity activity = fragment.getActivity();
                    String name = item.name;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    new ReasonDialog().show(fragmentManager, "example_dialog");
                    // title is a static field set after show(). show() only commits a fragment
                    // transaction, so the value is in place before the dialog is created.
                    ReasonDialog.title = name;
                }
            }
        }
    }
}

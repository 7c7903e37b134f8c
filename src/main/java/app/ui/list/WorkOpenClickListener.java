/*
 * Opens WorkView for a clicked WorkHistoryAdapter row and sends the Listing id as the ORDER_ID
 * extra. The listing comes from the WorkHistoryView activity's items at the holder's adapter
 * position.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Listing;
import app.rallevia.com.activity.technician.WorkHistoryView;
import app.rallevia.com.activity.technician.WorkView;

/**
 * @to open WorkHistory RecyclerView Items i.e. Open Work
 */

public final class WorkOpenClickListener implements View.OnClickListener {

    public final WorkHistoryAdapter.WorkViewHolder holder;

    public WorkOpenClickListener(WorkHistoryAdapter.WorkViewHolder holder){
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapter.listener != null){
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed since layout; the
            // click is then dropped.
            if (pos != RecyclerView.NO_POSITION){
                WorkHistoryAdapter.WorkHistoryClickListener listener = holder.adapter.listener;
                // The adapter's listener must be a WorkHistoryView, or this cast throws
                // ClassCastException.
                WorkHistoryView activity = (WorkHistoryView) listener;
                // This only rules out an empty list; pos must still be within the activity's
                // items.
                if (activity.items.size() > 0) {
                    Listing item = activity.items.get(pos);
                    activity.startActivity(new Intent(activity, WorkView.class).putExtra("ORDER_ID", item.id));
                }
            }
        }
    }
}

/*
 * Opens the RequestView screen for a clicked AcceptedAdapter row and passes the Listing id as the
 * ORDER_ID extra. The listing is read from the HistoryFragment's items at the holder's adapter
 * position.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.fragment.HistoryFragment;
import app.model.Listing;
import app.rallevia.com.activity.user.RequestView;

/**
 * @to Open HistoryFragment RecyclerView Items i.e. Work Requests
 */

public final class RequestOpenClickListener implements View.OnClickListener {

    public final AcceptedAdapter.AcceptedViewHolder holder;

    public RequestOpenClickListener(AcceptedAdapter.AcceptedViewHolder holder){
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapter.listener != null){
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed since the last
            // layout; the click is then ignored.
            if (pos != RecyclerView.NO_POSITION){
                AcceptedAdapter.AcceptedClickListener listener = holder.adapter.listener;
                // The adapter's listener must be a HistoryFragment, or this cast throws
                // ClassCastException.
                HistoryFragment fragment = (HistoryFragment) listener;
                // This only rules out an empty list, so pos must still fall within the fragment's
                // items.
                if (fragment.items.size() > 0) {
                    Listing item = fragment.items.get(pos);
                    fragment.startActivity(new Intent(fragment.getActivity(), RequestView.class).putExtra("ORDER_ID", item.id));
                }
            }
        }
    }
}

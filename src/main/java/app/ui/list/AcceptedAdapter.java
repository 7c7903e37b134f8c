/*
 * Shows a user's work requests as RecyclerView rows with a title, an address, a status badge and a
 * Glide-loaded image. Each row's status comes from the Listing's rank and phone fields. items must
 * be set before the list lays out. For row clicks to open anything, listener must be the
 * HistoryFragment, because RequestOpenClickListener casts it to that type and reads positions from
 * the fragment's own list.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Listing;
import app.rallevia.com.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * @to show user's work requests in RecyclerView
 */

public class AcceptedAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Must be assigned before the adapter is attached, since getItemCount dereferences it. Row
     * positions must also match the HistoryFragment's items, which the click listener indexes.
     */
    public ArrayList<Listing> items;
    /**
     * Left null, row clicks do nothing.
     */
    public AcceptedClickListener listener;

    public AcceptedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AcceptedViewHolder requestHolder = (AcceptedViewHolder) holder;
        Listing item = items.get(position);

        requestHolder.title.setText(item.title);
        // The date view shows the address, not a date.
        requestHolder.date.setText(item.address);

        // A recycled holder may still show another row's state, so detail is cleared, and for
        // rank 0 the status too. For any other rank phone must not be null. It holds "none" until
        // the request is finished.
        requestHolder.detail.setText(null);
        if (item.rank != 0 &&
                item.phone.contains("none")) {
            // Example: rank 2 with phone "none" gets the orange ACCEPTED badge. Rank 2 with phone
            // "X" gets the FINISHED badge and the detail "Finished X".
            requestHolder.status.setBackground(ContextCompat.getDrawable
                    (context, R.drawable.style_label_orange));
            requestHolder.status.setText("ACCEPTED");

        } else if (item.rank != 0 &&
                !item.phone.contains("none")) {
            requestHolder.status.setBackground(ContextCompat.getDrawable
                    (context, R.drawable.style_label));
            requestHolder.status.setText("FINISHED");
            requestHolder.detail.setText(String.format("Finished %s", item.phone));
        } else {
            requestHolder.status.setBackground(null);
            requestHolder.status.setText(null);
        }

        // item.total is the model Glide loads into the icon.
        Glide.with(context)
                .load(item.total)
                .into(requestHolder.icon);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_history_request, parent, false);
        return new AcceptedViewHolder(view);
    }

    /**
     * Has no methods; it is used only so that RequestOpenClickListener can cast the listener to
     * HistoryFragment.
     */
    public interface AcceptedClickListener{}

    public class AcceptedViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;
        public TextView detail;
        public TextView status;
        public ImageView icon;
        /**
         * Lets the click listener reach the adapter's listener field.
         */
        final AcceptedAdapter adapter;

        public AcceptedViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adapter = AcceptedAdapter.this;
            title = itemView.findViewById(R.id.title);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            // The R.id.stamp view carries the finished detail text.
            detail = itemView.findViewById(R.id.stamp);
            icon = itemView.findViewById(R.id.image);
            // One listener per holder. It looks up the clicked row by adapter position when the
            // click happens, not when the row is bound.
            itemView.setOnClickListener(new RequestOpenClickListener(this));
        }
    }

}

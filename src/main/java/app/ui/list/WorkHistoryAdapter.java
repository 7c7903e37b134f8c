/*
 * Lists a worker's orders as rows showing a title, an address, a note, a status badge and a
 * Glide-loaded image from Listing fields. The status depends on rank and phone: RUNNING while
 * phone holds "none", FINISHED with a detail line otherwise, and no badge at rank 0. Row clicks go
 * through WorkOpenClickListener. That listener needs listener set to the WorkHistoryView activity
 * and reads the activity's own items by position.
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
 * @to List Worker's accepted orders to perform
 */

public class WorkHistoryAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Must be set before layout, since getItemCount dereferences it. It must keep the same order
     * as the activity's items, which WorkOpenClickListener indexes.
     */
    public ArrayList<Listing> items;
    /**
     * Left null, row clicks do nothing.
     */
    public WorkHistoryAdapter.WorkHistoryClickListener listener;

    public WorkHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkViewHolder requestHolder = (WorkViewHolder) holder;
        Listing item = items.get(position);

        requestHolder.title.setText(item.title);
        // An address of exactly "none" shows as "-". A null address throws here.
        requestHolder.date.setText(item.address.equals("none") ? "-": item.address);
        // The note view shows item.url as plain text.
        requestHolder.note.setText(item.url);

        // A recycled holder may still show another row's state, so detail is cleared, and for
        // rank 0 the status too. For any other rank phone must not be null. It holds "none" while
        // the work is still running.
        requestHolder.detail.setText(null);
        if (item.rank != 0 &&
                item.phone.contains("none")) {
            // Example: rank 1 with phone "none" shows the orange RUNNING badge. Rank 1 with phone
            // "X" shows FINISHED and the detail "Finished X".
            requestHolder.status.setBackground(ContextCompat.getDrawable
                    (context, R.drawable.style_label_orange));
            requestHolder.status.setText("RUNNING");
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
        View view = LayoutInflater.from(context).inflate(R.layout.list_work_history, parent, false);
        return new WorkViewHolder(view);
    }

    /**
     * Has no methods; only its cast to WorkHistoryView in the click listener gives it meaning.
     */
    public interface WorkHistoryClickListener{}

    public class WorkViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;
        public TextView detail;
        public TextView note;
        public TextView status;
        public ImageView icon;
        final WorkHistoryAdapter adapter;

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            // Exposes the adapter to WorkOpenClickListener, which reads its listener field.
            this.adapter = WorkHistoryAdapter.this;
            title = itemView.findViewById(R.id.title);
            status = itemView.findViewById(R.id.status);
            note = itemView.findViewById(R.id.note);
            date = itemView.findViewById(R.id.date);
            detail = itemView.findViewById(R.id.stamp);
            icon = itemView.findViewById(R.id.image);
            // The row is resolved by adapter position at click time, so rows that move after
            // binding still open the right item.
            itemView.setOnClickListener(new WorkOpenClickListener(this));
        }
    }

}

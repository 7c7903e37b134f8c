/*
 * Lists the steps of a work request from TripleString items. first is the title, second is a stamp
 * or "none", and third is a photo URL or "none". A step with a real stamp is drawn as done, with a
 * check icon, a green divider and full opacity. A photo is loaded through Glide and, when listener
 * is set, opens a preview on click. getItemViewType returns the position, so each row gets its own
 * view type.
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

import app.callbacks.RequestViewCallbacks;
import app.model.TripleString;
import app.rallevia.com.R;

import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * @to show WorkRequestDetail in RecyclerView
 */

public class RequestAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Must be set before layout, since getItemCount dereferences it without a null check.
     */
    public ArrayList<TripleString> items;
    public RequestViewCallbacks listener;

    public RequestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RequestViewHolder requestHolder = (RequestViewHolder) holder;
        TripleString item = items.get(position);

        requestHolder.title.setText(item.first);

        // There is no else branch, so a "none" stamp keeps the layout's defaults. This is safe
        // only because holders are never shared across positions (see getItemViewType).
        if (!item.second.contains("none")){
            requestHolder.subtitle.setText(item.second);
            requestHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_check));
            requestHolder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            requestHolder.itemView.setAlpha(1f);
        }

        // A null third skips the photo. second has no such check, so it must never be null.
        if (item.third != null && !item.third.contains("none") && requestHolder.itemView.getContext() != null) {
            Glide.with(requestHolder.itemView.getContext())
                    .load(item.third)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(requestHolder.photo);
            if (listener != null){
                // A new listener is made on every bind so that it captures this row's item.
                requestHolder.photo.setOnClickListener(new PreviewClickListener(this, item));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_work_request, parent, false);
        return new RequestViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type stops holders being recycled between rows; for
        // example, 20 rows mean 20 separate holder pools.
        return position;
    }

    public static class RequestViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;
        public final ImageView statusIcon;
        public final View divider;
        public final RoundedImageView photo;

        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.request_title);
            subtitle = itemView.findViewById(R.id.request_stamp);
            statusIcon = itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.diver);
            photo = itemView.findViewById(R.id.photo);
        }
    }

}

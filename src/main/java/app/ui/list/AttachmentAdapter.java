/*
 * Lists named items as rows with a title and a Glide-loaded image, taken from each NamedCount's
 * name and count. Clicks go through ItemDialogClickListener. It acts only when listener is set to
 * a CategoryFragment, and it reads that fragment's categories list by position, so both lists must
 * stay in step.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NamedCount;
import app.rallevia.com.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * @to show attachments List in RecyclerView
 */

public class AttachmentAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Must be set before layout, since getItemCount dereferences it without a null check.
     */
    public ArrayList<NamedCount> items;
    /**
     * Left null, row clicks do nothing; when set, it must be a CategoryFragment.
     */
    public AttachmentClickListener listener;

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) holder;
        NamedCount item = items.get(position);
        attachmentHolder.title.setText(item.name);
        Glide.with(context)
                .load(item.count)
                .into(attachmentHolder.image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    /**
     * Has no methods; only its cast to CategoryFragment in the click listener gives it meaning.
     */
    public interface AttachmentClickListener{}

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;
        final AttachmentAdapter adapter;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adapter = AttachmentAdapter.this;
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            // The listener belongs to the holder and resolves the clicked row by adapter position
            // at click time.
            itemView.setOnClickListener(new ItemDialogClickListener(this));
        }
    }

}

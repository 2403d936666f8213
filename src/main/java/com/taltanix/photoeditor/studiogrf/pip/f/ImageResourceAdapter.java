/*
 * Lists drawable resources as plain thumbnails, setting each row's ImageView straight from its
 * resource id with no decoding or scaling in code. Rows are inflated from recycler_list_item, and
 * each holder attaches a tap handler that gives the listener a one-based index and the value at
 * the same position in itemValues.
 */
package com.taltanix.photoeditor.studiogrf.pip.f;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltanix.photoeditor.studiogrf.R;

public class ImageResourceAdapter extends RecyclerView.Adapter<com.taltanix.photoeditor.studiogrf.pip.f.ImageResourceAdapter.ImageViewHolder> {


    private final int[] imageIds;
    private final int[] itemValues;
    private OnItemClickListener listener;

    /**
     * The context argument is not stored; rows get their inflater from the parent view instead.
     */
    public ImageResourceAdapter(Context context, int[] imageIds, int[] itemValues) {

        this.imageIds = imageIds;
        this.itemValues = itemValues;

    }

    @Override
    public int getItemCount() {

        return imageIds.length;

    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        holder.imageView.setImageResource(imageIds[position]);

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false));

    }

    public interface OnItemClickListener {

        void onItemClick(int index, int value);

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView1);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping position 4 reports index 5 with itemValues[4]; a listener must be
                    // set before any tap, and itemValues must cover every position of imageIds.
                    listener.onItemClick(getAdapterPosition() + 1, itemValues[getAdapterPosition()]);

                }
            });

        }
    }
}

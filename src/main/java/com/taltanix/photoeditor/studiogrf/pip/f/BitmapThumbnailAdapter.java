/*
 * Shows a strip of 100 by 100 pixel thumbnails decoded from drawable resource ids and reports taps
 * to a listener. RecyclerView calls onCreateViewHolder to inflate a recycler_list_item row, whose
 * holder attaches the tap handler, then onBindViewHolder to decode and scale the image for a
 * position. The resource array sets the item count, and the parallel value array supplies the
 * number passed back on a tap, so it must be at least as long.
 */
package com.taltanix.photoeditor.studiogrf.pip.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltanix.photoeditor.studiogrf.R;

public class BitmapThumbnailAdapter extends RecyclerView.Adapter<com.taltanix.photoeditor.studiogrf.pip.f.BitmapThumbnailAdapter.ThumbnailViewHolder> {


    private final int[] resourceIds;
    /**
     * Parallel to resourceIds and read only on a tap, indexed by the tapped position.
     */
    private final int[] itemValues;
    public Context context;
    private OnItemClickListener listener;

    public BitmapThumbnailAdapter(Context context, int[] resourceIds, int[] itemValues) {

        this.context = context;

        this.resourceIds = resourceIds;
        this.itemValues = itemValues;

    }

    @Override
    public int getItemCount() {

        return resourceIds.length;

    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;

    }


    @Override
    public void onBindViewHolder(com.taltanix.photoeditor.studiogrf.pip.f.BitmapThumbnailAdapter.ThumbnailViewHolder holder, int position) {

        // Decodes the full-size resource on every bind, then scales it to exactly 100 by 100 with
        // filtering off, so the aspect ratio is not kept.
        holder.imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resourceIds[position]), 100, 100, false));

    }

    @Override
    public com.taltanix.photoeditor.studiogrf.pip.f.BitmapThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {

        return new ThumbnailViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false));

    }

    public interface OnItemClickListener {

        void onItemClick(int index, int value);

    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView1);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The index is one-based while the value uses the zero-based position: tapping
                    // position 2 reports index 3 and itemValues[2]. setListener must have been
                    // called before any tap.
                    listener.onItemClick(getAdapterPosition() + 1, itemValues[getAdapterPosition()]);

                }
            });
        }
    }
}

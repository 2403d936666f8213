/*
 * Shows filter preview thumbnails: each item renders a shared 100 by 100 copy of a source bitmap
 * through a GPUImage filter chosen by the item's drawable id, and reports taps to a listener. The
 * constructor scales the source once, so each bind only applies a filter to the small copy.
 * RecyclerView inflates recycler_list_item rows in onCreateViewHolder and fills them in
 * onBindViewHolder. A tap passes a one-based index and the matching entry of the parallel value
 * array.
 */
package com.taltanix.photoeditor.studiogrf.pip.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.pip.utils.FilterChain;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterThumbnailAdapter extends RecyclerView.Adapter<com.taltanix.photoeditor.studiogrf.pip.f.FilterThumbnailAdapter.ThumbnailViewHolder> {


    private final int[] imageIds;
    private final int[] itemValues;
    public Context context;
    private OnItemClickListener listener;
    /**
     * Built once in the constructor and reused as the input for every filtered thumbnail.
     */
    private Bitmap overlayBitmap;

    public FilterThumbnailAdapter(Context context, int[] imageIds, int[] itemValues, Bitmap overlayBitmap) {

        this.context = context;

        this.imageIds = imageIds;
        this.itemValues = itemValues;

        this.overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, 100, 100, false);

    }

    @Override
    public int getItemCount() {

        return imageIds.length;

    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;

    }


    @Override
    public void onBindViewHolder(com.taltanix.photoeditor.studiogrf.pip.f.FilterThumbnailAdapter.ThumbnailViewHolder holder, int position) {

        // The f0 entry is shown as its plain drawable and skips GPU rendering entirely.
        if (imageIds[position] == R.drawable.f0) {
            holder.imageView.setImageResource(imageIds[position]);
            return;
        }

        // A new GPUImage is created on every bind; FilterChain turns the item's drawable id into
        // the filter, and getBitmapWithFilterApplied returns the overlay rendered through it.
        GPUImage mGPUImageFilterHelper = new GPUImage(context);

        mGPUImageFilterHelper.setFilter(FilterChain.buildFilter(context, imageIds[position]));
        mGPUImageFilterHelper.requestRender();
        holder.imageView.setImageBitmap(mGPUImageFilterHelper.getBitmapWithFilterApplied(overlayBitmap));

    }

    @Override
    public com.taltanix.photoeditor.studiogrf.pip.f.FilterThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(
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

                    // Position 0 reports index 1 and itemValues[0]; the listener must be set
                    // before taps, and itemValues must cover every position of imageIds.
                    listener.onItemClick(getAdapterPosition() + 1, itemValues[getAdapterPosition()]);

                }
            });
        }
    }
}

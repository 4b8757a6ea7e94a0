/*
 * Binds a list of image paths to a RecyclerView, using one code-built ImageView per cell. Each
 * cell is as tall as a third of the screen width, centre-cropped and loaded by Glide. A tap passes
 * the cell's current position to the onCheckedChanges listener.
 */
package com.calbevan.hardapps.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calbevan.hardapps.utils.onCheckedChanges;

import java.util.ArrayList;

/**
 * One square cell a path, the image loaded by Glide; a tap reports the cell's position.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> listImages;
    private final onCheckedChanges onCheckedChanges;

    public ImagesAdapter(Context context, ArrayList<String> listImages, onCheckedChanges onCheckedChanges) {
        this.context = context;
        this.listImages = listImages;
        this.onCheckedChanges = onCheckedChanges;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The cell height is a third of the screen width, e.g. a 1080 px wide screen gives 360 px
        // cells.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels / 3));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(listImages.get(position)).into(holder.imageView);
        // The position is read when the cell is tapped, not when it is bound, so it follows later
        // moves; RecyclerView gives NO_POSITION (-1) if the item has been removed.
        holder.imageView.setOnClickListener(view -> onCheckedChanges.onImageClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller's changes show here once the adapter is
        // notified.
        return listImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

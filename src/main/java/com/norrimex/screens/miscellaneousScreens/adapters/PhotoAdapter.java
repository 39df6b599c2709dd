/*
 * Feeds a RecyclerView with photo rows whose image is loaded through GlideImageLoader. The row
 * action depends on showEditOptions: either an edit button wired to PhotoEditClickListener, or a
 * download button that starts an ImageDownloadTask when the network is available. Taps on the row
 * itself go to PhotoRowClickListener. The list is swapped only through setPhotos, which redraws
 * every row. Each position plays its entry animation once, with its real position only until the
 * list first changes scroll state.
 */
package com.norrimex.screens.miscellaneousScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.models.PhotoModel;
import com.norrimex.components.glide.GlideImageLoader;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.utils.NetworkUtils;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.homeScreens.ImageDownloadTask;

import java.util.ArrayList;

public final class PhotoAdapter extends RecyclerView.Adapter {

    private ArrayList<PhotoModel> photos;
    private final int animDuration;
    private int lastAnimatedPosition;
    boolean animateItems;
    final ItemClickListener itemClickListener;
    /**
     * Fixed at construction, so every row of this adapter shows the same button: edit when true,
     * download when false.
     */
    final boolean showEditOptions;

    public PhotoAdapter(ItemClickListener itemClickListener, boolean showEditOptions)
    {

        this.itemClickListener = itemClickListener;
        this.showEditOptions = showEditOptions;
        this.photos = new ArrayList<>();
        AnimationHelper animHelper = AnimationHelper.INSTANCE;
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateItems = true;
    }

    public final void setPhotos( ArrayList<PhotoModel> value)
    {
        // lastAnimatedPosition is not reset here, so after a swap only positions beyond the
        // highest one already animated play the entry animation.
        this.photos = value;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_item_list, parent, false);
        return (RecyclerView.ViewHolder)new PhotoViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {

        PhotoViewHolder holder = (PhotoViewHolder)holder2;

        Object object = this.photos.get(position);

        PhotoModel photoModel = (PhotoModel)object;

        holder.getAdapterPosition();

        // Both buttons are set on every bind because the view may be recycled, and only one of the
        // two is visible at a time.
        if (this.showEditOptions) {
            ImageView imageView = (ImageView)holder.rootView.findViewById(R.id.editPic);

            CommonUtilsKt.makeVisible((View)imageView);
            imageView = (ImageView)holder.rootView.findViewById(R.id.downloadPic);

            CommonUtilsKt.makeInvisible((View)imageView);
        } else {
            ImageView imageView = (ImageView)holder.rootView.findViewById(R.id.editPic);

            CommonUtilsKt.makeInvisible((View)imageView);
            imageView = (ImageView)holder.rootView.findViewById(R.id.downloadPic);

            CommonUtilsKt.makeVisible((View)imageView);
        }
        RequestOptions requestOptions = new RequestOptions();

        requestOptions=requestOptions.centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);

        RequestOptions requestOptions1=requestOptions.priority(Priority.HIGH);
        // The same progress bar is handed to the image loader here and to the download task below.
        GlideImageLoader imgLoader= new GlideImageLoader((ImageView)holder.rootView.findViewById(R.id.photoImage), (ProgressBar)holder.rootView.findViewById(R.id.progressBar));
        imgLoader.load(photoModel.getImage(), requestOptions1);

    (holder.rootView.findViewById(R.id.downloadPic)).setOnClickListener(it -> {
            // Connectivity is checked at tap time; when there is none, nothing is downloaded and
            // only the toast appears.
            if (NetworkUtils.isNetworkAvailable(holder.rootView.getContext())) {
                Context context = holder.rootView.getContext();
                ProgressBar progressBar = (ProgressBar)holder.rootView.findViewById(R.id.progressBar);
                TextView downloadingView = (TextView)holder.rootView.findViewById(R.id.downloading);
                // The task receives the image URL first and the title second, and is given this
                // row's progress bar and downloading label.
                new ImageDownloadTask(context, progressBar, downloadingView)
                        .execute(new String[]{photoModel.getImage(), photoModel.getTitle()});
                // Returning here keeps the offline toast from showing after a download has
                // started.
                return;
            }
            Toast.makeText(holder.rootView.getContext(), "No internet", Toast.LENGTH_SHORT).show();
        });

       (holder.rootView).setOnClickListener(new PhotoRowClickListener(holder, photoModel));

        (holder.rootView.findViewById(R.id.editPic)).setOnClickListener(new PhotoEditClickListener(holder, photoModel));



        View v = holder.itemView;

        int n2 = position;

        // Example: after rows 0 to 7 are first bound, lastAnimatedPosition is 7. Scrolling then
        // binds row 8, which animates with -1 if a scroll state change has already cleared
        // animateItems, and returning to row 2 skips the animation.
        if (n2 > this.lastAnimatedPosition) {

            int n = this.animateItems ? position : -1;
            AnimationHelper.animate(v, n, this.animDuration);

            this.lastAnimatedPosition = n2;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int n) {
                PhotoAdapter.this.animateItems=false;

                super.onScrollStateChanged(recyclerView, n);

            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final int getItemCount()
    {
        // The photos field is private, so the adapter takes up a new list only through setPhotos.
        return this.photos.size();
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public PhotoViewHolder( View view)
        {
            super(view);
            this.rootView = view;
        }

        /**
         * Gives the holder's users a way back to the enclosing adapter instance.
         */
        final PhotoAdapter getAdapter() {
            return PhotoAdapter.this;
        }
    }
}

/*
 * Feeds a RecyclerView with album rows that show an album's title, photo count and cover image. A
 * tap on a row reports the album to the ItemClickListener, together with shared-element transition
 * extras for navigation. Views are inflated once per holder and refilled on every bind from the
 * public albums list, which callers fill directly. Binding also plays an entry animation the first
 * time each higher position appears; it passes the real position only until the attached list
 * first changes scroll state, and -1 after that.
 */
package com.norrimex.screens.miscellaneousScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.models.AlbumModel;
import com.norrimex.components.glide.GlideImageLoader;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class AlbumAdapter
extends RecyclerView.Adapter {
    /**
     * Callers read and replace this list directly, and the adapter never notifies itself, so any
     * change must be followed by a notify call before the list shows it.
     */
    public ArrayList<AlbumModel> albums;
    /**
     * This starts true so the first rows animate with their positions. The scroll listener only
     * ever clears it.
     */
    boolean animateItems = true;
    private final int animDuration;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 is the first to qualify.
     */
    private int lastAnimatedPosition;
    final ItemClickListener itemClickListener;

    public AlbumAdapter(ItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
        this.albums = new ArrayList<>();
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_item_list, parent, false);

        return new AlbumViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {

        AlbumViewHolder holder = (AlbumViewHolder)holder2;

        Object object = this.albums.get(position);

        AlbumModel albumModel = (AlbumModel)object;

        View view = holder.rootView;

        TextView textView = (TextView)view.findViewById(R.id.albumTitle);

        textView.setText((CharSequence)albumModel.getTitle());

        TextView textView2 = (TextView)view.findViewById(R.id.albumPhotos);

        textView2.setText((CharSequence)albumModel.getTotalPhotos());

        RequestOptions options = new RequestOptions();

        // The placeholder drawable is shown both while the image loads and when the load fails.
        Object requestOptions= options.centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);

        RequestOptions requestOptions1= ((RequestOptions)requestOptions).priority(Priority.HIGH);

        GlideImageLoader imgLoader = new GlideImageLoader((AppCompatImageView)view.findViewById(R.id.albumImage), (ProgressBar)view.findViewById(R.id.progressBar));

        imgLoader.load(albumModel.getImage(), (RequestOptions)requestOptions1);


     // The listener is set again on each bind and replaces the one from the row's earlier item, so
     // a recycled row reports the album it now shows.
     holder.rootView.setOnClickListener(it -> {
            // Shared element pairs for the transition to the album screen
            Pair[] sharedElements = new Pair[3];
            TextView titleView = it.findViewById(R.id.albumTitle);
            sharedElements[0] = TuplesKt.to(titleView, titleView.getTransitionName());
            TextView photosView = it.findViewById(R.id.albumPhotos);
            sharedElements[1] = TuplesKt.to(photosView, photosView.getTransitionName());
            AppCompatImageView imageView = it.findViewById(R.id.albumImage);
            sharedElements[2] = TuplesKt.to(imageView, imageView.getTransitionName());
            FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements);
            // The position is read at tap time rather than bind time, so it follows later moves of
            // the row; it can be NO_POSITION if the row is being removed.
            itemClickListener.onItemClick(holder.getAdapterPosition(), albumModel, extras);
        });

        View viewItem = holder.itemView;

        int n2 = position;

        // Only positions past the highest one animated so far are animated. With rows 0 to 5 bound
        // at start, lastAnimatedPosition is 5; binding row 6 on scroll animates it and stores 6,
        // while scrolling back to row 3 finds 3 ≤ 6 and skips it.
        if (n2 > this.lastAnimatedPosition) {

            AnimationHelper animHelper = AnimationHelper.INSTANCE;
            int n = this.animateItems ? position : -1;

            AnimationHelper.animate(viewItem, n, this.animDuration);

            this.lastAnimatedPosition = n2;
        }

    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)new RecyclerView.OnScrollListener() {
            /**
             @see RecyclerView.OnScrollListener#onScrollStateChanged(RecyclerView, int)
             */
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int n) {

                // Any scroll state change clears the flag, including the first drag, so from then
                // on new rows animate with -1 in place of their position.
                AlbumAdapter.this.animateItems=(false);
                super.onScrollStateChanged(recyclerView, n);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final long getItemId(int n) {
        // RecyclerView consults this only when stable ids are enabled, and that mode needs each
        // album id to be distinct.
        return this.albums.get(n).getId();
    }

    @Override
    public final int getItemCount() {
        return this.albums.size();
    }

    public final class AlbumViewHolder
            extends RecyclerView.ViewHolder {
        final View rootView;

        public AlbumViewHolder(View view) {
            super(view);

            this.rootView = view;
        }
    }

}

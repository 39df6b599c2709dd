/*
 * Feeds a RecyclerView with notice rows that show a title, a description rendered from HTML, a
 * start date and an optional round image. Taps are handed to a NoticeClickListener built on each
 * bind. Each position plays its entry animation once, on the first bind past the highest position
 * animated so far. The real position is passed only until the list first changes scroll state.
 */
package com.norrimex.screens.miscellaneousScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.models.NoticeModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public final class NoticeAdapter extends RecyclerView.Adapter {

    /**
     * Public and filled by callers, who must notify the adapter after changing it.
     */
    public ArrayList<NoticeModel> notices;

    private final int animDuration;

    private int lastAnimatedPosition;

    boolean animateItems;

    final ItemClickListener itemClickListener;


    public NoticeAdapter(ItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
        this.notices = new ArrayList<>();
        AnimationHelper animHelper = AnimationHelper.INSTANCE;
        this.animDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        this.animateItems = true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notice_item_list, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {

        NoticeViewHolder holder = (NoticeViewHolder) holder2;

        Object object = this.notices.get(position);

        NoticeModel noticeModel = (NoticeModel) object;

        View view = holder.rootView;

        TextView textView = view.findViewById(R.id.title);

        textView.setText(noticeModel.getTitle());
        view = holder.rootView;

        textView = view.findViewById(R.id.description);

        // Legacy mode renders the description's HTML markup as styled text instead of showing the
        // tags.
        textView.setText(HtmlCompat.fromHtml(noticeModel.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        view = holder.rootView;
        textView = view.findViewById(R.id.highlight);
        textView.setText(noticeModel.getStart_date());

        // Both branches set visibility because rows are recycled: a row whose earlier notice had
        // no image was made gone, so a later notice with an image must show it again.
        if (noticeModel.getImage() != null) {
            holder.rootView.findViewById(R.id.noticeImage).setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // Disk caching is left to Glide's automatic strategy, which picks what to store for
            // each source.
            Glide.with(holder.rootView).load(noticeModel.getImage()).apply(requestOptions).into((CircularImageView) holder.rootView.findViewById(R.id.noticeImage));
        } else {
            CircularImageView imageView = holder.rootView.findViewById(R.id.noticeImage);

            CommonUtilsKt.makeGone(imageView);
        }

        // A new listener on each bind ties the row to the notice it now holds and replaces the
        // earlier one.
        holder.rootView.setOnClickListener(new NoticeClickListener(holder, noticeModel));


        View v = holder.itemView;

        int n2 = position;

        // Rows bound at or below lastAnimatedPosition, such as when scrolling back up, are shown
        // without animation.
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
                // Cleared on the first scroll state change and never set again, so later rows
                // receive -1 as the animation position.
                NoticeAdapter.this.animateItems = false;

                super.onScrollStateChanged(recyclerView, n);

            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final int getItemCount() {

        return this.notices.size();
    }

    @Override
    public final long getItemId(int n) {
        return this.notices.get(n).getId();
    }

    public final class NoticeViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        public NoticeViewHolder(View view) {
            super(view);
            this.rootView = view;
        }

        /**
         * Gives the holder's users a way back to the enclosing adapter instance.
         */
        final NoticeAdapter getAdapter() {
            return NoticeAdapter.this;
        }
    }
}

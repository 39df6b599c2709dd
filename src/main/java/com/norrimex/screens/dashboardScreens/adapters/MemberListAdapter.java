/*
 * Shows users in a RecyclerView with name, phone, email and photo, and reports a tap to an
 * ItemClickListener with name and image as shared elements. Callers fill the public members list
 * directly. The click listener is an adapter-level class that keeps both the holder and the bound
 * user. Row animation works as in the other lists: the first bind of a new highest position
 * animates, and scrolling switches the animation argument to -1.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrimex.api.models.UserModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private final int animDuration;
    private int lastPosition;
    final ItemClickListener listener;
    /**
     * Public and filled by callers; nothing in this class notifies RecyclerView when it changes.
     */
    public ArrayList<UserModel> members;
    boolean animate;

    public MemberListAdapter(ItemClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.listener = clickListener;

        this.members = new ArrayList();
        this.animDuration = AnimationHelper.getAnimationDuration();
        // Starts at -1 so position 0 animates.
        this.lastPosition = -1;
        this.animate = true;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_member_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(
                v, "LayoutInflater.from(pare…, parent, false\n        )");
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Object obj = this.members.get(position);
        Intrinsics.checkExpressionValueIsNotNull(obj, "data[position]");
        UserModel staff = (UserModel) obj;
        Intrinsics.checkParameterIsNotNull(staff, "staff");
        TextView textView = (TextView) holder.view.findViewById(R.id.profileName);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.profileName");
        textView.setText((CharSequence) staff.getFull_name());
        TextView phoneView = (TextView) holder.view.findViewById(R.id.profilePhone);
        Intrinsics.checkExpressionValueIsNotNull(phoneView, "view.profilePhone");
        // A null or empty phone shows "N/A", and email below follows the same rule.
        CharSequence charSequence = staff.getPrimary_mobile();
        if (charSequence != null && charSequence.length() != 0) {
            charSequence = (CharSequence) staff.getPrimary_mobile();
        } else {
            charSequence = (CharSequence) "N/A";
        }

        phoneView.setText(charSequence);
        TextView emailView = (TextView) holder.view.findViewById(R.id.profileEmail);
        Intrinsics.checkExpressionValueIsNotNull(emailView, "view.profileEmail");
        charSequence = staff.getEmail();
        if (charSequence != null && charSequence.length() != 0) {
            charSequence = (CharSequence) staff.getEmail();
        } else {
            charSequence = (CharSequence) "N/A";
        }

        emailView.setText(charSequence);
        // Only an exactly empty string picks the bundled logo; any other value, null included,
        // goes to Glide.
        if (Intrinsics.areEqual(staff.getProfile_image(), "")) {
            ((ImageView) holder.view.findViewById(R.id.profileImage))
                    .setImageResource(R.drawable.logo);
        } else {
            // Either branch replaces the image a recycled view was still showing.
            Intrinsics.checkExpressionValueIsNotNull(
                    Glide.with(holder.view).load(staff.getProfile_image())
                            .into((ImageView) holder.view.findViewById(R.id.profileImage)),
                    "Glide.with(view)\n       … .into(view.profileImage)");
        }

        // The holder is passed in explicitly because the listener belongs to the adapter. It keeps
        // the user bound now.
        holder.view.setOnClickListener(new MemberListAdapter.MemberClickListener(holder, staff));
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // Only positions beyond the highest bound so far animate, so rows scrolled back into view
        // stay still.
        if (position > this.lastPosition) {
            AnimationHelper.animate(view, this.animate ? position : -1, this.animDuration);
            this.lastPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // A new listener is added on each attach, and the first scroll state change turns animate
        // off for good.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                MemberListAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    /**
     * Tap handler created on each bind, linking a holder to the user bound to it at that time.
     */
    final class MemberClickListener implements View.OnClickListener {
        final MemberViewHolder holder;
        final UserModel model;

        MemberClickListener(MemberViewHolder holder, UserModel model) {
            this.holder = holder;
            this.model = model;
        }

        public final void onClick(View it) {
            // Pairs the name and image views of the tapped row with their transition names.
            Pair[] sharedElements = new Pair[2];
            sharedElements[0] =
                    TuplesKt.to((TextView) this.holder.view.findViewById(R.id.profileName), "profileName");
            sharedElements[1] =
                    TuplesKt.to((ImageView) this.holder.view.findViewById(R.id.profileImage), "profileImage");
            FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements);
            // Reads the holder's adapter position at tap time rather than bind time, so it follows
            // moves made after binding.
            MemberListAdapter.this.listener.onItemClick(this.holder.getAdapterPosition(), this.model, extras);
        }
    }

    public final class MemberViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public MemberViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
        }
    }
}

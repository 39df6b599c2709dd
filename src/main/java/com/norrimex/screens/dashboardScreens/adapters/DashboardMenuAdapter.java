/*
 * Shows the dashboard menu as a RecyclerView list, with one inflated col_dashboard_menu cell per
 * MenuModel showing its title, its icon and an optional alert dot. Each bind gives the cell a new
 * MenuClickListener, which reports the clicked position and model to the shared ItemClickListener.
 * A cell animates in through AnimationHelper when its position is higher than any position
 * animated before it. The animation is staggered by position until the attached RecyclerView
 * reports a scroll state change; nothing in this adapter turns the stagger back on.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.MenuModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.helpers.CommonUtilsKt;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

public final class DashboardMenuAdapter extends RecyclerView.Adapter {
    /**
     * Read only during binding, so a change shows on a cell only after that cell is bound again.
     */
    public boolean alertEnabled;
    /**
     * Starts true and is cleared by the scroll listener added in onAttachedToRecyclerView.
     */
    boolean animationEnabled = true;
    /**
     * Holds the caller's list by reference, and MenuClickListener reads it at click time.
     */
    final ArrayList<MenuModel> menus;


    /**
     * May be null, in which case MenuClickListener ignores clicks.
     */
    final ItemClickListener listener;

    private final Context context;
    private final ArrayList<String> colors;

    private final int animationDuration;

    /**
     * Highest position animated so far; -1 means none, so position 0 animates on its first bind.
     */
    private int lastAnimatedPosition;

    public DashboardMenuAdapter(ArrayList<MenuModel> dashboardMenus, ItemClickListener listener, Context context) {
        Intrinsics.checkParameterIsNotNull(dashboardMenus, "dashboardMenus");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.menus = dashboardMenus;
        this.listener = listener;
        this.context = context;
        this.colors = CollectionsKt.arrayListOf(new String[]{
                "#4153ae",
                "#4896ec",
                "#449487",
                "#f5c245",
                "#e8965a",
                "#ac6749",
                "#476e86",
                "#8e34ab"});
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        // The duration is read once here and reused for every animated cell.
        this.animationDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        // Kotlin-style null guard: throwNpe fails with a NullPointerException instead of inflating
        // with a null context.
        if (context == null) {
            Intrinsics.throwNpe();
        }

        // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
        // still lets the inflated root take its layout parameters from it.
        View view = LayoutInflater.from(context).inflate(R.layout.col_dashboard_menu, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new MenuViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuViewHolder viewHolder = (MenuViewHolder) holder;
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        viewHolder.titleView.setText((CharSequence) this.menus.get(position).getTitle());
        viewHolder.iconView.setImageResource(this.menus.get(position).getIcon());

        // The dot shows only for the item titled exactly "Statement", and only while alertEnabled
        // is set. Every other bind hides it, so a recycled holder never keeps a stale dot.
        if(alertEnabled && Objects.equals(menus.get(position).getTitle(), "Statement")){
            CommonUtilsKt.makeVisible(viewHolder.alertDot);
        }else{
            CommonUtilsKt.makeInvisible(viewHolder.alertDot);
        }

        // Empty extras with no shared elements; they are passed on unchanged to the item listener.
        final FragmentNavigator.Extras navigation = FragmentNavigatorExtrasKt.FragmentNavigatorExtras();
        // The listener is replaced on every bind, so its captured position matches the item just
        // bound.
        viewHolder.itemView.setOnClickListener((View.OnClickListener) (new MenuClickListener(this, position, navigation)));
        View itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Example: the first layout binds positions 0 to 5 and leaves the mark at 5. Scrolling
        // back rebinds 3 without animation, and binding 6 animates it and moves the mark to 6.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper animationHelper = AnimationHelper.INSTANCE;
            // While animationEnabled is set, the position is passed as the stagger index; after
            // the first scroll, -1 is passed instead.
            AnimationHelper.animate(itemView, this.animationEnabled ? position : -1, this.animationDuration);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                // Once the user scrolls, items are no longer animated with a position delay
                DashboardMenuAdapter.this.animationEnabled = false;
                super.onScrollStateChanged(recyclerView, state);

            }
        };
        recyclerView.addOnScrollListener(listener);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.menus.size();
    }

    /**
     * Finds the three child views once per inflated cell, so binding does not search the view
     * hierarchy again.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final View alertDot;
        final TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            TextView titleTextView = itemView.findViewById(R.id.titleTextView);
            // If an id is missing from col_dashboard_menu, this fails when the holder is created
            // rather than later on.
            Intrinsics.checkExpressionValueIsNotNull(titleTextView, "itemView.titleTextView");
            this.titleView = titleTextView;
            ImageView menuImageView = itemView.findViewById(R.id.menuImageView);
            Intrinsics.checkExpressionValueIsNotNull(menuImageView, "itemView.menuImageView");
            this.iconView = menuImageView;
            View alertDotView = itemView.findViewById(R.id.alertDot);
            Intrinsics.checkExpressionValueIsNotNull(alertDotView, "itemView.alertDot");
            this.alertDot = alertDotView;
        }
    }
}

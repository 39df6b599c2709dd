/*
 * Displays RoleModel entries as row_role_list_item rows showing the role name and its permissions
 * and users values. The public roles list is read directly by binding and by getItemCount. A row
 * animates in through AnimationHelper when its position is higher than any animated before it. The
 * animation is staggered by position until a scroll state change on the attached RecyclerView
 * clears animationEnabled. The scroll listener is created on the first attach and then reused; it
 * is added on every attach and removed on detach.
 */
package com.norrimex.screens.dashboardScreens.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.RoleModel;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

public final class RoleAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty; callers fill it or replace it directly.
     */
    public ArrayList<RoleModel> roles;
    private final int animationDuration;
    /**
     * Never reset. After roles is replaced, positions up to the old highest one bind without
     * animation.
     */
    private int lastAnimatedPosition;
    boolean animationEnabled;
    /**
     * Null until the first attach. It is kept so onDetachedFromRecyclerView can remove the exact
     * instance that was added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * The holder keeps no references to child views; onBindViewHolder looks up each TextView by id
     * on every bind.
     */
    public final class RoleViewHolder extends RecyclerView.ViewHolder {

        public RoleViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            itemView = view;
        }

        /**
         * Holds the same view as the inherited itemView.
         */
        final View itemView;

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_role_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026rent, false\n            )");
        return new RoleViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoleViewHolder holderController = (RoleViewHolder) holder;
        Intrinsics.checkParameterIsNotNull(holderController, "holder");
        Object data = roles.get(position);
        Intrinsics.checkExpressionValueIsNotNull(data, "data[position]");
        RoleModel role = (RoleModel) data;
        Intrinsics.checkParameterIsNotNull(role, "role");
        // Each bind runs three findViewById lookups on the row.
        TextView textView = (TextView) holderController.itemView.findViewById(R.id.role_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.role_title");
        textView.setText((CharSequence) role.getName());
        textView = (TextView) holderController.itemView.findViewById(R.id.role_permissions);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.role_permissions");
        StringCompanionObject permissionsCompanion = StringCompanionObject.INSTANCE;
        // Example: a permissions value of 3 gives "Permissions: 3", and null prints as "null".
        String text = String.format("Permissions: %s", Arrays.copyOf(new Object[]{role.getPermissions()}, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence) text);
        textView = (TextView) holderController.itemView.findViewById(R.id.role_users);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.role_users");
        StringCompanionObject usersCompanion = StringCompanionObject.INSTANCE;
        text = String.format("Users: %s", Arrays.copyOf(new Object[]{role.getUsers()}, 1));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
        textView.setText((CharSequence) text);
        View itemView = holderController.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Example: binding 0 to 4 sets the mark to 4. Rebinding 2 skips the animation, and binding
        // 5 animates it and moves the mark to 5.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper animationHelper = AnimationHelper.INSTANCE;
            // Once scrolling has begun, -1 is passed instead of the position.
            AnimationHelper.animate(itemView, this.animationEnabled ? position : -1, this.animationDuration);
            this.lastAnimatedPosition = position;
        }
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        // Each attach adds the one shared listener, removed again on detach; it clears
        // animationEnabled, which the constructor sets to true.
        RecyclerView.OnScrollListener listener = this.scrollListener != null ? this.scrollListener : new RecyclerView.OnScrollListener() {
            public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                // Once the user scrolls, items are no longer animated with a position delay
                RoleAdapter.this.animationEnabled = false;
                super.onScrollStateChanged(recyclerView, state);
            }
        };
        this.scrollListener = listener;
        recyclerView.addOnScrollListener(listener);
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Handles a detach that arrives before any attach, when no listener exists yet.
        if (this.scrollListener != null) {
            recyclerView.removeOnScrollListener(this.scrollListener);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public int getItemCount() {
        return roles.size();
    }

    public RoleAdapter() {
        super();
        this.roles = new ArrayList<>();
        AnimationHelper animationHelper = AnimationHelper.INSTANCE;
        this.animationDuration = AnimationHelper.getAnimationDuration();
        this.lastAnimatedPosition = -1;
        // Cleared for good by the first scroll state change.
        this.animationEnabled = true;
    }
}

/*
 * Adapts a Kotlin no-argument function to AppBarConfiguration's navigate-up fallback. onNavigateUp
 * invokes it and unboxes the result, which must be a Boolean or the cast throws.
 */
package com.norrimex;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class NavigateUpAdapter implements AppBarConfiguration.OnNavigateUpListener {
    private final Function0 isTopLevel;

    public NavigateUpAdapter(Function0 isTopLevel) {
        this.isTopLevel = isTopLevel;
    }

    @Override
    public final boolean onNavigateUp() {
        Object result = this.isTopLevel.invoke();
        return ((Boolean)result).booleanValue();
    }
}

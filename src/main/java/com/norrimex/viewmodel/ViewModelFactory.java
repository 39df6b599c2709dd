/*
 * Wraps a Kotlin function that builds a view model as a ViewModelProvider.Factory.
 */
package com.norrimex.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory<T> implements ViewModelProvider.Factory {
    private final Function0<T> creator;

    public ViewModelFactory(Function0<? extends T> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        this.creator = (Function0<T>) creator;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        return (T) creator.invoke();
    }
}

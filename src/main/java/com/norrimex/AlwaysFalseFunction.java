/*
 * Singleton Kotlin no-argument function whose invoke always returns Boolean.FALSE; MainActivity
 * uses it as the navigate-up fallback.
 */
package com.norrimex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalseFunction extends Lambda implements Function0 {
    public static final AlwaysFalseFunction INSTANCE = new AlwaysFalseFunction();

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }

    public AlwaysFalseFunction() {
        super(0);
    }
}

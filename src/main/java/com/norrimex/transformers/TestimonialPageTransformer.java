/*
 * Moves the quote, name and position text of a testimonial page at three different speeds as
 * ViewPager scrolls. All three move opposite to the page's offset, which gives a layered parallax.
 */
package com.norrimex.transformers;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

public final class TestimonialPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int pageWidth = view.getWidth();
        TextView description = (TextView) view.findViewById(R.id.userQuote);
        TextView speaker = (TextView) view.findViewById(R.id.userName);
        TextView pos = (TextView) view.findViewById(R.id.testimonialPosition);
        // Each lookup is checked non-null, so the page layout must contain userQuote, userName and
        // testimonialPosition.
        Intrinsics.checkExpressionValueIsNotNull(description, "description");
        double negatedPosition = (double) -position;
        double width = pageWidth;
        Double.isNaN(width);
        Double.isNaN(negatedPosition);
        // Example: width 1000 at position 0.5 gives quote -333.3, name -250 and position -200.
        // Position 0, the centered page, leaves all three in place.
        description.setTranslationX((float) (width / 1.5D * negatedPosition));
        Intrinsics.checkExpressionValueIsNotNull(speaker, "speaker");
        // This uses integer division, so an odd width rounds down before scaling.
        speaker.setTranslationX(-position * (pageWidth / 2));
        Intrinsics.checkExpressionValueIsNotNull(pos, "pos");
        Double.isNaN(width);
        Double.isNaN(negatedPosition);
        pos.setTranslationX((float) (negatedPosition * (width / 2.5D)));
    }
}

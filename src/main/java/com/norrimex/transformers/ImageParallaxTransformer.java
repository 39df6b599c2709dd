/*
 * Gives slider pages a parallax effect as ViewPager reports each page's offset. The image shifts
 * against the scroll by half the page width, while the title shifts with it by two-thirds of the
 * width, so the two layers move at different speeds.
 */
package com.norrimex.transformers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

public final class ImageParallaxTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int pageWidth = view.getWidth();
        // Both lookups are checked non-null below, so the page layout must contain sliderImage and
        // sliderTitle or the Intrinsics check throws.
        ImageView image = (ImageView) view.findViewById(R.id.sliderImage);
        TextView textView = (TextView) view.findViewById(R.id.sliderTitle);
        Intrinsics.checkExpressionValueIsNotNull(image, "image");
        // pageWidth / 2 is integer division, so an odd width rounds down, for example 1081 gives
        // 540. With width 1080 at position 0.5, the image moves -270 and the title +360 (0.5 *
        // 720).
        image.setTranslationX(-position * (pageWidth / 2));
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        double textTranslation = (double) position;
        double width = pageWidth;
        Double.isNaN(width);
        Double.isNaN(textTranslation);
        textView.setTranslationX((float) (textTranslation * (width / 1.5D)));
    }
}

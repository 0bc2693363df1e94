/*
 * Shrinks ViewPager pages as they leave the centre, down to a 92.5% floor, and shifts each page
 * sideways toward the centre so neighbouring pages sit closer together.
 */
package com.dalvenex.android.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ArticlePageTransformer implements ViewPager.PageTransformer{
    public ArticlePageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        float pageHeight = page.getHeight();

        // Example: at position 0.05 the scale is 0.95; from |position| 0.075 onward it stays at
        // 0.925.
        float scaleFactor = Math.max(0.925f, 1 - Math.abs(position));

        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = page.getWidth() * (1 - scaleFactor) / 2;

        page.setPivotY(0.5f * pageHeight);

        if (position < 0f) {
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }
}

/*
 * Shrinks ViewPager pages as their centre moves away from the pager's centre and shifts them back
 * toward it, so neighbouring pages look smaller and closer. The 180 dp shift amount is converted
 * to pixels once, in the constructor. The parent pager is cached on the first transformPage call.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer{
    private final int pageOffset;
    private ViewPager viewPager;

    public ScalePageTransformer(Context context){
        pageOffset = dpToPx(context, 100 + 80);
    }

    private int dpToPx(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 180 dp at
        // density 2.0 gives 360 px.
        return (int)(dipValue * scale + 0.5f);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if(viewPager == null){
            viewPager = (ViewPager) page.getParent();
        }
        // Position is computed from the page's real layout place and the pager scroll, not from
        // the position argument.
        int leftInScreen = page.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + page.getMeasuredWidth() / 2 ;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        float t = 0.15f;
        // Example: in a 1000 px pager, a page centred 1000 px right of the middle gives offsetRate
        // 0.15, scale 0.85, and a shift of 0.15 times pageOffset to the left.
        float offsetRate = offsetX * t / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);

        if(scaleFactor > 0){
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-pageOffset * offsetRate);
        }
    }
}

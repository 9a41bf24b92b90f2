/*
 * Shrinks ViewPager pages by their distance from the centre: width by 5% and height by 20% for
 * each page of offset.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        //缩放
        if (position < -1) {    // [-Infinity,-1)
            // Both sides work out to 1 minus 0.05 times the absolute position for width and 1
            // minus 0.2 times it for height, so a page at position 1 or -1 is 0.95 wide and 0.8
            // tall, and a page at 0 is full size.
            page.setScaleX((float) (1+0.05*position));
            page.setScaleY((float) (1+0.2*position));
        } else if (position <= 0) { // [-1,0]
            page.setScaleX((float) (1+0.05*position));
            page.setScaleY((float) (1+0.2*position));
        } else if (position <= 1) { // (0,1]
            page.setScaleX((float) (1-0.05*position));
            page.setScaleY((float) (1-0.2*position));
        } else if (position > 1) {    // (1,+Infinity]
            page.setScaleX((float) (1-0.05*position));
            page.setScaleY((float) (1-0.2*position));
        }
    }
}

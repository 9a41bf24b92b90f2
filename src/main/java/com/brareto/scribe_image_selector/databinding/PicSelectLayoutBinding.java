/*
 * Abstract base exposing the picture-selector layout's views as public final fields, which are set
 * once by the constructor from the subclass's mapped views. The flMenuTop parameter is accepted
 * but not stored, so that row has no field.
 */
package com.brareto.scribe_image_selector.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

public abstract class PicSelectLayoutBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final XTabLayout tabLayout;
    public final TextView localPicButton;
    public final TextView picSearchButton;
    public final ViewPager viewPager;

    protected PicSelectLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                                     LinearLayout flMenuTop, ImageView backButton, XTabLayout tabLayout,
                                     TextView localPicButton, TextView picSearchButton, ViewPager viewPager) {
        // localFieldCount goes straight to ViewDataBinding; PicSelectBindingImpl passes 0.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.tabLayout = tabLayout;
        this.localPicButton = localPicButton;
        this.picSearchButton = picSearchButton;
        this.viewPager = viewPager;
    }
}

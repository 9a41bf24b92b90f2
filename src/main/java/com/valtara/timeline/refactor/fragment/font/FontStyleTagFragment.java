/*
 * Builds a tabbed editor for a caption's color, stroke, background, shadow, letter spacing and
 * alignment, with one child fragment per tab. initView reads each starting value from captionFx,
 * or uses a fixed default when it is null. It first pushes those values to the single listener
 * object and then creates the matching tab fragment with the same values. The listener is typed as
 * Object and cast to six change-listener interfaces, so a listener missing any of them makes
 * initView throw ClassCastException. The tabs are collected in tags, exposed by getTags, and bound
 * to a ViewPager linked to a TabLayout.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionBgColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontAlignChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontSpacingChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionShadowChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionStrokeChangedListener;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 字体样式入口
 */
public class FontStyleTagFragment extends LazyLoadFragment {

    private ViewPager vpTags;
    /**
     * 标签
     * first 为标题，second 为 Fragment
     */
    private List<Pair<String, Fragment>> tags = new ArrayList<>();
    /**
     * Cast in initView to all six caption change-listener interfaces, so it must implement every
     * one of them.
     */
    private Object listener;
    private CaptionFx captionFx;

    /**
     * The arguments bundle is left empty; captionFx and the listener are held only as fields set
     * here.
     */
    public static FontStyleTagFragment getInstance(CaptionFx captionFx, Object captionChangedListener) {
        Bundle args = new Bundle();
        final FontStyleTagFragment fragment = new FontStyleTagFragment();
        fragment.captionFx = captionFx;
        fragment.listener = captionChangedListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the live list, not a copy; it stays empty until initView has run.
     */
    public List<Pair<String, Fragment>> getTags() {
        return tags;
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_font_style_tag;
    }

    @Override
    protected void initView() {
        final TabLayout tl_titles = mRootView.findViewById(R.id.tl_titles);
        vpTags = mRootView.findViewById(R.id.vp_tags);

        // With no captionFx the text color is 0 and the alpha is 1.
        int color = captionFx != null ? captionFx.getTextColor() : 0;
        float alpha = captionFx != null ? captionFx.getAlpha() : 1;
        // 字体颜色
        ((CaptionColorChangedListener) listener).color(color);
        ((CaptionColorChangedListener) listener).colorAlpha(alpha);
        // Tab titles are the first element of each pair and are shown in insertion order.
        tags.add(Pair.create("颜色", FontColorFragment.getInstance(color, alpha, (CaptionColorChangedListener) listener)));

        // 描边
        final boolean draw = captionFx != null && captionFx.getDrawOutLine();
        // The stroke color, width and alpha are sent even when draw is false; FontStrokeFragment
        // then selects its transparent entry and resets the alpha bar to full.
        int outlineColor = captionFx != null ? captionFx.getOutlineColor() : 0;
        float outlineWidth = captionFx != null ? captionFx.getOutlineWidth() : 0;
        float outlineAlpha = captionFx != null ? captionFx.getOutlineAlpha() : 1;
        ((CaptionStrokeChangedListener) listener).strokeColor(outlineColor);
        ((CaptionStrokeChangedListener) listener).strokeWidth((int) outlineWidth);
        ((CaptionStrokeChangedListener) listener).strokeAlpha(outlineAlpha);
        tags.add(Pair.create("描边", FontStrokeFragment.getInstance(draw, outlineColor,
                outlineWidth, outlineAlpha,
                (CaptionStrokeChangedListener) listener)));
        // 背景
        int bgColor = captionFx != null ? captionFx.getBgColor() : 0;
        // With no captionFx the background color is 0 and its alpha is 1.
        float bgAlpha = captionFx != null ? captionFx.getBgColorAlpha() : 1f;
        ((CaptionBgColorChangedListener) listener).bgColor(bgColor);
        ((CaptionBgColorChangedListener) listener).bgColorAlpha(bgAlpha);

        tags.add(Pair.create("背景", FontBgColorFragment.getInstance(bgColor, bgAlpha,
                (CaptionBgColorChangedListener) listener)));

        //投影
        int shadowColor = captionFx != null ? captionFx.getShadowColor() : Color.BLACK;
        // drawShadow is false when captionFx is null, which forces shadowType 0 below.
        boolean drawShadow = captionFx != null && captionFx.getDrawShadow();
        float shadowFeather = captionFx != null ? captionFx.getShadowFeather() : 0;
        PointF shadowOffset = captionFx != null ? captionFx.getShadowOffset() : new PointF(0, 0);

        // Shadow type is 0 with no shadow, 2 with a shadow and zero feather, 1 when feathered with
        // a nonzero offset, and 3 when feathered with offset (0,0); e.g. feather 0.5 at offset
        // (0,0) gives 3.
        int shadowType = drawShadow ? // 是否绘制阴影
                shadowFeather == 0 ? // 是否无羽化
                        2 :
                        shadowOffset.x != 0 || shadowOffset.y != 0 ? // 是否有阴影偏移量
                                1 :
                                3
                : 0;
        // Without a shadow the color is reset to opaque black, whatever captionFx held.
        shadowColor = drawShadow ? shadowColor : Color.parseColor("#ff000000");
        ((CaptionShadowChangedListener) listener).shadowColor(shadowColor);
        ((CaptionShadowChangedListener) listener).shadowType(shadowType);
        tags.add(Pair.create("投影", FontShadowFragment.getInstance(shadowColor, shadowType, (CaptionShadowChangedListener) listener)));

        // 字间距
        float spacing = captionFx != null ? captionFx.getLetterSpacing() : 0;
        ((CaptionFontSpacingChangedListener) listener).fontSpacing(spacing);
        tags.add(Pair.create("字间距", FontSpacingFragment.getInstance(spacing, (CaptionFontSpacingChangedListener) listener)));
        // 对齐
        int align = captionFx != null ? captionFx.getTextAlignment() : 0;
        // Vertical layout is false when captionFx is null.
        boolean vertical = captionFx != null && captionFx.getVerticalLayout();
        ((CaptionFontAlignChangedListener) listener).fontAlign(align);
        ((CaptionFontAlignChangedListener) listener).fontVertical(vertical);
        tags.add(Pair.create("对齐", FontAlignFragment.getInstance(align, vertical, (CaptionFontAlignChangedListener) listener)));

        // The offscreen limit equals the tab count, so the pager keeps every tab fragment alive
        // instead of recreating them on swipe.
        vpTags.setOffscreenPageLimit(tags.size());
        vpTags.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager())
                .build(tags));
        tl_titles.setupWithViewPager(vpTags);
        // Selecting a tab moves the pager to the same index; unselect and reselect do nothing.
        tl_titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpTags.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}

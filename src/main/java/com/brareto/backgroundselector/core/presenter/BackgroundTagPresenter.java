/*
 * Drives the background dialog. It fills a one-row color strip, loads tag pages from the network
 * and forwards searches to them. Tapping a color draws a 540x960 bitmap of that color, saves it as
 * a PNG and reports the path to the listener. It then either dismisses the dialog or moves the
 * highlight. loadTags hands the same mime types and listener to the TagPagerAdapter, so picks from
 * the pages and from the strip reach one callback.
 */
package com.brareto.backgroundselector.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.backgroundselector.base.BaseBgDialog;
import com.brareto.backgroundselector.bean.MusicTag;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.core.listener.OnItemClickListener2;
import com.brareto.backgroundselector.utils.BitmapSaver;
import com.brareto.backgroundselector.utils.TextColorUtil;
import com.brareto.backgroundselector.utils.net.BgApi;
import com.brareto.backgroundselector.view.adapter.ColorAdapter;
import com.brareto.backgroundselector.view.adapter.TagPagerAdapter;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BackgroundTagPresenter {

    private ColorAdapter colorAdapter;
    private BaseBgDialog dialog;
    private Context context;
    private RecyclerView colorList;
    /**
     * Read only once, to set the strip's first highlight. Later picks move the adapter's highlight
     * directly and leave this field unchanged.
     */
    private int selectedIndex = -1;
    private TagPagerAdapter pagerAdapter;
    private BackgroundSelectListener listener ;
    /**
     * Copy of closeOnPick. In loadTags it also triggers refresh() on the fragment returned by
     * getFragment.
     */
    private boolean autoRefresh ;
    private Set<MimeType> mimeTypes;

    /**
     * Every field is assigned before setupColorList runs, because that method reads selectedIndex,
     * context, colorList and listener.
     */
    public BackgroundTagPresenter(Context context, boolean closeOnPick, int initSelected, Activity mActivity, RecyclerView colorList, BaseBgDialog dialog,Set<MimeType> mimeTypes , BackgroundSelectListener listener) {
        this.context = context;
        this.dialog = dialog;
        this.colorList = colorList;
        this.listener = listener ;
        this.selectedIndex = initSelected;
        this.autoRefresh = closeOnPick;
        this.mimeTypes = mimeTypes;
        setupColorList(dialog, closeOnPick);
    }

    private void setupColorList(BaseBgDialog dialog, boolean closeOnPick) {
        // The transparent entry is left out, so click position p is the palette index and position
        // 0 is white.
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getColors(false);
        colorAdapter = new ColorAdapter(this.dialog, context);
        colorAdapter.setSelectedPosition(selectedIndex);
        colorAdapter.setData(colors);
        colorAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, int p) {
                int drawable = colors.get(p).drawable;
                // 540x960 is a 9:16 portrait frame. RGB_565 has no alpha channel, so the fill is
                // stored opaque.
                Bitmap bitmap = Bitmap.createBitmap(540,960, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(context.getResources().getColor(drawable));
                // Each tap writes a new timestamped PNG. The listener gets its path, the position
                // and an empty message before the dialog closes or the highlight moves.
                String path = BitmapSaver.saveAsPng(context,bitmap);
                listener.onBackgroundChosen(path,p,"");
                // 强行通过选择颜色，传递背景图
                onBackgroundPicked(dialog, p, closeOnPick);
            }
        });
        // A span count of 1 with horizontal orientation gives a single scrolling row.
        this.colorList.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        this.colorList.setAdapter(colorAdapter);
    }


    /**
     * Only a non-empty result wires up the tabs and the pager, so a failure or an empty list
     * leaves them as they were.
     */
    public void loadTags(final XTabLayout tabLayout, final String searchSecondTag, final float ratio, final ViewPager viewPager) {
        Http.create(BgApi.class)
                .getTagList("hd", "xzbgTagList")
                .subscribe(new Observer<ResultList<MusicTag>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<MusicTag> musicTags) {
                        // The response may arrive after the dialog is gone. This check stops the
                        // code from using the child fragment manager of a detached dialog.
                        if (!dialog.isAdded()) {
                            return;
                        }
                        List<MusicTag> list = musicTags.list;
                        if (null != list && list.size() > 0) {
                            tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                            pagerAdapter = new TagPagerAdapter(dialog.getChildFragmentManager(), musicTags.list, searchSecondTag, ratio,mimeTypes,listener);
                            viewPager.setAdapter(pagerAdapter);
                            // Keeps up to five pages on each side of the current one alive, so
                            // switching between nearby tabs does not rebuild them.
                            viewPager.setOffscreenPageLimit(5);
                            tabLayout.setupWithViewPager(viewPager);
                            if (autoRefresh) {
                                // 刷新一下页面
                                if (pagerAdapter.getFragment() != null) {
                                    pagerAdapter.getFragment().refresh();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * With closeOnPick, the dialog is dismissed allowing state loss, so the dismissal still goes
     * through after the host has saved its state, and the highlight is not touched. Otherwise the
     * highlight moves to index and the whole strip redraws.
     */
    public void onBackgroundPicked(BaseBgDialog dialog, int index, boolean closeOnPick) {
        if (closeOnPick) {
            dialog.dismissAllowingStateLoss();
            return;
        }
        if (null != colorAdapter) {
            colorAdapter.setSelectedPosition(index);
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until loadTags has built the pager, so a search made earlier is lost.
     */
    public void search(String searchSecondTag) {
        if (null != pagerAdapter) {
            pagerAdapter.search(searchSecondTag);
        }
    }
}

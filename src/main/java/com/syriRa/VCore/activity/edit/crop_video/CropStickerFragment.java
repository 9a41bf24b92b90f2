package com.syriRa.VCore.activity.edit.crop_video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.CropStickerDetailBean;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows sticker categories as tabs over a pager, and also lets the user pick an album image as a
 * sticker. The tag list is shared with the pager adapter, so initData refills it in place and
 * notifies the adapter. The chosen album image is wrapped in a CropStickerDetailBean and passed to
 * the click callback.
 */
public class CropStickerFragment extends BaseCompatFragment {

    @BindView(R.id.crop_sticker_xTabLayout)
    XTabLayout cropStickerXTabLayout;
    @BindView(R.id.crop_sticker_viewPager)
    StopScrollViewPager cropStickerViewPager;
    private CropStickerPagerAdapter adapter;
    /**
     * Shared by reference with CropStickerPagerAdapter, so it must be mutated in place rather than
     * replaced.
     */
    List<MusicTag> musicTags = new ArrayList<>();
    /**
     * The adapter captures this value in initView, so setCallback must be called before the view
     * is created. notifyResult reads the field at call time.
     */
    private CropStickerItemFragment.OnStickerClickListener callback;
    private String imagePath;

    public static CropStickerFragment newInstance() {
        return new CropStickerFragment();
    }

    private void notifyResult(){
        CropStickerDetailBean detailBean = new CropStickerDetailBean();
        detailBean.setImg(imagePath);
        if (callback != null)
            callback.onStickerClick(detailBean);
    }

    /**
     * 获取数据
     */
    private void initData() {
        ApiClient.listKxtzTags()
                .subscribeWith(new ResultObserver2<ResultList<MusicTag>>() {
                    @Override
                    public void onResult(ResultList<MusicTag> musicTagResultList) {
                        super.onResult(musicTagResultList);
                        // An empty or missing result leaves the current tabs unchanged.
                        if (musicTagResultList !=null && musicTagResultList.getList() != null && musicTagResultList.getList().size()> 0) {
                            musicTags.clear();
                            musicTags.addAll(musicTagResultList.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 初始化View
     */
    private void initView() {

        adapter = new CropStickerPagerAdapter(getChildFragmentManager(), musicTags, callback);
        cropStickerViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current tab alive instead of recreating them
        // when swiping.
        cropStickerViewPager.setOffscreenPageLimit(3);
        cropStickerXTabLayout.setupWithViewPager(cropStickerViewPager);

    }

    public void setCallback(CropStickerItemFragment.OnStickerClickListener callback) {
        this.callback = callback;
    }

    @OnClick(R.id.crop_sticker_album)
    public void onClick() {
        // Opens the picker with video disabled. The first selected path is used, so the callback
        // assumes a non-empty list.
        SelectMediaActivity.start(activity, SelectMediaActivity.SelectMediaParams.builder()
                .setSupportVideo(false)
                .setTip("选择图片抠图"), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity context, List<String> dataList) {
                imagePath = dataList.get(0);
                if (SelectMediaActivity.isImageFile(imagePath)) {

                    // The extension is lower-cased, so "PNG" and "png" are both accepted. Only
                    // jpg, png, bmp and gif pass, and anything else shows an unsupported-type
                    // toast.
                    String extension = FileUtils2.getFileExtension(imagePath).toLowerCase();
                    if ("jpg".equals(extension) || "png".equals(extension) || "bmp".equals(extension) || "gif".equals(extension)) {
                        notifyResult();
                    } else {
                        ToastUtils2.showShort("不支持该类型的图片");
                    }

                } else {
                    ToastUtils2.showShort("不支持该类型的图片");
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crop_sticker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the server response calls
        // adapter.notifyDataSetChanged().
        initView();
        initData();
    }
}

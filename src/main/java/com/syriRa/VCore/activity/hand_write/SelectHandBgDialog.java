/*
 * Shows a background picker as a dialog fragment with three sources: a strip of solid colours, a
 * ViewPager of preset pictures with one tab per tag returned by ApiClient.listMusicTags, and
 * buttons that open the local media picker or MaterialSquareActivity. Every source reports a
 * choice by posting a NotifyEvent with code 405 that carries a file path under scribeBg, plus
 * colorBgPosition and picBgId. The dialog subscribes to that same event on the main thread; it
 * closes itself when dismissOnSelect is set, and otherwise it moves the colour highlight.
 * showDialog sets the selection state before calling show so that the state is in place when the
 * view is built. EventBus registration lasts from onViewCreated to onDestroy.
 */
package com.syriRa.VCore.activity.hand_write;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.material_square.SearchState;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectHandBgDialog extends BaseDialogFragment {

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_bg)
    ViewPager vpBg;
    @BindView(R.id.rvColor)
    RecyclerView rvColor;

    /**
     * This is built only once the tag request returns at least one tag, and it stays null
     * otherwise.
     */
    private HandBgPagerAdapter pagerAdapter;
    private TextColorAdapter colorAdapter;


    /**
     * When true, a 405 event closes the dialog; when false, the dialog stays open and only updates
     * the colour highlight.
     */
    private boolean dismissOnSelect=false;
    /**
     * It is passed unchanged to the picture pages and, as setMaxDurationS, to the local media
     * picker.
     */
    private float maxDurationS=3f;
    /**
     * This is the index into the colour list of the selected colour; picture, local and material
     * choices post -1 here.
     */
    private int colorBgPosition=-1;//默认为图片
    /**
     * This is the id of the selected preset picture; colour, local and material choices post it as
     * empty.
     */
    private String picBgId="";//图片id

    /**
     * Fills rvColor with the colours from TextColorUtil.getTextColorsWithTransport(false) and
     * marks colorBgPosition as the selected position before the data is set.
     */
    private void setupColorList() {
        final List<TextColorUtil.TextColor> colors = TextColorUtil.getTextColorsWithTransport(false);
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setSelectedPosition(colorBgPosition);
        colorAdapter.setColors(colors);
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A colour choice is turned into an image file so the event carries a path under
                // scribeBg just as picture choices do. For example, position 3 yields a 540x960
                // bitmap filled with colors.get(3)'s colour resource, which is saved to the cache
                // and posted with colorBgPosition 3 and an empty picBgId.
                TextColorUtil.TextColor color = colors.get(position);
                int drawable = color.drawable;
                // RGB_565 has no alpha channel and uses 2 bytes per pixel, so this bitmap holds
                // 540*960*2 = 1,036,800 bytes.
                Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(getContext().getResources().getColor(drawable));
                String cachePath=BitmapUtils.saveBitmapToCache(bitmap);
                EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg",cachePath).put("colorBgPosition",position).put("picBgId",""));
            }
        });
        // A one-row GridLayoutManager laid out horizontally keeps the colours in a single line
        // that scrolls sideways.
        rvColor.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(colorAdapter);
    }

    /**
     * Stores maxDurationS, colorBgPosition and picBgId before show so that onViewCreated and the
     * tag request use them. show commits its transaction asynchronously, so dismissOnSelect,
     * assigned after it, is still set before the view exists.
     */
    public void showDialog(FragmentManager fragmentManager, String dialogTitle, boolean dismissOnSelect, float maxDurationS,
                           int colorBgPosition, String picBgId){
        this.maxDurationS=maxDurationS;
        this.colorBgPosition=colorBgPosition;
        this.picBgId=picBgId;

        super.show(fragmentManager,dialogTitle);
        this.dismissOnSelect=dismissOnSelect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_hand_bg;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        //槽函数
        int code = event.getCode();
        // This branch handles code 405 whether the choice came from the colour strip, the two
        // buttons or a picture page such as SelectHandBgFragment.
        if (code == 405) {
            if(dismissOnSelect){
                dismissAllowingStateLoss();
            }else{
                // Keeps the dialog's state in step with a choice made elsewhere; for example, a
                // picture page posts colorBgPosition -1, so the colour adapter's selected position
                // becomes -1.
                colorBgPosition=event.getData().getInt("colorBgPosition");
                picBgId=event.getData().getString("picBgId");
                // colorAdapter is null until onViewCreated has run setupColorList.
                if(colorAdapter!=null){
                    colorAdapter.setSelectedPosition(colorBgPosition);
                    colorAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so that no later 405 event is delivered to
        // this dialog.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and this guard keeps a repeated
        // onViewCreated from doing so.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        setupColorList();

        // The tag list drives the picture tabs; if onResult never runs or the list is empty, vpBg
        // gets no adapter and only the colours and buttons are usable.
        ApiClient.listMusicTags().subscribeWith(new ResultObserver2<ResultList<MusicTag>>() {

            @Override
            public void onResult(ResultList<MusicTag> musicTags) {
                super.onResult(musicTags);
                if (musicTags.getList()!=null && musicTags.getList().size() > 0) {
                    xTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                    pagerAdapter = new HandBgPagerAdapter(getChildFragmentManager(), musicTags.getList(),
                            picBgId,maxDurationS);
                    vpBg.setAdapter(pagerAdapter);
                    // Keeps up to five pages on each side of the current one built, so switching
                    // between nearby tags does not rebuild them.
                    vpBg.setOffscreenPageLimit(5);
                    xTabLayout.setupWithViewPager(vpBg);


                    // With dismissOnSelect set, the current page's resetSelection is called, which
                    // in SelectHandBgFragment calls downloadBackground(0) on its adapter.
                    if(dismissOnSelect && pagerAdapter.getCurrentFragment()!=null){
                        pagerAdapter.getCurrentFragment().resetSelection();
                    }


                }
            }

        });
    }

    /**
     * All three buttons arrive through this one method and are distinguished by view id.
     */
    @OnClick({R.id.ivClose, R.id.ivLocalBg, R.id.iv_material_square})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismissAllowingStateLoss();
                break;
            case R.id.ivLocalBg:
                // Opens the media picker with maxDurationS as its length limit and GIFs excluded.
                SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(maxDurationS).setSupportGif(false),
                        new SelectMediaActivity.MediaSelectCallback() {
                            @Override
                            public void getDataList(Activity activity, List<String> dataList) {
                                // Only the first returned path is used, so the callback expects at
                                // least one. A picture is reloaded scaled and re-saved to the
                                // cache, while a video path is posted unchanged. colorBgPosition
                                // -1 and an empty picBgId mark that neither a colour nor a preset
                                // picture is selected.
                                String picOrVideoPath=dataList.get(0);
                                if (!SelectMediaActivity.isVideoFile(picOrVideoPath)) {
                                    Bitmap bitmap=BitmapUtils.loadScaledBitmap(picOrVideoPath);
                                    picOrVideoPath= BitmapUtils.saveBitmapToCache(bitmap);
                                }
                                EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg",picOrVideoPath).put("colorBgPosition",-1).put("picBgId",""));
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {}
                        });
                break;
            case R.id.iv_material_square:
                SearchState searchState = SearchState.getInstance();
                // The flag and callback are set on the shared SearchState before the activity
                // starts, so they are in place when a material is chosen there.
                searchState.setFlag(true);
                searchState.setCallback(new SearchState.Callback2() {
                    @Override
                    public void onSelected(String material) {
                        // This uses the same handling as the local picker: pictures are scaled and
                        // cached, and videos pass through.
                        String picOrVideoPath=material;
                        if(!SelectMediaActivity.isVideoFile(picOrVideoPath)){
                            Bitmap bitmap=BitmapUtils.loadScaledBitmap(picOrVideoPath);
                            picOrVideoPath=BitmapUtils.saveBitmapToCache(bitmap);
                        }
                        EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg",picOrVideoPath).put("colorBgPosition",-1).put("picBgId",""));
                    }
                });
                Intent intent = new Intent(getActivity(), MaterialSquareActivity.class);
                startActivity(intent);
                break;
        }
    }

}

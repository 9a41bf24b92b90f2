/*
 * Shows one horizontal bar of function buttons for a single FunctionType, passed in through the
 * fragment's arguments, and routes each click to the right editor. onReady fills the list from
 * FunctionBarBean for that type. onItemClick tries, in order, the locked video clip, the clip at
 * the timeline time, the locked audio clip, and then a switch that opens dialogs or calls the
 * FxManager. EventBus handlers swap a button in place or close an open MusicDialog. A
 * picture-in-picture pick comes back through onActivityResult.
 */
package com.valtara.timeline.refactor.function_page;

import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_AUDIO_DELETE;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_AUDIO_SPLIT;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_AUDIO_VOLUME;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_BACKGROUND;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_CAPTION;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_FILTER;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_LABEL;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_MOSAIC;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_MUSIC;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_PIP;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_SP_FX;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_STICKER;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_VIDEO_FILTER;
import static com.valtara.timeline.refactor.function_page.MiddleMenu.ID_VIDEO_RATIO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.base.Label;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.view.RatioSelectDialog;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.bean.draft.PIPDataArrayBean;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.bean.event.EventReplaceFunctionButton;
import com.valtara.timeline.refactor.dialog.CaptionDialog;
import com.valtara.timeline.refactor.dialog.FilterDialog;
import com.valtara.timeline.refactor.dialog.LabelDialog;
import com.valtara.timeline.refactor.dialog.MusicDialog;
import com.valtara.timeline.refactor.dialog.SpecialEffectDialog;
import com.valtara.timeline.refactor.dialog.StickerDialog;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.VideoClip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FunctionBarFragment extends AbsInjectFragment implements RatioSelectDialog.RatioListener {
    public static final String ARG_SER_TYPE = "type";
    /**
     * Request code for the media picker started from the PIP button; onActivityResult acts only on
     * this code.
     */
    public static final int REQUEST_PIP = 1;

    RecyclerView list;

    FunctionBarAdapter adapter;

    /**
     * Decides which buttons the bar shows and whether the back button appears; TYPE_DEFAULT hides
     * it.
     */
    @Label(ARG_SER_TYPE)
    FunctionType type;

    @Override
    protected int getLayoutId() {
        return R.layout.page_function_bar;
    }

    /**
     * Adds one page per FunctionType in values() order, so a page's index equals its type's
     * ordinal; getPageByType depends on this.
     */
    public static List<FunctionBarFragment> getAllFunctionBar() {
        List<FunctionBarFragment> ret = new ArrayList<>();
        for (FunctionType f : FunctionType.values()) {
            ret.add(getInstance(f));
        }
        return ret;
    }

    public static FunctionBarFragment getInstance(FunctionType type) {
        Bundle b = new Bundle();
        b.putSerializable(ARG_SER_TYPE, type);
        FunctionBarFragment functionBarFragment = new FunctionBarFragment();
        functionBarFragment.setArguments(b);
        return functionBarFragment;
    }

    /**
     * For example, TYPE_CAPTION is ordinal 2, so its bar is page 2 of the list built by
     * getAllFunctionBar.
     */
    public static int getPageByType(FunctionType type) {
        return type.ordinal();
    }

    @Override
    protected void onReady() {
        // Uses getView(), so this must run after the fragment's view exists.
        list = getView().findViewById(R.id.list);
        getView().findViewById(R.id.back).setOnClickListener(this::onBackClick);
        // The default bar is the root page, so it has nowhere to go back to.
        getView().findViewById(R.id.back).setVisibility(type == FunctionType.TYPE_DEFAULT ? View.GONE :
                View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter = new FunctionBarAdapter());
        adapter.setNewData(FunctionBarBean.getFunctionBarByType(type));
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void showFilterDialog(int dialogHeight, VideoClip<?> videoClip) {
        if (videoClip != null) {
            FilterDialog.getInstance(dialogHeight, videoClip.getFilterSupport()).show(getFragmentManager());
        }
    }


    /**
     * Page 0 is the TYPE_DEFAULT bar, because pages follow enum order; this assumes the host is a
     * TimelineActivity.
     */
    private void onBackClick(View view) {
        ((TimelineActivity) getActivity()).setFunctionPage(0);
    }

    /**
     * The first handler that applies consumes the click and returns; the switch runs only when no
     * locked video clip or matching audio case took it.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FunctionBarBean item = this.adapter.getItem(position);
        View bottomLayout = getActivity().findViewById(R.id.bottomLayout);
        // Most dialogs take the bottom layout's current height, so they cover that area.
        int dialogHeight = bottomLayout.getHeight();
        if (item == null) return;
        /* 片段已经锁定 */
        MainVideoClip videoClip = TimelineContext.getInstance().getVideoTrack().getLockClip();
        // While a video clip is locked it receives every button id, including ids from other bars.
        if (videoClip != null) {
            videoClip.handleMenuButton((AppCompatActivity) getActivity(), item.id, dialogHeight);
            return;
        } else {
            // With nothing locked, the video filter and background ids act on the clip under the
            // timeline time; if there is none, the click does nothing.
            if (isVideoClipNotLockEventId(item.id)) {
                videoClip = TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip();
                if (videoClip != null) {
                    videoClip.handleMenuButton((AppCompatActivity) getActivity(), item.id, dialogHeight);
                }
                return;
            }
        }

        /* 音频处理 */
        if (isAudioClipEventId(item.id)) {
            AudioClip audioClip =
                    TimelineContext.getInstance().getTimeline().getAudioTrack().getLockedClip();
            // With no locked audio clip, the audio ids fall through; the switch has no case for
            // them, so they reach the default branch.
            if (audioClip != null) {
                audioClip.handleMenuButton((AppCompatActivity) getActivity(), item.id, dialogHeight);
                return;
            }
        }

        switch (item.id) {
            case ID_FILTER:
                // Passes the clip under the timeline time; showFilterDialog shows nothing when
                // that clip is null.
                showFilterDialog(dialogHeight,
                        TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip());
                break;
            case ID_SP_FX:
                SpecialEffectDialog specialEffectDialog = SpecialEffectDialog.getInstance(dialogHeight);
                specialEffectDialog.show(getFragmentManager());
                break;
            case ID_LABEL:
                LabelDialog.getInstance(dialogHeight)
                        .show(getFragmentManager());
                break;
            case ID_CAPTION:
                // Caption dialog height is the screen height divided by 1.8; for example, 1920 /
                // 1.8 = 1066.67, truncated to 1066.
                CaptionDialog.getInstance((int) (ScreenUtils2.getScreenHeight() / 1.8f))
                        .show(getFragmentManager());
                break;
            case ID_STICKER:
                StickerDialog.getInstance(dialogHeight).show(getFragmentManager());
                break;
            case ID_PIP:
                // The chosen media comes back in onActivityResult under REQUEST_PIP.
                startActivityForResult(new Intent(getContext(), SelectMediaActivity.class).putExtra("visitMethod", 1003), REQUEST_PIP);
                break;
            case ID_MUSIC:
                // Multiplies before dividing, so 1920 * 2 / 3 gives 1280 in integer arithmetic.
                MusicDialog.getInstance(ScreenUtils2.getScreenHeight()*2/3).show(getFragmentManager());
                break;
            case ID_VIDEO_RATIO:
                // This fragment is the listener, so the dialog answers through selectRatio or
                // cancel.
                RatioSelectDialog.newInstanceWithRatio(true, this, ((TimelineActivity) getActivity()).getVideoRealRatio()).show(getFragmentManager(), "SelectRatioDialog");
                break;
            case ID_MOSAIC:
                // Mosaic is created at once, without a dialog.
                TimelineContext.getInstance().getFxManager().createMosaic();
                break;
            default:
                // All remaining ids, such as the caption, sticker and tag edit ids, go to the
                // FxManager along with the activity.
                TimelineContext.getInstance().getFxManager().handleElementEvent((AppCompatActivity) getActivity(), item.id);
        }
    }

    private boolean isAudioClipEventId(int id) {
        // True only for ids 400, 401 and 402.
        return id == ID_AUDIO_VOLUME || id == ID_AUDIO_SPLIT || id == ID_AUDIO_DELETE;
    }

    private boolean isVideoClipNotLockEventId(int id) {
        // True only for ids 700 and 2.
        return id == ID_VIDEO_FILTER || id == ID_BACKGROUND;
    }

    public NvsTimeline getTimeline() {
        // Unwraps the SDK timeline from the app's timeline wrapper.
        return TimelineContext.getInstance().getTimeline().getTimeline();
    }

    @Subscribe
    public void eventChangeBt(EventReplaceFunctionButton e) {
        // Tracks the adapter position, since the for-each loop gives no index.
        int ii = 0;
        for (FunctionBarBean data : adapter.getData()) {
            if (data.id == e.getOldId()) {
                adapter.setData(ii, new FunctionBarBean(e.getId(), e.getDrawableId(), e.getText()));
                return;
            }
            ii++;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the picker is left without a result, ends handling here.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PIP && resultCode == Activity.RESULT_OK) {
            // The picker returns its choice as a serialized extra; a missing extra skips creating
            // the PIP.
            PIPDataArrayBean pipData = (PIPDataArrayBean) data.getSerializableExtra("pipData");
            if (pipData != null) {
                TimelineContext.getInstance().getFxManager().createPIP(pipData.getVideoPath());
                // Saves right after the PIP is created, so the new effect is persisted.
                TimelineContext.getInstance().getFxManager().save();
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void selectRatio(int ratio) {
        // The activity is null once the fragment is detached; the ratio change is then dropped.
        TimelineActivity activity = (TimelineActivity) getActivity();
        if (activity != null) {
            activity.seekToFirstAndUpdateRatio(ratio);
        }
    }

    @Subscribe
    public void eventHandle(NotifyEvent event) {
        // For either of these two codes, only the first MusicDialog found among this fragment
        // manager's fragments is dismissed.
        if (event.getCode() == 258 || event.getCode() == 265) {
            List<Fragment> all = getFragmentManager().getFragments();
            for (Fragment f : all) {
                if (f instanceof MusicDialog) {
                    ((MusicDialog) f).dismiss();
                    break;
                }
            }
        }
    }
}

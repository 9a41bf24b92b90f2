/*
 * Bridges EventBus events to the timeline screen. NotifyEvent codes switch pages, open the caption
 * dialog, refresh music widths or thumbnails, add sounds, music or stickers through the shared
 * TimelineContext, and close a bottom dialog or the clip grip. Edits that add sounds, music or
 * stickers save a history entry afterwards. The constructor registers with the bus, so onDestroy
 * must be called to unregister and drop the activity reference the bus would otherwise keep. An
 * ActionEvent with code 546 finishes the activity.
 */
package com.valtara.timeline.refactor;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.activity.EditTextForTagActivity2;
import com.valtara.timeline.bean.MusicInfo;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.bean.media.SoundInfo;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.refactor.bean.event.EventMainMusicInvalid;
import com.valtara.timeline.refactor.dialog.CaptionDialog;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 事件分发器
 */
public final class EventReceiver {
    public static final String TAG = EventReceiver.class.getSimpleName();
    /**
     * Bundle key for the page index in code 544; it defaults to 0 when absent.
     */
    public static final String ARG_INT_PAGE = "page";//主分页id
    private TimelineActivity timelineActivity;

    public EventReceiver(TimelineActivity timelineActivity) {
        this.timelineActivity = timelineActivity;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void handleEvent(NotifyEvent event) {
        // Codes are plain numbers shared with the senders. Unknown codes are logged and ignored.
        switch (event.getCode()) {
            case 544://显示某个分页
                int page = event.getData().getInt(ARG_INT_PAGE, 0);
                timelineActivity.setFunctionPage(page);
                break;
            case 545:
                int id = event.getData().getInt("id");
                // Only id 3 opens a dialog. Its height is the screen height divided by 1.8; for
                // example, 1800 px gives 1000.
                if (id == 3) {//字幕
                    CaptionDialog dialog = CaptionDialog.getInstance((int) (ScreenUtils2.getScreenHeight() / 1.8f));
                    dialog.show(timelineActivity.getSupportFragmentManager());
                }
                break;
            // 547 falls through, so both codes resync the music group widths.
            case 547:
            case 1024://刷新音乐
                timelineActivity.getTimelineEditor().syncMusicGroupWidth();
                break;
            case 768://刷新缩略图
                timelineActivity.getTimelineEditor().refreshThumbnails();
                break;
            case 265://添加音效
                // Expects a SoundInfo under "select_sound" and hands its duration, path and name
                // to the FX manager.
                SoundInfo soundInfo = (SoundInfo) event.getData().getSerializable("select_sound");
                String soundName = soundInfo.getName();
                TimelineContext.getInstance().getFxManager().createShortSound(soundInfo.getM_duration(), soundInfo.getM_filePath(), soundName);
                TimelineContext.getInstance().saveHistory();
                break;
            case 258://添加音乐
                // If music already exists at the current time, a toast is shown and the method
                // returns, skipping the history save.
                if (TimelineContext.getInstance().getTimeline().getAudioTrack().checkCurrentTimeMusicExist()) {
                    ToastUtils2.showLong("当前位置已有音乐");
                    return;
                } else {
                    MusicInfo musicInfo = (MusicInfo) event.getData().getSerializable("select_music");
                    if (musicInfo != null) {
                        TimelineContext.getInstance().getTimeline().getAudioTrack().addAudio(timelineActivity,
                                musicInfo.getTitle(),
                                musicInfo.getFilePath(), musicInfo.getDuration());
                    }
                    // Posted whether or not a MusicInfo was supplied.
                    EventBus.getDefault().post(new EventMainMusicInvalid());//主音乐不可用
                }
                TimelineContext.getInstance().saveHistory();
                break;
            case 1027:
                timelineActivity.getTimelineEditor().closeVideoClipGrip();
                break;
            case 1026://关闭第一个底部弹窗
                // Dismisses only the first BottomDialogFragment in the manager's fragment order,
                // then returns.
                Iterator<Fragment> iterator = timelineActivity.getSupportFragmentManager().getFragments().iterator();
                while (iterator.hasNext()) {
                    Fragment next = iterator.next();
                    if (next instanceof BottomDialogFragment) {
                        ((BottomDialogFragment) next).dismiss();
                        return;
                    }
                }
                break;
            case 546://编辑文字
                TextSetParams2 params2 = (TextSetParams2) event.getData().getSerializable("attachmentParam");
                EditTextForTagActivity2.start(timelineActivity, params2, true);
                break;
            case 406://添加贴纸
                // Codes 406 and 407 read the same "viewImg" string and "result" params: 406
                // creates a custom sticker and 407 changes one.
                TimelineContext.getInstance().getFxManager().createCustomSticker(null,
                        event.getData().getString("viewImg"), (TextSetParams2) event.getData().getSerializable("result"));
                TimelineContext.getInstance().saveHistory();
                break;
            case 407://修改贴纸
                TimelineContext.getInstance().getFxManager().changeCustomerSticker(event.getData().getString("viewImg"),
                        (TextSetParams2) event.getData().getSerializable("result"));
                TimelineContext.getInstance().saveHistory();
                break;
            default:
                Log.w(TAG, "不支持的事件:" + event);
                break;
        }
    }

    @Subscribe
    public void handleExternalEvent(ActionEvent actionEvent) {
        // This 546 belongs to ActionEvent and is unrelated to NotifyEvent 546. The event is
        // ignored if the activity is already finishing or destroyed.
        if (actionEvent.getCode()==546
                &&!timelineActivity.isDestroyed()&&!timelineActivity.isFinishing()){
            timelineActivity.finish();
        }
    }

    /**
     * After this call no further events reach this receiver.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);


    }
}

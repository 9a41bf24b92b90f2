/*
 * Hosts the timeline's music row: a background band with an add-music hint and a group holding
 * each audio clip's view. fitWithTimelineLength sizes the row to the timeline duration plus one
 * slide-icon width per side and asks the audio track to reposition its clips. refreshAudioClip
 * rebuilds the clip views from the track, and setInternalPosition aligns the row with the screen
 * centre. checkSelectMusic turns a short tap into locking the clip under it, opening the music
 * picker, or unlocking.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.dialog.MusicDialog;

public class TimelineMusic extends FrameLayout {


    private ViewGroup bg;
    private ViewGroup clipGroup;
    private TextView addMusicHint;

    /**
     * Holds the band's on-screen rectangle from the last clickHintAudioClip call; checkSelectMusic
     * reads it afterwards.
     */
    private final Rect tempRect = new Rect();

    public TimelineMusic(Context context) {
        super(context);
        init();
    }

    public TimelineMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.timeline_view_editor_audio, this);
        bg = findViewById(R.id.musicLayout);
        clipGroup = findViewById(R.id.clipGroup);
        addMusicHint = bg.findViewById(R.id.addMusicHint);

    }


    /**
     * x is a position along the timeline content; the clip there is locked only if y lies strictly
     * inside the band's vertical span, and -1 from checkDownClip means no clip.
     */
    private boolean clickHintAudioClip(int x, int y) {
        bg.getGlobalVisibleRect(tempRect);
        boolean inClipRegion = y > tempRect.top && y < tempRect.bottom;
        int index = TimelineContext.getInstance().getTimeline().getAudioTrack().checkDownClip(x);
        if (index != -1 && inClipRegion) {
            TimelineContext.getInstance().getTimeline().getAudioTrack().lock(index);
            return true;
        }

        return false;
    }


    public void fitWithTimelineLength(long duration) { //设置长度

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_slide_l, null);
        int intrinsicWidth = drawable.getIntrinsicWidth();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The timeline's width plus one icon_slide_l width on each side.
        layoutParams.width = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(duration) + 2 * intrinsicWidth;
        setLayoutParams(layoutParams);

        //通知修复位置
        TimelineContext.getInstance().getTimeline().getAudioTrack().notifyAllInvalid();

    }

    public void refreshAudioClip() {

        // Clip views are removed and re-added in track order; each must already carry FrameLayout
        // params, which take this row's height. The hint shows only when no clip was added.
        clipGroup.removeAllViews();
        for (AudioClip audioClip : TimelineContext.getInstance().getTimeline().getAudioTrack().getClips()) {
            View view = audioClip.getView().getView();
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.height = getHeight();
            view.setLayoutParams(layoutParams);
            clipGroup.addView(view);
        }
        addMusicHint.setVisibility(clipGroup.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setInternalPosition() {
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_slide_l, null);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Places the row so its content after one icon width starts at the screen's horizontal
        // centre; the hint layout is inset by the same width on both sides.
        setX(ScreenUtils2.getScreenWidth() / 2 - intrinsicWidth);

        View hintLayout = findViewById(R.id.hintLayout);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) hintLayout.getLayoutParams();
        layoutParams.leftMargin = intrinsicWidth;
        layoutParams.rightMargin = intrinsicWidth;
        hintLayout.setLayoutParams(layoutParams);
    }

    public void checkSelectMusic(int downX, int downY, int upX, int upY) {

        // Only a gesture moving under 80 px between down and up counts as a tap.
        double pow = Math.hypot(upX - downX, upY - downY);
        if (pow < 80) {
            int curPos = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(TimelineContext.getInstance().getTimeline().getTimelineTime());
            // Converts the screen x to a timeline position with the playhead at the screen centre:
            // a 1080 px screen, playhead at 300 and upX 700 give 700 - 540 + 300 = 460.
            int targetPos = upX - ScreenUtils2.getScreenWidth() / 2 + curPos;
            if (clickHintAudioClip(targetPos, upY)) {
                return;
            }

            // Uses the rectangle filled by clickHintAudioClip: a tap starting and ending on the
            // band opens the music dialog at two thirds of the screen height, unless music already
            // exists at the current time, which shows a toast instead; a tap elsewhere unlocks the
            // track.
            if (tempRect.contains(downX, downY) && tempRect.contains(upX, upY)) {
                if (TimelineContext.getInstance().getTimeline().getAudioTrack().checkCurrentTimeMusicExist()) {
                    ToastUtils2.showShort("当前位置已有音乐");
                    return;
                }
                AppCompatActivity baseActivity = (AppCompatActivity) getContext();
                MusicDialog musicDialog = MusicDialog.getInstance(2 * ScreenUtils2.getScreenHeight() / 3);
                musicDialog.show(baseActivity.getSupportFragmentManager());
            } else {
                TimelineContext.getInstance().getTimeline().getAudioTrack().unlock();
            }
        }
    }
}

/*
 * Declares the integer codes that identify notification events, and a NotifyEvent that passes one
 * such code to the BaseEvent constructor. The class holds nothing besides the code, so any data a
 * receiver needs has to come from somewhere other than this object.
 */
package com.valtara.timeline.bean.eventbus;

import com.syrira.common.event.BaseEvent;

public class NotifyEvent extends BaseEvent {
    @Deprecated
    public static final int SELECT_MUSIC = 0x100;//Deprecated
    public static final int SELECT_MUSIC_CLOSE = 0x101;
    public static final int SELECT_MUSIC_USE = 0x102;

    public static final int SELECT_MUSIC_TAG_CHANGE = 0x103;
    public static final int SELECT_MUSIC_PROGRESS = 0x104;
    /**
     * A leading zero does not change the value: 0x0110 equals 0x110 (272). Values are out of
     * order, so check that a new code differs from every existing one, including ones such as
     * 0x0106 and 0x0182 below.
     */
    public static final int CUT_VIDEO = 0x0110;
    public static final int SELECT_CUSTOM_STICKER = 0x0111;
    public static final int MERGE_CUSTOM_STICKER = 0x0106;
    @Deprecated
    public static final int SELECT_SOUND = 0x0107;
    public static final int SELECT_SOUND_CLOSE = 0x0108;
    public static final int SELECT_SOUND_USE = 0x0109;
    public static final int REFRESH_EDITOR = 0x0300;
    public static final int CHANGE_FUNCTION_PAGE = 0x0220;
    public static final int OPEN_FUNCTION_DIALOG = 0x0221;
    public static final int EDIT_TAG = 0x0222;
    /**
     * 改变时间轴时间
     */
    public static final int MSG_CHANGE_TIMELINE_LENGTH = 0x0223;
    public static final int MSG_CUT_VIDEO_EDIT_FINISH = 0x0219;

    public static final int MSG_SET_TAG_TEXT_STYLE = 0x0196;
    public static final int MSG_CHANGE_TAG_TEXT_STYLE = 0x0197;
    public static final int MSG_POST_TEXT_STYLE = 0x0182;


    public static final int DEL_MUSIC_RANGE = 0x0400;
    public static final int EDIT_VOLUME_BY_VIDEO_CLIP = 0x0401;

    public static final int MSG_CLOSE_FUNC_DIALOG = 0x0402;
    public static final int MSG_CLOSE_CLIP_GRIP = 0x0403;
    public static final int MSG_SEL_FONT_STYLE = 0x0404;

    /**
     * The code is the only state this event carries; no range check is done on it.
     */
    public NotifyEvent(int eventCode) {
        super(eventCode);
    }


}

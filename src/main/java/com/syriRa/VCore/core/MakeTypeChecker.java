/*
 * Answers questions about an entry string by parsing it into a MakeType, and then mapping that
 * type to a timeout in milliseconds or to membership in one of two fixed sets of editing types.
 */
package com.syriRa.VCore.core;

public class MakeTypeChecker {

    /**
     * 获取超时时间
     *
     * @param enterParams
     * @return 默认61s,单位毫秒
     */
    public int getTimeout(String enterParams) {
        MakeType makeType = MakeType.parseEnterParams(enterParams);
        // 按枚举序号区分超时时间
        int ordinal = makeType.ordinal();
        int time = 0;
        switch (ordinal) {
            case 5:
            case 8:
                // Ordinals 5 and 8 get 121000 ms, which is 121 seconds.
                time = 121000;
                break;
            case 11:
            case 14:
            case 16:
            case 17:
            case 19:
            case 21:
            case 29:
            case 32:
            case 22:
            case 31:
                // The ordinals listed here keep the initial 0, which means no timeout value.
                break;
            default:
                // Every other ordinal gets 61000 ms, which is 61 seconds.
                time = 61000;
                break;
        }
        return time;
    }

    /**
     * True for the sixteen listed editor types; ERROR and all other types return false.
     */
    public boolean isBasicEditType(String enterParams) {
        MakeType makeType = MakeType.parseEnterParams(enterParams);
        switch (makeType) {
            case VIDEO_3D:
            case VIDEO_3D_PK:
            case VIDEO_STORY:
            case VIDEO_ADD_SUBTITLE:
            case VIDEO_DANCE_LIFE:
            case VIDEO_BOOK:
            case VIDEO_SCRIBE:
            case VIDEO_VERTICAL_TXT:
            case VIDEO_TXT_VIDEO:
            case VIDEO_CUT_VIDEO:
            case VIDEO_WE_CHAT_MESSAGE:
            case VIDEO_PHANTOM_3D:
            case VIDEO_HAND_WRITE:
            case VIDEO_WECHAT_MOMENTS:
            case VIDEO_AI_FACE:
            case VIDEO_VISUAL_DATA:
                return true;
            default:
                return false;
        }
    }

    /**
     * The same set as isBasicEditType plus VIDEO_JOIN, so the combine tool counts here but not
     * there.
     */
    public boolean isJoinableEditType(String enterParams) {
        MakeType makeType = MakeType.parseEnterParams(enterParams);
        switch (makeType) {
            case VIDEO_3D:
            case VIDEO_3D_PK:
            case VIDEO_STORY:
            case VIDEO_ADD_SUBTITLE:
            case VIDEO_DANCE_LIFE:
            case VIDEO_BOOK:
            case VIDEO_SCRIBE:
            case VIDEO_VERTICAL_TXT:
            case VIDEO_TXT_VIDEO:
            case VIDEO_CUT_VIDEO:
            case VIDEO_WE_CHAT_MESSAGE:
            case VIDEO_PHANTOM_3D:
            case VIDEO_JOIN:
            case VIDEO_HAND_WRITE:
            case VIDEO_WECHAT_MOMENTS:
            case VIDEO_AI_FACE:
            case VIDEO_VISUAL_DATA:
                return true;
            default:
                return false;
        }
    }
}

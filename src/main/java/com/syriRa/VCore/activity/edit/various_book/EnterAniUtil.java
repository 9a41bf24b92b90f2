/*
 * Builds the fixed option lists for five groups of animations. Each getter makes a new ArrayList
 * on every call, so a caller can change its copy without touching another caller's. Every list
 * opens with the same blank entry of type 0, and each entry pairs a display name, a drawable
 * resource, a preview URL and an integer aniType. The aniType numbers are separate per group: 11
 * is one entry in the move list and a different one in the cycle list, so a type value alone does
 * not identify an entry across lists.
 */
package com.syriRa.VCore.activity.edit.various_book;

import com.syriRa.VCore.R;

import java.io.Serializable;
import java.util.ArrayList;

public class EnterAniUtil {
    /**
     * Eight entries with types 0, 3, 4, 7, 8, 9, 10 and 11 in that order; none has a preview URL,
     * so aniPic is the only image these entries carry.
     */
    public static ArrayList<AniBean> getMoveAnimations() {
        ArrayList<AniBean> aniBeanList = new ArrayList<>();
        // Blank first entry with an empty name and URL, the shared none drawable and type 0. The
        // other four getters start with the same entry, so position 0 is the blank choice in every
        // list.
        aniBeanList.add(new AniBean("", R.mipmap.ic_move_ani_none, "", 0));
        aniBeanList.add(new AniBean("左右移", R.mipmap.ic_move_ani_left_right, "", 3));
        aniBeanList.add(new AniBean("右左移", R.mipmap.ic_move_ani_right_left, "", 4));
        aniBeanList.add(new AniBean("上下移", R.mipmap.ic_move_ani_top_bottom, "", 7));
        aniBeanList.add(new AniBean("下上移", R.mipmap.ic_move_ani_bottom_top, "", 8));
        aniBeanList.add(new AniBean("放大", R.mipmap.ic_move_ani_amplification, "", 9));
        aniBeanList.add(new AniBean("缩小", R.mipmap.ic_move_ani_narrow, "", 10));
        aniBeanList.add(new AniBean("晃动", R.mipmap.ic_move_ani_shaking, "", 11));
        return aniBeanList;
    }

    /**
     * Nine entries: the blank one, then eight whose name, drawable, URL and type match entries
     * also listed in getRepeatAnimations, in a different order.
     */
    public static ArrayList<AniBean> getCycleAnimations() {
        ArrayList<AniBean> aniBeanList = new ArrayList<>();
        aniBeanList.add(new AniBean("", R.mipmap.ic_move_ani_none, "", 0));
        // The position in the list and aniType differ here; for example index 1 holds type 11 and
        // index 2 holds type 8, so the type has to be read from the entry.
        aniBeanList.add(new AniBean("伸缩", R.mipmap.ic_cycle_scaling, "https://media.appstudio.example/ic_cycle_scaling.gif", 11));
        aniBeanList.add(new AniBean("心跳", R.mipmap.ic_cycle_heartbeat, "https://media.appstudio.example/ic_cycle_heartbeat.gif", 8));
        aniBeanList.add(new AniBean("上跳", R.mipmap.ic_cycle_jumping, "https://media.appstudio.example/ic_cycle_jumping.gif", 1));
        aniBeanList.add(new AniBean("摆动", R.mipmap.ic_cycle_swing, "https://media.appstudio.example/ic_cycle_swing.gif", 2));
        aniBeanList.add(new AniBean("频动", R.mipmap.ic_cycle_frequency_moving, "https://media.appstudio.example/ic_cycle_frequency_moving.gif", 3));
        aniBeanList.add(new AniBean("顺转", R.mipmap.ic_cycle_veering, "https://media.appstudio.example/ic_cycle_veering.gif", 4));
        aniBeanList.add(new AniBean("逆转", R.mipmap.ic_cycle_reverse, "https://media.appstudio.example/ic_cycle_reverse.gif", 5));
        aniBeanList.add(new AniBean("闪动", R.mipmap.ic_cycle_flashing, "https://media.appstudio.example/ic_cycle_flashing.gif", 10));
        return aniBeanList;
    }

    /**
     * Twenty-one entries: the blank one, six with types 16 to 21, then types 14, 15, 13, 11, 6, 7,
     * 12, 8, 1, 2, 3, 4, 5 and 10; type 9 does not occur. Each of the eight cycle entries appears
     * here unchanged.
     */
    public static ArrayList<AniBean> getRepeatAnimations() {
        ArrayList<AniBean> aniBeanList = new ArrayList<>();
        aniBeanList.add(new AniBean("", R.mipmap.ic_move_ani_none, "", 0));
        aniBeanList.add(new AniBean("洗牌", R.mipmap.ic_repeat_xi_pai, "https://media.appstudio.example/ic_repeat_xi_pai.gif", 16));
        aniBeanList.add(new AniBean("传递", R.mipmap.ic_repeat_chuan_di, "https://media.appstudio.example/ic_repeat_chuan_di.gif", 17));
        aniBeanList.add(new AniBean("起立", R.mipmap.ic_repeat_stand_up, "https://media.appstudio.example/ic_repeat_stand_up.gif", 18));
        aniBeanList.add(new AniBean("放大镜", R.mipmap.ic_repeat_big_mirror, "https://media.appstudio.example/ic_repeat_big_mirror.gif", 19));
        aniBeanList.add(new AniBean("扭转", R.mipmap.ic_repeat_reverse, "https://media.appstudio.example/ic_repeat_reverse.gif", 20));
        // The same display name appears in getMoveAnimations with type 11 and a different
        // drawable, so names do not identify entries across lists either.
        aniBeanList.add(new AniBean("晃动", R.mipmap.ic_repeat_shake, "https://media.appstudio.example/ic_repeat_shake.gif", 21));
        aniBeanList.add(new AniBean("波浪1", R.mipmap.ic_cycle_wav, "https://media.appstudio.example/ic_cycle_wav.gif", 14));
        aniBeanList.add(new AniBean("波浪2", R.mipmap.ic_cycle_wav_2, "https://media.appstudio.example/ic_cycle_wav_2.gif", 15));
        aniBeanList.add(new AniBean("滚动", R.mipmap.ic_cycle_roll, "https://media.appstudio.example/ic_cycle_roll.gif", 13));
        aniBeanList.add(new AniBean("伸缩", R.mipmap.ic_cycle_scaling, "https://media.appstudio.example/ic_cycle_scaling.gif", 11));
        aniBeanList.add(new AniBean("Y转", R.mipmap.ic_cycle_y_turn, "https://media.appstudio.example/ic_cycle_y_turn.gif", 6));
        aniBeanList.add(new AniBean("X转", R.mipmap.ic_cycle_x_turn, "https://media.appstudio.example/ic_cycle_x_turn.gif", 7));
        aniBeanList.add(new AniBean("转圈", R.mipmap.ic_cycle_circle, "https://media.appstudio.example/ic_cycle_circle.gif", 12));
        aniBeanList.add(new AniBean("心跳", R.mipmap.ic_cycle_heartbeat, "https://media.appstudio.example/ic_cycle_heartbeat.gif", 8));
        aniBeanList.add(new AniBean("上跳", R.mipmap.ic_cycle_jumping, "https://media.appstudio.example/ic_cycle_jumping.gif", 1));
        aniBeanList.add(new AniBean("摆动", R.mipmap.ic_cycle_swing, "https://media.appstudio.example/ic_cycle_swing.gif", 2));
        aniBeanList.add(new AniBean("频动", R.mipmap.ic_cycle_frequency_moving, "https://media.appstudio.example/ic_cycle_frequency_moving.gif", 3));
        aniBeanList.add(new AniBean("顺转", R.mipmap.ic_cycle_veering, "https://media.appstudio.example/ic_cycle_veering.gif", 4));
        aniBeanList.add(new AniBean("逆转", R.mipmap.ic_cycle_reverse, "https://media.appstudio.example/ic_cycle_reverse.gif", 5));
        aniBeanList.add(new AniBean("闪动", R.mipmap.ic_cycle_flashing, "https://media.appstudio.example/ic_cycle_flashing.gif", 10));
        return aniBeanList;
    }

    /**
     * Twelve entries whose types run 0 to 11 in list order, so here an entry's index equals its
     * aniType; adding or removing one in the middle would break that match for every later entry.
     */
    public static ArrayList<AniBean> getEnterAnimations() {
        ArrayList<AniBean> aniBeanList = new ArrayList<>();
        aniBeanList.add(new AniBean("", R.mipmap.ic_move_ani_none, "", 0));
        aniBeanList.add(new AniBean("淡出", R.mipmap.ic_enter_fade_out, "https://media.appstudio.example/ic_enter_fade_out.gif", 1));
        aniBeanList.add(new AniBean("放大", R.mipmap.ic_enter_amplification, "https://media.appstudio.example/ic_enter_amplification.gif", 2));
        aniBeanList.add(new AniBean("缩小", R.mipmap.ic_enter_narrow, "https://media.appstudio.example/ic_enter_narrow.gif", 3));
        aniBeanList.add(new AniBean("左出", R.mipmap.ic_enter_left_out, "https://media.appstudio.example/ic_enter_left_out.gif", 4));
        aniBeanList.add(new AniBean("右出", R.mipmap.ic_enter_right_out, "https://media.appstudio.example/ic_enter_right_out.gif", 5));
        aniBeanList.add(new AniBean("上出", R.mipmap.ic_enter_top_out, "https://media.appstudio.example/ic_enter_top_out.gif", 6));
        aniBeanList.add(new AniBean("下出", R.mipmap.ic_enter_bottom_out, "https://media.appstudio.example/ic_enter_bottom_out.gif", 7));
        aniBeanList.add(new AniBean("左渐", R.mipmap.ic_enter_left_gradient, "https://media.appstudio.example/ic_enter_left_gradient.gif", 8));
        aniBeanList.add(new AniBean("右渐", R.mipmap.ic_enter_right_gradient, "https://media.appstudio.example/ic_enter_right_gradient.gif", 9));
        aniBeanList.add(new AniBean("上渐", R.mipmap.ic_enter_top_gradient, "https://media.appstudio.example/ic_enter_top_gradient.gif", 10));
        aniBeanList.add(new AniBean("下渐", R.mipmap.ic_enter_bottom_gradient, "https://media.appstudio.example/ic_enter_bottom_gradient.gif", 11));
        return aniBeanList;
    }

    /**
     * Thirty entries: the blank one, eighteen with types 14 to 31 in order, then the eleven
     * non-blank entries of getEnterAnimations with types 1 to 11. Types 12 and 13 do not occur.
     * Because the first group comes first, index and type differ; for example type 1 sits at index
     * 19.
     */
    public static ArrayList<AniBean> getEnterExtraAnimations() {
        ArrayList<AniBean> aniBeanList = new ArrayList<>();
        aniBeanList.add(new AniBean("", R.mipmap.ic_move_ani_none, "", 0));
        aniBeanList.add(new AniBean("旋转飞入", R.mipmap.ic_enter_rotate_fly, "https://media.appstudio.example/ic_enter_rotate_fly.gif", 14));
        aniBeanList.add(new AniBean("螺旋上升", R.mipmap.ic_enter_rotate_up, "https://media.appstudio.example/ic_enter_rotate_up.gif", 15));
        aniBeanList.add(new AniBean("甩尾1", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_swing_tail_1.gif", 16));
        aniBeanList.add(new AniBean("甩尾2", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_swing_tail_2.gif", 17));
        aniBeanList.add(new AniBean("甩尾3", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_swing_tail_3.gif", 18));
        aniBeanList.add(new AniBean("翻牌", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_turn_card.gif", 19));
        aniBeanList.add(new AniBean("刹车", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_brake.gif", 20));
        aniBeanList.add(new AniBean("投掷", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_throw.gif", 21));
        aniBeanList.add(new AniBean("发射", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_fire.gif", 22));
        aniBeanList.add(new AniBean("放大弹入", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_big_flex.gif", 23));
        aniBeanList.add(new AniBean("旋转弹入", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_rotate_flex.gif", 24));
        aniBeanList.add(new AniBean("掉落", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_fall.gif", 25));
        aniBeanList.add(new AniBean("闪现", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_flash.gif", 26));
        aniBeanList.add(new AniBean("打字机1", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_writer_1.gif", 27));
        aniBeanList.add(new AniBean("打字机2", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_writer_2.gif", 28));
        aniBeanList.add(new AniBean("打字机3", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_writer_3.gif", 29));
        aniBeanList.add(new AniBean("收拢1", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_collapse_1.gif", 30));
        aniBeanList.add(new AniBean("收拢2", R.mipmap.ic_enter_swing_tail_2, "https://media.appstudio.example/ic_enter_collapse_2.gif", 31));

        // These eleven lines repeat getEnterAnimations entry for entry; an edit to one list is not
        // seen in the other, so both places need the same change.
        aniBeanList.add(new AniBean("淡出", R.mipmap.ic_enter_fade_out, "https://media.appstudio.example/ic_enter_fade_out.gif", 1));
        aniBeanList.add(new AniBean("放大", R.mipmap.ic_enter_amplification, "https://media.appstudio.example/ic_enter_amplification.gif", 2));
        aniBeanList.add(new AniBean("缩小", R.mipmap.ic_enter_narrow, "https://media.appstudio.example/ic_enter_narrow.gif", 3));
        aniBeanList.add(new AniBean("左出", R.mipmap.ic_enter_left_out, "https://media.appstudio.example/ic_enter_left_out.gif", 4));
        aniBeanList.add(new AniBean("右出", R.mipmap.ic_enter_right_out, "https://media.appstudio.example/ic_enter_right_out.gif", 5));
        aniBeanList.add(new AniBean("上出", R.mipmap.ic_enter_top_out, "https://media.appstudio.example/ic_enter_top_out.gif", 6));
        aniBeanList.add(new AniBean("下出", R.mipmap.ic_enter_bottom_out, "https://media.appstudio.example/ic_enter_bottom_out.gif", 7));
        aniBeanList.add(new AniBean("左渐", R.mipmap.ic_enter_left_gradient, "https://media.appstudio.example/ic_enter_left_gradient.gif", 8));
        aniBeanList.add(new AniBean("右渐", R.mipmap.ic_enter_right_gradient, "https://media.appstudio.example/ic_enter_right_gradient.gif", 9));
        aniBeanList.add(new AniBean("上渐", R.mipmap.ic_enter_top_gradient, "https://media.appstudio.example/ic_enter_top_gradient.gif", 10));
        aniBeanList.add(new AniBean("下渐", R.mipmap.ic_enter_bottom_gradient, "https://media.appstudio.example/ic_enter_bottom_gradient.gif", 11));
        return aniBeanList;
    }

    /**
     * One option: aniName is the label, aniPic a drawable resource id, aniPicUrl a preview image
     * location and aniType a number that is unique within each list built here. Because it is
     * Serializable, instances can be written with Java serialization, for example into a Bundle.
     */
    public static class AniBean implements Serializable {
        public String aniName;
        public int aniPic;
        /**
         * The empty default is always overwritten, because the only constructor assigns aniPicUrl;
         * a null passed in stays null.
         */
        public String aniPicUrl = "";
        public int aniType;

        public AniBean(String aniName, int aniPic, String aniPicUrl, int aniType) {
            this.aniName = aniName;
            this.aniPic = aniPic;
            this.aniPicUrl = aniPicUrl;
            this.aniType = aniType;
        }
    }
}

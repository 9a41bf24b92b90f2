/*
 * Describes one function-bar button as an id, an icon resource and a Chinese label, and builds the
 * button list for each FunctionType. getFunctionBarByType returns a fresh list whose order is the
 * display order, and FunctionBarAdapter draws each entry. Ids are grouped in hundreds per type, so
 * the id identifies the action, not the list position or the icon.
 */
package com.valtara.timeline.refactor.function_page;

import com.valtara.timeline.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionBarBean {
    public static final String ARG_ID = "id";
    /**
     * Action code. Each type uses its own block of a hundred: default 0–9, FX 100s, caption 200s,
     * tag 300s, audio 400s, short audio 500s, sticker 600s, video 700s, PIP 800s, mosaic 900s.
     */
    public int id;
    /**
     * Resource id from either R.drawable or R.mipmap. Several actions share one icon; for example,
     * timeline_ic_volume is used for both text reading and volume.
     */
    public int icon;
    /**
     * Display text that the adapter puts into the label view.
     */
    public String name;

    public FunctionBarBean(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change it freely. The adds within a case
     * run in display order.
     */
    public static List<FunctionBarBean> getFunctionBarByType(FunctionType type) {
        List<FunctionBarBean> list = new ArrayList<>();
        switch (type) {
            // Main bar: here ids 0 to 9 equal the list positions, which holds for no other type.
            case TYPE_DEFAULT:
                list.add(new FunctionBarBean(0, R.mipmap.timeline_ic_special_effects, "特效"));
                list.add(new FunctionBarBean(1, R.drawable.timeline_ic_filter, "滤镜"));
                list.add(new FunctionBarBean(2, R.drawable.timeline_ic_background, "背景"));
                list.add(new FunctionBarBean(3, R.drawable.timeline_ic_caption, "字幕"));
                list.add(new FunctionBarBean(4, R.drawable.timeline_ic_tag, "标签"));
                list.add(new FunctionBarBean(5, R.drawable.timeline_ic_music, "音乐"));
                list.add(new FunctionBarBean(6, R.drawable.timeline_ic_sticker, "贴纸"));
                list.add(new FunctionBarBean(7, R.mipmap.pip, "画中画"));
                list.add(new FunctionBarBean(8, R.drawable.timeline_ic_viedo_ratio, "比例"));
                list.add(new FunctionBarBean(9, R.drawable.timeline_ic_mosaic, "马赛克"));
                break;
            // FX: delete has id 100 but comes last, so position and id differ.
            case TYPE_FX:
                list.add(new FunctionBarBean(101, R.drawable.timeline_ic_special_effect_replace, "替换"));
                list.add(new FunctionBarBean(102, R.drawable.timeline_ic_special_effect_change_host, "作用对象"));
                list.add(new FunctionBarBean(100, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Caption: add-keyframe 204 comes first and delete 203 comes last, so the ids are not
            // sorted.
            case TYPE_CAPTION:
                list.add(new FunctionBarBean(204, R.drawable.timeline_add_key_frame, "添加帧"));
                list.add(new FunctionBarBean(200, R.drawable.timeline_ic_video_edit, "编辑"));
                list.add(new FunctionBarBean(202, R.drawable.timeline_ic_copy, "复制"));
                list.add(new FunctionBarBean(201, R.drawable.timeline_ic_volume, "文本朗读"));
                list.add(new FunctionBarBean(203, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Tag bar has the same actions as the caption bar except copy, with ids 300 to 303.
            case TYPE_TAG:
                list.add(new FunctionBarBean(303, R.drawable.timeline_add_key_frame, "添加帧"));
                list.add(new FunctionBarBean(300, R.drawable.timeline_ic_edit, "编辑"));
                list.add(new FunctionBarBean(301, R.drawable.timeline_ic_volume, "文本朗读"));
                list.add(new FunctionBarBean(302, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Sticker bar uses ids 600 to 603, with the keyframe button first.
            case TYPE_STICK:
                list.add(new FunctionBarBean(603, R.drawable.timeline_add_key_frame, "添加帧"));
                list.add(new FunctionBarBean(600, R.drawable.timeline_ic_copy, "复制"));
                list.add(new FunctionBarBean(601, R.drawable.timeline_ic_split, "分割"));
                list.add(new FunctionBarBean(602, R.drawable.timeline_ic_delete, "删除"));
                break;
            // PIP uses 800–816 but skips 813, and 815 and 816 come before delete 811.
            case TYPE_PIP:
                list.add(new FunctionBarBean(812, R.drawable.timeline_add_key_frame, "添加帧"));
                list.add(new FunctionBarBean(814, R.drawable.timeline_ic_mark, "蒙版"));
                list.add(new FunctionBarBean(800, R.drawable.timeline_ic_speed, "变速"));
                list.add(new FunctionBarBean(801, R.drawable.timeline_crop_video, "抠图"));
                list.add(new FunctionBarBean(802, R.mipmap.timeline_ic_smart_keying_unselect, "智能抠图"));
                list.add(new FunctionBarBean(803, R.drawable.timeline_ic_split, "分割"));
                list.add(new FunctionBarBean(804, R.drawable.timeline_stop_frame, "定帧"));
                list.add(new FunctionBarBean(805, R.drawable.timeline_ic_filter, "滤镜"));
                list.add(new FunctionBarBean(806, R.drawable.timeline_ic_alpha, "透明度"));
                list.add(new FunctionBarBean(807, R.drawable.timeline_ic_volume, "音量"));
                list.add(new FunctionBarBean(808, R.drawable.timeline_ic_edit, "编辑"));
                list.add(new FunctionBarBean(809, R.drawable.timeline_ic_crop, "裁剪"));
                list.add(new FunctionBarBean(810, R.drawable.timeline_ic_mix_mode, "混合模式"));
                list.add(new FunctionBarBean(815, R.drawable.inverse_play, "倒放"));
                list.add(new FunctionBarBean(816, R.drawable.timeline_ic_change_video_track, "切主轨道"));
                list.add(new FunctionBarBean(811, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Short audio has only volume and delete.
            case TYPE_SHORT_AUDIO:
                list.add(new FunctionBarBean(500, R.drawable.timeline_ic_volume, "音量"));
                list.add(new FunctionBarBean(501, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Video uses 700–716 but skips 715, and switch-to-PIP 716 comes before delete 712.
            case TYPE_VIDEO:
                list.add(new FunctionBarBean(714, R.drawable.timeline_add_key_frame, "添加帧"));
                list.add(new FunctionBarBean(700, R.drawable.timeline_ic_filter, "滤镜"));
                list.add(new FunctionBarBean(713, R.drawable.timeline_ic_mark, "蒙版"));
                list.add(new FunctionBarBean(701, R.drawable.timeline_ic_speed, "变速"));
                list.add(new FunctionBarBean(702, R.drawable.timeline_stop_frame, "定帧"));
                list.add(new FunctionBarBean(703, R.drawable.inverse_play, "倒放"));
                list.add(new FunctionBarBean(704, R.drawable.timeline_crop_video, "色度抠图"));
                list.add(new FunctionBarBean(705, R.drawable.timeline_ic_pip_smart_crop_unselected, "智能抠图"));
                list.add(new FunctionBarBean(706, R.drawable.timeline_ic_special_effect_replace, "替换"));
                list.add(new FunctionBarBean(707, R.drawable.timeline_ic_volume, "音量"));
                list.add(new FunctionBarBean(708, R.drawable.timeline_ic_edit, "编辑"));
                list.add(new FunctionBarBean(709, R.drawable.timeline_ic_crop, "裁剪"));
                list.add(new FunctionBarBean(710, R.drawable.timeline_ic_copy, "复制"));
                list.add(new FunctionBarBean(711, R.drawable.timeline_ic_alpha, "透明度"));
                list.add(new FunctionBarBean(716, R.drawable.timeline_ic_change_video_track, "切画中画"));
                list.add(new FunctionBarBean(712, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Audio has volume, split and delete, with ids 400 to 402.
            case TYPE_AUDIO:
                list.add(new FunctionBarBean(400, R.drawable.timeline_ic_volume, "音量"));
                list.add(new FunctionBarBean(401, R.drawable.timeline_ic_split, "分割"));
                list.add(new FunctionBarBean(402, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Mosaic has level 900 and delete 901.
            case TYPE_MOSAIC:
                list.add(new FunctionBarBean(900, R.drawable.timeline_ic_mosaic_level, "程度"));
                list.add(new FunctionBarBean(901, R.drawable.timeline_ic_delete, "删除"));
                break;
            // Any FunctionType constant without a case above lands here. A null type fails
            // earlier, because switching on a null enum throws NullPointerException.
            default:
                throw new IllegalArgumentException("一个不存在的function bar类型:" + type);
        }
        return list;
    }
}

/*
 * Describes one function-bar button (id, icons, names, badge count) and builds the button lists
 * for each kind of selected element. getTopSmallFunc() gives the small top row of edit, time,
 * split, delete or group actions, and getBtmBigFunc() the larger bottom row. Both return a new
 * list on each call, and a type without a case returns an empty list. Every entry they build uses
 * the three-argument constructor, so none of them is selectable. Adapters and click handlers tell
 * items apart by id, not by list position.
 */
package com.valtara.time3d.function_bar;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;

import java.util.ArrayList;
import java.util.List;

public class FunctionBarBean {
    public static final String ARG_ID = "id";

    /**
     * Each id is a distinct int that adapters and click handlers compare against item.id.
     */
    public static final int ID_REPLACE = 0;//替换
    public static final int ID_3D = 1;//3d
    public static final int ID_MOVE = 2;//运动/缩放
    public static final int ID_COPY = 3;//复制
    public static final int ID_DEL = 4;//删除
    public static final int ID_FLIP = 5;//图片翻转

    public static final int ID_DOWN = 6;//下移
    public static final int ID_UP = 7;//上移
    public static final int ID_MODIFY = 8;//修改形状
    public static final int ID_GROUP_ENTER = 9;//进组
    public static final int ID_GROUP_CANCEL = 10;//拆组
    public static final int ID_SOUND_SWITCHER = 11;//音量
    public static final int ID_PIC_MODEL = 12;//模型
    public static final int ID_BORDER = 14;//描边
    public static final int ID_SPILTE = 15;//分割
    public static final int ID_TIME = 16;//时长
    public static final int ID_ALPHA = 17; //混合不透明度
    public static final int ID_FIlL_SIDE = 18; //颜色样式

    public static final int ID_EFFECT = 19;//特效
    public static final int ID_MASK_MODE = 20;//蒙版模式
    public static final int ID_MASK_FEATHER = 21;//蒙版羽化
    public static final int ID_CUT_OUT = 22;//色度抠像

    /**
     * 功能item 是否支持选中状态
     */
    public boolean isSupportSelect = false;

    /**
     * Drawable resource ids; iconSelected is set only by the five-argument constructor.
     */
    public int icon;
    public int iconSelected;

    public String name;
    public String nameSelected;
    //唯一标识
    public int id;
    /**
     * Badge count shown by FuncBottomAdapter; refreshKeyFrameNums() fills it only for the ID_MOVE
     * item, and 0 or less hides the badge.
     */
    public int keyNum;

    /**
     * Builds a plain item; isSupportSelect stays false, so FunctionBarAdapter binds it without a
     * selected state.
     */
    public FunctionBarBean(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Builds an item that FunctionBarAdapter draws with a selector between icon and iconSelected.
     */
    public FunctionBarBean(int id, int icon, int iconSelected, String name, String nameSelected) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.iconSelected = iconSelected;
        this.nameSelected = nameSelected;
        this.isSupportSelect = true;
    }

    /**
     * 控制头部小按钮
     */
    public static List<FunctionBarBean> getTopSmallFunc(FunctionType functionType) {
        List<FunctionBarBean> list = new ArrayList<>();
        // Text, animated text and pen reuse ID_REPLACE with the edit icon and label, so a handler
        // sees the same id as for replace. TYPE_MODEL has no case and yields an empty list.
        switch (functionType) {
            case TYPE_SEL_TXT:
            case TYPE_SEL_TXT_IMG:
            case TYPE_PEN:
                list.add(new FunctionBarBean(ID_REPLACE, R.mipmap.time3d_func2_edit, "编辑"));
                list.add(new FunctionBarBean(ID_TIME, R.mipmap.time3d_func2_time, "时长"));
                list.add(new FunctionBarBean(ID_SPILTE, R.mipmap.time3d_func2_cut, "分割"));
                list.add(new FunctionBarBean(ID_DEL, R.mipmap.time3d_func2_del, "删除"));
                break;
            // Music and video show the sound switcher in place of the time button; only video adds
            // split.
            case TYPE_SEL_MUSIC:
                list.add(new FunctionBarBean(ID_REPLACE, R.mipmap.time3d_func2_replace, "替换"));
                list.add(new FunctionBarBean(ID_SOUND_SWITCHER, R.mipmap.time3d_func2_sound, "音量"));
                list.add(new FunctionBarBean(ID_DEL, R.mipmap.time3d_func2_del, "删除"));
                break;
            case TYPE_SEL_VIDEO:
                list.add(new FunctionBarBean(ID_REPLACE, R.mipmap.time3d_func2_replace, "替换"));
                list.add(new FunctionBarBean(ID_SOUND_SWITCHER, R.mipmap.time3d_func2_sound, "音量"));
                list.add(new FunctionBarBean(ID_SPILTE, R.mipmap.time3d_func2_cut, "分割"));
                list.add(new FunctionBarBean(ID_DEL, R.mipmap.time3d_func2_del, "删除"));
                break;
            case TYPE_SEL_PIC:
            case TYPE_SEL_SHAPE:
            case TYPE_SEL_GIF:
            case TYPE_SHAPE_SIDE:
            case TYPE_SHAPE_RECTANGLE:
                list.add(new FunctionBarBean(ID_REPLACE, R.mipmap.time3d_func2_replace, "替换"));
                list.add(new FunctionBarBean(ID_TIME, R.mipmap.time3d_func2_time, "时长"));
                list.add(new FunctionBarBean(ID_SPILTE, R.mipmap.time3d_func2_cut, "分割"));
                list.add(new FunctionBarBean(ID_DEL, R.mipmap.time3d_func2_del, "删除"));
                break;
            // Group mode swaps replace and time for enter-group and ungroup.
            case TYPE_GROUP_ENTER:
                list.add(new FunctionBarBean(ID_GROUP_ENTER, R.mipmap.time3d_func2_group_in, "进组"));
                list.add(new FunctionBarBean(ID_GROUP_CANCEL, R.mipmap.time3d_func2_group_out, "拆组"));
                list.add(new FunctionBarBean(ID_SPILTE, R.mipmap.time3d_func2_cut, "分割"));
                list.add(new FunctionBarBean(ID_DEL, R.mipmap.time3d_func2_del, "删除"));
                break;
        }
        return list;
    }

    /**
     * 控制功能键列表
     */
    public static List<FunctionBarBean> getBtmBigFunc(FunctionType functionType) {
        List<FunctionBarBean> list = new ArrayList<>();
        // TYPE_SEL_MUSIC and TYPE_MODEL have no case here and get an empty list.
        switch (functionType) {
            // Plain text gets no model or color style entry.
            case TYPE_SEL_TXT:
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));
                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));

                break;
            case TYPE_SEL_TXT_IMG:
            case TYPE_SEL_GIF:
            case TYPE_SEL_PIC:
            case TYPE_SEL_SHAPE:
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));
                list.add(new FunctionBarBean(ID_PIC_MODEL, R.mipmap.time3d_func2_model, "模型"));
                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_FIlL_SIDE, R.mipmap.time3d_func2_style, "颜色样式"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));

                break;
            case TYPE_SHAPE_SIDE:
            case TYPE_SHAPE_RECTANGLE:
                // Rectangle and polygon shapes put the shape editor first, ahead of the picture
                // actions.
                list.add(new FunctionBarBean(ID_MODIFY, R.mipmap.time3d_func2_shape_edit, "编辑形状"));
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));
                list.add(new FunctionBarBean(ID_PIC_MODEL, R.mipmap.time3d_func2_model, "模型"));
                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_FIlL_SIDE, R.mipmap.time3d_func2_style, "颜色样式"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));

                break;
            // Group mode lists no model entry, unlike the picture types.
            case TYPE_GROUP_ENTER:
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));

                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_FIlL_SIDE, R.mipmap.time3d_func2_style, "颜色样式"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));

                break;
            case TYPE_SEL_VIDEO:
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));
                list.add(new FunctionBarBean(ID_PIC_MODEL, R.mipmap.time3d_func2_model, "模型"));
                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));

                // The ID_CUT_OUT entry appears only when Time3DConfig.RELEASE is false; the pen's
                // effect entry below follows the same rule.
                if (!Time3DConfig.RELEASE) {
                    list.add(new FunctionBarBean(ID_CUT_OUT, R.mipmap.time3d_func2_color_cut, "色度抠像"));
                }
                break;
            case TYPE_PEN:
                list.add(new FunctionBarBean(ID_3D, R.mipmap.time3d_func2_3d, "3D化"));
                list.add(new FunctionBarBean(ID_MOVE, R.mipmap.time3d_func2_move, "运动/缩放"));
                list.add(new FunctionBarBean(ID_FIlL_SIDE, R.mipmap.time3d_func2_style, "颜色样式"));
                list.add(new FunctionBarBean(ID_ALPHA, R.mipmap.time3d_func2_alpha, "混合不透明度"));
                if (!Time3DConfig.RELEASE) {
                    list.add(new FunctionBarBean(ID_EFFECT, R.mipmap.time3d_func2_effect, "特效"));
                }
                break;
        }
        return list;
    }
}

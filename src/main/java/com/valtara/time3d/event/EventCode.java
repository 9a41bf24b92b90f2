/*
 * Integer event codes shared across the app. The FUNC_SHOW_ADD codes run 21020 to 21028, the main
 * and element codes sit between 21002 and 21048, and font style uses 1028. No two codes share a
 * value.
 */
package com.valtara.time3d.event;

public interface EventCode {
    /**
     * In an interface every field is public static final, so writing public on some of them
     * changes nothing.
     */
    public int FUNC_SHOW_ADD_PIC = 21020;
    public int FUNC_SHOW_ADD_VIDEO = 21021;
    public int FUNC_SHOW_ADD_SHAPE = 21022;
    public int FUNC_SHOW_ADD_TXT = 21023;
    public int FUNC_SHOW_ADD_MUSIC = 21024;
    public int FUNC_SHOW_ADD_GROUP = 21025;
    public int FUNC_SHOW_ADD_MODEL = 21026;
    public int FUNC_SHOW_ADD_PIC_OR_VIDEO = 21027;
    public int FUNC_SHOW_ADD_PEN = 21028;

    int MAIN_SHOW_GROUP_EDIT = 21002;//编辑时间坐标轴组合
    int MAIN_UPDATE_TIMELINE = 21003;//更新时间轴
    int MAIN_UPDATE_CANVAS_SIZE = 21004;//更新画布大小
    int MAIN_UPDATE_TEMPLATE_TIME = 21005;//更新模板时长
    int MIAN_RET_MUSIC = 21006;//选择音乐返回
    int MIAN_UI_PAGE_STATUS_CHANGE = 21007;//UI 状态 发生改变
    int MAIN_SIZE_DISMISS = 21008;//关闭窗口
    int MAIN_SHOW_MOTION_DLG = 21009;//显示运动控制代码 窗口
    int ELEMENT_SELECTED_CHANGE = 21041;//元素被选中发生变化
    int ELEMENT_ONLY_SHOW_SEL_ELE=21042;//隐藏未被选中的元素

    int ELE_3D_SET_MOTION_CHANGE = 21043;//保存运动

    /**
     * 1028 is the only code outside the 21xxx range.
     */
    public int MSG_SEL_FONT_STYLE = 1028;//选择字体样式
    int KEY_FRAME_SELECTED_CHANGE = 21046;//关键帧列表
    int ADD_GROUP_NUM_CHANGED = 21047;//添加元素 数量 发生改变
    int GROUP_ADD_OR_DEL_ELE = 21048;//组添加或者删除元素
}

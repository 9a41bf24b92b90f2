/*
 * Builds fixed menus of scribe animation presets for three slots (emphasis, entrance and exit) and
 * maps a stored id back to its label. Each menu is a list of ScribeAnimation entries holding an
 * integer id, a thumbnail address, a display label and a short description. Each slot has its own
 * id space, shared by its list builder and its name lookup, so each lookup's switch must stay in
 * step with the ids and labels its builder uses. Every builder creates a new ArrayList on each
 * call, so a caller may reorder or trim its copy without affecting later calls.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import com.syriRa.VCore.entity.ScribeAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every member is static and is reached through the class name.
 */
public class ScribeAnimationPresets {

    /**
     * Thumbnail shared by the id -1 entries of the emphasis and exit lists, the only places in
     * this class that read it.
     */
    private static String none_thumb = "https://photos.example/gif_colors_txt_none.png";


    /**
     * Returns 14 entries in ascending id order from -1 to 12, so position equals id + 1; for
     * example index 3 holds id 2. Only id 0 uses the five-argument constructor with true.
     */
    public static List<ScribeAnimation> getEmphasisAnimations() {

        List<ScribeAnimation> list = new ArrayList<>();
        // The -1 entry stands for choosing no emphasis; getEmphasisName also answers "无" for -1,
        // because -1 matches no case there and the default is kept.
        list.add(new ScribeAnimation(-1, none_thumb, "无", "无"));
        list.add(new ScribeAnimation(0, "https://photos.example/202000826_abpingyi.gif", "A/B运动", "A/B运动", true));
        // The descriptions for ids 1 to 12 state scale factors, anchor points and repeat counts in
        // words only; nothing in this class turns them into numbers, so editing them changes
        // display text alone.
        list.add(new ScribeAnimation(1, "http://media.example/1209_jiya001.gif", "挤压伸缩", "宽放大至原宽的1.45倍，高缩小至原高的0.75倍"));
        list.add(new ScribeAnimation(2, "http://media.example/1209_zuoyou002.gif", "左右摇摆", "中心点为锚点，旋转"));
        list.add(new ScribeAnimation(3, "http://media.example/1209_zhongbai003.gif", "钟摇动作", "顶边中点为锚点，旋转"));
        list.add(new ScribeAnimation(4, "http://media.example/1209_yushua004.gif", "雨刷动作", "底边中点为锚点，旋转"));
        list.add(new ScribeAnimation(5, "http://media.example/1209_xintiao005.gif", "心跳动作", "放大至原宽高的1.4倍。放大一次"));
        list.add(new ScribeAnimation(6, "http://media.example/1209_suofang006.gif", "缩放动作", "缩小至原宽高的0.6倍。缩小一次"));
        list.add(new ScribeAnimation(7, "http://media.example/1209_fangda007.gif", "放大弹簧", "放大至宽高的1.5倍，缩小至宽高的0.9倍，放大至宽高的1.2倍，缩小至原宽高"));
        list.add(new ScribeAnimation(8, "http://media.example/1209_suoxiao008.gif", "缩小弹簧", "缩小至宽高的0.5倍，放大至宽高的1.1倍，缩小至宽高的0.8倍，放大至原宽高"));
        list.add(new ScribeAnimation(9, "http://media.example/1209_tiaodong009.gif", "上下跳动", "Y轴位置*1.2的位置两个来回"));
        list.add(new ScribeAnimation(10, "http://media.example/1209_shansuo010.gif", "闪烁动作", "透明度从1-0，闪烁两次"));
        list.add(new ScribeAnimation(11, "http://media.example/1209_Yzhuan011.gif", "水平翻转", "Y轴翻转一圈"));
        list.add(new ScribeAnimation(12, "http://media.example/1209_Xzhuan012.gif", "垂直翻转", "X轴翻转一圈"));

        return list;
    }

    /**
     * Returns the entrance menu, which is not in id order: 2, 3, 0, 1 and 26 come first, then 24
     * and 25 only when isText is true, then 4 through 23. That gives 25 entries for false and 27
     * for true, and positions shift between the two: index 5 is id 24 when isText is true but id 4
     * when false, so callers must match entries by id, never by position.
     */
    public static List<ScribeAnimation> getEntranceAnimations(boolean isText) {

        // Unlike the emphasis and exit lists, this list gets no -1 entry, so the entrance menu
        // offers no "none" choice.
        List<ScribeAnimation> list = new ArrayList<>();
        // The first five entries all pass true as the fifth constructor argument; every later
        // entry uses the four-argument form.
        list.add(new ScribeAnimation(2, "https://photos.example/20200728_shouhui.gif", "逐渐画出", "先画轮廓 后填色", true));
        list.add(new ScribeAnimation(3, "https://photos.example/20200728_shoushicharu.gif", "直接画出", "从左至右直接画出", true));
        list.add(new ScribeAnimation(0, "https://photos.example/20200728_shoushizuoyi.gif", "手势左移", "元素从左边移入", true));
        list.add(new ScribeAnimation(1, "https://photos.example/20200728_shoushiyouyi.gif", "手势右移", "元素从右边移入", true));
        list.add(new ScribeAnimation(26, "https://photos.example/202000826_abpingyi.gif", "A/B平移", "先画轮廓 后填色", true));

        // Ids 24 and 25 are added only for text elements, yet getEntranceName maps them whatever
        // the element type. A stored 24 or 25 therefore still resolves to its label, even where
        // the menu would not list it.
        if (isText) {
            list.add(new ScribeAnimation(24, "https://photos.example/20200814_zhuzidangru.gif", "逐字淡入", "元素从左边移入"));
            list.add(new ScribeAnimation(25, "https://photos.example/202000814_zhuzifangda.gif", "逐字放大", "元素从左边移入"));
        }

        // From here the ids run in ascending order from 4 to 23 with no gaps.
        list.add(new ScribeAnimation(4, "https://photos.example/20200728_zhijiexianshi.gif", "直接出现", "无手绘效果 直接出现"));
        list.add(new ScribeAnimation(5, "https://photos.example/20200728_suoxiaodonghua.gif", "中心缩小", "从中心慢慢缩小"));
        list.add(new ScribeAnimation(6, "https://photos.example/20200728_fangda.gif", "中心放大", "从中心慢慢放大"));
        list.add(new ScribeAnimation(7, "https://photos.example/20200728_danru.gif", "淡入动画", "从中心慢慢放大"));
        list.add(new ScribeAnimation(8, "https://photos.example/20200728_zuoyoujianru.gif", "左右渐入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(9, "https://photos.example/20200728_youzuojianru.gif", "右左渐入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(10, "https://photos.example/20200728_shangxiajianru.gif", "上下渐入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(11, "https://photos.example/20200728_xiashangjianchu.gif", "下上渐入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(12, "https://photos.example/20200728_shangbiantanru.gif", "上边弹入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(13, "https://photos.example/20200728_xiabiantanru.gif", "下边弹入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(14, "https://photos.example/20200728_zuobiantanru.gif", "左边弹入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(15, "https://photos.example/20200728_youbiantanru.gif", "右边弹入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(16, "https://photos.example/20200728_fangdaxuanru.gif", "放大旋入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(17, "https://photos.example/20200728_suoxiaoxuanru.gif", "缩小旋入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(18, "https://photos.example/20200728_shunzhuandanru.gif", "顺转淡入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(19, "https://photos.example/20200728_nizhuandanru.gif", "逆转淡入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(20, "https://photos.example/20200728_zuobianyiru.gif", "左边移入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(21, "https://photos.example/20200728_youbianyiru1.gif", "右边移入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(22, "https://photos.example/20200728_xiabianyiru.gif", "上边移入", "从中心慢慢放大"));
        list.add(new ScribeAnimation(23, "https://photos.example/20200728_shangbianyiru.gif", "下边移入", "从中心慢慢放大"));
        return list;
    }


    /**
     * Returns 20 entries, ids -1 to 18 in ascending order, so position equals id + 1; index 0 is
     * the -1 entry built with none_thumb. Ids 0, 1 and 2 use the five-argument constructor with
     * true.
     */
    public static List<ScribeAnimation> getExitAnimations() {

        List<ScribeAnimation> list = new ArrayList<>();
        // The list labels this entry "无", but getExitName(-1) returns an empty string, because -1
        // has no case there and that method's default is empty.
        list.add(new ScribeAnimation(-1, none_thumb, "无", "先画轮廓 后填色"));
        list.add(new ScribeAnimation(0, "https://photos.example/20200731_shoushizuoyi.gif", "手势左移", "元素从左边移入", true));
        list.add(new ScribeAnimation(1, "https://photos.example/20200731_shoushiyouyi.gif", "手势右移", "元素从右边移入", true));
        list.add(new ScribeAnimation(2, "https://photos.example/20200731_shoushicachu.gif", "手势擦出", "先画轮廓 后填色", true));
        list.add(new ScribeAnimation(3, "https://photos.example/20200731_zhijiexiaoshi.gif", "直接消失", "从左至右直接画出"));
        list.add(new ScribeAnimation(4, "https://photos.example/20200731_suoxiaoxiaoshi.gif", "缩小消失", "无手绘效果 直接出现"));

        list.add(new ScribeAnimation(5, "https://photos.example/20200731_fangdaxiaoshi.gif", "放大消失", "从中心慢慢缩小"));

        list.add(new ScribeAnimation(6, "https://photos.example/20200731_danchuxiaoshi.gif", "淡出消失", "从中心慢慢放大"));
        list.add(new ScribeAnimation(7, "https://photos.example/20200731_zuoyoujianchu.gif", "左右渐出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(8, "https://photos.example/20200731_youzuojianchu.gif", "右左渐出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(9, "https://photos.example/20200731_shangxiajianchu.gif", "上下渐出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(10, "https://photos.example/20200731_xiashangjianchu.gif", "下上渐出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(11, "https://photos.example/20200731_fangdaxuanchu.gif", "放大旋出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(12, "https://photos.example/20200731_suoxiaoxuanchu.gif", "缩小旋出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(13, "https://photos.example/20200731_shunzhuandanchu.gif", "顺转淡出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(14, "https://photos.example/20200731_nizhuandanchu.gif", "逆转淡出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(15, "https://photos.example/20200731_xiangzuoyichu.gif", "向左移出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(16, "https://photos.example/20200731_xiangyouyichu.gif", "向右移出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(17, "https://photos.example/20200731_xiangshangyichu.gif", "向上移出", "从中心慢慢放大"));
        list.add(new ScribeAnimation(18, "https://photos.example/20200731_xiangxiayichu.gif", "向下移出", "从中心慢慢放大"));
        return list;
    }

    /**
     * Maps an emphasis id to the same label getEmphasisAnimations gives it; any id outside 0 to
     * 12, including -1, yields "无". Example: 9 gives "上下跳动" and 13 gives "无".
     */
    public static String getEmphasisName(int id) {
        // The default doubles as the answer for -1 and for any unknown id, so out-of-range input
        // never throws.
        String name = "无";
        switch (id) {
            case 0:
                name = "A/B运动";
                break;
            case 1:
                name = "挤压伸缩";
                break;
            case 2:
                name = "左右摇摆";
                break;
            case 3:
                name = "钟摇动作";
                break;
            case 4:
                name = "雨刷动作";
                break;
            case 5:
                name = "心跳动作";
                break;
            case 6:
                name = "缩放动作";
                break;
            case 7:
                name = "放大弹簧";
                break;
            case 8:
                name = "缩小弹簧";
                break;
            case 9:
                name = "上下跳动";
                break;
            case 10:
                name = "闪烁动作";
                break;
            case 11:
                name = "水平翻转";
                break;
            case 12:
                name = "垂直翻转";
                break;
        }
        return name;
    }

    /**
     * Maps an entrance id from 0 to 26 to its label, matching getEntranceAnimations. Out-of-range
     * ids such as -1 or 27 fall back to "逐渐画出", the same label as id 2, so the result alone cannot
     * tell an unknown id from id 2.
     */
    public static String getEntranceName(int id) {
        // Starting from id 2's label means the method never returns null or an empty string.
        String name = "逐渐画出";
        switch (id) {
            case 0:
                name = "手势左移";
                break;
            case 1:
                name = "手势右移";
                break;
            case 2:
                name = "逐渐画出";
                break;
            case 3:
                name = "直接画出";
                break;
            case 4:
                name = "直接出现";
                break;
            case 5:
                name = "中心缩小";
                break;
            case 6:
                name = "中心放大";
                break;
            case 7:
                name = "淡入动画";
                break;
            case 8:
                name = "左右渐入";
                break;
            case 9:
                name = "右左渐入";
                break;
            case 10:
                name = "上下渐入";
                break;
            case 11:
                name = "下上渐入";
                break;
            case 12:
                name = "上边弹入";
                break;
            case 13:
                name = "下边弹入";
                break;
            case 14:
                name = "左边弹入";
                break;
            case 15:
                name = "右边弹入";
                break;
            case 16:
                name = "放大旋入";
                break;
            case 17:
                name = "缩小旋入";
                break;
            case 18:
                name = "顺转淡入";
                break;
            case 19:
                name = "逆转淡入";
                break;
            case 20:
                name = "左边移入";
                break;
            case 21:
                name = "右边移入";
                break;
            case 22:
                name = "上边移入";
                break;
            case 23:
                name = "下边移入";
                break;
            // Ids 24 and 25 are handled here whatever the isText flag that gates them in the list.
            case 24:
                name = "逐字淡入";
                break;
            case 25:
                name = "逐字放大";
                break;
            // Id 26 sits out of numeric order in the list, as the fifth entry, but is looked up
            // here like any other id.
            case 26:
                name = "A/B平移";
                break;
        }

        return name;
    }

    /**
     * Maps an exit id from 0 to 18 to the label getExitAnimations uses; every other id, -1
     * included, returns an empty string rather than null. Example: 15 gives "向左移出" and -1 gives
     * "".
     */
    public static String getExitName(int id) {
        // Because of this empty default, a caller that shows the result directly displays nothing
        // for the no-exit choice and for unknown ids.
        String name = "";
        switch (id) {
            case 0:
                name = "手势左移";
                break;
            case 1:
                name = "手势右移";
                break;
            case 2:
                name = "手势擦出";
                break;
            case 3:
                name = "直接消失";
                break;
            case 4:
                name = "缩小消失";
                break;
            case 5:
                name = "放大消失";
                break;
            case 6:
                name = "淡出消失";
                break;
            case 7:
                name = "左右渐出";
                break;
            case 8:
                name = "右左渐出";
                break;
            case 9:
                name = "上下渐出";
                break;
            case 10:
                name = "下上渐出";
                break;
            case 11:
                name = "放大旋出";
                break;
            case 12:
                name = "缩小旋出";
                break;
            case 13:
                name = "顺转淡出";
                break;
            case 14:
                name = "逆转淡出";
                break;
            case 15:
                name = "向左移出";
                break;
            case 16:
                name = "向右移出";
                break;
            case 17:
                name = "向上移出";
                break;
            case 18:
                name = "向下移出";
                break;
        }

        // Returns the label set by the matching case, or the empty default when no case matched.
        return name;
    }
}

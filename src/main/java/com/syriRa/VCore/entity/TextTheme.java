package com.syriRa.VCore.entity;

/**
 * 文字特效数据
 */

public class TextTheme {
    /**
     * Unlike the sibling entities, this class is not Serializable, so it cannot be written through
     * Java serialization as it stands.
     */
    public int index;
    public String coverIconPath;  //icon
    public String coverBGPath; //背景图
    public String textFontName; //字体名 相当于素材ID
    public String textVideoColor0; //隐藏状态时，首句卡拉OK字体的颜色
    public String textVideoColor1; //隐藏状态时，首句卡拉OK字体的描边颜色
    public String textVideoColor2; //显示状态时，两句卡拉OK字体的颜色
    public String textVideoColor3; //显示状态时，两句卡拉OK字体的描边颜色
    public String coverLocalPath;//本地支持离线导出的封面合成
}

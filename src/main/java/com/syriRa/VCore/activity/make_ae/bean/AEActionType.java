package com.syriRa.VCore.activity.make_ae.bean;

import android.text.TextUtils;

/**
 * Each constant carries a type code, a display description, a support flag, the number of expected
 * parameters and a default parameter string whose parts are joined by "$$".
 */
public enum AEActionType {

    /*** 美图相关特效  ***/
    /*** 美图 AR特效 ***/
    MT_AR("110", "美图-AR特效", false, 0, ""),
    /*** 美图 百变滤镜 **/
    MT_FILTERS("120", "美图-百变滤镜", true, 4, "0$$70$$0$$0"),
    /*** 美图 人像去噪 **/
    MT_RXQZ("130", "美图-人像去噪", true, 0, ""),
    /*** 美图 风景去噪 **/
    MT_FJQZ("131", "美图-风景去噪", true, 0, ""),
    /*** 美图 夜景增强 **/
    MT_YJZQ("140", "美图-夜景增强", true, 0, ""),
    /*** 美图 HDR效果 **/
    MT_HDR("141", "美图-HDR效果", true, 0, ""),
    /*** 美图 换脸技术 **/
    MT_REPLACE_FACE("150", "美图-换脸技术", true, 1, "gjw4tjeloaba2psk973"),
    /*** 美图 神奇变脸 **/
    MT_SQBL("160", "美图-神奇变脸", true, 1, "1"),
    /*** 美图 图像风格化 ***/
    MT_TXFGH("170", "美图-图像风格化", true, 2, "1$$1.0"),
    /*** 美图 动漫化身 ***/
    MT_DMHS("180", "美图-动漫化身", true, 0, ""),
    /*** 美图 绘画机器人 ***/
    MT_HHJQR("190", "美图-绘画机器人", true, 7, "0$$1$$13$$1$$1$$1$$1.0.0"),
    /*** 美图 图像融合 ***/
    MT_TXRH("200", "美图-图像融合", true, 1, ""),
    /*** 美摄相关特效 ***/
    /*** 美摄 滤镜处理 ***/
    MS_FILTERS("300", "美摄-滤镜处理", true, 1, ""),
    /*** App滤镜相关特效 ***/
    /*** App 模糊处理 ***/
    APP_BLUR("400", "蓝松_模糊处理", true, 0, ""),
    /*** 阿里相关特效 ***/
    /*** 阿里 智能构图 ***/
    ALI_ZNGT("501", "阿里-智能构图", true, 2, ""),
    /*** 阿里 图像超分 ***/
    ALI_TXCF("502", "阿里-图像超分", true, 1, ""),
    /*** 阿里 色彩迁移 ***/
    ALI_SCQY("503", "阿里-色彩迁移", true, 4, ""),
    /*** 阿里 风格迁移 ***/
    ALI_FGQY("504", "阿里-风格迁移", true, 2, ""),
    /*** 阿里 自定义 ***/
    ALI_CUSTOM("505", "阿里-自定义", true, 2, ""),

    /*** 错误 ***/
    ERROR("-1", "actionParam配置错误", true, 0, ""),

    /*** 默认 actionType ***/
    UNSPPORT("-1", "当前版本还不支持，请升级到最新版本", true, 0, "");

    public final String actionType;
    public final int actionParamSize;
    public final boolean isSupport;
    public final String typeDesc;
    public final String defParamValue;

    AEActionType(String actionType, String typeDesc, boolean isSupport, int actionParamSize, String defParamValue) {
        this.actionType = actionType;
        this.typeDesc = typeDesc;
        this.isSupport = isSupport;
        this.actionParamSize = actionParamSize;
        this.defParamValue = defParamValue;
    }

    /**
     * Returns the first constant whose code equals actionType. "-1" therefore resolves to ERROR,
     * because ERROR is declared before UNSPPORT. A null or unknown code falls through to UNSPPORT.
     */
    public static AEActionType getAction(String actionType, String actionParams) {
        for (AEActionType action : values()) {
            if (action.actionType.equals(actionType)) {
                return action;
            }
        }
        return UNSPPORT;
    }

    /**
     * @param params:    params串，比如 img_path=xxx$$txt=xxx$$
     * @param paramName: 参数名称
     * @param defValue:  默认参数值
     * @return 返回具体的 params 值
     * @描述 获取 actionParams 参数串中指定的 Param 值
     */
    public static String getParamValue(String params, String paramName, String defValue) {
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(paramName)) {
            return defValue;
        }
        // Entries are split on "$$" and only those with exactly one "=" are matched; the first
        // match wins. Example: "img_path=/a.jpg$$txt=hi" with "txt" gives "hi". A value that
        // contains "=", or an empty value such as "txt=", is skipped, so defValue is returned.
        String[] allParms = params.split("\\$\\$");
        for (String s : allParms) {
            String[] singleParam = s.split("=");
            if (singleParam.length == 2) {
                if (paramName.equals(singleParam[0])) {
                    return singleParam[1];
                }
            }
        }
        return defValue;
    }

    /**
     * @param type:
     * @return boolean
     * @描述 判断是否是 阿里相关的
     */
    public static boolean isAliOpt(AEActionType type) {
        // True only for the five ALI_ constants, codes 501 to 505.
        return (type == AEActionType.ALI_FGQY || type == AEActionType.ALI_SCQY || type == AEActionType.ALI_TXCF || type == AEActionType.ALI_ZNGT || type == ALI_CUSTOM);
    }


}

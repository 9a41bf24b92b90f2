/*
 * Holds per-item template settings and runtime paths, parsed from a string of name=value pairs
 * joined by &. Recognised names overwrite the defaults, and unknown names are ignored. The
 * actionParam value is kept whole and is also split on $$ into sub-pairs that fill a
 * VeActionParam. The boolean helpers read the string flags, where "1" and "2" are the cut modes
 * that count.
 */
package com.syriRa.VCore.activity.animation.model;

import android.text.TextUtils;

import java.io.Serializable;

public class UiExtra implements Serializable {
    public String imgOrgPath;
    public String imgCutPath;

    public String videoPath;

    public String cutMode = "0";     //裁剪模式
    public String cutType;

    public String editVisiable = "0";
    public String isNeedVip = "0"; //需要VIP
    public String actionType;
    public String actionParam;
    public VeActionParam veActionParam;

    public String dstMediaPath;
    public String relateUiKey;

    public String videoCoverPath;

    public boolean isOpenCut = false; //开启剪辑

    public String videoCoverCutPath;

    public SceneItem modelMain;
    public SceneItem modelSub;

    public static UiExtra parseExtraValue(String value) {
        UiExtra extra = new UiExtra();

        if (TextUtils.isEmpty(value)) {
            return extra;
        }
        String[] extraElements = value.split("\\&");
        if (extraElements == null || extraElements.length <= 0) {
            return extra;
        }
        for (String element : extraElements) {
            int assignIndex = element.indexOf("=");
            // Pairs without = or with nothing after it are skipped. The value is everything after
            // the first =, so it may itself contain = signs.
            if (assignIndex == -1 || assignIndex + 1 >= element.length()) {
                continue;
            }
            String paramName = element.substring(0, assignIndex);
            String paramValue = element.substring(assignIndex + 1);
            if("actionParam".equals(paramName)){
                extra.actionParam = paramValue;
                // Example: actionParam=effectType=3$$sourceType=2 keeps
                // "effectType=3$$sourceType=2" whole and sets effectType "3" and sourceType "2".
                // Sub-pairs with no = are skipped, and a later sub-pair of the same name
                // overwrites an earlier one.
                String[] actionParams = paramValue.split("\\$\\$");
                if (actionParams == null || actionParams.length <= 0) {
                    continue;
                }
                extra.veActionParam = new VeActionParam();
                for(String oneAct : actionParams){
                    String[] paramHeads = oneAct.split("=");
                    if (paramHeads.length < 2) {
                        continue;
                    }
                    if("effectType".equals(paramHeads[0])){
                        extra.veActionParam.effectType = paramHeads[1];
                    }else if("retType".equals(paramHeads[0])){
                        extra.veActionParam.retType = paramHeads[1];
                    }else if("sourceType".equals(paramHeads[0])){
                        extra.veActionParam.sourceType = paramHeads[1];
                    }
                }
            }else if("actionType".equals(paramName)){
                extra.actionType = paramValue;
            }else if("cutMode".equals(paramName)){
                extra.cutMode = paramValue;
            }else if("editVisiable".equals(paramName)){
                extra.editVisiable = paramValue;
            }else if("relateUiKey".equals(paramName)){
                extra.relateUiKey = paramValue;
            }else if("isNeedVip".equals(paramName)){
                extra.isNeedVip = paramValue;
            }else if("cutType".equals(paramName)){
                extra.cutType = paramValue;
            }
        }

        return extra;
    }

    public boolean isCutVideoModel(){
        // True for mode "2", or for mode "1" when a sub model exists whose editVisiable is "1".
        return ("1".equals(cutMode) && modelSub != null && !modelSub.getExtra().isEditVisiable()) || "2".equals(cutMode);
    }

    public boolean isSupportCut() {
        return "1".equals(cutMode) || "2".equals(cutMode);
    }

    public boolean isEditVisiable() {
        // Any value other than "1", including the default "0" and null, counts as visible.
        return !"1".equals(editVisiable);
    }

    public boolean isNeedVip() {
        return "1".equals(isNeedVip);
    }

}

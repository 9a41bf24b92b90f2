/*
 * Extends MainBaseResult with two string switches. Each one is read as a boolean that is true only
 * for the exact value "1".
 */
package com.brareto.animation_video.model.response;

import com.brareto.network.template.result.MainBaseResult;

/**
 * <p>
 * Description:收费开关
 * </p>
 */
public class ResponseSwitchConfig extends MainBaseResult {
    private String AnFunVIP;
    private String AnConVip;

    //是否需要收费模式
    public boolean funNeedPay() {
        // Returns false for null or for anything other than "1".
        return "1".equals(AnFunVIP);
    }
    //是否需要收费模式
    public boolean motionNeedPay() {
        // Reads AnConVip by the same rule as above: true only for "1".
        return "1".equals(AnConVip);
    }
}

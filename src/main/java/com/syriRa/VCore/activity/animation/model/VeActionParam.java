/*
 * Holds the effect, result and source types parsed from an actionParam string; source type "2"
 * means video.
 */
package com.syriRa.VCore.activity.animation.model;

import java.io.Serializable;

public class VeActionParam implements Serializable {
    public String effectType;
    public String retType;
    public String sourceType;

    public boolean isSourceVideo(){
        return "2".equals(sourceType);
    }
}

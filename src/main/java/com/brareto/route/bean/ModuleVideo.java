/*
 * Serializable video settings for DynamicPicService.selectVideo; supportMaxMills defaults to
 * 30000.
 */
package com.brareto.route.bean;

import java.io.Serializable;

public class ModuleVideo implements Serializable {
    public int supportMaxMills = 30000;
    public String cutVideoPath;
}

/*
 * Serializable parameter for MediaSelectService calls. funcType is set in the constructor, and the
 * TYPE_ constants give the values 1 to 3.
 */
package com.brareto.route.bean;

import java.io.Serializable;

public class MainProviderParam implements Serializable {
    public static final int TYPE_GET_VIDEO = 1;
    public static final int TYPE_GET_MUSIC = 2;
    public static final int TYPE_GET_SCREEN_BG = 3;

    public MainProviderParam(int funcType) {
        this.funcType = funcType;
    }

    public int funcType;
    public ModuleVideo videoInfo;
    public ModuleMusiic musicInfo;
    public TaskInfo backgroundInfo;
}

package com.brareto.route.bean;

import java.io.Serializable;

/** The music that a module hands to the main app's music picker and gets back from it. */
public class ModuleMusiic implements Serializable {
    public String musicId;
    public String musicName;
    /** The whole music file. */
    public String musicOrgPath;
    /** The cut part that is used. */
    public String musicCutPath;
    public long cutStartMs;
    public long cutEndMs;
    public float musicVolume = 1.0f;
    /** The longest cut the module takes; -1 means no limit. */
    public int supportMaxMills = 30000;
}

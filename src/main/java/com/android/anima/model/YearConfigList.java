/*
 * Two public YearConfig lists, both null until assigned; nothing here fills them.
 */
package com.android.anima.model;

import java.util.List;

public class YearConfigList {
    public List<YearConfig> AVSceneTransiteFullList;
    public List<YearConfig> AVSceneArtList;
}

/*
 * Container holding a public list of FreshRect entries.
 */
package com.android.anima.model.hua_teng;

import java.util.List;

public class WeFreshList {
    public List<FreshRect> AVSceneRectList;
}

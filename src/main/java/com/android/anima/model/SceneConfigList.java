/*
 * Wraps one public list of SceneTransConfig entries, null until assigned.
 */
package com.android.anima.model;

import java.util.List;

public class SceneConfigList {
    public List<SceneTransConfig> AVSceneTransiteFullList;
}

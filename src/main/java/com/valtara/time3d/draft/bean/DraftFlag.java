/*
 * Serializable list of per-material replacement entries, each tying a material id to original and
 * replacement file paths, a source type, dirType and duration.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.util.List;

public class DraftFlag implements Serializable {

    public List<FlagInfo> flagList;

    public static class FlagInfo implements Serializable {
        public int sourceType;
//        原始素材路径
        public String orgFilePath;
//            替换文件路径
        public String replaceFilePath;
        public int dirType=-1;
//            材料id
        public String materialUid;

        public float duration;
    }
}

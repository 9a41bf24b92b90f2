/*
 * Data holder for a tag that groups special effects: an id, a name and a list of nested
 * SpecialEffect entries, which are serializable while the outer class is not.
 */
package com.valtara.timeline.refactor.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseSpecialEffectTag {
    public String id;
    public String name;
    public ArrayList<SpecialEffect> specialEffects;

    public static class SpecialEffect implements Serializable{
        public String coverUrl;
        public String packageUrl;
        public String name;
        public String seId;
    }
}

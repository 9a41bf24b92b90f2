/*
 * Keeps an undo/redo history of SceneGroupDraft snapshots, capped at MAX_SAVE, where index counts
 * the entries up to and including the current state.
 */
package com.brareto.animation_video.engine.draft;

import java.util.ArrayList;
import java.util.List;

public class DraftManager {
    public static final int MAX_SAVE = 20;//工程文件驻留缓存数

    private int index;
    private List<SceneGroupDraft> draftList = new ArrayList<>();

    public boolean canRemake() {
        return index < draftList.size();
    }

    public boolean canRevoke() {
        return index > 1;
    }

    public SceneGroupDraft remake() {
        if (index >= draftList.size()) return null;
        return draftList.get(index++);
    }

    /**
     * With 3 saved and index 3, index drops to 2 and entry 1 is returned; at index 1 it returns
     * null.
     */
    public SceneGroupDraft revoke() {
        if (index - 1 <= 0) return null;
        return draftList.get(--index - 1);
    }

    /**
     * Drops redo entries past index before appending; on a 21st entry the oldest is removed and
     * index decremented to stay aligned.
     */
    public void saveStep(SceneGroupDraft draft) {
        for (int i = 0, len = draftList.size() - index; i < len; i++) {
            draftList.remove(draftList.size() - 1);
        }
        index++;
        draftList.add(draft);
        if (draftList.size() > MAX_SAVE) {
            draftList.remove(0);
            index--;
        }
    }
}

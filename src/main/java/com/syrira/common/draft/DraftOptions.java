/*
 * Holds two draft flags, auto-save and auto-sync. Both default to true, but the only constructor
 * overwrites them, and only auto-sync can be changed afterwards.
 */
package com.syrira.common.draft;

public class DraftOptions {
    private boolean autoSave = true;
    private boolean autoSync = true;

    public DraftOptions(boolean autoSave, boolean autoSync) {
        this.autoSave = autoSave;
        this.autoSync = autoSync;
    }

    public boolean getAutoSave() {
        return autoSave;
    }

    public boolean getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }
}

package com.syriRa.VCore.activity.make_ae;

import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;

/**
 * The AE template that the page editor works on. loadSource reads a template zip (through
 * AeTemplateManager) as the current source; each loadPage reads the same template again as a
 * separate page. A failed load leaves the current source null.
 */
public class AeSourceManager {
    private static final AeSourceManager instance = new AeSourceManager();

    private BrareToAeSource currentSource;
    private String sourcePath;
    /** The folder the template was extracted into by loadSource. */
    private String extractedDir;

    public static AeSourceManager getInstance() {
        return instance;
    }

    public BrareToAeSource getCurrentSource() {
        return currentSource;
    }

    public void setCurrentSource(BrareToAeSource currentSource) {
        this.currentSource = currentSource;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void loadSource(String path) {
        sourcePath = path;
        AeTemplateManager.getInstance().loadTemplateFile(path, false);
        currentSource = AeTemplateManager.getInstance().getSource();
        extractedDir = currentSource != null ? AeTemplateManager.getInstance().getWorkDir() : null;
    }

    /**
     * Reads the template at path once more as a new page. With reuseExtracted the folder that
     * loadSource extracted is read again instead of unzipping, so the pages already made keep
     * their files.
     */
    public void loadPage(String path, boolean reuseExtracted) {
        if (reuseExtracted && extractedDir != null && path != null && path.equals(sourcePath)) {
            AeTemplateManager.getInstance().loadTemplateFile(extractedDir, true);
        } else {
            AeTemplateManager.getInstance().loadTemplateFile(path, false);
        }
        currentSource = AeTemplateManager.getInstance().getSource();
    }
}

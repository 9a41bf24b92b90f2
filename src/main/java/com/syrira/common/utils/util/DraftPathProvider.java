package com.syrira.common.utils.util;

/** Where the drafts' folders and their preference files are kept. */
public interface DraftPathProvider {
    String getDraftDirectory(String draftName);

    String getDraftSPDirectory();
}

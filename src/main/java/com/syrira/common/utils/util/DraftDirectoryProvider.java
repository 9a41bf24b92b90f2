package com.syrira.common.utils.util;

/** The main module's draft locations, usable wherever a DraftPathProvider is asked for. */
public interface DraftDirectoryProvider extends DraftPathProvider {
}

/*
 * Checked IO error reported when an asset download fails.
 */
package com.valtara.timeline.refactor.utils;

import java.io.IOException;

public class AssetDownloadException extends IOException {
}

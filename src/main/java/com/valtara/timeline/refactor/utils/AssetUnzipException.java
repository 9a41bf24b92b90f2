/*
 * Checked error thrown in place of IOExceptions during asset extraction.
 */
package com.valtara.timeline.refactor.utils;

import java.io.IOException;

public class AssetUnzipException extends IOException {
}

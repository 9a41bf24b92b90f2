/*
 * Runtime resource error reported when a downloaded archive yields no files.
 */
package com.valtara.timeline.refactor.utils;

import android.content.res.Resources;

public class AssetNotFoundException extends Resources.NotFoundException {
}

/*
 * Export resolutions, from 480p up to 4K; the enum holds only names.
 */
package com.brarilio.segment.box;

public enum LSOExportType {
    TYPE_480P, TYPE_540P, TYPE_720P, TYPE_1080P, TYPE_4K
}

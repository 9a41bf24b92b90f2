// Stand-in for Mp4Composer's FillMode (com.daasuu.mp4compose, not served): how a picture fills a frame
// of another shape: whole and letterboxed, or cropped to fill it.
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP
}

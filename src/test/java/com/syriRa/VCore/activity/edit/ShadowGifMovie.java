/*
 * Stands in for Movie.decodeStream on the host. It reads the stream's first ten bytes and returns
 * null for a short read, a read error or a header not starting with "GIF". Otherwise it returns a
 * Movie whose shadow keeps the header's width and height, which width() and height() then answer.
 */
package com.syriRa.VCore.activity.edit;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;

/** The host has no GIF decoder behind android.graphics.Movie: this one reads a GIF's size from its header, as a device would. */
@Implements(Movie.class)
public class ShadowGifMovie {
    private int width;
    private int height;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        byte[] head = new byte[10];
        try {
            if (is.read(head) < head.length || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        Movie movie = Shadow.newInstanceOf(Movie.class);
        ShadowGifMovie shadow = Shadow.extract(movie);
        // Bytes 6 and 7 hold the width, low byte first and each masked unsigned: 0x40 then 0x01
        // give 0x40 | 1 << 8 = 320.
        shadow.width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        shadow.height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        return movie;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }
}

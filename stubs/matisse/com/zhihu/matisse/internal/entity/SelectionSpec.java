// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse, not served): the settings of the current
// pick, shared by the picker screen and the album and media queries.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.FromType;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    /** Whether one pick may not mix images and videos. */
    public boolean mediaTypeExclusive = true;
    public boolean showSingleMediaType;
    public boolean countable;
    public int maxSelectable = 1;
    public int minSelectable = 1;
    public float thumbnailScale = 0.5f;
    public boolean originalable;
    public FromType fromType;
    public ImageEngine imageEngine = new GlideEngine();
    public int themeId;
    public String tip;
    /** Videos shorter than this are refused; 0 takes any. */
    public long minTimeSelectableMs;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}

package com.brarilio.segment.composition.asset;

/** A font a composition's text layers name. */
public final class FontAsset {
    public final String family;
    public final String name;
    public final String style;

    public FontAsset(String family, String name, String style) {
        this.family = family;
        this.name = name;
        this.style = style;
    }
}

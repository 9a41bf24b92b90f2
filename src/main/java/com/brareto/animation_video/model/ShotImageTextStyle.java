/*
 * The text style of a shot, holding a typeface name, a font name and a font file path.
 * FontDTO.createFromTextStyle copies these into its local file name, font name and local path.
 */
package com.brareto.animation_video.model;

public class ShotImageTextStyle {
    
    private String typeface;
    
    private String fontName;
    
    private String typeFaceFilePath;
    
    public String getFontName() {
        return fontName;
    }
    
    public String getTypeFaceFilePath() {
        return typeFaceFilePath;
    }
    
    public String getTypeface() {
        return typeface;
    }
    
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
    
    public void setTypeFaceFilePath(String typeFaceFilePath) {
        this.typeFaceFilePath = typeFaceFilePath;
    }
    
    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }
}

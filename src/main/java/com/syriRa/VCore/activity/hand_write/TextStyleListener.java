/*
 * Contract for a text-style panel to read and set the alignment index, letter spacing and row
 * spacing.
 */
package com.syriRa.VCore.activity.hand_write;

public interface TextStyleListener {

    int getAlignIndex();

    int getLetterSpacePercent();

    void setLetterSpacePercent(int progress);

    int getRowSpacePercent();

    void setRowSpacePercent(int progress);

    void setAlignType(int type);
}

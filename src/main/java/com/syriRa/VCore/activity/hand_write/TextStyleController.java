/*
 * Adapts a HandWriteTextLayout's style to TextStyleListener. The getters convert stored values
 * into the index or percent a panel shows. Each setter writes back through the matching conversion
 * and then runs onChange so the caller can redraw. Alignment uses one index range for both
 * orientations, 1 to 3 horizontal and 4 to 6 vertical, and setAlignType also switches the vertical
 * flag.
 */
package com.syriRa.VCore.activity.hand_write;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.hand_write.state.HandWriteTextLayout;

public class TextStyleController implements TextStyleListener {

    private final Runnable onChange;
    private final HandWriteTextLayout textItem;

    public TextStyleController(HandWriteTextLayout textItem, Runnable onChange) {
        this.textItem = textItem;
        this.onChange = onChange;
    }

    // Maps the style's align code to the type index used by setAlignType
    @Override
    public int getAlignIndex() {
        // 2 is returned for any code not listed, in either orientation. Horizontal "1" to "3" give
        // 2, 1, 3, and vertical "1" to "3" give 5, 4, 6.
        int align = 2;
        if (textItem.vertical) {
            switch (textItem.style.getVerticalAlign()) {
                case "1":
                    align = 5;
                    break;
                case "2":
                    align = 4;
                    break;
                case "3":
                    align = 6;
                    break;
                default: {
                }
            }
        } else {
            switch (textItem.style.getAlign()) {
                case "1":
                    align = 2;
                    break;
                case "2":
                    align = 1;
                    break;
                case "3":
                    align = 3;
                    break;
            }
        }
        return align;
    }

    @Override
    public int getLetterSpacePercent() {
        // Percent and stored value are converted by ShotImageTextStyle's paired helpers, one for
        // each direction.
        return ShotImageTextStyle.letterSpaceValueToPercent(textItem.style.getLetterSpace());
    }

    @Override
    public void setLetterSpacePercent(int progress) {
        textItem.style.setLetterSpace(ShotImageTextStyle.letterSpacePercentToValue(progress));
        onChange.run();
    }

    @Override
    public int getRowSpacePercent() {
        return ShotImageTextStyle.rowSpaceValueToPercent(textItem.style.getLineSpaceAdd());
    }

    @Override
    public void setRowSpacePercent(int progress) {
        textItem.style.setLineSpaceAdd(ShotImageTextStyle.rowSpacePercentToValue(progress));
        onChange.run();
    }

    @Override
    public void setAlignType(int type) {
        // Inverse of getAlignIndex, e.g. type 4 sets vertical and verticalAlign "2", which
        // getAlignIndex reads back as 4. An unknown type leaves the style unchanged but still runs
        // onChange.
        switch (type) {
            case 1:
                textItem.vertical = false;
                textItem.style.setAlign("2");
                break;
            case 2:
                textItem.vertical = false;
                textItem.style.setAlign("1");
                break;
            case 3:
                textItem.vertical = false;
                textItem.style.setAlign("3");
                break;
            case 4:
                textItem.vertical = true;
                textItem.style.setVerticalAlign("2");
                break;
            case 5:
                textItem.vertical = true;
                textItem.style.setVerticalAlign("1");
                break;
            case 6:
                textItem.vertical = true;
                textItem.style.setVerticalAlign("3");
                break;
        }
        onChange.run();
    }
}

/*
 * Static canvas settings: a default mode value, two color lists held as hex strings, and a mapping
 * from a ratio code to a pair of pixel sizes. The class is marked deprecated.
 */
package com.valtara.timeline.config;

import androidx.core.util.Pair;

@Deprecated
public class CanvasConfig {

    /**
     * Public, static and not final, so any code can change this shared default at run time.
     */
    public static int defaultMode=2;

    /**
     * Each entry is in #AARRGGBB form with a fully opaque alpha byte.
     */
    public static final String[] accentColors = new String[]{
            "#ffffffff",
            "#ff000000", "#ffd0021b", "#ff4169e1", "#ff05d109", "#ff02c9ff",
            "#ff9013fe", "#ff8b6508","#ffff0080",  "#ff02F78E",
            "#ff00FFFF","#ffFFD709","#ff4876FF","#ff19FF2F",
            "#ffDA70D6","#ffFF6347","#ff5B45AE","#ff8B1C62",
            "#ff8B7500","#ff228B22","#ffC0FF3E","#ff00BFFF",
            "#ffABABAB","#ff6495ED","#ff0000E3","#ffE066FF",
            "#ffF08080"
    };

    /**
     * Entries are in #RRGGBB form without an alpha byte. They are laid out in blocks of twelve: a
     * grey ramp from #ffffff down to #000000, followed by colored blocks of twelve each.
     */
    public static final String[] paletteColors = new String[]{
            "#ffffff", "#EBEBEB", "#D6D6D6", "#C2C2C2", "#ADADAD",
            "#999999", "#858585", "#707070", "#5C5C5C", "#474747", "#333333", "#000000",

            "#02374A", "#011D56", "#1A0A52", "#2E063C", "#3B071B", "#5C0701",
            "#5A1C00", "#583300", "#563D00", "#666100", "#4F5504", "#263E0F",

            "#004D64", "#012F7B", "#1A0A51", "#450D58", "#551029", "#831100",
            "#7A2900", "#7A4A00", "#785800", "#8C8602", "#6F760A", "#38571A",

            "#006E8E", "#0042A8", "#2C0977", "#61187B", "#79193D", "#B51A00",
            "#AD3D00", "#A96800", "#A57B02", "#C3BC00", "#9BA40F", "#4E7A27",

            "#008CB4", "#0255D6", "#371994", "#7A219E", "#98244F", "#E12401",
            "#DA5100", "#D28200", "#D19D02", "#F4EC00", "#C2D017", "#669D34",

            "#01A0D8", "#0161FD", "#4D22B2", "#982BBB", "#B92D5D", "#FF4015",
            "#FF6A00", "#FEAA02", "#FCC700", "#FDFB42", "#D8EC37", "#75BB3F",

            "#03C7FB", "#3A87FD", "#5E30EB", "#BE37F2", "#E63B7A", "#FE614F",
            "#FF8648", "#FEB43F", "#FECB3E", "#FEF76A", "#E4EE65", "#96D35F",

            "#51D6FB", "#74A6FF", "#864EFD", "#D357FD", "#EE719E", "#FE8C82",
            "#FFA57D", "#FFC777", "#FED977", "#FFF993", "#EAF18F", "#B1DC8A",


            "#93E2FC", "#A7C6FF", "#B18CFD", "#E191FD", "#F4A4C0", "#FFB5AF",
            "#FFC5AB", "#FED9A8", "#FDE3A8", "#FFFBB9", "#F1F6B7", "#CDE8B4",

            "#CBEFFF", "#D2E1FF", "#D9C8FE", "#EFCAFF", "#F8D3DF", "#FFDBD8",
            "#FFE2D5", "#FEEBD3", "#FEF2D5", "#FDFCDD", "#F7F9DB", "#DEEED4"
    };

    /**
     * Maps a ratio code to a fixed pair of sizes. Code 1 gives (1280, 720) and code 4 gives the
     * swapped (720, 1280). Codes 6, 8 and 16 give (720, 840), (960, 720) and (720, 960). Code 2
     * and any code not listed both give (720, 720), so a wrong code still yields a square size
     * instead of failing.
     */
    public static Pair<Integer, Integer> sizeForRatio(int ratio) {
        switch (ratio) {
            case 1:

                return Pair.create(1280, 720);

            case 2:


                return Pair.create(720, 720);
            case 4:


                return Pair.create(720, 1280);
            case 6:


                return Pair.create(720, 840);
            case 8:

                return Pair.create(960, 720);

            case 16:


                return Pair.create(720, 960);

            default:

                return Pair.create(720, 720);

        }


    }
}

/*
 * Maps an integer screen-size type to two pixel sizes: the canvas size used for drawing, from
 * getCurrentMakeCanvasSize, and a second size from getCutAlbumSize. Both switches send any
 * unlisted type, and AVScreenSizeLowSquare, to a square default: 608 for the canvas and 800 for
 * the cut size. getCanvasRatio derives width over height from the canvas size, and isFullScreen
 * picks out the two vertical full-screen types. Each call returns a new CGSizeMake.
 */
package com.android.anima.api;

public class AVScreenSize {

    /**
     * The sizes in the trailing comments on these constants are the getCutAlbumSize values, not
     * the canvas sizes; for this type the canvas is 608x608.
     */
    public static final int AVScreenSizeLowSquare = 0;// 800x800
    public static final int AVScreenSizeHDRectangle = 1;
    public static final int AVScreenSizeHDSquare = 2; // 1280x1280
    public static final int AVScreenSizeHDFourThree = 3; // 1640x1280
    public static final int AVScreenSize750PSquare = 4; // 950x950
    public static final int AVScreenSize750PFourThree = 5; // 1166x900
    public static final int AVScreenSize720PRectangle = 6; // 1440x850
    public static final int AVScreenSize640VerticalScreen = 7; // 740x1060
    public static final int AVScreenSizeVerticalFullScreen540 = 8;// 1180x2020   全面屏竖屏
    public static final int AVScreenSizeVerticalFullScreen640 = 9;// 740x1238
    public static final int AVScreenSizeHDThreeFour = 10; //1088x1440
    public static final int AVScreenSize750ThreeFour = 11; // 752x1008

    /**
     * A width and height pair in pixels, set once in the constructor, with no setters.
     */
    public static class CGSizeMake {
        private float mWidth;
        private float mHeight;

        public CGSizeMake(float width, float height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        public float getHeight() {
            return mHeight;
        }

        public float getWidth() {
            return mWidth;
        }
    }

    /**
     * Type codes outside 0 to 11 fall to the default branch and get the 608x608 canvas.
     */
    public static CGSizeMake getCurrentMakeCanvasSize(int type) {
        CGSizeMake cGSizeMake = null;
        switch (type) {
            case AVScreenSizeHDRectangle:
                cGSizeMake = new CGSizeMake(1920f, 1088f);
                break;
            case AVScreenSizeHDSquare:
                cGSizeMake = new CGSizeMake(1088f, 1088f);
                break;
            case AVScreenSizeHDFourThree:
                cGSizeMake = new CGSizeMake(1440f, 1088f);
                break;
            case AVScreenSize750PSquare:
                cGSizeMake = new CGSizeMake(752f, 752f);
                break;
            case AVScreenSize750PFourThree:
                cGSizeMake = new CGSizeMake(1008f, 752f);
                break;
            case AVScreenSize750ThreeFour:
                cGSizeMake = new CGSizeMake(752f, 1008f);
                break;

            case AVScreenSize720PRectangle:
                cGSizeMake = new CGSizeMake(1232f, 736f);
                break;
            case AVScreenSize640VerticalScreen:
                cGSizeMake = new CGSizeMake(640f, 960f);
                break;
            case AVScreenSizeHDThreeFour:
                cGSizeMake = new CGSizeMake(1088f, 1440f);
                break;
            case AVScreenSizeVerticalFullScreen540:
                cGSizeMake = new CGSizeMake(1088f, 1920f);
                break;
            case AVScreenSizeVerticalFullScreen640:
                cGSizeMake = new CGSizeMake(640f, 1138f);
                break;
            case AVScreenSizeLowSquare:
            default:// 画布尺寸
                cGSizeMake = new CGSizeMake(608f, 608f);
                break;
        }
        return cGSizeMake;
    }

    // 截切算法
    public static CGSizeMake getCutAlbumSize(int type) {
        // For AVScreenSizeHDThreeFour and AVScreenSize750ThreeFour this table returns the same
        // sizes as getCurrentMakeCanvasSize. Other types differ: for example, AVScreenSizeHDSquare
        // gives 1280x1280 here against a 1088x1088 canvas.
        CGSizeMake cGSizeMake = null;
        switch (type) {
            case AVScreenSizeHDRectangle:
                cGSizeMake = new CGSizeMake(1900f, 1200f);
                break;
            case AVScreenSizeHDSquare:
                cGSizeMake = new CGSizeMake(1280f, 1280f);
                break;
            case AVScreenSizeHDFourThree:
                cGSizeMake = new CGSizeMake(1640f, 1280f);
                break;
            case AVScreenSize750PSquare:
                cGSizeMake = new CGSizeMake(950f, 950f);
                break;
            case AVScreenSize750PFourThree:
                cGSizeMake = new CGSizeMake(1166f, 900f);
                break;
            case AVScreenSize720PRectangle:
                cGSizeMake = new CGSizeMake(1440f, 850f);
                break;
            case AVScreenSize640VerticalScreen:
                cGSizeMake = new CGSizeMake(740f, 1060f);
                break;
            case AVScreenSizeVerticalFullScreen540:
                cGSizeMake = new CGSizeMake(1180f, 2020f);
                break;
            case AVScreenSizeVerticalFullScreen640:
                cGSizeMake = new CGSizeMake(740f, 1238f);
                break;
            case AVScreenSizeHDThreeFour:
                cGSizeMake = new CGSizeMake(1088f, 1440f);
                break;
            case AVScreenSize750ThreeFour:
                cGSizeMake = new CGSizeMake(752f, 1008f);
                break;
            case AVScreenSizeLowSquare:
            default:
                cGSizeMake = new CGSizeMake(800f, 800f);
                break;
        }
        return cGSizeMake;
    }


    /**
     * True only for types 8 and 9, the two vertical full-screen sizes.
     */
    public static boolean isFullScreen(int avScreenSizeType) {
        return avScreenSizeType == AVScreenSizeVerticalFullScreen540
                || avScreenSizeType == AVScreenSizeVerticalFullScreen640;
    }

    public static float getCanvasRatio(int type) {
        CGSizeMake currentMakeCanvasSize = getCurrentMakeCanvasSize(type);
        // Example: AVScreenSizeHDRectangle gives 1920 / 1088, about 1.765. Square and unknown
        // types give 1.0, and vertical types give less than 1, such as 640 / 1138 for
        // AVScreenSizeVerticalFullScreen640.
        return currentMakeCanvasSize.getWidth() * 1.0f / currentMakeCanvasSize.getHeight();
    }
}

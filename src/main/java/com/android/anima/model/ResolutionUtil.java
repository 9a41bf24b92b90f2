/*
 * Maps an output resolution tier and an aspect type to a canvas size in pixels, width first. The
 * tier constants run from 0 to 2 and the aspect constants from 1 to 4. CGSizeMake carries the
 * resulting width and height as floats.
 */
package com.android.anima.model;

public class ResolutionUtil {
    public static final int AVScreenSizeHDRectangle = 1;
    public static final int AVScreenSizeHDSquare = 2;
    public static final int AVScreenSizeHDFourThree = 3;
    public static final int AVScreenSizeHDSIXSEVEN=4;
    public static final int AVScreenResolution480=0;
    public static final int AVScreenResolution720=1;
    public static final int AVScreenResolution1080=2;

    /**
     * Chooses by tier, then by aspect: (AVScreenResolution1080, AVScreenSizeHDFourThree) gives
     * 1440x1088, and an unknown aspect within a known tier gives that tier's portrait default.
     */
    public static CGSizeMake getCurrentMakeCanvasSize(int screenResolution,int videoScreenType) {
        CGSizeMake canvasSize =new CGSizeMake(720,1280);
        CGSizeMake canvasSize480 =new CGSizeMake(480,854);
        CGSizeMake canvasSize720 =new CGSizeMake(720,1280);
        // Every size in the 1080 tier, this portrait default included, uses 1088 rather than 1080
        // for its short side.
        CGSizeMake canvasSize1080 =new CGSizeMake(1088,1920);

        // There is no default branch, so an out-of-range tier keeps the 720x1280 value set above.
        switch (screenResolution) {
            case AVScreenResolution480:
                switch (videoScreenType) {
                    case AVScreenSizeHDRectangle:
                        canvasSize=new CGSizeMake(854, 480);
                        break;
                    case AVScreenSizeHDSquare:
                        canvasSize=new CGSizeMake(480, 480);
                        break;
                    case AVScreenSizeHDFourThree:
                        canvasSize=new CGSizeMake(640, 480);
                        break;
                    case AVScreenSizeHDSIXSEVEN:
                        canvasSize=new CGSizeMake(480, 560);
                        break;
                    default:
                        canvasSize=canvasSize480;
                        break;
                }
                break;
            case AVScreenResolution720:
                switch (videoScreenType) {
                    case AVScreenSizeHDRectangle:
                        canvasSize= new CGSizeMake(1280, 720);
                        break;
                    case AVScreenSizeHDSquare:
                        canvasSize= new CGSizeMake(720, 720);
                        break;
                    case AVScreenSizeHDFourThree:
                        canvasSize= new CGSizeMake(960, 720);
                        break;
                    case AVScreenSizeHDSIXSEVEN:
                        canvasSize= new CGSizeMake(720, 840);
                        break;
                    default:
                        canvasSize=canvasSize720;
                        break;
                }
                break;
            case AVScreenResolution1080:
                switch (videoScreenType) {
                    case AVScreenSizeHDRectangle:
                        canvasSize= new CGSizeMake(1920, 1088);
                        break;
                    case AVScreenSizeHDSquare:
                        canvasSize= new CGSizeMake(1088, 1088);
                        break;
                    case AVScreenSizeHDFourThree:
                        canvasSize= new CGSizeMake(1440, 1088);
                        break;
                    case AVScreenSizeHDSIXSEVEN:
                        canvasSize=new CGSizeMake(1088, 1280);
                        break;
                    default:
                        canvasSize=canvasSize1080;
                        break;
                }
                break;
        }
        return canvasSize;
    }
    /**
     * Width and height pair that cannot change after construction, since there are no setters.
     */
    public static class CGSizeMake{
        private float mWidth,mHeight;

        public CGSizeMake(float mWidth, float mHeight) {
            this.mWidth = mWidth;
            this.mHeight = mHeight;
        }

        public float getHeight() {
            return mHeight;
        }

        public float getWidth() {
            return mWidth;
        }
    }
}

// Stand-in for the encoder settings of Meishe's animated-image converter (com.meishe.cafconvertor,
// not served): a frame rate (or a sample count for audio) and a quality level.
package com.meishe.cafconvertor;

public class EncoderParam {
    public final int rate;
    public final int quality;

    public EncoderParam(int rate, int quality) {
        this.rate = rate;
        this.quality = quality;
    }
}

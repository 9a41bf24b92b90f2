/*
 * Forwards each audio frame to the owner's encoder with its timestamp divided by 1000, dropping
 * frames once the encoder is null.
 */
package com.brarilio.segment.box;

/**
 * 把收到的音频帧交给编码器写出，时间戳除以 1000 后传入。
 */
final class PcmSinkAdapter implements FrameListener2 {
    private PcmToWavWriter owner;

    PcmSinkAdapter(PcmToWavWriter object) {
        owner = object;
    }

    @Override
    public final void onFrame(byte[] frame, long ts) {
        if (owner.encoder != null) {
            owner.encoder.writeAudioFrame(frame, ts / 1000L);
        }
    }
}

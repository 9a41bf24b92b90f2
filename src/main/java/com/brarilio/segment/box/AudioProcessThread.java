/*
 * Drains owner.audioQueue on a second thread. Each sample is volume-scaled when needed, copied
 * into the owner's shared buffer and resampled when speed differs from 1.0. It is then pushed into
 * the owner's CircularByteBuffer and passed to the sink in owner.chunk-sized pieces. When the
 * queue is empty it sleeps 1 ms instead of blocking, and it ends as soon as owner.recording goes
 * false, leaving any queued samples unprocessed.
 */
package com.brarilio.segment.box;

final class AudioProcessThread extends Thread {
    private AudioRecorder owner;

    private AudioProcessThread(AudioRecorder owner) {
        this.owner = owner;
    }

    AudioProcessThread(AudioRecorder owner, byte a) {
        this(owner);
    }

    @Override
    public final void run() {
        while (owner.recording) {
            if (owner.audioQueue.isEmpty()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                FrameSample sample = owner.audioQueue.poll();
                // With no sink set, polled samples are discarded.
                if (owner.sink != null) {
                    // At volume 1.0 the bytes pass through unchanged; any other volume takes the
                    // else branch, which scales them into a fresh array of the same length.
                    if (sample.data == null || owner.volume == 1.0f) {
                        byte[] buffer = sample.data;
                        if (owner.resampler != null) {
                            System.arraycopy(buffer, 0, owner.buffer, 0, buffer.length);
                            int len = buffer.length;
                            if (owner.speed != 1.0f && owner.resampler != null) {
                                // resample works in place on owner.buffer and returns the new byte
                                // count, and that count is what reaches the encoder.
                                len = owner.resampler.resample(owner.buffer, buffer.length, owner.speed);
                            }
                            owner.encoder.write(owner.buffer, len);
                            boolean flag = owner.encoder.read(owner.chunk);
                            // Chunks are passed on while the encoder yields one and the sink
                            // accepts it; a false from sink.write leaves the rest in the encoder
                            // until the next sample.
                            while (flag && owner.sink.write(owner.chunk)) {
                                flag = owner.encoder.read(owner.chunk);
                            }
                        }
                    } else {
                        byte[] buffer2 = sample.data;
                        byte[] buffer3 = new byte[buffer2.length];
                        LanSongAudio.audio1(2, buffer2, owner.volume, buffer3);
                        if (owner.resampler != null) {
                            System.arraycopy(buffer3, 0, owner.buffer, 0, buffer3.length);
                            int len2 = buffer3.length;
                            if (owner.speed != 1.0f && owner.resampler != null) {
                                len2 = owner.resampler.resample(owner.buffer, buffer3.length, owner.speed);
                            }
                            owner.encoder.write(owner.buffer, len2);
                            boolean flag2 = owner.encoder.read(owner.chunk);
                            while (flag2 && owner.sink.write(owner.chunk)) {
                                flag2 = owner.encoder.read(owner.chunk);
                            }
                        }
                    }
                }
            }
        }
    }
}

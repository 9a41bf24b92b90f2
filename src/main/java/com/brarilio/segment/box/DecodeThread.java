/*
 * Pulls PCM from an AudioSource's native handle until foxA4 reports true or the source stops
 * running. Under bufferLock, each buffer goes to the source's writer and, while room remains, into
 * pcmBuffer. At the end the handle is closed with foxA3, and the writer's file becomes the
 * source's path.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader2;

final class DecodeThread extends Thread {

    private AudioSource source;

    private DecodeThread(AudioSource source) {
        this.source = source;
    }

    DecodeThread(AudioSource source, byte unused) {
        this(source);
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[this.source.bufferSize];
        int offset = 0;

        while(!LayerShader2.foxA4(this.source.nativeHandle) && this.source.running.get()) {
            if(LayerShader2.foxA2(this.source.nativeHandle, -1L, buffer) > 0) {
                synchronized(this.source.bufferLock) {
                    this.source.writer.write(buffer);
                    // Copies only whole buffers: with a 1,852,200-byte pcmBuffer and 4096-byte
                    // buffers, 452 fit, and later data goes only to the writer.
                    if(this.source.bufferSize + offset <= this.source.pcmBuffer.length) {
                        ThreadUtils2.safeArrayCopy(buffer, 0, this.source.pcmBuffer, offset, this.source.bufferSize);
                        offset += this.source.bufferSize;
                    }
                }
            }
        }

        LayerShader2.foxA3(this.source.nativeHandle);
        synchronized(this.source.bufferLock) {
            this.source.path = this.source.writer.close();
        }

        this.source.nativeHandle = 0L;
        this.source.decodeThread = null;
    }
}

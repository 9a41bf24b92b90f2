package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an audio mix: its sounds, the first being the main one. Nothing is mixed. */
public class AudioPad {
    final List<AudioLayer> layers = new ArrayList<>();

    public AudioLayer addAudioLayer(String path, long startUs) {
        AudioLayer layer = new AudioLayer(path, startUs);
        layers.add(layer);
        return layer;
    }

    public AudioLayer getMainAudioLayer() {
        return layers.isEmpty() ? null : layers.get(0);
    }
}

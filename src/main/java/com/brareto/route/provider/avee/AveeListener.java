/*
 * Callback contract with ten methods: start, stop, toggle and finish signals plus text, error,
 * name, path, progress and volume values.
 */
package com.brareto.route.provider.avee;

public interface AveeListener {
    void onStart();

    void onStop();

    void onText(String data);

    void onError(String errorMsg);

    void onToggle(boolean isPlaying);

    void onProgress(int progress);

    void finish();

    void onName(String name);

    void onPath(String coverPath);

    void setVolume(float volume);
}

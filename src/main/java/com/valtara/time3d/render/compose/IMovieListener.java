package com.valtara.time3d.render.compose;

import android.view.Surface;

/** The steps of a CreateVideo run, called on its own thread. */
public interface IMovieListener {
    /** The encoder's input surface: frames drawn into it become the video. */
    void onCreateSurface(Surface surface);

    /** Draw the frame at this position now; returns once it is drawn. */
    void onDrawFrame(float curVideoPosS, int percent);

    void onFinished(String dstMp4Path);
}

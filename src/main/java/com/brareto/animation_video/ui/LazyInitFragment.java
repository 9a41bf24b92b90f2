/*
 * Calls the subclass's init() on the first onResume only, after the framework's resume work; later
 * resumes skip it.
 */
package com.brareto.animation_video.ui;

import androidx.fragment.app.Fragment;

public abstract class LazyInitFragment extends Fragment {

    private boolean responded = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!responded) {
            responded = true;
            init();
        }
    }

    protected abstract void init();
}

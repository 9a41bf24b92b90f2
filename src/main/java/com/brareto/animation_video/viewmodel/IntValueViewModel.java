package com.brareto.animation_video.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o;

public class IntValueViewModel extends ViewModel {

    /**
     * Created once and never replaced, so observers registered on it stay attached for the view
     * model's life.
     */
    private final o<Integer> liveData = new o<>();

    public o<Integer> getLiveData() {
        return liveData;
    }


}

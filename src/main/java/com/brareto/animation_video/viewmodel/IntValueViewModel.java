/*
 * A ViewModel holding one Integer LiveData. getProgress returns it as mutable, so callers can both
 * set and observe it. It starts with no value.
 */
package com.brareto.animation_video.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class IntValueViewModel extends ViewModel {

    private final MutableLiveData<Integer> liveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getProgress() {
        return liveData;
    }


}

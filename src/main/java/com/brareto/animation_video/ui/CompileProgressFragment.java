package com.brareto.animation_video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.brareto.animation_video.R;
import com.brareto.animation_video.viewmodel.IntValueViewModel;
import com.brareto.ui.dialog.CircleProgressView;

/**
 * Shows compile progress taken from the activity-scoped IntValueViewModel, so every fragment in
 * that activity reads the same progress data.
 */
public class CompileProgressFragment  extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.anim_video_frag_compile_progress, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CircleProgressView progressView = view.findViewById(R.id.progress);
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The progress view runs from 0 to 100.
        progressView.setMaxProgress(100);
        ViewModelProvider viewModelProvider =  new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        // The fragment's view is the lifecycle owner here, so updates reach the view only while the
        // view is at least started.
        viewModelProvider.get(IntValueViewModel.class).getProgress().observe(getViewLifecycleOwner(), new ProgressObserver(progressView));
    }
}

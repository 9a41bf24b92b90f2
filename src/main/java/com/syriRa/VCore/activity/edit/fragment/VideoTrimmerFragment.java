/*
 * Hosts a video trimming view for the video at the path given to newInstance. The view is found
 * and loaded as soon as the layout is inflated, playback is paused in onPause, and the view is
 * released in onDestroy. getTrimmerView returns null until onCreateView has run.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;

public class VideoTrimmerFragment extends Fragment {

    private VideoTrimmerView trimmerView;

    private void initTrimmer(View view) {
        // Requires the argument set by newInstance; Uri.parse is applied to the raw path string.
        String videoPath = getArguments().getString("videoPath");
        Uri uri = Uri.parse(videoPath);
        trimmerView = view.findViewById(R.id.trimmer_view);
        trimmerView.loadVideo(uri);
    }

    public static VideoTrimmerFragment newInstance(String videoPath) {
        Bundle args = new Bundle();
        args.putString("videoPath", videoPath);
        VideoTrimmerFragment fragment = new VideoTrimmerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_trimmer, container,false);
        initTrimmer(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Released in onDestroy rather than onDestroyView, so the reference outlives the
        // fragment's view.
        if (trimmerView != null) {
            trimmerView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trimmerView != null) {
            trimmerView.pause();
        }
    }

    public VideoTrimmerView getTrimmerView() {
        return trimmerView;
    }
}

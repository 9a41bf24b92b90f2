/*
 * Lists the animations fetched for one video tag in a horizontal row. Once one is picked, it shows
 * the matching control: a single seek bar for "period", or a range bar for "in" and "out". Timing
 * values are read and written only through the AnimationController given to newInstance, which
 * also applies the picked animation and answers through ReadyCallback. init runs on the first
 * resume to build the adapter, start the fetch and attach the listeners. onResume then refreshes
 * the panels, the seek positions and the highlight.
 */
package com.brareto.animation_video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.AnimationAdapter;
import com.brareto.animation_video.databinding.AnimationFragBinding;
import com.brareto.animation_video.model.response.ResponseAnimation;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.widget.DoubleSeekBar;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

import java.util.ArrayList;
import java.util.List;

public class AnimationFragment extends LazyInitFragment {

    /**
     * 选择的起始点
     */
    private int inPoint = 1;
    /**
     * 结束点
     */
    private int outPoint= 1;
    /**
     * 上次选择的起始点,
     * 在拖动选择范围时，确定是选择起始点生效，还是结束点生效。
     * 起始点在上次起始点之后的话，是起始点生效，否则就是结束点生效。
     */
    private int lastInPoint = 0; //上次点击的起点
    /**
     * Held only in this field, not in the arguments, so a fragment the system re-creates from its
     * arguments starts without one; onDestroy also sets it to null.
     */
    private AnimationController controller;
    AnimationAdapter adapter;

    /**
     * Panel kind from the "type" argument; "period", "in" and "out" each choose a panel, and the
     * same string is the key given to the controller.
     */
    String type;

    /**
     * 特效应用后的回调
     */
    public interface ReadyCallback {
        void onReady();
    }

    /**
     * 特效选中后申请渲染
     */
    public interface AnimationController {
        void applyAnimation(String id, String type, String path, ReadyCallback callback);
        /**
         * Keys used here are "period", "in" and "out". "in" is an offset from the start and "out"
         * an offset back from the end, both in the units of getDuration.
         */
        void setStoredValue(String type, int value);
        int getStoredValue(String type);
        String getSelectedId(String type);
        int getDuration();
    }
    AnimationFragBinding binding;
    /**
     * The first argument is stored under "tagId" and becomes the fetch key in init; the second is
     * stored under "type" as the panel kind.
     */
    public static AnimationFragment newInstance(String type, String subType, AnimationController controller) {
        Bundle args = new Bundle();
        args.putString("tagId", type);
        args.putString("type", subType);
        AnimationFragment fragment = new AnimationFragment();
        fragment.setArguments(args);
        fragment.controller = controller;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AnimationFragBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.controller = null;
    }

    @Override
    public void onResume() {
        // Must stay first: LazyInitFragment.onResume runs init on the first resume, and init
        // creates the adapter used at the end of this method.
        super.onResume();
        // No controller or no selection hides both panels; otherwise the type picks the panel, and
        // any type not listed leaves visibility unchanged.
        if (controller == null || controller.getSelectedId(type) == null) {
            binding.firstLayout.setVisibility(View.GONE);
            binding.secondLayout.setVisibility(View.GONE);
        } else {
            switch (type) {
                case "period":
                    binding.firstLayout.setVisibility(View.VISIBLE);
                    binding.secondLayout.setVisibility(View.GONE);
                    // One seek step is 100 stored units: a stored period of 2500 gives progress
                    // 25, and a duration of 8000 gives a maximum of 80.
                    int progress = (int) (controller.getStoredValue("period") / 1000f * 10);
                    binding.valueSeekBar.setMax((int) (controller.getDuration() / 1000f * 10));
                    binding.valueSeekBar.setProgress(progress);
                    break;
                case "in":
                case "out":
                    binding.firstLayout.setVisibility(View.GONE);
                    binding.secondLayout.setVisibility(View.VISIBLE);
                    if (controller != null) {
                        // Both ends become percentages of the duration. With duration 10000, in
                        // 2000 and out 3000, the bar spans 20 to 70; the high end is counted back
                        // from 100 because "out" is measured from the end.
                        double progressLow = controller.getStoredValue("in") * 100d / controller.getDuration() * 1d;
                        binding.doubleSeekBar.setProgressLow(progressLow);
                        double progressHigh = 100d - controller.getStoredValue("out") * 100D / controller.getDuration();
                        binding.doubleSeekBar.setProgressHigh(progressHigh);
                    }
                    break;
            }
        }
        adapter.setSelectedAnimationId(controller != null ? controller.getSelectedId(type) : null);
    }

    private void onAnimationClicked(BaseQuickAdapter quickAdapter, View view, int position) {
        // Position indexes the adapter's list, whose first entry is the ResponseAnimation built
        // with no arguments in loadAnimations.
        ResponseAnimation item = (ResponseAnimation) quickAdapter.getItem(position);
        if (controller != null) {
            // With no controller the click does nothing; otherwise the highlight and panels change
            // only when the controller calls onReady, and a null id hides both panels.
            controller.applyAnimation(item.animationId, type, item.packageUrl, new ReadyCallback() {
                @Override
                public void onReady() {
                    adapter.setSelectedAnimationId(item.animationId);
                    if (item.animationId != null) {
                        switch (type) {
                            case "period":
                                binding.firstLayout.setVisibility(View.VISIBLE);
                                binding.secondLayout.setVisibility(View.GONE);
                                int max = (int) (controller.getDuration() / 1000f * 10);
                                binding.valueSeekBar.setMax(max);
                                int progress = (int) (controller.getStoredValue("period") / 1000f * 10);
                                binding.valueSeekBar.setProgress(progress);
                                break;
                            case "in":
                                binding.firstLayout.setVisibility(View.GONE);
                                binding.secondLayout.setVisibility(View.VISIBLE);
                                double progressLow = controller.getStoredValue("in") * 100d / controller.getDuration() * 1d;
                                binding.doubleSeekBar.setProgressLow(progressLow);
                                double progressHigh = 100d - controller.getStoredValue("out") * 100D / controller.getDuration();
                                binding.doubleSeekBar.setProgressHigh(progressHigh);
                                break;
                            case "out":
                                binding.firstLayout.setVisibility(View.GONE);
                                binding.secondLayout.setVisibility(View.VISIBLE);
                                double progressHigh1 = 100d - controller.getStoredValue("out") * 100D / controller.getDuration();
                                binding.doubleSeekBar.setProgressHigh(progressHigh1);
                                double progressLow1 = controller.getStoredValue("in") * 100d / controller.getDuration() * 1d;
                                binding.doubleSeekBar.setProgressLow(progressLow1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        binding.firstLayout.setVisibility(View.GONE);
                        binding.secondLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void init() {
        if (getView() == null || getArguments() == null) return;
        String videoType = getArguments().getString("tagId");
        type = getArguments().getString("type");

        adapter = new AnimationAdapter();
        RecyclerView recyclerView = getView().findViewById(R.id.recycle);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        loadAnimations(videoType, adapter);
        adapter.setOnItemClickListener(this::onAnimationClicked);

        binding.valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (controller != null) {
                    // Inverse of the onResume scaling: progress 25 stores 25 * 1000 / 10 = 2500.
                    // fromUser is not checked, so the setProgress calls in onResume and onReady
                    // also write the value back.
                    controller.setStoredValue(type, progress * 1000 / 10);
                }
            }
        });
        binding.doubleSeekBar.setOnSeekBarChangeListener(new DoubleSeekBar.Listener() {
            @Override
            public void onRangeStart() {

            }

            @Override
            public void onRangeConfirmed() {
                if (controller != null) {
                    // Write order follows how the start moved since the last confirmation: a later
                    // start writes "out" first and "in" last, otherwise "in" first and "out" last.
                    // Both points hold their initial 1 until onRangeChanged runs.
                    if (inPoint > lastInPoint) {
                        controller.setStoredValue("out", outPoint);
                        controller.setStoredValue("in", inPoint);
                    } else {
                        controller.setStoredValue("in", inPoint);
                        controller.setStoredValue("out", outPoint);
                    }
                    lastInPoint = inPoint;
                }
            }

            @Override
            public void onRangeChanged(DoubleSeekBar sb, double valueLow, double valueHigh) {
                // Inverse of onResume: with duration 10000, low 20 gives inPoint 2000 and high 70
                // gives outPoint (100 - 70) * 10000 / 100 = 3000, truncated to int. The points
                // reach the controller only on confirmation.
                int duration = controller.getDuration();
                inPoint = (int) ((valueLow * duration) / 100d);
                outPoint = (int) (((100 - valueHigh) * duration) / 100d);
            }
        });
    }

    private void loadAnimations(String videoType, AnimationAdapter adapter) {
        Http.create(AnimVideoInterface.class).getAnimation(videoType).subscribe(new MainListSubscriber<ResponseAnimation>() {
            @Override
            protected void onResult(List<ResponseAnimation> animations) {
                // A ResponseAnimation built with no arguments goes first, so each fetched item
                // sits one position after its index in the response.
                List<ResponseAnimation> subscribers = new ArrayList<>();
                subscribers.add(new ResponseAnimation());
                subscribers.addAll(animations);
                adapter.setList(subscribers);
                if (controller != null) {
                    // Restores the highlight for the new list: each non-matching entry clears it
                    // until a match selects it and stops the loop, so the result is the matching
                    // id or null. A null controller leaves the highlight untouched.
                    if (controller.getSelectedId(type) != null) {
                        for (ResponseAnimation anim : subscribers) {
                            if (anim.animationId != null && anim.animationId.equals(controller.getSelectedId(type))) {
                                adapter.setSelectedAnimationId(anim.animationId);
                                break;
                            } else {
                                adapter.setSelectedAnimationId(null);
                            }
                        }
                    } else {
                        adapter.setSelectedAnimationId(null);
                    }
                }
            }
        });
    }
}

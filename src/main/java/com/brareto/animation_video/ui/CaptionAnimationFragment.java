/*
 * Follows the same flow as AnimationFragment, applied to caption animations. init runs on the
 * first resume and fetches the list with getCaptionAnimation. Picking an item asks the controller
 * to apply it, and once ReadyCallback fires the fragment shows a "period" seek bar or an
 * "in"/"out" range bar. The fragment declares its own ReadyCallback and AnimationController, so a
 * host implements these nested types rather than AnimationFragment's. Stored timing values live in
 * the controller; inPoint and outPoint only hold the dragged range until it is confirmed.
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

public class CaptionAnimationFragment extends LazyInitFragment {


    /**
     * 终结点
     */
    private int outPoint= 1;


    /**
     * Start of the dragged range in duration units, set by onRangeChanged; like outPoint, it stays
     * 1 until the first drag.
     */
    private int inPoint = 1;

    /**
     * 最后选定的起始点
     */
    private int lastInPoint = 0; //上次点击的起点

    /**
     * Kept only in this field and cleared in onDestroy; a fragment re-created from its arguments
     * alone starts with it null.
     */
    private AnimationController controller;
    AnimationFragBinding binding;
    AnimationAdapter adapter;

    /**
     * Panel kind and controller key, read from the "type" argument in init.
     */
    String type;



    /**
     * The first argument goes under "tagId" as the fetch key for getCaptionAnimation, the second
     * under "type" as the panel kind.
     */
    public static CaptionAnimationFragment newInstance(String type, String subType, AnimationController controller) {
        Bundle args = new Bundle();
        args.putString("tagId", type);
        args.putString("type", subType);
        CaptionAnimationFragment fragment = new CaptionAnimationFragment();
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
        // Kept first so that LazyInitFragment can run init, which creates the adapter, before the
        // highlight update at the end.
        super.onResume();
        if (controller == null || controller.getSelectedId(type) == null) {
            binding.firstLayout.setVisibility(View.GONE);
            binding.secondLayout.setVisibility(View.GONE);
        } else {
            switch (type) {
                case "period":
                    binding.firstLayout.setVisibility(View.VISIBLE);
                    binding.secondLayout.setVisibility(View.GONE);
                    // Each seek step equals 100 stored units, so a stored period of 1200 shows as
                    // 12 and a duration of 6000 gives a maximum of 60.
                    int progress = (int) (controller.getStoredValue("period") / 1000f * 10);
                    binding.valueSeekBar.setMax((int) (controller.getDuration() / 1000f * 10));
                    binding.valueSeekBar.setProgress(progress);
                    break;
                case "in":
                case "out":
                    binding.firstLayout.setVisibility(View.GONE);
                    binding.secondLayout.setVisibility(View.VISIBLE);
                    if (controller != null) {
                        // Percentages of the duration, with "out" counted back from the end:
                        // duration 6000, in 600 and out 1200 put the ends at 10 and 80.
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
        ResponseAnimation item = (ResponseAnimation) quickAdapter.getItem(position);
        if (controller != null) {
            // The highlight and panels change only when the controller calls onReady; a null id
            // hides both panels.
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
                            // Unlike onResume, the "in" case moves only the low end and the "out"
                            // case only the high end, each from its own stored value.
                            case "in":
                                binding.firstLayout.setVisibility(View.GONE);
                                binding.secondLayout.setVisibility(View.VISIBLE);
                                double progressLow = controller.getStoredValue("in") * 100d / controller.getDuration();
                                binding.doubleSeekBar.setProgressLow(progressLow);
                                break;
                            case "out":
                                binding.firstLayout.setVisibility(View.GONE);
                                binding.secondLayout.setVisibility(View.VISIBLE);
                                double progressHigh1 = 100d - controller.getStoredValue("out") * 100D / controller.getDuration();
                                binding.doubleSeekBar.setProgressHigh(progressHigh1);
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


    private void loadCaptionAnimations(String videoType, AnimationAdapter adapter) {
        // Fetches the caption list for videoType; onResult runs when it arrives.
        Http.create(AnimVideoInterface.class).getCaptionAnimation(videoType).subscribe(new MainListSubscriber<ResponseAnimation>() {
            @Override
            protected void onResult(List<ResponseAnimation> animations) {
                // A ResponseAnimation built with no arguments is placed ahead of the fetched
                // items, so every position after the first holds the response item one index
                // lower.
                List<ResponseAnimation> subscribers = new ArrayList<>();
                subscribers.add(new ResponseAnimation());
                subscribers.addAll(animations);
                adapter.setList(subscribers);

                if (controller != null) {
                    // Each non-matching entry clears the highlight until a match sets it and
                    // breaks, so the final state is the selected id if it is in the list, else
                    // null.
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


    @Override
    protected void init() {
        if (getArguments() == null) return;
        String videoType = getArguments().getString("tagId");
        type = getArguments().getString("type");

        // The adapter is created before loadCaptionAnimations so onResult has a list to fill, and
        // before onResume reaches its final line.
        adapter = new AnimationAdapter();
        RecyclerView recyclerView = getView().findViewById(R.id.recycle);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        loadCaptionAnimations(videoType, adapter);
        adapter.setOnItemClickListener(this::onAnimationClicked);

        binding.valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (controller != null) {
                    // Scales back: progress 12 stores 12 * 1000 / 10 = 1200. It also fires for the
                    // setProgress calls in onResume and onReady, since fromUser is not checked.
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
                // If the start moved later since the last confirmation, "out" is written before
                // "in", otherwise "in" before "out"; lastInPoint then records this start for the
                // next comparison.
                if (inPoint > lastInPoint) {
                    controller.setStoredValue("out", outPoint);
                    controller.setStoredValue("in", inPoint);
                } else {
                    controller.setStoredValue("in", inPoint);
                    controller.setStoredValue("out", outPoint);
                }
                lastInPoint = inPoint;
            }

            @Override
            public void onRangeChanged(DoubleSeekBar sb, double valueLow, double valueHigh) {
                // Turns percentages back into duration units: duration 6000, low 10 and high 80
                // give inPoint 600 and outPoint (100 - 80) * 6000 / 100 = 1200.
                int duration = controller.getDuration();
                inPoint = (int) ((valueLow * duration) / 100d);
                outPoint = (int) (((100 - valueHigh) * duration) / 100d);
            }
        });
    }

    /**
     * 特效应用后的回调
     */
    public interface ReadyCallback {
        /**
         * Invoked by the host after applyAnimation completes; onAnimationClicked makes all its
         * on-screen updates inside it.
         */
        void onReady();
    }

    /**
     * 特效选中后申请渲染
     */
    public interface AnimationController {
        /**
         * Called with the clicked item's id, this fragment's type and the item's packageUrl;
         * getStoredValue and setStoredValue use the keys "period", "in" and "out", and getDuration
         * scales both controls.
         */
        void applyAnimation(String id, String type, String path, ReadyCallback callback);
        void setStoredValue(String type, int value);
        int getStoredValue(String type);
        String getSelectedId(String type);
        int getDuration();
    }
}

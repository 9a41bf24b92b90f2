/*
 * Exports the current timeline to a timestamped mp4 in the camera directory while showing a
 * progress ring. If frame is 30 and resolution is 720 it compiles the live timeline directly;
 * otherwise it compiles a copy built with the requested frame, resolution and ratio. On success
 * the type field chooses what happens next: 3 launches a page and posts an event, 5 shows the path
 * and runs a media scan, anything else saves a cover and opens the publish route. The listener's
 * onComplete runs after both success and failure. The compile callback is cleared in onDestroy.
 */
package com.valtara.timeline.refactor.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.base.Label;
import com.brareto.magic_common.VCore.net.download.CircleProgressView;
import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.route.ServiceRouter;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.Timeline;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.utils.TimelineUtils;
import com.valtara.timeline.util.MediaScannerUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompileFragment extends AbsInjectFragment {
    private static final String ARG_INT_RESOLUTION = "resolution";
    private static final String ARG_INT_FRAME = "frame";

    @Label("frame")
    private int frame;

    @Label("resolution")
    private int resolution;

    @Label("realRatio")
    private int ratio;

    @Label("type")
    private int type;

    /**
     * Set on failure so that a later onReady returns instead of starting another compile.
     */
    private boolean failed = false;

    private OnCompileCompleteListener listener;

    public static CompileFragment getInstance(
            int type,
            int frame,
            int resolution,
            int realRadio,
            OnCompileCompleteListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt(ARG_INT_FRAME, frame);
        bundle.putInt(ARG_INT_RESOLUTION, resolution);
        // The realRadio parameter is stored under "realRatio" and feeds the ratio field.
        bundle.putInt("realRatio", realRadio);
        CompileFragment fragment = new CompileFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_compile_progress;
    }

    @Override
    public void onDestroy() {
        // Clears the callback so the SDK does not call back into this fragment's views after it is
        // destroyed.
        NvsStreamingContext.getInstance().setCompileCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onReady() {
        if (failed) {
            return;
        }
        // Clears any configuration and callbacks left by earlier compiles before installing this
        // fragment's callback.
        NvsStreamingContext.getInstance().setCompileConfigurations(null);
        NvsStreamingContext.getInstance().setCompileCallback(null);
        NvsStreamingContext.getInstance().setCompileCallback2(null);
        File out = new File(AssetUtils.getCameraDir(), System.currentTimeMillis() + ".mp4");
        CircleProgressView progressView = findViewById(R.id.progress);
        // Matches the 0 to 100 range of onCompileProgress, which is passed straight to the view.
        progressView.setMaxProgress(100);
        NvsStreamingContext.getInstance().setCompileCallback(new NvsStreamingContext.CompileCallback() {

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // ====== 合成成功 ======
                long compiledDuration = nvsTimeline.getDuration();
                // Only the copy made in the else branch is removed; the live timeline stays
                // registered. The duration is read first, before the removal.
                if (TimelineContext.getInstance().getTimeline().getTimeline() != nvsTimeline) {
                    NvsStreamingContext.getInstance().removeTimeline(nvsTimeline);
                }
                if (type == 3) {
                    ServiceRouter.getInstance().getAppService().launchPage(getActivity(), out.getAbsolutePath());
                    EventBus.getDefault().post(new ActionEvent(537));
                } else if (type == 5) {
                    // 提示保存路径并通知媒体库
                    ToastUtils2.showLong("保存路径:\n" + out.getAbsolutePath());
                    MediaScannerUtil.scanFile(out.getAbsolutePath(), "video/mp4");
                } else {
                    // 其他模式跳转到发布界面
                    File coverFile = new File(AssetUtils.getDir(getContext(), "cover"),
                            System.currentTimeMillis() + ".jpg");
                    TimelineUtils.saveTimelineBitmap(
                            TimelineContext.getInstance().getTimeline().getTimeline(),
                            coverFile,
                            Math.min(compiledDuration, 1500 * 1000)
                    );
                    // Stays -1 unless some picture-in-picture element uses smart matting, in which
                    // case it becomes 11.
                    int userLevel = -1; //默认 -1
                    List<PipFx> pipFxList = TimelineContext.getInstance().getFxManager().getElementByType(PipFx.class);
                    for (PipFx pipFx : pipFxList) {
                        if (pipFx.getDraft().clipDraft.coreDraft.smartMatted) { //存在智能抠图的画中画
                            userLevel = 11;
                            break;
                        }
                    }
                    ARouter.getInstance().build("/app/videoPublish")
                            .withBoolean("freeLocalSave", true)
                            .withInt("userLevel", userLevel)
                            .withString("filePath", out.getAbsolutePath())
                            .withString("imageCover", coverFile.getAbsolutePath())
                            .navigation();
                }
                if (listener != null) {
                    listener.onComplete();
                }
                finish();
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                failed = true;
                ToastUtils2.showLong("合成失败");
                if (listener != null) {
                    listener.onComplete();
                }
                finish();
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                progressView.setProgress(i);
            }
        });
        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        // Set before either compile path so both use the requested height.
        NvsStreamingContext.getInstance().setCustomCompileVideoHeight(resolution);

        if (this.frame == 30 && resolution == 720) {
            // 720分辨率、30帧率时直接合成当前时间线
            NvsStreamingContext.getInstance().compileTimeline(
                    timeline,
                    0,
                    timeline.getDuration(),
                    out.getAbsolutePath(),
                    256,
                    2,
                    0);
        } else {
            // 克隆（分辨率、帧率）
            Timeline copy = TimelineContext
                    .getInstance()
                    .getTimeline()
                    .copy(
                            (TimelineActivity) getActivity(),
                            frame,
                            resolution,
                            ratio
                    );
            NvsStreamingContext.getInstance().compileTimeline(
                    copy.getTimeline(),
                    0,
                    copy.getTimelineDurationCount(),
                    out.getAbsolutePath(),
                    256,
                    2,
                    0);
        }

        if (getView() != null) {
            // 禁止点击下方控件
            getView().setOnClickListener(v -> {
            });
        }
    }

    public interface OnCompileCompleteListener {
        void onComplete();
    }
}

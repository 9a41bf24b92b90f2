/*
 * Offers a dialog for choosing where subtitle text comes from: continue the last result, write
 * custom text, or recognize speech in the given audio. The recognition path converts the audio
 * with FFmpeg into a temporary file and runs VoiceRecognitionTask on it. It then turns each
 * segment's millisecond begin time into seconds and hands the texts, times and raw segments to the
 * caller's LyricCallback. The activity, audio path, callback and panel flag are plain fields, so
 * showLyricDialog must set them before the dialog is shown, because view setup and the click
 * handler read them.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.FfmpegProgressListener;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class EditLyricDlg extends BaseDialogFragment {

    @BindView(R.id.ll_sel_way)
    LinearLayout llSelWay;
    @BindView(R.id.ll_sel_other_Way)
    LinearLayout llSelOtherWay;
    Unbinder unbinder;
    private Activity activity;
    private LyricCallback callback;
    private String audioPath;
    /**
     * When true the first panel llSelWay starts visible; when false the alternate panel
     * llSelOtherWay does, as applied in onViewCreated.
     */
    private boolean showSelWay = false;

    /**
     * Receives the user's choice; each method is invoked before the dialog dismisses itself.
     */
    public interface LyricCallback {
        /**
         * startTimes holds seconds and is index-aligned with lyricTexts, while
         * timeTxtRawBeanArrayList is the unconverted segment list whose begin times are still in
         * milliseconds.
         */
        void onLyricsReady(String audioPath, ArrayList<String> lyricTexts,
                           ArrayList<Float> startTimes, List<TimeTxtBean> timeTxtRawBeanArrayList);

        void onContinueLast();

        void onCustomSubtitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_effect_edit_lyric;
    }

    /**
     * Use this instead of a bare show(), because the fields it sets are read by onViewCreated and
     * onViewClick; the dialog is added under the fixed tag "EditLyricDlg".
     */
    public void showLyricDialog(FragmentManager fragmentManager, Activity activity, String audioPath, String tag, boolean showSelWay, LyricCallback callback) {
        this.activity = activity;
        this.audioPath = audioPath;
        this.showSelWay = showSelWay;
        this.callback = callback;
        super.show(fragmentManager, "EditLyricDlg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the Unbinder so onDestroyView can release the bound views and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the base teardown; the panel fields are null afterwards, so setWaySel must
        // not run once the view is gone.
        unbinder.unbind();
    }

    /**
     * 识别歌词
     */
    private void recognizeLyrics(String audioPath) {
        FFmpegUtil.getDurationSeconds(audioPath);
        // Emits exactly one segment list per recognition, the real result on success or a one-item
        // placeholder on failure, each followed by completion.
        Observable.create(new Observable.OnSubscribe<List<TimeTxtBean>>() {
            @Override
            public void call(final Subscriber<? super List<TimeTxtBean>> subscriber) {
                new VoiceRecognitionTask(activity, audioPath, 10, "0", 1, new VoiceRecognitionTask.ResultCallback() {
                    @Override
                    public void onResult4(List<TimeTxtBean> timeTxtArrayList, String msg2) {
                        // Skips delivery if the subscription was already cancelled.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(timeTxtArrayList);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailed2(String msg) {
                        if (!subscriber.isUnsubscribed()) {
                            // Failure still emits a list holding one empty segment beginning at 0
                            // and ending at 1, so the next stage sees a non-empty list, the
                            // callback receives one empty text at 0.0 seconds and the dialog
                            // closes instead of showing an error.
                            TimeTxtBean timeTxtBean = new TimeTxtBean();
                            timeTxtBean.setSectionTxt("");
                            timeTxtBean.setBeginTime(0);
                            timeTxtBean.setEndTime(1);
                            ArrayList<TimeTxtBean> list = new ArrayList<>();
                            list.add(timeTxtBean);
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void cancel() {
                        // Cancellation is delegated to RecognitionCanceller with this callback.
                        RecognitionCanceller.cancelRecognition(this);
                    }

                }).start();
            }
        }).flatMap(new Func1<List<TimeTxtBean>, Observable<?>>() {
            @Override
            public Observable<?> call(final List<TimeTxtBean> timeTxtBeans) {
                // Converts the segment list into parallel text and second lists; only a non-empty
                // list reaches the callback, while null or empty becomes an error.
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        final ArrayList<String> mSubtitleList = new ArrayList<>();
                        final ArrayList<Float> mTimeSubtitleList = new ArrayList<>();
                        if (timeTxtBeans != null) {
                            if (timeTxtBeans.size() > 0) {
                                // Both lists are filled in the same order, so index i of the text
                                // list belongs to index i of the time list; for example a begin
                                // time of 1500 becomes 1.5f.
                                for (TimeTxtBean timeTxtBean : timeTxtBeans) {
                                    mSubtitleList.add(timeTxtBean.getSectionTxt());
                                    //时间转换，毫秒变秒
                                    mTimeSubtitleList.add(timeTxtBean.getBeginTime() / 1000f);
                                }
                                if (callback != null) {
                                    // Runs on whatever thread the recognition callback delivers
                                    // on, since no scheduler is applied anywhere in this chain.
                                    callback.onLyricsReady(audioPath, mSubtitleList, mTimeSubtitleList, timeTxtBeans);
                                }
                                if (!subscriber.isUnsubscribed()) {
                                    // onNext ignores this value; only the completion that follows
                                    // matters, because it dismisses the dialog.
                                    subscriber.onNext("完成");
                                    subscriber.onCompleted();
                                }

                            } else {
                                mSubtitleList.add("抱歉，示例服务器繁忙，您也可以手动编辑文字哦");
                                mTimeSubtitleList.add(0.2f);

                                if (!subscriber.isUnsubscribed()) {
                                    // The error's message is shown as a toast by onError and the
                                    // dialog stays open, so the user can pick another option.
                                    subscriber.onError(new Throwable("示例服务器繁忙"));
                                }
                            }
                        } else {

                            mSubtitleList.add("抱歉，示例服务器繁忙，您也可以手动编辑文字哦");
                            mTimeSubtitleList.add(0.2f);

                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("示例服务器繁忙"));
                            }
                        }
                    }
                });
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                // Dismisses with state loss allowed, since completion can arrive after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort(e.getMessage());
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * true shows the alternate panel and hides the first one; false does the reverse, so exactly
     * one panel is visible.
     */
    private void setWaySel(boolean isWaySel3) {
        if (isWaySel3) {
            llSelWay.setVisibility(View.GONE);
            llSelOtherWay.setVisibility(View.VISIBLE);
        } else {

            llSelWay.setVisibility(View.VISIBLE);
            llSelOtherWay.setVisibility(View.GONE);
        }
    }

    /**
     * Every listed view routes here; the close icon and the close text both only dismiss.
     */
    @OnClick({R.id.iv_close, R.id.tv_subtitle_from_music, R.id.tv_subtitle_from_custom, R.id.tv_close, R.id.tv_continue_last, R.id.tv_text_from_other})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_subtitle_from_music:
                // Does not dismiss here; the dialog closes only when recognition completes, and
                // stays open on a conversion failure or recognition error.
                convertAudioAndRecognize(audioPath);
                break;
            case R.id.tv_subtitle_from_custom:
                if (callback != null) {
                    callback.onCustomSubtitle();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_continue_last:
                if (callback != null) {
                    callback.onContinueLast();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_text_from_other:
                // Switches to the alternate panel without dismissing.
                setWaySel(true);
                break;
        }
    }

    /**
     * Converts audioPath into tempAudio.mp3 under the user's videoEdit directory, overwriting it
     * because of -y, then recognizes that file.
     */
    private void convertAudioAndRecognize(String audioPath) {
        // The progress dialog covers only the conversion; it is dismissed before recognition
        // starts.
        showProgressDialog();
        String userId = UserSession.getUserInfo().getId();
        // Creates the videoEdit folder under the current user's directory if missing; a logged-in
        // user is required because the id comes from UserSession.
        String tempPath = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit").getAbsolutePath();
        String tempFilePath = tempPath + "/tempAudio.mp3";
        String cmd = "-i " + audioPath + " -acodec pcm_s16le -ar 16000 -ac 1" + " -y " + tempFilePath;
        String[] convertTo = new String[]{"-i", audioPath, "-y", tempFilePath};
        // The FFmpeg arguments name no codec, so FFmpeg picks the output format from the .mp3
        // extension of the target file.
        FFmpegUtil.executeFfmpegAsync(convertTo, new FfmpegProgressListener() {
            @Override
            public void onFail(String error) {
                dismissProgressDialog();
                // On failure the dialog stays open and nothing reaches the callback.
                ToastUtils2.showShort("音乐转换失败，建议您换个音乐试试");
            }

            @Override
            public void onProgress(String progress) {
                Log.e("kai", "onProgress s=" + progress);
            }

            @Override
            public void onStart() {
                Log.e("kai", "onStart");
            }

            @Override
            public void onFinish(String result) {

                dismissProgressDialog();
                // Recognition reads the converted copy, not the original audioPath.
                recognizeLyrics(tempFilePath);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inverted because setWaySel(true) shows the alternate panel; a showSelWay of true
        // therefore keeps the first panel visible.
        setWaySel(!showSelWay);
    }
}

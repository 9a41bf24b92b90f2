/*
 * Lets the user pick one of the passed-in text lines and a voice role, turns that text into speech
 * through TimelineApi, caches the audio under a file name hashed from voice and text, and plays
 * it. A voice tap either replays the cached file or starts synthesis. Synthesis returns either a
 * direct URL, which is downloaded, or a task id, which is polled every three seconds through the
 * handler until a URL list arrives. Several URLs are downloaded one after another into the
 * recompose folder and joined by FfmpegToolsNew.concatAudio into the cached file. Confirm posts
 * that file as a SoundInfo event and saves timeline history; voicer, urls and targetFilePath are
 * shared across these steps, so a voice must be chosen before synthesis can run.
 */
package com.valtara.timeline.refactor.dialog.parse_sound;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.magic_common.VCore.net.Result;
import com.syrira.common.download.FileDownloader;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.tools.ProgressDialogHelper;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.EncryptUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.AliTTSResult;
import com.valtara.timeline.bean.AliyunTTSParams;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.bean.media.SoundInfo;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.VoiceRole;
import com.valtara.timeline.refactor.dialog.AbsFunctionDialog;
import com.valtara.timeline.util.MusicPlayer;
import com.valtara.timeline.util.ffmpeg.FfmpegToolsNew;
import com.valtara.timeline.util.ffmpeg.MovieGeneratorProgressCallbackNew;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 解析声音dialog
 */
public class ParseSoundDialog extends AbsFunctionDialog {

    /**
     * Bundle key under which getInstance stores the text lines and bindView reads them back.
     */
    public static final String ARG_LIST_TXT = "text_list";//预合成文字

    private List<String> txtList;//传入的文字
    private ParseSoundTxtAdapter txtAdapter;
    private ParseSoundHumanAdapter humanAdapter;

    private ProgressDialogHelper builder;
    /**
     * Poll counter: each handler message increments it and polls again, but once it reaches 20 the
     * timeout dialog is shown instead; resetSearchNum and a successful result set it back to 0.
     */
    private int curSearchNum = 1;//取值查询次数
    /**
     * Holds the dialog only weakly, so delayed poll messages do not keep a destroyed dialog
     * reachable; onDestroy also clears its queue.
     */
    private Handler mHandler = new WeakHandler(this);
    private static final int MSG_TO_SEARCH_RESULT = 1;
    /**
     * Set when textToSpeech answers with an id instead of a URL; every poll sends it to
     * getTtsResult.
     */
    private String aliTaskId;//查询语音返回结果时的id

    private List<String> urls;//取到的声音urls
    /**
     * Filled by downloadVoice with one path per URL in URL order, and concatAudio joins the parts
     * in that same order.
     */
    private ArrayList<String> tempAudioPaths;//如果是多段音频的时候的，每段音频的存储路径，最后用于合成。
    /**
     * Static, so it is resolved once from the app cache dir; finished files for each voice and
     * text pair stay here and are reused on later taps.
     */
    private static final String audioDirectory = AppInitializer.getApp().getCacheDir() + "/timeline_audio_cache";//合成和读取音频的文件夹
    /**
     * Holds only the parts of a multi-URL result; combineAudios wipes and recreates it after a
     * finished join.
     */
    private static final String audioReComposeDirectory = AppInitializer.getApp().getCacheDir() + "/timeline_audio_cache/recompose";
    private int curDownLoadIndex = 0;
    private String voicerId;//选择的声音id
    private String voicer;//选择的声音
    private Disposable disposable;//请求声线时的对象
    private final CompositeDisposable ttsDisposables = new CompositeDisposable();
    /**
     * Captured when synthesis starts, so downloads and the join write to the path of the voice and
     * text chosen at that moment, even if the selection changes meanwhile.
     */
    private String targetFilePath;

    /**
     * Each MSG_TO_SEARCH_RESULT advances the poll counter and either polls again or, at 20, shows
     * the timeout dialog; once the dialog has been collected, the message does nothing.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<ParseSoundDialog> reference;

        public WeakHandler(ParseSoundDialog dlg) {
            reference = new WeakReference<>(dlg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ParseSoundDialog dlg = reference.get();
            if (dlg == null) return;
            switch (msg.what) {
                case MSG_TO_SEARCH_RESULT:
                    dlg.curSearchNum++;
                    if (dlg.curSearchNum < 20) {
                        dlg.checkAliYunTTSResult();
                    } else {
                        dlg.showTimeOutDlg();
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Packs the height under "height" and the text lines under ARG_LIST_TXT into the arguments
     * Bundle that the dialog reads when it binds its views.
     */
    public static ParseSoundDialog getInstance(int height, ArrayList<String> txtList) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        bundle.putStringArrayList(ARG_LIST_TXT, txtList);
        ParseSoundDialog dialog = new ParseSoundDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Closes the dialog first. Only when a voice is selected and its cached file exists for the
     * selected text does it post that file as a SoundInfo in event 265 and save history. The
     * stored duration is getDurationMills times 1000, so 2500 becomes 2500000.
     */
    private void onConfirmClick(View v) {
        dismiss();
        if (humanAdapter.getSelectIndex() >= 0) {
            String filePath = getCurrentFilePath();
            if (!FileUtils2.isFileExists(filePath)) return;
            String name = txtAdapter.getItem(txtAdapter.getSelectIndex());
            //选择声音
            SoundInfo soundInfo = new SoundInfo();
            soundInfo.setName(name);
            soundInfo.setM_duration(MusicPlayer.getInstance().getDurationMills(filePath) * 1000);
            soundInfo.setM_filePath(filePath);
            EventBus.getDefault().post(new NotifyEvent(265).put("select_sound", soundInfo));
            TimelineContext.getInstance().saveHistory();
        }
    }


    /**
     * Quick repeat taps are dropped. A newly chosen voice stores its id and getRemain value, which
     * feed the cache key and the voice sent to synthesis; tapping the already selected voice keeps
     * them. The cached file for this voice and text is then played, or synthesized if it is
     * absent.
     */
    private void onHumanItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null || ClickAndTimeUtils.isQuickClick()) {
            return;
        }
        ParseSoundHumanAdapter adapter1 = (ParseSoundHumanAdapter) adapter;
        if (position != adapter1.getSelectIndex()) {
            VoiceRole voiceRole = (VoiceRole) adapter.getData().get(position);
            adapter1.setSelectIndex(position);
            voicerId = voiceRole.getId();
            voicer = voiceRole.getRemain();
        }
        if (FileUtils2.isFileExists(getCurrentFilePath())) {
            startPlay(getCurrentFilePath());
        } else {
            composeByAli(txtAdapter.getItem(txtAdapter.getSelectIndex()));
        }
    }

    /**
     * With the counter at 0, the next message brings it to 1, and polls run at counts 1 through 19
     * before the 20th message shows the timeout dialog.
     */
    private void resetSearchNum() {
        curSearchNum = 0;
    }

    /**
     * Asks once for the task result. A "MESSAGE" status means it is still processing, so another
     * try is scheduled three seconds later through the handler. Any other failure, a network error
     * or an empty URL list shows the timeout dialog. A non-empty list resets the counter, stores
     * the URLs and starts the download.
     */
    private void checkAliYunTTSResult() {
        ttsDisposables.add(TimelineApi.getTtsResult(aliTaskId).subscribeWith(new ResultObserver<AliTTSResult>() {
            @Override
            public void onError(Throwable e) {
                showTimeOutDlg();
            }

            @Override
            public void onFailed(Result result) {
                if ("MESSAGE".equals(result.status)) {
                    //如果还在检索中，则过三秒来检索
                    mHandler.sendEmptyMessageDelayed(MSG_TO_SEARCH_RESULT, 3000);
                } else {
                    showTimeOutDlg();
                }
            }

            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                LogUtils.d("查询第" + curSearchNum + "次");
                if (result.getUrl_list() == null || result.getUrl_list().size() <= 0) {
                    showTimeOutDlg();
                } else {
                    curSearchNum = 0;
                    urls = result.getUrl_list();
                    downloadVoice();
                    dismissProgressDialog();
                }
            }
        }));
    }

    /**
     * Joins tempAudioPaths in list order into the target path captured at call time. On finish,
     * the result is played if the file exists, and the recompose folder is emptied and recreated
     * so old parts do not build up. On failure the parts stay where they are.
     */
    private void combineAudios() {
        final String filePath = targetFilePath;
        FfmpegToolsNew.concatAudio(getActivity(), tempAudioPaths, filePath, new MovieGeneratorProgressCallbackNew() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onFinish(File file, float v) {
                if (FileUtils2.isFileExists(filePath)) {
                    startPlay(filePath);
                } else {
                    ToastUtils2.showShort("合成音频文件异常");

                }
                FileUtils2.delete(audioReComposeDirectory);
                FileUtils2.createOrExistsDir(audioReComposeDirectory);
                dismissProgressDialog();
            }

            @Override
            public void onFail(int i) {
                LogUtils.e("语音合成", "多条音频时，合成失败，音频路径----" + tempAudioPaths.toString());
                ToastUtils2.showShort("合成音频文件异常");

                dismissProgressDialog();
            }
        });
    }

    /**
     * Rejects empty text, text over 300 characters and a missing voice before any request is made.
     * Every request uses a 16000 Hz sample rate, volume 100, mp3 format, and pitch and speech rate
     * 0. The target path is captured before the request so the result lands under the voice and
     * text chosen now.
     */
    private void composeByAli(String text) {
        if (StringUtils2.isEmpty(text)) {
            ToastUtils2.showShort("抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
            return;
        }
        if (text.length() > 300) {
            ToastUtils2.showShort("最多只能输入300个字符哦");
            return;
        }
        if (StringUtils2.isEmpty(voicer)) {
            ToastUtils2.showShort("请选择需要合成的声优");
            return;
        }
        AliyunTTSParams params = new AliyunTTSParams();
        params.setText(text);
        params.setVoice(voicer);
        params.setSample_rate(16000);
        params.setVolume(100);
        params.setFormat("mp3");
        params.setPitch_rate(0);
        params.setSpeech_rate(0);
        targetFilePath = getCurrentFilePath();
        showProgressDialog();
        ttsDisposables.add(TimelineApi.textToSpeech(params).subscribeWith(new ResultObserver<AliTTSResult>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils2.showShort("抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                ToastUtils2.showShort("抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgressDialog();

            }

            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                // A URL means the audio is ready, and it is downloaded as a single part; an id
                // instead means the job is queued, and polling starts.
                if (!TextUtils.isEmpty(result.getUrl())) {
                    Log.e("alitts url", result.getUrl());
                    urls = new ArrayList<>();
                    urls.add(result.getUrl());
                    downloadVoice();
                } else if (!TextUtils.isEmpty(result.getId())) {
                    aliTaskId = result.getId();
                    checkAliYunTTSResult();
                }

            }
        }));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_parse_sound;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // txtList stays null when the arguments carry no list.
        if (getArguments() != null && getArguments().getStringArrayList(ARG_LIST_TXT) != null) {
            txtList = getArguments().getStringArrayList(ARG_LIST_TXT);
        }
        findViewById(R.id.iv_cancel).setOnClickListener((view -> {
            onCancelClick(view);
        }));
        findViewById(R.id.iv_success).setOnClickListener((view -> {
            onConfirmClick(view);
        }));
        // Both cache folders are created up front so later downloads and the join have a place to
        // write.
        FileUtils2.createOrExistsDir(audioDirectory);
        FileUtils2.createOrExistsDir(audioReComposeDirectory);
        RecyclerView rvTxt = (RecyclerView) findViewById(R.id.rv_txt);//文字列表
        RecyclerView rvHuman = (RecyclerView) findViewById(R.id.rv_human);//声音列表

        /**
         * 文字区域初始化
         */
        rvTxt.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTxt.setHasFixedSize(true);
        rvTxt.setItemAnimator(new DefaultItemAnimator());
        txtAdapter = new ParseSoundTxtAdapter(txtList);
        // Changing the text only moves the highlight. Nothing is synthesized until a voice is
        // tapped, and getCurrentFilePath then hashes the new text.
        txtAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter == null) return;
            ParseSoundTxtAdapter adapter1 = (ParseSoundTxtAdapter) adapter;
            if (position != adapter1.getSelectIndex()) {
                adapter1.setSelectIndex(position);
            }

        });

        rvTxt.setAdapter(txtAdapter);

        /**
         * 声音信息区域初始化
         */
        rvHuman.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvHuman.setHasFixedSize(true);
        rvHuman.setItemAnimator(new DefaultItemAnimator());
        humanAdapter = new ParseSoundHumanAdapter();
        humanAdapter.setOnItemClickListener((adapter, view, position) -> {
            onHumanItemClick(adapter, view, position);
        });

        rvHuman.setAdapter(humanAdapter);
        // Voice roles load asynchronously. Until they arrive the voice row is empty, and an empty
        // result leaves it unchanged; the subscription is kept so onDestroy can cancel it.
        disposable = TimelineApi.getVoiceRoles().subscribeWith(new ResultObserver<TimeListResult<VoiceRole>>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(TimeListResult<VoiceRole> result) {
                super.onResult(result);
                if (!CollectionUtils.isEmpty(result.list)) {
                    humanAdapter.setNewData(result.list);

                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // Stops the voice list and speech requests still running, drops their pending messages
        // and frees the player, so none outlives the dialog.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        ttsDisposables.dispose();
        mHandler.removeCallbacksAndMessages(null);
        MusicPlayer.getInstance().release();
        super.onDestroy();
    }

    /**
     * Only resets the counter; callers send the handler message themselves.
     */
    public void restartSearch() {
        resetSearchNum();
    }

    /**
     * "Keep waiting" shows the progress dialog again, resets the counter and sends an immediate
     * poll message, so polling restarts at count 1. "Try later" only resets the counter.
     */
    private void showTimeOutDlg() {
        dismissProgressDialog();
        CommonDialog2.Builder builder = new CommonDialog2.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("当前等待处理用户较多，您可以继续等待 或者 过会再试");
        builder.setOkButton("继续等待", new CommonDialog2.OkListener() {
            @Override
            public void ok() {
                showProgressDialog();
                restartSearch();
                mHandler.sendEmptyMessage(MSG_TO_SEARCH_RESULT);
            }
        });
        builder.setCancelButton("过会再试", new CommonDialog2.CancelListener() {
            @Override
            public void cancel() {
                restartSearch();
            }
        });
        builder.create().show();
    }

    private void dismissProgressDialog() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * Built once, not cancelable, and reused for every later show.
     */
    private void showProgressDialog() {
        if (builder == null) {
            builder = new ProgressDialogHelper.Builder(getActivity())
                    .setCancelable(false)
                    .setOnCancelListener(new ProgressDialogHelper.OnCancelListener() {
                        @Override
                        public void onUserDisMiss(Dialog dialog) {

                        }

                        @Override
                        public void onBackEventDismiss(Dialog dialog) {
                        }
                    })
                    .builder();
        }
        builder.show();
    }

    /**
     * A single URL is downloaded straight into targetFilePath and played. Several URLs each get a
     * path in the recompose folder named from the current time plus the index; for example, time
     * 5000 and index 2 give 50002.mp3. The parts are then fetched starting at index 0.
     */
    private void downloadVoice() {
        if (urls.size() == 1) {
            String url = urls.get(0);
            final String filePath = targetFilePath;
            FileDownloader.downloadFile(getActivity(), url, filePath, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    if (FileUtils2.isFileExists(filePath)) {
                        startPlay(filePath);
                    } else {
                        LogUtils.e("语音合成", "一条音频时，下载成功但是文件不存在");
                        ToastUtils2.showShort("合成音频文件异常");

                    }
                    dismissProgressDialog();
                }

                @Override
                public void onDownloadFail(String err) {
                    LogUtils.e("语音合成", "一条音频时，下载失败,音频路径" + url);
                    ToastUtils2.showShort("合成音频文件异常");

                    dismissProgressDialog();
                }
            });
        } else {
            tempAudioPaths = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                tempAudioPaths.add(audioReComposeDirectory + "/" + System.currentTimeMillis() + i + ".mp3");
            }
            curDownLoadIndex = 0;
            getTempAudios();
        }
    }

    /**
     * Downloads the part at curDownLoadIndex. Each success moves on to the next part, and success
     * on the last part starts combineAudios, so parts arrive strictly one at a time. A failure
     * ends the chain and leaves the earlier parts in the recompose folder. The guard stops once
     * the index reaches or passes the list size.
     */
    private void getTempAudios() {
        if (curDownLoadIndex == urls.size() || curDownLoadIndex > urls.size()) {
            return;
        }
        final String url = urls.get(curDownLoadIndex);
        final String filePath = tempAudioPaths.get(curDownLoadIndex);
        FileDownloader.downloadFile(getActivity(), url, filePath, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                if (curDownLoadIndex == urls.size() - 1) {
                    combineAudios();
                } else {
                    curDownLoadIndex++;
                    getTempAudios();

                }
            }

            @Override
            public void onDownloadFail(String err) {
                LogUtils.e("语音合成", "多条音频时，下载失败，音频路径----" + url);
                ToastUtils2.showShort("合成音频文件异常");

                dismissProgressDialog();
            }
        });
    }

    /**
     * Cache path: the SHA-1 of voice id, voice string and selected text joined together, so the
     * same pair always maps to the same file and skips synthesis. For id "3", voice "x" and text
     * "hi", the hash input is "3xhi"; before any voice is chosen, Java string concatenation turns
     * the null id and voice into "null".
     */
    private String getCurrentFilePath() {
        return audioDirectory + "/" +
                EncryptUtils.encryptSHA1ToString(voicerId + voicer + txtAdapter.getItem(txtAdapter.getSelectIndex())) +
                ".mp3";
    }

    /**
     * A file whose duration reads as 0 counts as unusable and is not played.
     */
    private void startPlay(String filePath) {
        /*播放数据*/
        if (MusicPlayer.getInstance().getDurationMills(filePath) == 0) {
            ToastUtils2.showShort("当前声优无法使用，换一个试试吧～");
        } else {
            MusicPlayer.getInstance().play(filePath);
        }
    }


}

/*
 * Plays back a recorded audio file, handed in through the intent, with a seek bar and elapsed
 * time. From this screen the user can copy the file into the music directory or, at VIP level 10
 * or higher, send it for speech recognition and open the transcript as a video in the editor.
 * Playback runs through the shared SoundPlayer2 instance. A 50 ms RxJava interval keeps the bar
 * and clock in step with the player. playStarted tells the first play, which loads the file, apart
 * from later taps, which only pause or resume.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VideoShowMainActivity;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 保存并进行转写
 */
public class VcSaveActivity extends BaseActivity {

   @BindView(R.id.iv_play)
   ImageView ivPlay;
   @BindView(R.id.tv_time_start)
   TextView tvTimeStart;
   @BindView(R.id.tv_time_end)
   TextView tvTimeEnd;
   @BindView(R.id.sb_progress)
   SeekBar sbProgress;



   private String audioPath;

   /**
    * Stays -1 until onCreate loads it; the progress timer refuses to start unless it is above 0,
    * which also keeps the division in onNext away from zero.
    */
   private long durationMs = -1;

   /**
    * Filled on the first save and reused, so later saves overwrite the same file instead of making
    * new ones.
    */
   private String outputPath;

   private boolean playStarted = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_vc_save);
      ButterKnife.bind(this);
      setLeftClickListener(null);
      setTitleText("保存本地");
      setRightText2("返回首页", new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Broadcasts event code 532 to subscribers before this screen closes.
            EventBus.getDefault().post(new NotifyEvent(532));
            finish();
         }
      }, 0);
      audioPath = getIntent().getStringExtra("audioPath");
      durationMs = SoundPlayer2.getInstance().loadDurationMs(audioPath);
      tvTimeEnd.setText(TrimmerUtils.formatTime(durationMs / 1000));
      sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from the timer also lands here, so only user drags may seek, or the
            // player would seek on every tick. For example, with durationMs 200000, dragging to 25
            // seeks to 50000 ms.
            if (fromUser) {
               SoundPlayer2.getInstance()
                       .seekTo((int) (durationMs * progress / 100));
            }
            if (!SoundPlayer2.getInstance().isPlaying()) {
               setPlayingState(false);
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }
      });
   }

   /**
    * 保存到本地
    */
   private void saveLocalCopy() {
      // On a repeat save the dialog text stays as the bare folder, because the file name is only
      // added when a new path is made.
      String showContent = "vcore/music/";
      if (TextUtils.isEmpty(outputPath)) {
         // Uses the current time in milliseconds as the file name, for example 1700000000000.wav.
         String name = System.currentTimeMillis() + ".wav";
         outputPath = DirectoryManager.getInstance().getMusicDir() + "/" + name;
         showContent = "vcore/music/" + name;
      }
      FileUtils2.copy(audioPath, outputPath);

      // Asks the media scanner to index the copy so it appears in music lists.
      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.title("温馨提示");
      builder.content("合成的音频文件已保存到" + showContent + "，您可以到本地音乐列表或到 文件管理 下搜索：VCore 进行查看");
      builder.positiveText("确定");
      builder.build().show();
   }


   @Override
   protected void onPause() {
      // Playback and ticking stop when the screen leaves the foreground, and the button goes back
      // to its play icon.
      stopProgressTimer();
      SoundPlayer2.getInstance().pause();
      setPlayingState(false);
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      stopProgressTimer();
      SoundPlayer2.getInstance().stop();
      super.onDestroy();
   }

   private void setPlayingState(boolean isPlay) {
      ivPlay.setSelected(isPlay);
      ivPlay.setImageResource(ivPlay.isSelected() ? R.drawable.vc_status_puase
              : R.drawable.vc_status_play);
   }

   /**
    * The extra key must match the one read in onCreate.
    */
   public static void launch(Context context, String audioPath) {
      Intent intent = new Intent(context, VcSaveActivity.class);
      intent.putExtra("audioPath", audioPath);
      context.startActivity(intent);
   }

   private void startPlay() {
      tvTimeStart.setText("00:00");
      // Installed before play so the end of the track resets the bar to 0 and stops the ticking.
      SoundPlayer2.getInstance()
              .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 @Override
                 public void onCompletion(MediaPlayer mp) {
                    ivPlay.setSelected(true);
                    ivPlay.setImageResource(R.drawable.vc_status_play);
                    sbProgress.setProgress(0);
                    stopProgressTimer();
                 }
              });
      SoundPlayer2.getInstance().play(audioPath);
      playStarted = true;
      startProgressTimer();
   }

   private Subscription progressTimer;

   private void startProgressTimer() {
      // Skipped if a timer already runs, so repeated resumes never stack intervals.
      if (progressTimer == null && durationMs > 0) {
         progressTimer = Observable.interval(50, TimeUnit.MILLISECONDS)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(Long aLong) {
                       int time = SoundPlayer2.getInstance().getPosition();
                       // Maps the position to 0..100; for example 30000 ms of 120000 gives 0.25
                       // and a progress of 25.
                       float seekPosition = (float) time / durationMs;
                       sbProgress.setProgress((int) (seekPosition * 100));
                       //刷新当前时间
                       tvTimeStart.setText(TrimmerUtils.formatTime(time / 1000));
                    }
                 });
      }
   }

   private void stopProgressTimer() {
      if (progressTimer != null) {
         if (!progressTimer.isUnsubscribed()) {
            progressTimer.unsubscribe();
         }
         // Cleared so the next startProgressTimer can create a new interval.
         progressTimer = null;
      }
   }

   /**
    * 请求转写
    */
   private void requestTranscription(String audioPath) {
      new VoiceRecognitionTask(this, audioPath,
              8,"1",0,
              new VoiceRecognitionTask.ResultCallback() {

                 @Override
                 public void onResult4(List<TimeTxtBean> timeTxtBeans,
                                       String audioPath) {
                    applyTranscript(timeTxtBeans, audioPath);
                 }

                 @Override
                 public void onFailed2(String audioPath) {
                    //如果转写失败，创建一个空的文本
                    TimeTxtBean bean = new TimeTxtBean();
                    bean.setSectionTxt("");
                    bean.setBeginTime(0);
                    bean.setEndTime(1);
                    List<TimeTxtBean> list = new ArrayList<>();
                    list.add(bean);
                    applyTranscript(list, audioPath);
                 }

                 @Override
                 public void cancel() {
                    // Passes the callback itself, so this is the request the canceller stops.
                    RecognitionCanceller.cancelRecognition(
                            this);
                 }
              }
      ).start();
   }


   private void applyTranscript(List<TimeTxtBean> timeTxtBeans,
                                String audioPath) {
      ArrayList<String> txtList = new ArrayList<>();
      ArrayList<Float> timeSeqList = new ArrayList<>();
      // The editor takes the length in seconds, so milliseconds are divided by 1000.
      float duration =
              SoundPlayer2.getInstance().loadDurationMs(audioPath) / 1000f;
      // This screen closes before the video is built and the editor opened.
      finish();

      if (timeTxtBeans != null && timeTxtBeans.size() > 0) {
         for (TimeTxtBean item : timeTxtBeans) {
            txtList.add(item.getSectionTxt());
            timeSeqList
                    .add(item.getBeginTime() / 1000f);
         }
      } else {
         // Used only when recognition returns a null or empty list; the failure path above always
         // sends one section.
         txtList.add("抱歉，星河服务器繁忙，您也可以手动编辑文字哦");
         timeSeqList.add(0.2f);
      }
      AVFileEditor.getInstance()
              .createVideo(txtList, timeSeqList, audioPath, duration,
                      null, null, true);
      VideoShowMainActivity.launch(this, false, null);
   }

   @OnClick({R.id.layout_play, R.id.layout_save_local, R.id.layout_make_txt_video})
   public void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.layout_play: {
            // The first tap loads and plays from the start; each later tap flips the selected
            // state and resumes or pauses to match it.
            if (!playStarted) {
               startPlay();
               setPlayingState(true);
            } else {
               setPlayingState(!ivPlay.isSelected());
               if (ivPlay.isSelected()) {
                  SoundPlayer2.getInstance().resume();
                  startProgressTimer();
               } else {
                  SoundPlayer2.getInstance().pause();
                  stopProgressTimer();
               }
            }
         }
         break;
         case R.id.layout_save_local: {
            saveLocalCopy();
         }
         break;
         case R.id.layout_make_txt_video: {
            // Playback stops before the VIP check so audio does not run under the dialog or the
            // editor.
            SoundPlayer2.getInstance().pause();
            stopProgressTimer();
            setPlayingState(false);
            UserSession.getVipInfo()
                    .subscribe(new ResultObserver<UservipInfoResult>() {
                       @Override
                       public void onResult(UservipInfoResult result) {
                          super.onResult(result);
                          // Rejects invalid authority or any level below 10, and the dialog shows
                          // the current level name with its remaining days next to the name for
                          // level 10.
                          if (VipPermissions.isAuthorityInvalid(result) ||
                                  result.info.userLevel < 10) {
                             showUpgradeDialog(
                                     VipPermissions.getUserLevelName(
                                             result.info.userLevel,
                                             UserSession.getUserInfo()
                                                     .getRemainDay()
                                     ),
                                     VipPermissions.getUserLevelName(
                                             10,
                                             ""
                                     )
                             );
                             return;
                          }
                          requestTranscription(audioPath);

                       }
                    });

         }
         break;
      }
   }

   /**
    * 权限不足的提示框
    */
   private void showUpgradeDialog(String curentLevelName,String reuiredLevelName){
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content("亲，您当前开通 " + curentLevelName + " 权限 ，此服务需要" + reuiredLevelName+"及以上的权限。");
      builder.positiveText(" 升级权限");
      builder.negativeText( "取消");

      builder.contentColorRes(R.color.color_black_6);


      builder.negativeColorRes(R.color.colorBlack3);
      builder.onNegative(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
         }
      });
      // Both buttons only close the dialog.
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
         }
      });
      builder.show();
   }
}

/*
 * Splash screen that decides when to leave for MainActivity, passing along a file path taken from
 * an incoming VIEW intent. onCreate goes fullscreen, starts InitService, keeps the intent's path
 * only if it looks like audio or a font, then schedules message 1 after 3000 ms as a fallback and
 * requests the banner list. If the first banner has a cover, it plays as a looping video when the
 * URL ends in .mp4, otherwise Glide loads it as an image. Once the cover shows, the fallback is
 * cancelled and a 5-to-0 countdown starts. Countdown completion, a tap on the countdown, or a
 * playback or parse error all send message 1, which InitialHandler turns into a MainActivity
 * launch plus finish().
 */
package com.syriRa.VCore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.BaseIjkVideoView;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.syriRa.VCore.R;
import com.brareto.utils_standard.util.ClickUtils;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.net.Api;
import com.syriRa.VCore.net.ApiObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.service.InitService;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class InitialActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Only message 1 is handled; it opens MainActivity with filePath and finishes. Every path out
     * of this screen, apart from a banner tap, goes through this message.
     */
    private final InitialHandler handler = new InitialHandler(this);
    private IjkVideoView videoPlayer;
    private ImageView backgroundView;
    private TextView countDownText;
    private Disposable countDownDisposable;
    /**
     * Kept so onStart can subscribe again after onStop disposed the running countdown.
     */
    private Observable<Long> countDownTimer;
    private ImageView logoView;
    private NewBanner banner;
    /**
     * Stays null when the launch is not a VIEW intent, and becomes "" when the viewed file is
     * neither audio nor a font.
     */
    protected String filePath;
    /**
     * Holds the height of the logo area below the cover (screen height minus cover height), not
     * the cover itself. The logo is shown only if this exceeds a tenth of the screen height.
     */
    private int coverHeight;

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped so MainActivity is not started twice.
        if (ClickUtils.isFastClick()){
            return;
        }
        if (v.getId() == R.id.iv_bg || v.getId() == R.id.dk_initial_player) {
            // A tap on the cover does nothing until a banner has arrived. MainActivity is started
            // before the banner's jump target is handled, and the splash then finishes.
            if (banner != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("filePath",filePath);
                startActivity(intent);
                boolean isLogin = checkLogin();
                JumpUtils.handleTagJump(this, isLogin, banner.type, banner.param, banner.getEx_info());
                MobclickAgent.onEvent(getApplicationContext(), "Click_Advertising_Picture_Banner", banner.id);
                finish();
            }

        } else if (v.getId() == R.id.tv_open_screen_count_down) {
            // Skipping the countdown leaves immediately through the same message the timer would
            // send.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intial);
        backgroundView = findViewById(R.id.iv_bg);
        logoView = findViewById(R.id.iv_logo);
        countDownText = findViewById(R.id.tv_open_screen_count_down);
        videoPlayer = findViewById(R.id.dk_initial_player);
        backgroundView.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        videoPlayer.setOnClickListener(this);
        PlayerConfig config = new PlayerConfig.Builder()
                .setLooping()
                .build();
        videoPlayer.setPlayerConfig(config);
        videoPlayer.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // When video playback starts, the image view is swapped for the player and the 3 s
                // fallback is removed. The countdown then governs when the screen closes.
                if (playState == IjkVideoView.STATE_PLAYING) {
                    if (ScreenUtils2.getScreenHeight() / 10 < coverHeight) {
                        logoView.setVisibility(View.VISIBLE);
                    }
                    backgroundView.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    handler.removeMessages(1);
                    startCountDown();
                } else if (playState == IjkVideoView.STATE_ERROR) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // When launched with BROUGHT_TO_FRONT the screen closes at once, before the service
        // starts, the fallback is scheduled or any banner is requested.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        try {
            // A failure to start the service is only logged, and startup continues.
            startService(new Intent(this, InitService.class));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // 获取data
            Uri FontUri = intent.getData();
            Log.e(TAG, "onCreate: FontUri-------" + FontUri.toString());
            Log.e(TAG, "onCreate: FontUriPath-------" + FontUri.getPath());
            Log.e(TAG, "onCreate: FontUriEncodedPath-------" + FontUri.getEncodedPath());
            Log.e(TAG, "onCreate: FontUriAuthority-------" + FontUri.getAuthority());
            Log.e(TAG, "onCreate: FontUriEncodedAuthority-------" + FontUri.getEncodedAuthority());
            Log.e(TAG, "onCreate: FontUri.getEncodedFragment-------" + FontUri.getEncodedFragment());
            Log.e(TAG, "onCreate: FontUri.getEncodedQuery-------" + FontUri.getEncodedQuery());
            Log.e(TAG, "onCreate: FontUri.getEncodedSchemeSpecificPart-------" + FontUri.getEncodedSchemeSpecificPart());
            Log.e(TAG, "onCreate: FontUri.getEncodedUserInfo-------" + FontUri.getEncodedUserInfo());
            Log.e(TAG, "onCreate: FontUri.getFragment-------" + FontUri.getFragment());
            Log.e(TAG, "onCreate: FontUri.getHost-------" + FontUri.getHost());
            Log.e(TAG, "onCreate: FontUri.getLastPathSegment-------" + FontUri.getLastPathSegment());
            Log.e(TAG, "onCreate: FontUri.getQuery-------" + FontUri.getQuery());
            Log.e(TAG, "onCreate: FontUri.getScheme-------" + FontUri.getScheme());
            Log.e(TAG, "onCreate: FontUri.getUserInfo-------" + FontUri.getUserInfo());
            Log.e(TAG, "onCreate: FontUri.getPort-------" + FontUri.getPort());


            String path = FileUtils2.getPath(this, FontUri);
            filePath = path;
            Log.e(TAG, "onCreate: Font-------" + path);
            // The font check uses the lower-cased extension with a substring match. The audio
            // extension list compares fileExtension1 unchanged, so "MP3" passes only if
            // AudioFileValidator recognises the file type.
            String fileExtension = FileUtils2.getFileExtension(path).toLowerCase();
            AudioFileValidator musicUtils = new AudioFileValidator();
            musicUtils.init();
            int audioType = musicUtils.getFileType(path);
            String fileExtension1 = FileUtils2.getFileExtension(path);
            // 1. 判断音乐格式
            boolean isMusic = musicUtils.isAudioType(audioType)
                    || "mp3".equals(fileExtension1)
                    || "wav".equals(fileExtension1)
                    || "flac".equals(fileExtension1)
                    || "m4a".equals(fileExtension1)
                    || "aac".equals(fileExtension1);
            // Any other file type clears filePath, so MainActivity receives an empty string extra.
            if (!isMusic && !fileExtension.contains("ttf") && !fileExtension.contains("otf") && !fileExtension.contains("ttc")) {
                filePath = "";
            }
        }
        // Fallback: if no cover is shown within 3 s, message 1 opens MainActivity. A network error
        // or a missing cover therefore still ends the splash.
        handler.sendEmptyMessageDelayed(1, 3000);
        // The age level filter falls back to "" when no user is stored in the session.
        Api.getBannerList(2, 1, UserSession.getUserInfo() != null ? UserSession.getUserInfo().getAge_level() : "").subscribe(new ApiObserver<ListResult<NewBanner>>() {
            @Override
            public void onResult(ListResult<NewBanner> result) {
                // Only the first banner is used. An empty list or an empty cover_img returns
                // without cancelling the fallback.
                if (result != null && result.list != null && result.list.size() > 0) {
                    banner = result.list.get(0);
                    if (TextUtils.isEmpty(banner.cover_img)) {
                        return;
                    }
                    // Views are resized before loading so the cover appears at its final height.
                    LinearLayout.LayoutParams params = adjustCoverLayout();
                    coverHeight = params.height;
                    try {
                        // The type is read from the text after the last '.'. A URL with no '.'
                        // makes lastIndexOf return -1, substring throws, and the catch leaves
                        // immediately.
                        String fileType = banner.cover_img.substring(banner.cover_img.lastIndexOf(".")).toLowerCase();
                        if (fileType.equals(".mp4")) {
                            // This static flag lets the player stream over a mobile connection; it
                            // is global, not per view.
                            BaseIjkVideoView.IS_PLAY_ON_MOBILE_NETWORK = true;
                            videoPlayer.setUrl(banner.cover_img);
                            videoPlayer.start();
                        } else {
                            loadCoverImage(params);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }
            }

            // Errors fall through to ApiObserver's handling; the 3 s fallback still moves on.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so a queued message 1 cannot start MainActivity after this
        // activity is gone.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        BitmapUtils.resetImageView(backgroundView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A countdown disposed by onStop is restarted on return. A new subscription to interval
        // starts again from 5 rather than resuming.
        if (countDownTimer != null && countDownDisposable.isDisposed()) {
            countDownTimer.subscribe(createCountDownObserver());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown while hidden keeps onComplete from opening MainActivity in the
        // background.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    /**
     * Scales the cover to full screen width using the banner's size_w and size_h, and gives the
     * logo whatever height remains. It returns the logo's params. Example on a 1080x1920 screen
     * with empty sizes: width = 864, height = 864, cover = 1080/864*864 = 1080, logo = 1920 - 1080
     * = 840.
     */
    private LinearLayout.LayoutParams adjustCoverLayout() {
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) backgroundView.getLayoutParams();
        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) logoView.getLayoutParams();
        LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) videoPlayer.getLayoutParams();
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(banner.getSize_w())) {
            width = Integer.parseInt(banner.getSize_w());
        }
        if (!TextUtils.isEmpty(banner.getSize_h())) {
            height = Integer.parseInt(banner.getSize_h());
        }
        // A missing width defaults to 80% of the screen width, and a missing height makes the
        // cover square.
        if (width == 0) {
            width = (int) (ScreenUtils2.getScreenWidth() * 0.8);
        }
        if (height == 0) {
            height = width;
        }

        // The 1.0f forces float division so the aspect ratio is not truncated before multiplying
        // by height.
        p3.height = p1.height = (int) (ScreenUtils2.getScreenWidth() * 1.0f / width * height);
        p2.height = ScreenUtils2.getScreenHeight() - p1.height;
        backgroundView.setLayoutParams(p1);
        logoView.setLayoutParams(p2);
        videoPlayer.setLayoutParams(p3);
        return p2;
    }

    private Observer<Long> createCountDownObserver() {
        return new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so startCountDown and onStop can cancel this subscription.
                countDownDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (countDownText != null) {
                    countDownText.setVisibility(View.VISIBLE);
                    // The text shows the remaining seconds, 5 down to 0.
                    countDownText.setText(String.format(getResources().getString(R.string.open_screen_count_down), aLong));
                }
            }

            // Errors are ignored; the timer itself does not produce any.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // The end of the countdown is the normal exit once a cover has been shown.
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void loadCoverImage(final LinearLayout.LayoutParams params) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The application context ties the load to the app rather than this activity's lifecycle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(banner.cover_img);
        requestBuilder.apply(options);
        requestBuilder.listener(
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e,
                            Object o,
                            Target<Drawable> target,
                            boolean b) {
                        // On failure nothing is changed, so the 3 s fallback still moves on to
                        // MainActivity.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable drawable,
                            Object o,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean b) {
                        // Clears any previous drawable. Returning false below lets Glide place the
                        // loaded drawable into backgroundView itself.
                        backgroundView.setImageDrawable(null);
                        if (ScreenUtils2.getScreenHeight() / 10 < params.height) {
                            logoView.setVisibility(View.VISIBLE);
                        }
                        // An image cover hides the player so only the picture is visible.
                        videoPlayer.setVisibility(View.GONE);
                        handler.removeMessages(1);
                        startCountDown();
                        //不要自己设置 bitmap
                        return false;
                    }
                });
        requestBuilder.into(backgroundView);
    }

    /**
     * Any running countdown is disposed first so that only one timer can send message 1.
     */
    private void startCountDown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        // interval(0, 1 s) emits 0, 1, 2 and so on, which map turns into 5, 4, 3. take(6) ends
        // after 0 is shown at about 5 s, and completion then sends message 1.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(6)
                .map(aLong -> 5 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        countDownTimer.subscribe(createCountDownObserver());
    }

    /**
     * Static and built on WeakActivityHandler, so the queued message refers to the activity only
     * through activityRef.
     */
    private static class InitialHandler extends WeakActivityHandler {
        InitialHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void dispatchMessage2(Message msg) {
            InitialActivty activity = (InitialActivty) activityRef.get();
            if (msg.what == 1) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("filePath",activity.filePath);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}

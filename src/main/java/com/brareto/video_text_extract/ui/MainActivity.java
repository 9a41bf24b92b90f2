/*
 * Screen at the route "/videoTextExtract/entrance", where the user pastes a video share link or
 * picks a local video, plays it, then saves it or extracts its text. onCreate builds
 * ExtractViewModel, binds the layout and then observes the view model's LiveData for the video
 * link, errors, toasts, loading state and result text, so results reach the views only through
 * these observers. Save and extract run through runWithPermission, which asks a routed provider
 * for a grant and caches it until a new video is played. The same provider receives click event
 * names and the onCreate and onDestroy calls.
 */
package com.brareto.video_text_extract.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brareto.route.provider.video_extract_text.MainSubscribeVideoExtractProvider;
import com.brareto.ui.dialog.LoadingDialogHolder;
import com.brareto.utils_standard.util.ClipboardHelper;
import com.brareto.utils_standard.util.ToastUtils2;
import com.brareto.video_text_extract.R;
import com.brareto.video_text_extract.bean.VideoLinkWithPath;
import com.brareto.video_text_extract.databinding.ActivityMainBinding;
import com.brareto.video_text_extract.d.SimpleTextWatcher;
import com.brareto.video_text_extract.d.VideoPlayerUtils;
import com.brareto.video_text_extract.e.ExtractViewModel;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

@Route(path = "/videoTextExtract/entrance")
public class MainActivity extends AppCompatActivity {
    private ActivityMainBinding binding;
    private ExtractViewModel viewModel;
    private LoadingDialogHolder loadingDialog;


    /**
     * Set to true only by a granted provider callback, and reset by playVideo, so each new video
     * asks for the grant again.
     */
    private boolean permissionGranted;

    private void updateClearVisibility(String resultText) {
        // An empty result hides the result area, and any text shows it.
        binding.resultLayout.setVisibility(resultText.isEmpty() ?  View.GONE :View.VISIBLE);
    }

    private void showMessageDialog(String msg) {
        // Gives a single button with no listener, which just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("确定",null)
                .show();
    }

    /**
     * Fed by the loading-state LiveData; showCancelable is given false when showing the dialog.
     */
    private void setLoadingVisible(Boolean  visible) {
        if (visible) {
            loadingDialog.showCancelable(false);
        } else {
            loadingDialog.dismissDialog();
        }
    }

    /**================================= listener start====================================**/
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * One button does two jobs: if the input is empty it pastes from the clipboard, otherwise it
     * submits the link, matching the label the text watcher sets.
     */
    private void onPasteOrParseClicked(View v) {
        if (binding.linkInput.getText().toString().isEmpty()) {
            CharSequence clipData = ClipboardHelper.getText();
            if (TextUtils.isEmpty(clipData)) {
                // Reported through the view model's error text, which observeMessage shows as a
                // dialog.
                viewModel.getErrorText().setValue("粘贴板为空");
                return;
            }
            binding.linkInput.setText(clipData);
            // Moves the cursor to the end of the pasted text.
            binding.linkInput.setSelection(binding.linkInput.getText().length());
        } else {
            ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).startExtract(this,"Click_Extract_Video_Analysis");
            // The parsed result comes back through getVideoLink, whose observer calls playVideo.
            viewModel.parseShareUrl(binding.linkInput.getText().toString());
        }
    }

    private void onSelectVideoClicked(View v) {
        // Request code 1 is the value onActivityResult checks for a picked video.
        viewModel.requestPickVideo(this, 1);

    }

    private void onSelectVideoFromAlbumClicked(View v) {
        // Opens the same picker as the upload area, with the same request code.
        viewModel.requestPickVideo(this, 1);
    }

    private void onSaveVideoClicked(View v) {
        ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).startExtract(this,"Click_Extract_Video_Save");
        // Playback is paused before the permission step and the save start.
        if (binding.playerView.getPlayer() != null) {
            binding.playerView.getPlayer().pause();
        }
        // The save is deferred until a grant exists and is dropped if the grant is refused.
        runWithPermission(()->
                doSaveVideo()
        );
    }

    private void onExtractTextClicked(View v) {
        ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).startExtract(this,"Click_Extract_Video_Text");
        if (binding.playerView.getPlayer() != null) {
            binding.playerView.getPlayer().pause();
        }
        runWithPermission(()->
                doExtractText()
        );
    }

    private void doSaveVideo() {
        viewModel.saveVideo(this);
    }

    private void doExtractText() {
        viewModel.extractText(this);
    }
    /**================================= listener end====================================**/

    private void onProviderGranted(Runnable runnable, boolean granted) {
            // A refusal does nothing: the action is discarded and the flag stays false, so the
            // next click asks again.
            if (granted) {
                permissionGranted = true;
                runnable.run();
            }
    }

    private void runWithPermission(Runnable runnable) {
        // With a cached grant the action runs at once; otherwise a listener is registered with the
        // provider, and the action runs later from onProviderGranted.
        if (permissionGranted) {
            runnable.run();
        } else {
            ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).setListener(this, aBoolean -> onProviderGranted(runnable, aBoolean));
        }
    }

    private void bindView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The hint is built from four spans, with the link and upload phrases in pink and the rest
        // in grey.
        builder.append("请粘贴", new ForegroundColorSpan(Color.parseColor("#999999")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("视频分享链接", new ForegroundColorSpan(Color.parseColor("#FF3399")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("到此处或", new ForegroundColorSpan(Color.parseColor("#999999")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("点击下方上传本地视频！", new ForegroundColorSpan(Color.parseColor("#FF3399")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.linkInput.setHint(builder);
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.linkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty input gets the confirm label, and an empty one gets the paste label,
                // in step with the branch in onPasteOrParseClicked.
                binding.actionButton.setText(s.length() > 0 ? "确定" : "复制\n链接");
            }
        });
        binding.actionButton.setOnClickListener(this::onPasteOrParseClicked);
        binding.uploadView.setOnClickListener(this::onSelectVideoClicked);
        binding.selectVideoButton.setOnClickListener(this::onSelectVideoFromAlbumClicked);
        binding.saveButton.setOnClickListener(this::onSaveVideoClicked);
        binding.extractTextButton.setOnClickListener(this::onExtractTextClicked);
    }

    private void observeVideoPath() {
        viewModel.getVideoLink().observe(this,
                this::playVideo);
    }

    private void observeClearVisibility() {
        viewModel.getResultText().observe(this,  this::updateClearVisibility);
    }


    private void observeMessage() {
        viewModel.getErrorText().observe(this,  this::showMessageDialog);

    }


    private void observeLoading() {
        viewModel.getLoadingState().observe(this, this::setLoadingVisible);
    }

    private void observeViewModel() {
        // Starts the switch-config fetch before the observers are attached; LiveData still gives
        // them its latest value once the activity is started.
        viewModel.fetchSwitchConfig();
        observeVideoPath();
        observeToastMessage();
        observeMessage();
        observeLoading();
        observeClearVisibility();
    }

    private void observeToastMessage() {
        viewModel.getToastText().observe(this, ToastUtils2::showToast);
    }

    /**
     * A network link wins over a local path. For example, the picker result
     * VideoLinkWithPath(null, somePath) skips the first branch and plays the file. If both are
     * empty, the player is hidden and the upload area is shown again.
     */
    private void playVideo(VideoLinkWithPath path) {
        // A new video clears the cached grant, so saving or extracting it asks again.
        permissionGranted = false;
        PlayerView view = binding.playerView;
        if (!TextUtils.isEmpty(path.link)) {
            VideoPlayerUtils.playUrl(this, path.link, view);
            view.setVisibility(View.VISIBLE);
            binding.uploadView.setVisibility(View.GONE);
        }else  if (!TextUtils.isEmpty(path.path)) {
            VideoPlayerUtils.playFile(this, new File(path.path), view);
            view.setVisibility(View.VISIBLE);
            binding.uploadView.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
            binding.uploadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker's request code 1 that came back with data are handled.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathResult = Matisse.obtainPathResult(data);
            // Only the first selected path is used, and the null link sends playVideo to its file
            // branch.
            viewModel.getVideoLink().setValue(new VideoLinkWithPath(null, pathResult.get(0)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling the factory's create directly builds a new ViewModel on each onCreate, rather
        // than reusing one kept through a configuration change.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(ExtractViewModel.class);
        binding = DataBindingUtil.setContentView(this, R.layout.video_extract_act_main);
        // Lets the layout's data bindings observe the view model's LiveData.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        loadingDialog = new LoadingDialogHolder(this, this);
        // Listeners are wired before observers start, so views are ready when the first values
        // arrive.
        bindView();
        observeViewModel();
        ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when one was attached, since the view may never have played
        // a video.
        if (binding.playerView.getPlayer() != null) {
            binding.playerView.getPlayer().release();
        }
        ((MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation()).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the screen is in the background, and leaves the player in place
        // for when the user returns.
        if (binding.playerView.getPlayer() != null) {
            binding.playerView.getPlayer().pause();
        }
    }
}

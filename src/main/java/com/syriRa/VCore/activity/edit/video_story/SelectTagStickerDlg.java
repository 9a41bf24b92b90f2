/*
 * Dialog for making a tag sticker. When the view is created, it subscribes to EventBus and loads
 * the first page of tag stickers into a two-row horizontal grid. An event with code 307 carries
 * the sticker that was tapped: its nine-patch background and text color are applied to the text
 * field, and the keyboard opens for editing. Confirming saves the styled text field as a bitmap
 * file and posts its path in an event with code 311. Another path sets the background from a
 * picked local image.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.SearchTagStickerResult;
import com.syriRa.VCore.entity.TagSticker;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.NinePatchChunk;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syrira.common.utils.util.FileUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTagStickerDlg extends BaseDialogFragment {
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.tv_test)
    TextView tvTest;
    @BindView(R.id.et_test)
    EditText etTest;
    @BindView(R.id.cl_make_tag)
    ConstraintLayout clMakeTag;

    /**
     * Starts as true: a tapped sticker opens the editor; when false, a tapped sticker closes the
     * dialog.
     */
    private boolean editable = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_tag_sticker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses only the first entry of the list, which must be a file path string; a null or empty
     * list changes nothing.
     */
    private void applyBackground(Activity activity, List select) {
        if (select == null || select.size() <= 0) {
            return;
        }

        String path = (String) select.get(0);
        etTest.setBackground(NinePatchChunk.loadNinePatch(getContext(), path));
    }

    public void onImagesSelected(Activity activity, List select) {
        applyBackground(activity, select);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no sticker event reaches the fields after the view is gone. Then
        // it stops any download the adapter started.
        EventBus.getDefault()
                .unregister(this);
        super.onDestroy();
        if (null != adapter) {
            adapter.cancelDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 307) {
            // The event bundle must hold the sticker under the key "tag"; its background and text
            // color come from that object.
            TagSticker data = (TagSticker) event.getData()
                    .getSerializable("tag");
            if (editable) {
                String bg_img = data.getBg_img();
                String text_color = data.getText_color();
                clMakeTag.setVisibility(View.VISIBLE);
                etTest.setBackground(NinePatchChunk.loadNinePatch(getContext(), bg_img));
                showKeyboard(etTest);
                if (!TextUtils.isEmpty(text_color)) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for text it cannot parse.
                    int textColor = Color.parseColor(text_color);
                    etTest.setTextColor(textColor);
                }
            } else {
                dismissAllowingStateLoss();
            }

        }
    }

    /**
     * Created only after the sticker list arrives, so it is null until then; onDestroy checks for
     * that.
     */
    TagStickerAdapter adapter;

    @OnClick({R.id.tv_test, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_test:
                // Returns early when the throttle reports a click within the last two seconds, so
                // a double tap opens only one picker.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                SelectMediaActivity.startWithScale(getActivity(),
                        SelectMediaActivity.SelectMediaParams.builder()
                                .setSupportPic(true)
                                .setSupportGif(false)
                                .setSupportVideo(false)
                                .setMaxSelectNum(1),
                        true,
                        new TagStickerSelectCallback(this));
                break;
            case R.id.btn_confirm:
                // Removes focus from the field before the capture, so the image is taken from a
                // field that is no longer being edited.
                etTest.setFocusable(false);
                String userId = UserSession.getUserInfo().getId();
                String path = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit";
                // The file name uses the current time in milliseconds. For example, at time 123
                // the file is "<user dir>/videoEdit/tag_123.bmp", and the folder is created if it
                // is missing.
                final String videoPath = FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath() + "/tag_" + System.currentTimeMillis() + ".bmp";
                // The value returned by saveViewAsImage, not the planned path, is the one posted
                // to subscribers.
                String viewImg = new ViewImageSaver(videoPath).saveViewAsImage(etTest);
                EventBus.getDefault()
                        .post(new NotifyEvent(311).put("viewImg", viewImg));
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault()
                .register(this);
        // Requests page "1" only, so the grid shows the first page of stickers and no more.
        ApiClient.getInstance()
                .getApiServiceInstance()
                .listClassCurriculums("aestore", "bzlist", ApiClient.buildParams("page_index", "1"))
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver2<SearchTagStickerResult>() {

                    @Override
                    public void onResult(SearchTagStickerResult searchTagStickerResult) {
                        // The response can arrive after the view was destroyed; returning here
                        // keeps the code from touching views that were released.
                        if (getView() == null) {
                            return;
                        }
                        Log.e("SelectTagStickerDlg", "onNext: \n" + searchTagStickerResult.list.toString());
                        List<TagSticker> list = searchTagStickerResult.list;
                        adapter = new TagStickerAdapter(getContext(), list);
                        themeRecyclerView.setAdapter(adapter);
                        // Two rows that scroll sideways; the items fill the grid column by column.
                        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                                2,
                                GridLayoutManager.HORIZONTAL,
                                false));
                    }

                    @Override
                    public void onComplete() {
                        if (getView() == null) {
                            return;
                        }
                        // Hidden here and not in onResult, so the bar also goes away when the list
                        // is empty.
                        progress_bar.setVisibility(View.GONE);
                    }
                });
    }

    public void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT. Focus is requested first because the
        // keyboard opens only for a focused view.
        imm.showSoftInput(editText, 1);

    }
}

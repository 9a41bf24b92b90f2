/*
 * Applies chat backgrounds to a message bean and its preview view. showBackgroundDialog opens a
 * BgSelectDialog. A chosen image or color is stored and applied at once, while a chosen video is
 * sent to the cutter screen instead. Dismissing the dialog opens the material square, whose pick
 * comes back through a SearchState callback and is applied. applyBackground records the path,
 * color position and picture id on the bean, plays or shows the media and sets the message text
 * color; an empty path only stops the view.
 */
package com.syriRa.VCore.activity.weChatMessage.background;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.activity.adapter.ChatMessageAdapter;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.material_square.SearchState;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.view.MediaBackgroundView;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.view.select.BgSelectDialog;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;

public class WeChatBackgroundHelper {

    private final WeChatMessageBean messageBean;
    private final MediaBackgroundView backgroundView;
    private final ChatMessageAdapter mediaAdapter;
    private final FragmentActivity activity;
    private final RecyclerView recyclerView;
    /**
     * -1 and "" mean no preset is selected; both are passed to the next dialog as its current
     * selection.
     */
    public int selectedPosition = -1;
    public String selectedPicId = "";
    /**
     * A new dialog is made on each showBackgroundDialog call; results are forwarded only to the
     * latest one.
     */
    private BgSelectDialog backgroundDialog;

    public WeChatBackgroundHelper(FragmentActivity activity,
                                  RecyclerView recyclerView,
                                  WeChatMessageBean messageBean,
                                  MediaBackgroundView backgroundView,
                                  ChatMessageAdapter mediaAdapter) {
        this.messageBean = messageBean;
        this.backgroundView = backgroundView;
        this.mediaAdapter = mediaAdapter;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    /**
     * Sends a single video URI to the cutter with editing disabled and a 30000 ms (30 s) limit.
     */
    public void openVideoCutter(String filePath) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(filePath)));
        Intent intent = new Intent(activity, NewCutVideoActivity.class);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "EditorWeChatActivity");
        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, false);
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 30000L);
        activity.startActivity(intent);
    }

    /**
     * The bean is updated even for an empty path; in that case the text color is left unchanged.
     */
    public void applyBackground(String bgFilePath, int bgColorPosition, String bgPicId) {
        messageBean.setBgFilePath(bgFilePath);
        messageBean.setBgColorPosition(bgColorPosition);
        messageBean.setBgPicId(bgPicId);

        if (!TextUtils.isEmpty(bgFilePath)) {
            // Video backgrounds always get white text.
            if (SelectMediaActivity.isVideoFile(bgFilePath)) {
                backgroundView.playVideo(bgFilePath);
                mediaAdapter.setTextColor("#FFFFFF");
            } else {
                backgroundView.showImage(bgFilePath);
                // Only color position 0 gives black text; every other position, including 6 and
                // -1, gives white.
                if (ObjectUtils.equals(bgColorPosition, 0)) {
                    mediaAdapter.setTextColor("#000000");
                } else if (ObjectUtils.equals(bgColorPosition, 6)) {
                    mediaAdapter.setTextColor("#FFFFFF");
                } else {
                    mediaAdapter.setTextColor("#FFFFFF");
                }
            }
            mediaAdapter.notifyDataSetChanged();
            // Scrolls to the last message, e.g. position 4 when there are 5 messages.
            recyclerView.scrollToPosition(mediaAdapter.getData().size() - 1);
        } else {
            backgroundView.stop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so only successful results with data reach the dialog.
        if (resultCode == -1 && backgroundDialog != null && data != null) {
            backgroundDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * i is passed unchanged to the selector, along with the stored selection.
     */
    public void showBackgroundDialog(float i) {
        backgroundDialog = new BgSelectDialog();
        backgroundDialog.showSelector(activity.getSupportFragmentManager(),
                "SelectHandBgDialog",
                false,
                i,
                selectedPosition,
                selectedPicId,
                MimeType.ofAll(),
                new BackgroundSelectListener() {

                    @Override
                    public void onDismiss() {
                        // The result of MaterialSquareActivity comes back through the shared
                        // SearchState callback set here, not through onActivityResult; the flag
                        // and callback are set before the activity starts.
                        SearchState searchState = SearchState.getInstance();
                        searchState.setFlag(true);
                        searchState.setCallback(new SearchState.Callback2() {
                            @Override
                            public void onSelected(String path) {
                                // A pick from the material square is not a preset, so the dialog
                                // selection and the stored preset are cleared.
                                backgroundDialog.clearSelection();
                                selectedPosition = -1;
                                selectedPicId = "";
                                String mPath;
                                boolean video = SelectMediaActivity.isVideoFile(path);
                                if (!video) {
                                    // Images are reloaded scaled and saved to a cached copy, whose
                                    // path is applied; videos are applied as given, without going
                                    // through the cutter.
                                    mPath = BitmapUtils.saveBitmapToCache(BitmapUtils.loadScaledBitmap(path));
                                } else {
                                    mPath = path;
                                }
                                // Applied with color position -1 and an empty id, so an image pick
                                // gets white text.
                                applyBackground(mPath, -1, "");
                            }
                        });
                        activity.startActivity(new Intent(activity, MaterialSquareActivity.class));
                    }

                    @Override
                    public void onBackgroundChosen(String s, int colorPosition, String bgPicId) {
                        // Videos from the dialog go to the cutter; the selection is not stored and
                        // nothing is applied here.
                        boolean video = SelectMediaActivity.isVideoFile(s);
                        if (video) {
                            openVideoCutter(s);
                            return;
                        }
                        // Stored so that reopening the dialog passes this choice back as the
                        // current selection.
                        selectedPosition = colorPosition;
                        selectedPicId = bgPicId;
                        applyBackground(s, colorPosition, bgPicId);
                    }
                });
    }



}

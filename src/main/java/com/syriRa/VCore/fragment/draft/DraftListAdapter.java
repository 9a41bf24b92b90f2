/*
 * Binds saved video drafts to list rows and, when a row is tapped, reopens the draft in the editor
 * that matches its type. Each row shows a cover, name, type label, time and duration. In mode 1 a
 * checkbox replaces the more button so rows can be picked for bulk deletion. Checkbox changes
 * write the selected flag straight into the VideoDraft objects the adapter holds, and each change
 * tells the DraftSelectionListener whether every row is now selected. Deleting removes the
 * selected drafts' files, drops them from the list, then hands the remaining list to DraftUtils.
 */
package com.syriRa.VCore.fragment.draft;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity;
import com.syriRa.VCore.activity.edit.EditVideoScribeActivity;
import com.syriRa.VCore.activity.edit.EditVideoStoryActivity;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.VerticalTextActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.activity.hand_write.HandWritePreviewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.scribe.utils.TimeUtils;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.Iterator;
import java.util.List;

public class DraftListAdapter extends BaseQuickAdapter<VideoDraft, BaseViewHolder> {
    /**
     * Display mode: 1 shows selection checkboxes and hides the more button; any other value, such
     * as the 0 set by the fragment, does the reverse.
     */
    private int mode;
    /**
     * Told of every checkbox change; when null, changes are only stored on the drafts.
     */
    private DraftSelectionListener selectionListener;

    /**
     * Uses the draft row layout and installs one click handler for all rows, so a tap opens the
     * draft in either mode.
     */
    public DraftListAdapter(DraftSelectionListener listener) {
        super(R.layout.item_short_video_draft);
        this.selectionListener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                VideoDraft videoDraft = getData().get(position);
                final String spName = videoDraft.getSpName();
                // A draft without a type can't be routed to any editor, so the tap ends with an
                // error toast before the row is disabled.
                if (videoDraft.getType() == null) {
                    ToastUtils2.showShort("当前数据出现异常");
                    return;
                }

                // Disables the tapped row for 5000 ms so repeated taps while the next screen
                // starts don't launch a second editor. It is re-enabled afterwards for the paths
                // that don't finish this activity, such as the reselect path.
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null)
                            view.setEnabled(true);
                    }
                }, 5000);

                // Each case opens the editor for that draft type, passing spName as the key of its
                // saved state, then finishes the host activity, which is cast to BaseActivity. A
                // type with no case does nothing beyond the temporary disable.
                switch (videoDraft.getType()) {
                    case VIDEO_SCRIBE:
                        EditVideoScribeActivity.startWithDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_STORY:
                        // A story draft saved with zero duration is not opened; instead the user
                        // picks a new video and the draft is rewritten through reselectVideo.
                        if (videoDraft.getDurationS() == 0) {
                            ToastUtils2.showShort("抱歉，当前数据出现异常，您想要重新选择视频");
                            reselectVideo(position);
                            return;
                        }
                        EditVideoStoryActivity.startWithDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_3D:
                        EditVideoMusicEffectActivity.start(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_3D_PK:
                        EditVideoMusicEffectPKActivity.startFromDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case TIME_LINE:
                        // Timeline drafts open through a router path rather than a direct activity
                        // start, with timelineType 2 alongside the draft name.
                        Postcard postcard = ARouter.getInstance().build("/timeline/timelineLauncher")
                                .withInt("timelineType", 2)
                                .withString("timelineDraftSpName", spName);
                        postcard.navigation();
                        ((BaseActivity) getContext()).finish();
                        break;
                    case TIME_3D:
                        // Same extras as the timeline case, sent to the 3D route.
                        Postcard time3dPostcard = ARouter.getInstance().build("/time3d/entrance")
                                .withInt("timelineType", 2)
                                .withString("timelineDraftSpName", spName);
                        time3dPostcard.navigation();
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_PAGING:
                        MusicPagingActivity.startFromDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_VERTICAL_TXT:
                        VerticalTextActivity.start(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_BOOK:
                        EditVideoVariousBookActivity.launchWithDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_HAND_WRITE:
                        HandWritePreviewActivity.openDraft(getContext(), spName);
                        ((BaseActivity) getContext()).finish();
                        break;
                    case VIDEO_ANIM_VIDEO:
                        // This route gets the draft name with its file extension stripped, unlike
                        // the other cases, which pass spName unchanged.
                        ARouter.getInstance().build("/anim_video/entrance").withString("timelineDraftSpName", FileUtils2.getFileNameNoExtension(spName)).navigation();
                        ((BaseActivity) getContext()).finish();
                        break;
                }
            }
        });
    }

    /**
     * Returns true when no draft is unselected, which also holds for an empty list; stops at the
     * first unselected draft.
     */
    private boolean isAllSelected() {
        boolean isAllSelect = true;
        List<VideoDraft> videoDrafts = getData();
        for (VideoDraft videoDraft : videoDrafts) {
            if (!videoDraft.isSelected()) {
                isAllSelect = false;
                break;
            }
        }

        return isAllSelect;
    }

    /**
     * Opens the media picker for a replacement video and writes it into the story draft as a
     * temporary layout before reopening the story editor.
     */
    private void reselectVideo(final int position) {
        final SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder();
        params.supportPic = false;
        // The picker offers videos only, up to 600 seconds long.
        params.mMaxDurationS = 600;
        SelectMediaActivity.start(getContext(), params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void selectNothingAndFinishActivity() {
            }

            @Override
            public void getDataList(Activity activity, List<String> videoPathList) {
                // Takes the first picked path.
                String path = videoPathList.get(0);
                // The adapter may have been emptied while the picker was open; then nothing is
                // written.
                if (getData() == null || getData().size() <= 0) {
                    return;
                }

                String spName = getData().get(position).getSpName();
                // The story draft is stored as JSON in a preferences file named spName, under a
                // key that is also spName.
                SpUtils spUtils = SpUtils.getInstance(spName);
                VideoStoryDraft object = JsonUtils.fromJson(spUtils.getString(spName), VideoStoryDraft.class);
                // A null parse result ends the callback without touching the draft.
                if (object == null) return;

                VideoLayoutInfo oldSetting = object.topLayoutInfo;

                // The new video keeps the old top layout's rectangle, so its placement on screen
                // stays the same. topLayoutInfo itself is left as it was, and the editor is
                // started through its temporary-draft entry.
                object.tmpLayoutInfo = new VideoLayoutInfo(path, oldSetting.getLayoutRect());
                spUtils.put(spName, JsonUtils.toJson(object));

                EditVideoStoryActivity.startWithTmpDraft(getContext(), spName);
                ((BaseActivity) getContext()).finish();
            }
        });
    }

    /**
     * Runs for each row as it is bound, including recycled views, so every listener and visibility
     * is set again from the item and the current mode.
     */
    @Override
    protected void convert(BaseViewHolder helper, final VideoDraft item) {
        ImageView cover = helper.getView(R.id.ivCover);
        TextView title = helper.getView(R.id.tvTitle);
        TextView type = helper.getView(R.id.tvType);
        TextView time = helper.getView(R.id.tvTime);
        TextView effect = helper.getView(R.id.tvMore);
        TextView duration = helper.getView(R.id.tvDuration);
        CheckBox checkBox = helper.getView(R.id.cb_select);

        // The more button opens the options dialog for this draft, throttled to one opening per
        // second.
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeLogger.checkThrottle1s()) {
                    return;
                }
                SelectEditDraftDialog selectEditDraftDialog = new SelectEditDraftDialog();
                // getLayoutPosition minus one turns the row position into an index into getData,
                // because the fragment inserts one spacer header view at position 0.
                selectEditDraftDialog.showDialog(((BaseActivity) getContext()).getSupportFragmentManager(), "SelectEditDraftDialog", ((BaseActivity) getContext()), DraftListAdapter.this, helper.getLayoutPosition() - 1, getData());
            }
        });

        // The old listener is cleared before setChecked. Otherwise a recycled row would report
        // this item's state change through the listener bound to its former item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selection lives on the draft itself, so it survives scrolling and is what
                // deleteSelected and isAllSelected read.
                item.setSelected(isChecked);
                if (selectionListener != null)
                    selectionListener.onSelectionChanged(isAllSelected());
            }
        });

        // In edit mode the checkbox and the more button swap visibility.
        boolean isEdit = mode == 1;
        checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        effect.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getCoverImgPath(), cover);

        title.setText(item.getName());
        if (item.getType() != null)
            type.setText(item.getType().type_desc);
        time.setText(item.getTime());
        // Duration is cast to int seconds before formatting.
        duration.setText("时长 " + TimeUtils.secondToTime((int) item.getDurationS()));
    }

    // 删除选中的
    public void deleteSelected() {
        // Works on the adapter's own list, so the removals below change both the rows shown and
        // the list passed to DraftUtils.
        List<VideoDraft> drafts = getData();
        if (drafts.size() == 0)
            return;
        // First pass deletes each selected draft's directory and its preferences file spName.xml
        // in the shared prefs directory, while the entries are still in the list.
        for (VideoDraft draft : drafts) {
            if (draft.isSelected()) {
                String spName = draft.getSpName();
                FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(spName));
                FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + spName + ".xml");
            }
        }

        // Second pass removes entries through the iterator, because removing from the list inside
        // a for-each loop would throw ConcurrentModificationException.
        Iterator<VideoDraft> iterator = drafts.iterator();
        while (iterator.hasNext()) {
            VideoDraft lazyEffectInfo = iterator.next();
            if (lazyEffectInfo.isSelected()) {
                //这里进行删除
                iterator.remove();
            }
        }
        notifyDataSetChanged();
        // The remaining drafts are passed to DraftUtils after the rows are refreshed.
        DraftUtils.INSTANCE.resetDraft(drafts);
    }

    /**
     * Redraws every row, because convert decides checkbox and more-button visibility from mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * needRefresh false lets a caller that redraws anyway, such as cancelEdit before setMode, skip
     * a redundant refresh. Unlike checkbox clicks, this does not notify the selection listener.
     */
    public void setAllSelected(boolean selectedState, boolean needRefresh) {
        List<VideoDraft> drafts = getData();
        for (VideoDraft draft : drafts) {
            draft.setSelected(selectedState);
        }
        if (needRefresh)
            notifyDataSetChanged();
    }
}

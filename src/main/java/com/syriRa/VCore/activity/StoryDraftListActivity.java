/*
 * Lists the user's saved story drafts newest first and sends each row's play, delete, edit,
 * subtitle and publish actions to other screens. loadStories reads the drafts from
 * AppPreferences2, sorts them by create_time and hands them to StoryDraftAdapter. Editing loads
 * the draft's av.json into the shared AVFileEditor singleton on a worker thread. It then posts a
 * Message whose handler, back on the main thread, reads that singleton to pick the editor screen.
 * Deleting removes the files and the stored record and posts NotifyEvent 259, which onNotifyEvent
 * answers by calling loadStories again.
 */
package com.syriRa.VCore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditPicVideoActivity;
import com.syriRa.VCore.activity.edit.FullScreenPreviewActivity;
import com.syriRa.VCore.activity.edit.VideoShowMainActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryDraftListActivity extends BaseActivity {
    private ListView listView;
    private StoryDraftAdapter adapter;
    private List<Story> stories;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread's looper. AvSaveTask posts here with msg.obj set to the draft Story,
     * which every branch passes on to the next screen.
     */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The load can finish after the user has left, so navigation from a finishing activity
            // is skipped.
            if (isFinishing()) {
                return;
            }
            // Pairs with the showProgress in EditClickListener.onClick. This runs only after that
            // click handler has returned, so the dismiss always comes after the show.
            dismissProgress();
            // A null project after loadProjectWithBackup is treated as a failed read of the draft:
            // show a toast and stay on the list.
            if (AVFileEditor.getInstance().getAv() == null) {
                ToastUtils2.showShort("读取草稿箱数据失败了");
                return;
            }
            int screenSize = AVFileEditor.getInstance().getScreenSize();
            // Theme index 100 goes to VideoShowMainActivity. Any other theme goes to
            // FullScreenPreviewActivity when screenSize is 8 and to EditPicVideoActivity
            // otherwise, each given the draft Story and true.
            if (AVFileEditor.getInstance().getAv().getTheme().getIndex() == 100) {
                VideoShowMainActivity.launch(StoryDraftListActivity.this, true, (Story) msg.obj);
            } else {

                if (screenSize == 8) {
                    FullScreenPreviewActivity.start(StoryDraftListActivity.this, null, (Story) msg.obj, true, screenSize);
                } else {
                    EditPicVideoActivity.launch(StoryDraftListActivity.this, null, (Story) msg.obj, true, screenSize);
                }
            }
        }
    };

    /**
     * 初始化工具条模块
     */
    private void initViews() {
        initTitle("草稿箱", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Must be looked up before loadStories, which sets the adapter on this view.
        listView = findViewById(R.id.listView);
    }

    private void loadStories() {
        try {
            // Throws UnLoginException; the catch below then leaves the list showing whatever
            // adapter it already had, or none.
            stories = AppPreferences2.getInstance().getDrafts();
            // Sorting needs at least two drafts; a null list goes straight to the adapter, which
            // swaps it for an empty one.
            if (stories != null && stories.size() > 1) {
                // Sorts newest first: for create_time "1600" and "1500", time1 > time2 returns -1,
                // so "1600" comes first. Unparseable values become Long.MIN_VALUE and sink to the
                // end.
                Collections.sort(stories, new Comparator<Story>() {
                    @Override
                    public int compare(Story o1, Story o2) {
                        try {
                            long time1 = parseCreateTime(o1.create_time);
                            long time2 = parseCreateTime(o2.create_time);
                            return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only when the comparison itself throws, for example on a null
                        // Story element.
                        return -1;
                    }
                });
            }
            // A fresh adapter is built on every load, so a reload after a deletion shows the
            // re-read, re-sorted list.
            adapter = new StoryDraftAdapter(this, stories);
            listView.setAdapter(adapter);
        } catch (UnLoginException e) {
            e.printStackTrace();
        }
    }

    /**
     * A create_time that cannot be parsed sorts after all others.
     */
    private static long parseCreateTime(String createTime) {
        try {
            // Long.parseLong also throws NumberFormatException for null, so a missing create_time
            // maps to Long.MIN_VALUE as well.
            return Long.parseLong(createTime);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, StoryDraftListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_draft_list);
        initViews();
        loadStories();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Drops a pending AvSaveTask message so no editor is launched for a destroyed activity;
        // the worker thread itself keeps running.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Code 259 is posted by deleteDraft after a draft record is removed and reloads the list; code
     * 260 closes this screen. MAIN mode keeps the ListView updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 259) {
            loadStories();
        } else if (event.getCode() == 260) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the sorted draft list. Each row gets fresh listeners on every bind, because
     * rows are recycled and each listener captures the Story of its current position.
     */
    class StoryDraftAdapter extends BaseAdapter {
        private final List<Story> stories;
        private final Activity activity;

        class DraftViewHolder {
            ImageView coverImage;
            ImageView playIcon;
            TextView titleText;
            TextView dateText;
            TextView deleteText;
            Button editButton;
            Button subtitleButton;
            Button publishButton;
        }

        public StoryDraftAdapter(Activity activity, List<Story> list) {
            this.activity = activity;
            // A null list becomes an empty one, so getCount and getItem never see null.
            this.stories = list == null ? new ArrayList<Story>() : list;
        }

        private void deleteDraft(Story story) {
            if (story == null) {
                return;
            }
            // delete file
            FileUtils2.delete(story.location);
            // delete draft
            try {
                // The files are already removed at this point, even if removing the record then
                // fails or throws. Only a successful record removal triggers the 259 refresh.
                if (AppPreferences2.getInstance().deleteDraft(story.id)) {
                    // notify refresh
                    EventBus.getDefault().post(new NotifyEvent(259));
                }
            } catch (UnLoginException e) {
                e.printStackTrace();
            }
        }

        /**
         * 弹出对话窗口询问是否删除Story
         *
         * @param story {@link Story}
         */
        private void showDeleteDialog(final Story story) {
            // Confirmation dialog: the positive button deletes the draft before dismissing, and
            // the negative one only dismisses.
            final MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            dialog.content("删除草稿箱的视频需要重新制作哦！如果是重复的草稿建议删掉，从而释放内存空间。");
            dialog.positiveText("删除");
            dialog.positiveColorRes(R.color.colorAccent);
            dialog.negativeText("取消");
            dialog.contentColorRes(R.color.colorBlack3);
            dialog.backgroundColorRes(R.color.white);
            dialog.negativeColorRes(R.color.color_black_6);
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // 删除草稿
                    deleteDraft(story);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public Story getItem(int position) {
            return this.stories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return this.stories.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DraftViewHolder holder;
            // View-holder pattern: a new row is inflated once and its child views are cached in
            // the tag, and recycled rows reuse the cached holder.
            if (null == convertView) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_story_draft_item, parent, false);
                holder = new DraftViewHolder();
                holder.coverImage = convertView.findViewById(R.id.iv_cover);
                holder.playIcon = convertView.findViewById(R.id.iv_play);
                holder.titleText = convertView.findViewById(R.id.tv_title);
                holder.dateText = convertView.findViewById(R.id.tv_date);
                holder.deleteText = convertView.findViewById(R.id.tv_delete);
                holder.editButton = convertView.findViewById(R.id.btn_edit);
                holder.subtitleButton = convertView.findViewById(R.id.btn_subtitle);
                holder.publishButton = convertView.findViewById(R.id.btn_publish);
                convertView.setTag(holder);
            } else {
                holder = (DraftViewHolder) convertView.getTag();
            }
            final Story story = getItem(position);
            ImageLoader.loadImageWithBlackPlaceholder(activity, story.image1, holder.coverImage);
            holder.titleText.setText(story.title);
            // create_time is taken as seconds and scaled to milliseconds, so "1600000000" becomes
            // 1600000000000. Unlike the sort, this parse has no fallback, so a non-numeric value
            // throws NumberFormatException here.
            holder.dateText.setText(TimeUtils2.millis2String(Long.parseLong(story.create_time) * 1000));
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the file vcore-movie.mp4 inside the draft's location folder.
                    StoryPlayerActivity.start(StoryDraftListActivity.this, story.title, story.location + "/vcore-movie.mp4");
                }
            });
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(story);
                }
            });
            // Editing goes through EditClickListener, which loads the project off the main thread
            // before any editor opens.
            holder.editButton.setOnClickListener(new EditClickListener(this, story));
            holder.subtitleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorySubtitleActivity.start(activity, story);
                }
            });
            holder.publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryPublishActivity.start(activity, story, true, true);
                }
            });

            return convertView;
        }

        /**
         * Holds the row's Story for AvSaveTask, which reaches it through this listener.
         */
        class EditClickListener implements View.OnClickListener {
            final StoryDraftAdapter adapter;
            final Story story;

            EditClickListener(StoryDraftAdapter adapter, Story story) {
                this.adapter = adapter;
                this.story = story;
            }

            @Override
            public void onClick(View v) {
                // The worker starts before showProgress, but its result is delivered through
                // messageHandler on the main thread, which cannot run until this click handler
                // returns.
                new Thread(new AvSaveTask(this)).start();
                showProgress();
            }

            class AvSaveTask implements Runnable {
                final EditClickListener listener;

                AvSaveTask(EditClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void run() {
                    // Runs on the worker thread and reads the draft's av.json into the
                    // AVFileEditor singleton, which messageHandler inspects next.
                    String filePath = listener.story.location + "/av.json";
                    AVFileEditor.getInstance().loadProjectWithBackup(filePath, true);
                    Message cachedMessage = new Message();
                    cachedMessage.obj = listener.story;
                    // Sent whether or not the load succeeded; the handler tells the cases apart by
                    // checking getAv for null.
                    messageHandler.sendMessage(cachedMessage);
                }
            }
        }
    }
}

/*
 * Shows the user's saved story drafts in a list, newest first, and sends each row's actions to the
 * playback, subtitle, publish, edit or delete screens. Drafts are read from AppPreferences2.
 * loadStories builds a new adapter over them; a NotifyEvent with code 259 triggers that reload,
 * while code 533 refills the same list in place. The host drives a two-mode adapter through
 * enterEditMode, selectAll, deleteSelected and exitEditMode, and selection changes go to the
 * listener given to newInstance. Editing a draft loads its project on a worker thread, then hands
 * the story to handler, which picks the editor screen.
 */
package com.syriRa.VCore.fragment.draft;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryPlayerActivity;
import com.syriRa.VCore.activity.StorySubtitleActivity;
import com.syriRa.VCore.activity.edit.EditPicVideoActivity;
import com.syriRa.VCore.activity.edit.FullScreenPreviewActivity;
import com.syriRa.VCore.activity.edit.VideoShowMainActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.TimeUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryDraftFragment extends BaseCompatFragment {
    // Adapter display modes
    private static final int MODE_NORMAL = 0;
    /**
     * MODE_EDITING shows each row's checkbox and hides its delete link. A new adapter's mode field
     * starts at 0, which is MODE_NORMAL.
     */
    private static final int MODE_EDITING = 1;

    private LinearLayout emptyView;
    private ListView listView;
    /**
     * After loadStories this is the same list object the adapter holds, so the in-place refill for
     * code 533 reaches the adapter without rebuilding it.
     */
    private List<Story> stories;
    private DraftAdapter adapter;
    /**
     * Static, so it holds the listener from the latest newInstance call for every instance,
     * including recreated ones. loadStories passes it to each new adapter.
     */
    private static DraftSelectionListener listener;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment. SaveAndPreviewRunnable sends it the draft Story in msg.obj once that draft's
     * project has been loaded.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the progress dialog that EditClickListener.onClick opened before another
            // screen is launched.
            StoryDraftFragment.this.dismissProgressDialog();
            int sizeLev = AVFileEditor.getInstance().getScreenSize();
            // The theme is checked only when the editor holds a project. Theme index 100 opens
            // VideoShowMainActivity. Otherwise screen size 8 opens FullScreenPreviewActivity, and
            // any other size opens EditPicVideoActivity. For example, no project and size 3 leads
            // to EditPicVideoActivity.
            if (AVFileEditor.getInstance().getAv() != null) {
                if (AVFileEditor.getInstance().getAv().getTheme().getIndex() == 100) {
                    VideoShowMainActivity.launch(activity, true, (Story) msg.obj);
                } else if (sizeLev == 8) {
                    FullScreenPreviewActivity.start(activity, null, (Story) msg.obj, true, sizeLev);
                } else {
                    EditPicVideoActivity.launch(activity, null, (Story) msg.obj, true, sizeLev);
                }
            } else if (sizeLev == 8) {
                FullScreenPreviewActivity.start(activity, null, (Story) msg.obj, true, sizeLev);
            } else {
                EditPicVideoActivity.launch(activity, null, (Story) msg.obj, true, sizeLev);
            }
        }
    };

    /**
     * The listener is stored in the static field, not in the fragment's arguments, so it does not
     * travel with the fragment's saved state.
     */
    public static StoryDraftFragment newInstance(DraftSelectionListener lsn) {
        listener = lsn;
        return new StoryDraftFragment();
    }

    /**
     * Reads the drafts, sorts them newest first, shows either the list or the empty view, and
     * replaces the adapter. A fresh adapter starts in MODE_NORMAL, so a reload after a deletion
     * also leaves edit mode on screen. listView and emptyView must already be found, which
     * onViewCreated does first. On UnLoginException the views and any earlier adapter are left
     * unchanged.
     */
    private void loadStories() {
        try {
            stories = AppPreferences2.getInstance().getDrafts();
            if (stories == null)
                stories = new ArrayList<>();
            if (stories.size() > 0) {
                Collections.sort(stories, new StoryDateComparator());
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Built even for an empty result; a null result was already replaced with an empty
            // list shared with the adapter, so getCount returns 0.
            adapter = new DraftAdapter(activity, stories, listener);
            listView.setAdapter(adapter);
        } catch (UnLoginException e) {
            e.printStackTrace();
        }
    }

    public void exitEditMode() {
        // Selection is cleared without its own refresh because setMode right after it calls
        // notifyDataSetChanged once for both changes.
        adapter.setAllSelected(false, false);
        adapter.setMode(MODE_NORMAL);
    }

    public void deleteSelected() {
        // The list changes on screen only later, when the 259 event posted after a successful
        // removal reloads the drafts.
        adapter.deleteSelected();
    }

    // 全选 或 取消全选
    public void selectAll(boolean selected) {
        adapter.setAllSelected(selected, true);
    }

    public void enterEditMode() {
        // Redraws every visible row with its checkbox shown and its delete link hidden. Earlier
        // selection flags on the stories are kept.
        adapter.setMode(MODE_EDITING);
    }

    private static class StoryDateComparator implements Comparator<Story> {
        public int compare(final Story left, final Story right) {
            try {
                // Sorts newest first: create_time 1600 vs 1700 returns 1, so the 1700 story moves
                // ahead. Equal times return 0 and unparsable values sort last.
                long leftTime = parseTime(left.create_time);
                long rightTime = parseTime(right.create_time);
                return Long.compare(rightTime, leftTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only if reading create_time throws, for example on a null Story. Parse
            // failures are already absorbed by parseTime.
            return -1;
        }

        /**
         * A null or non-numeric string makes Long.parseLong throw, and that maps to
         * Long.MIN_VALUE, so the comparator never sees a parse exception.
         */
        private static long parseTime(String time) {
            try {
                return Long.parseLong(time);
            } catch (Exception e) {
                return Long.MIN_VALUE;
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // greenrobot EventBus throws when the same subscriber registers twice. onCreateView runs
        // again each time the view is recreated while the fragment lives, hence the check.
        // Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_story_draft_list, container, false);
    }

    public void onDestroy() {
        dismissProgressDialog();
        // Drops any pending preview message so that no editor screen is launched after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 259 rebuilds the adapter through loadStories. Code 533 keeps the current adapter
        // and refills its list. Any other code is ignored. The handler runs on the main thread
        // because it touches views.
        if (event.getCode() == 259) {
            loadStories();
        } else if (event.getCode() == 533) {
            // Clearing and refilling the same list object keeps the adapter's reference valid, so
            // notifyDataSetChanged is enough to redraw.
            stories.clear();
            try {
                List<Story> drafts = AppPreferences2.getInstance().getDrafts();
                if (drafts != null) {
                    stories.addAll(drafts);
                }
                if (stories != null && stories.size() > 0) {
                    Collections.sort(stories, new StoryDateComparator());
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } catch (UnLoginException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        view.findViewById(R.id.tv_make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getContext());
                // RxPermissions emits one Boolean, true only when every requested permission is
                // granted. On denial nothing happens.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // Once permission is granted, opens MakeStoryActivity on tab 3
                                    // and then calls finish().
                                    MakeStoryActivity.startWithTab(getContext(),3);
                                    finish();
                                }
                            }
                        });
            }
        });
        // Runs after both views are looked up, because loadStories sets their visibility.
        loadStories();
    }

    /**
     * Row adapter over the fragment's story list. It is an inner class so its listeners can show
     * the fragment's progress dialog and post to its handler.
     */
    class DraftAdapter extends BaseAdapter {
        private final Activity activity;
        private final List<Story> stories;
        private DraftSelectionListener listener;
        private int mode;

        public DraftAdapter(Activity activity, List<Story> stories, DraftSelectionListener listener) {
            this.activity = activity;
            this.listener = listener;
            // Replaces a null argument with an empty list so that getCount and the loops never
            // dereference null.
            if (stories == null)
                stories = new ArrayList<>();
            this.stories = stories;
        }

        /**
         * Returns true for an empty list, since the loop has nothing to reject. It is reported to
         * the listener after each checkbox change.
         */
        private boolean allSelected() {
            for (Story story : stories) {
                if (!story.isSelected())
                    return false;
            }
            return true;
        }

        /**
         * Deletes the draft's files at story.location first, then its stored record by id. Only a
         * successful record removal posts 259, which makes onNotifyEvent reload the list.
         */
        private void deleteStory(Story story) {
            if (story != null) {
                FileUtils2.delete(story.location);
                try {
                    if (AppPreferences2.getInstance().deleteDraft(story.id)) {
                        EventBus.getDefault().post(new NotifyEvent(259));
                    }
                } catch (UnLoginException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Deletion runs only from the positive button. The negative button just closes the dialog.
         */
        private void confirmDelete(Story story) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
            builder.content("删除草稿箱的视频需要重新制作哦！如果是重复的草稿建议删掉，从而释放内存空间。");
            builder.positiveText("删除");
            builder.positiveColorRes(R.color.colorAccent);
            builder.negativeText("取消");
            builder.contentColorRes(R.color.colorBlack3);

            builder.backgroundColorRes(R.color.white);
            builder.negativeColorRes(R.color.color_black_6);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                public void onClick(MaterialDialog dialog, DialogAction pos) {
                    dialog.dismiss();
                }
            });

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    deleteStory(story);
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        public void deleteSelected() {
            if (stories.size() == 0) {
                return;
            }
            // Passes the whole list to removeSelectedDrafts. The screen refreshes only through the
            // 259 event, posted when that call returns true.
            if (AppPreferences2.getInstance().removeSelectedDrafts(stories)) {
                EventBus.getDefault().post(new NotifyEvent(259));
            }
        }

        public int getCount() {
            return stories.size();
        }

        @Override
        public Story getItem(int position) {
            return stories.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new instance is bound on every getView, so a recycled row always edits the story it
         * currently shows.
         */
        class EditClickListener implements View.OnClickListener {
            final DraftAdapter adapter;
            final Story story;

            EditClickListener(DraftAdapter adapter, Story story) {
                this.adapter = adapter;
                this.story = story;
            }

            /**
             * handleMessage cannot run until this click handler returns when the handler shares
             * the main looper, so the dialog is already shown by the time it is dismissed, even
             * though the thread starts first.
             */
            public void onClick(View v) {
                new Thread(new SaveAndPreviewRunnable(this)).start();
                StoryDraftFragment.this.showProgressDialog();
            }

            class SaveAndPreviewRunnable implements Runnable {
                final EditClickListener owner;

                SaveAndPreviewRunnable(EditClickListener owner) {
                    this.owner = owner;
                }

                public void run() {
                    // The project is av.json inside the draft's folder. The story is posted only
                    // after loading ends, so the handler sees AVFileEditor holding that draft's
                    // project.
                    String p = owner.story.location + "/av.json";
                    AVFileEditor.getInstance().loadProjectWithBackup(p, true);
                    Message msg = new Message();
                    msg.obj = owner.story;
                    StoryDraftFragment.this.handler.sendMessage(msg);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view. Otherwise its cached
            // ViewHolder comes back from the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_story_draft_item, parent, false);
                holder = new ViewHolder();
                holder.coverView = convertView.findViewById(R.id.iv_cover);
                holder.playView = convertView.findViewById(R.id.iv_play);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                holder.dateView = convertView.findViewById(R.id.tv_date);
                holder.deleteView = convertView.findViewById(R.id.tv_delete);
                holder.editButton = convertView.findViewById(R.id.btn_edit);
                holder.subtitleButton = convertView.findViewById(R.id.btn_subtitle);
                holder.publishButton = convertView.findViewById(R.id.btn_publish);
                holder.selectCheckBox = convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Story story = getItem(position);

            ImageLoader.loadImageWithBlackPlaceholder(activity, story.image1, holder.coverView);
            holder.titleView.setText(story.title);

            // create_time is read as seconds and converted to milliseconds for display, while the
            // comparator compares the raw number.
            holder.dateView.setText(TimeUtils2.millis2String(TimeUtils2.sec2Millis(story.create_time)));
            holder.playView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Plays vcore-movie.mp4 from the draft's folder.
                    StoryPlayerActivity.start(activity, story.title, story.location + "/vcore-movie.mp4");
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete(story);
                }
            });
            holder.editButton.setOnClickListener(new EditClickListener(this, story));
            holder.subtitleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StorySubtitleActivity.start(activity, story);
                }
            });
            holder.publishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StoryPublishActivity.start(activity, story, true, true);
                }
            });
            // The listener is detached before setChecked, so a recycled row's old listener, bound
            // to another story, does not fire and change that story's flag.
            holder.selectCheckBox.setOnCheckedChangeListener(null);
            holder.selectCheckBox.setChecked(story.isSelected());
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is stored on the Story itself, so it survives scrolling and row
                    // recycling. The listener then learns whether every draft is now selected.
                    story.setSelected(isChecked);
                    if (listener != null) {
                        listener.onSelectionChanged(allSelected());
                    }
                }
            });
            // Set on every bind, because a recycled row may still show the other mode's state.
            holder.selectCheckBox.setVisibility(mode == MODE_EDITING ? View.VISIBLE : View.GONE);
            holder.deleteView.setVisibility(mode == MODE_EDITING ? View.GONE : View.VISIBLE);
            return convertView;
        }

        /**
         * Every visible row is redrawn, so the checkboxes and delete links switch together.
         */
        public void setMode(int mode) {
            this.mode = mode;
            this.notifyDataSetChanged();
        }

        /**
         * updateUI is false only when the caller refreshes right after anyway, as exitEditMode
         * does through setMode.
         */
        public void setAllSelected(boolean isSelected, boolean updateUI) {
            for (int i = 0; i < stories.size(); i++) {
                stories.get(i).setSelected(isSelected);
            }
            if (updateUI) {
                this.notifyDataSetChanged();
            }
        }

        /**
         * Caches one row's child views so that getView looks them up once per inflated row.
         */
        class ViewHolder {
            ImageView coverView;
            ImageView playView;
            TextView titleView;
            TextView dateView;
            TextView deleteView;

            Button editButton;
            Button subtitleButton;
            Button publishButton;

            CheckBox selectCheckBox;
        }
    }
}

/*
 * Lets the user pick a local song, edit its name, singer and tags, choose a cover image, and
 * upload the result through UploadMusicService while a progress dialog is shown. The screen flips
 * between an add-music panel and an info panel. Results from three child screens return to
 * onActivityResult by request code (1 music, 2 cover image, 3 tags) and fill the shared music
 * field. Confirming posts a sticky NotifyEvent with code 278, which this class's own subscriber
 * handles by starting the service. Later codes update progress, report failure, or finish with
 * RESULT_OK.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.service.UploadMusicService;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadMusicActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.fl_add_music)
    FrameLayout flAddMusic;
    @BindView(R.id.fl_add_music_info)
    FrameLayout flAddMusicInfo;
    @BindView(R.id.rl_music_cover)
    RelativeLayout rlMusicCover;
    @BindView(R.id.iv_music_cover)
    ImageView ivMusicCover;
    @BindView(R.id.et_music_name)
    EditText etMusicName;
    @BindView(R.id.et_music_singer)
    EditText etMusicSinger;
    @BindView(R.id.tv_music_tag)
    TextView tvMusicTag;
    @BindView(R.id.btn_edit_confirm)
    Button btnEditConfirm;
    private DownLoadDialog downLoadDialog;
    /**
     * Kept so that the dialog's cancel button can stop the same service intent that onNotifyEvent
     * started.
     */
    private Intent uploadIntent;

    /**
     * The music being edited; null until request 1 returns, and later read by the cover result,
     * the confirm button and the finish event.
     */
    private Music music;

    /**
     * Opens the gallery; the chosen image returns in onActivityResult under request code 2.
     */
    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 2);
    }

    /**
     * Shown after a song is picked: confirming goes straight to the image picker, while cancelling
     * leaves the cover empty, and the confirm button refuses until one is chosen.
     */
    private void showCoverTipDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.content("请使用清晰的歌曲封面图片，便于更好的审核通过！");
        builder.positiveText("确定");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                pickImage();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens this screen for a result; the caller gets RESULT_OK only after the upload reports
     * completion through event 280.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UploadMusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        // Cancelling the progress dialog stops the upload service and dismisses the dialog.
        downLoadDialog = new DownLoadDialog(UploadMusicActivity.this, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                stopService(uploadIntent);
                downLoadDialog.cancel();
            }
        });

        downLoadDialog.setMessage("上传中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                flAddMusic.setVisibility(View.GONE);
                flAddMusicInfo.setVisibility(View.VISIBLE);
                music = (Music) data.getSerializableExtra("music");
                String musicName = music.music_name;
                String musicAuthor = music.music_author;
                // Removes the "author - " text from the title, e.g. name "Singer - Song" with
                // author "Singer" becomes "Song".
                if (musicName.contains(musicAuthor + " - ")) {
                    musicName = musicName.replace(musicAuthor + " - ", "");
                }
                music.music_name = musicName;
                etMusicName.setText(musicName);
                etMusicSinger.setText(musicAuthor);
                showCoverTipDialog();
            } else {
                flAddMusic.setVisibility(View.VISIBLE);
                flAddMusicInfo.setVisibility(View.GONE);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Resolves the content URI to a file path through the MediaStore DATA column; the
                // cursor is closed in finally even if the read throws.
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                String imagePath = null;
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0)
                            imagePath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
                // No path could be resolved, so nothing is copied and the current cover stays as
                // it was.
                if (imagePath == null) {
                    ToastUtils2.showShort("请选择封面照");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // Copies the image into the cache dir under its own file name, e.g.
                // /sdcard/DCIM/a.jpg becomes <cache dir>/a.jpg. The copy is then compressed in
                // place with 250, 250 limits, so the gallery file itself is not modified.
                String mediaPath = DirectoryManager.getInstance().getFileCacheDir() + imagePath.substring(imagePath.lastIndexOf("/"));
                FileUtils2.copy(imagePath, mediaPath);
                AVFileEditor.compressImageFile(mediaPath, mediaPath, 250, 250);
                // album_url now points at the cached copy, which is deleted after a successful
                // upload (event 280).
                music.album_url = mediaPath;
                ImageLoader.loadImage(this, mediaPath, ivMusicCover);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Tags come back as one string and sit only in the text view until confirm copies
                // them into music.
                String tag = data.getStringExtra("tags");
                tvMusicTag.setText(tag);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick({R.id.ib_back, R.id.fl_add_music, R.id.rl_music_cover, R.id.btn_edit_confirm,R.id.tv_music_tag})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.fl_add_music:
                LocalImportMusicActivity.start(UploadMusicActivity.this, 1);
                break;
            case R.id.tv_music_tag:
                // Passes the current tags so the tag screen starts from them; the result arrives
                // as request 3.
                SelectMusicTagActivity.start(UploadMusicActivity.this, tvMusicTag.getText().toString().trim(),3);
                break;
            case R.id.rl_music_cover:
                pickImage();
                break;
            case R.id.btn_edit_confirm:
                // A cover is required before the upload can start.
                if (music.album_url != null) {
                    downLoadDialog.show();
                    // Sets fixed mode and style values, replaces a blank or "<unknown>" author
                    // with the anonymous label, and copies the tags from the text view.
                    music.music_mode = "0";
                    music.style = "0";
                    music.music_author = "".equals(music.music_author.trim()) || "<unknown>".equals(music.music_author) ? "匿名" : music.music_author;
                    music.tags = tvMusicTag.getText().toString().trim();
                    // The music travels as a sticky event with code 278, together with the isDraft
                    // flag from this screen's intent; onNotifyEvent receives it and starts the
                    // upload.
                    NotifyEvent event = new NotifyEvent(278);
                    Bundle data = new Bundle();
                    data.putSerializable("music", music);
                    data.putBoolean("isDraft", getIntent().getBooleanExtra("isDraft", false));
                    event.setData(data);
                    EventBus.getDefault().postSticky(event);
                } else
                    ToastUtils2.showShort("请选择封面照");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the info panel returns to the add-music panel rather than leaving the screen.
        if (flAddMusicInfo.getVisibility() == View.VISIBLE) {
            flAddMusic.setVisibility(View.VISIBLE);
            flAddMusicInfo.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_music);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Runs on the main thread, so each branch can update the dialog and views directly; being
     * sticky, it also receives a 278 event posted before delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 278) {
            Music music = (Music) event.getData().getSerializable("music");
            if (music != null) {
                boolean isDraft = event.getData().getBoolean("isDraft", false);
                uploadIntent = new Intent(this, UploadMusicService.class);
                uploadIntent.putExtra("music", music);
                startService(uploadIntent);
            }
            // The sticky event is removed after handling so a later delivery does not start the
            // upload a second time.
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getCode() == 279) {
            // Sets the dialog to 1 as an early progress mark.
            downLoadDialog.setProgress(1);
        } else if (event.getCode() == 280) {
            // Uses the field music, not the event's copy, to delete the cached cover before
            // returning RESULT_OK and closing.
            FileUtils2.delete(music.album_url);
            setResult(RESULT_OK);
            finish();
        } else if (event.getCode() == 281) {//更新上传进度
            int progress = event.getData().getInt("progress");
            // At 100 the dialog is cancelled, and the final progress is then still passed to it.
            if (progress == 100)
                downLoadDialog.cancel();
            downLoadDialog.setProgress(progress);
        }else if (event.getCode() == 288){
            // On upload failure the dialog closes and a toast tells the user to retry; the screen
            // stays open with its data so confirm can be pressed again.
            downLoadDialog.cancel();
            ToastUtils2.showShort("上传失败，请稍后重试");
        }

    }

}

/*
 * Screen that lists saved screen recordings in a three-column grid, plays one when it is tapped,
 * and lets the user select and delete several at once. The list comes from a JSON cache file in
 * the app's files directory and is read only after storage permissions are granted. The delete
 * action removes the chosen files from the media store and from disk, then rewrites that cache
 * with what remains. selectMode and selectedCount are shared by the click handlers and drive the
 * count shown on the delete button. Any value posted on the observable_floating_state channel
 * finishes the screen, and back navigation reopens ScreenRecordActivity without a transition.
 */
package com.syriRa.VCore.activity.screen_record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.activity.screen_record.bus.LiveDataBus;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenFileManagerActivity extends BaseActivity {

    /**
     * Name of the JSON file, under getFilesDir(), that stores the recorded items.
     */
    public static String cacheFileName = "record_file_save_cache.txt";
    private boolean selectMode = false;
    /**
     * Number of checked items shown in the delete label; the item click handlers raise and lower
     * it, and it is reset to 0 on leaving select mode and after a delete.
     */
    private int selectedCount = 0;
    @BindView(R.id.rv_screen_file)
    RecyclerView rvScreenFile;
    @BindView(R.id.tv_screen_record_select)
    TextView tvScreenRecordSelect;
    @BindView(R.id.tv_is_loading_layout)
    TextView tvIsLoadingLayout;
    @BindView(R.id.tv_screen_file_delete)
    TextView tvScreenFileDelete;
    @BindView(R.id.ll_screen_empty)
    LinearLayout llScreenEmpty;
    /**
     * Full path of the cache file, set only once storage permission is granted and the file has
     * been found or created.
     */
    public String cacheFilePath;
    RecordFileAdapter fileAdapter;

    /**
     * In select mode a tap toggles the cell's checkbox by hand and mirrors the change into the
     * item. For example, with a count of 2, tapping an unchecked cell makes the count 3 and the
     * label 删除（3）. Outside select mode the tap opens the recording's path in VideoPlayerDialogAc.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (selectMode) {
            CheckBox needChangeCb = view.findViewById(R.id.cb_file_need_change);
            boolean isChecked = needChangeCb.isChecked();
            if (!isChecked) {
                selectedCount += 1;
            } else {
                selectedCount -= 1;
            }
            needChangeCb.setChecked(!isChecked);
            ((RecordItem) ((List) fileAdapter.getData()).get(position)).setSelected(!isChecked);
            tvScreenFileDelete.setText("删除（" + selectedCount + "）");
        } else {

            VideoPlayerDialogAc.startWithJump(this, ((RecordItem) ((List) fileAdapter.getData()).get(position)).getPath(), true);
        }
    }

    /**
     * A tap on the checkbox itself has already flipped its state, so the new state is read
     * directly. Checked adds one to the count and unchecked subtracts one, and the item's selected
     * flag copies the new state.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.cb_file_need_change) {
            CheckBox needChangeCb = view.findViewById(R.id.cb_file_need_change);
            boolean isChecked = needChangeCb.isChecked();
            if (isChecked) {
                selectedCount += 1;
            } else {
                selectedCount -= 1;
            }
            ((RecordItem) ((List) fileAdapter.getData()).get(position)).setSelected(isChecked);
            tvScreenFileDelete.setText("删除（" + selectedCount + "）");
        }
    }

    /**
     * Closes the screen on any posted value, ignoring its content.
     */
    private void onFloatingStateChanged(Object value) {
        this.finish();
    }



    /**
     * Back goes to ScreenRecordActivity rather than the previous screen, and
     * overridePendingTransition(0, 0) removes the switch animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ScreenRecordActivity.class);
        intent.setFlags(268435456);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_record_activity_file_manager);
        ButterKnife.bind(this);

        rvScreenFile.setLayoutManager(new GridLayoutManager(this, 3));
        fileAdapter = new RecordFileAdapter();
        rvScreenFile.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Child clicks reach onItemChildClick only for the view IDs registered here.
        fileAdapter.addChildClickViewIds(R.id.cb_file_need_change);
        LiveDataBus.get().with("observable_floating_state").observe(this, o -> onFloatingStateChanged(o));
        // The permission request is posted so it runs after the list view is attached rather than
        // during onCreate.
        rvScreenFile.post(new Runnable() {
            private void onPermissionResult(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    List<RecordItem> recordItemList;
                    cacheFilePath = getFilesDir().getAbsolutePath() + "/" + cacheFileName;
                    // If the file can neither be found nor created, nothing is shown and the
                    // loading label stays visible.
                    if (FileUtils2.createOrExistsFile(cacheFilePath)) {
                        // Recorded files are kept as a JSON list in the cache file
                        try {
                            String oldObject = TextFileUtils.readFile2String(cacheFilePath);
                            recordItemList = new Gson().fromJson(oldObject, new TypeToken<List<RecordItem>>() {
                            }.getType());
                        } catch (Exception ignored) {
                            // An unreadable file or malformed JSON falls back to an empty list,
                            // which shows the empty state.
                            recordItemList = new ArrayList<>();
                        }

                        // A null result, which Gson returns for an empty file, is treated like an
                        // empty list.
                        if (recordItemList != null && recordItemList.size() != 0) {
                            tvIsLoadingLayout.setVisibility(View.GONE);
                            llScreenEmpty.setVisibility(View.GONE);
                            rvScreenFile.setVisibility(View.VISIBLE);
                            tvScreenRecordSelect.setVisibility(View.VISIBLE);
                            fileAdapter.setNewData(recordItemList);
                        } else {
                            tvIsLoadingLayout.setVisibility(View.GONE);
                            llScreenEmpty.setVisibility(View.VISIBLE);
                            rvScreenFile.setVisibility(View.GONE);
                            tvScreenRecordSelect.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils2.showShort("权限获取失败，录屏功能无法开启");
                }

            }

            @Override
            public void run() {
                // Both a refused permission and an error in the request end in the same failure
                // toast.
                new RxPermissions(ScreenFileManagerActivity.this).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(b -> onPermissionResult(b),
                                e -> ToastUtils2.showShort("权限获取失败，录屏功能无法开启"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @SuppressLint("SetTextI18n")
    @OnClick({R.id.iv_screen_back, R.id.tv_screen_record_select, R.id.tv_screen_file_delete, R.id.cl_screen_record_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_screen_back: {
                Intent intent = new Intent(this, ScreenRecordActivity.class);
                intent.setFlags(268435456);
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.tv_screen_record_select: {
                // Entering select mode shows the delete button with the current count; leaving it
                // hides the button and resets the count.
                selectMode = !selectMode;
                if (selectMode) {
                    tvScreenRecordSelect.setText("取消");
                    tvScreenFileDelete.setVisibility(View.VISIBLE);
                    tvScreenFileDelete.setText("删除（" + selectedCount + "）");
                } else {
                    tvScreenRecordSelect.setText("选择");
                    selectedCount = 0;
                    tvScreenFileDelete.setVisibility(View.GONE);
                }
                fileAdapter.setSelectMode(selectMode);
                break;
            }
            case R.id.tv_screen_file_delete: {
                // With nothing selected the user only gets a toast, and no file is touched.
                if (selectedCount == 0) {
                    ToastUtils2.showShort("请选择您要删除的文件");
                } else {
                    showProgressWithMessage("正在删除");
                    // Selected records are removed from the media store and disk; the rest are kept
                    List<RecordItem> notToDeleteList = new ArrayList<>();
                    Iterator<RecordItem> iterator = fileAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        RecordItem item = iterator.next();
                        if (item.isSelected()) {
                            File file = new File(item.getPath());
                            try {
                                // Removes the media store row whose _data column matches the
                                // item's path.
                                int result = getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{item.getPath()});
                                if (result <= 0) {
                                    // No media store row: the file itself is still deleted.
                                    Log.e("@!!", "error");
                                }
                                // An item leaves the list when its file is already gone or is
                                // deleted now; a file that cannot be deleted keeps its item.
                                if (!file.exists() || file.delete()) {
                                    iterator.remove();
                                } else {
                                    notToDeleteList.add(item);
                                }
                            } catch (Exception e) {
                                // After an exception the file is only scheduled for removal when
                                // the VM exits, so if it still exists now, its item is kept.
                                file.deleteOnExit();
                                if (!file.exists()) {
                                    iterator.remove();
                                } else {
                                    notToDeleteList.add(item);
                                }
                            }
                        } else {
                            notToDeleteList.add(item);
                        }
                    }
                    // The adapter is reset with the kept items, which include selected items whose
                    // files could not be removed, and the cache is then rewritten to match.
                    selectedCount = 0;
                    fileAdapter.setNewData(notToDeleteList);
                    if (notToDeleteList.size() <= 0) {
                        rvScreenFile.setVisibility(View.GONE);
                        llScreenEmpty.setVisibility(View.VISIBLE);
                        tvScreenFileDelete.setVisibility(View.GONE);
                        tvScreenRecordSelect.setVisibility(View.GONE);
                        // An empty cache file is later read back as null, which loads the empty
                        // state.
                        TextFileUtils.writeFileFromString(cacheFilePath, "");
                    } else {
                        tvScreenFileDelete.setText("删除（" + selectedCount + "）");
                        TextFileUtils.writeFileFromString(cacheFilePath, new Gson().toJson(notToDeleteList));
                    }
                    dismissProgress();
                }
                break;
            }
        }
    }
}

/*
 * Shows a list of fonts for text styles, fetched from the server for one tag or, in latest mode,
 * rebuilt from RecentFontStore. init reads the arguments, then bindListeners wires the views and
 * creates fontAdapter, then one of the two loaders fills the list; both loaders use fontAdapter,
 * so bindListeners must run first. Tapping a row or its download flag downloads the font into the
 * cache's font folder, reports it to the FontListener, saves it as recent and redraws the list on
 * the UI thread. A font picked from device storage comes back through onActivityResult and is
 * reported the same way, without a download.
 */
package com.brareto.animation_video.ui.textstyle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.FontStyleBinding;
import com.brareto.animation_video.model.FontDTO;
import com.brareto.animation_video.model.ShotImageTextStyle;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.FontListener;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.exception.NetworkException;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

public class FontFragment extends LazyInitFragment {
    /**
     * Set in onCreateView; every other method reads it, so they may only run once the view exists.
     */
    FontStyleBinding binding;
    /**
     * Tag whose fonts getFonts requests from the server.
     */
    private String tagId;
    /**
     * Receives chosen fonts and supplies the current font path that marks a row as in use; it is
     * not stored in the Bundle, so only the instance built by newInstance has it.
     */
    private FontListener fontListener;
    private FontAdapter2 fontAdapter;
    /**
     * Chooses the loader in init, and also makes refreshView reload the recent list before
     * redrawing.
     */
    private boolean isLatest = false;

    /**
     * An inner class rather than a static one, so convert can read the enclosing fragment's
     * fontListener.
     */
    class FontAdapter2 extends BaseQuickAdapter<FontDTO, BaseViewHolder> {
        public FontAdapter2() {
            // A null data list makes the adapter start empty; rows arrive later through addData.
            super(R.layout.anim_video_layout_textfont_item_label, null);
            // Taps on the flag icon go to onItemChildClick rather than to the row's onItemClick.
            addChildClickViewIds(R.id.iv_flag);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, FontDTO fontDTO) {
            // With no preview image the font name is shown as text; otherwise Glide loads the
            // preview and the text view is hidden.
            if (TextUtils.isEmpty(fontDTO.getPre_img())) {
                baseViewHolder.setText(R.id.tv_name, fontDTO.getFont_name());
                baseViewHolder.setVisible(R.id.tv_name, true);
                baseViewHolder.setVisible(R.id.iv_name, false);
            } else {
                baseViewHolder.setVisible(R.id.iv_name, true);
                baseViewHolder.setVisible(R.id.tv_name, false);
                Glide.with(baseViewHolder.itemView.getContext()).load(fontDTO.getPre_img()).into((ImageView) baseViewHolder.getView(R.id.iv_name));
            }
            // A font counts as downloaded when its local file exists: the download flag is hidden
            // and the use label is shown instead. The label switches to its second text only when
            // this path equals the listener's current font path, so with no listener every
            // downloaded row shows the first text.
            if (FileUtils2.isFileExists(fontDTO.getLocalFilePath())) {
                baseViewHolder.setVisible(R.id.iv_flag, false);
                baseViewHolder.setVisible(R.id.tv_use, true);
                if (FontFragment.this.fontListener == null || !TextUtils.equals(fontDTO.getLocalFilePath(), FontFragment.this.fontListener.getCurrentFontPath())) {
                    baseViewHolder.setText(R.id.tv_use, "使用");
                } else {
                    baseViewHolder.setText(R.id.tv_use, "使用中");
                }
            } else {
                baseViewHolder.setVisible(R.id.iv_flag, true);
                baseViewHolder.setVisible(R.id.tv_use, false);
            }
        }
    }

    private void downloadFont(FontDTO fontDTO, DownloadListener downloadListener) {
        // Downloads land in a "font" folder under the app cache dir; the file name is derived by
        // createInDir and read back later from getDestFile.
        File file = new File(CacheFiles.getCacheDir(), "font");
        DownloadTask.Builder builder = new DownloadTask.Builder(DownloadRequest.createInDir(fontDTO.getFont_library_url(), file.getAbsolutePath()));
        builder.cancelAll();
        builder.setListener(downloadListener);
        // start needs a Context, so this only works while the fragment is attached.
        builder.build().start(getContext());
    }

    private void getFonts() {
        // onResult appends to the adapter and never clears it, so each successful request adds its
        // rows after any already shown.
        Http.create(AnimVideoInterface.class).getFontLibraryListByTag(this.tagId).subscribe(new MainListSubscriber<FontDTO>() {
            @Override
            public boolean handleException(@NonNull NetworkException networkException) {
                // Hides the loading layout on failure before the default handling decides the
                // return value.
                binding.emptyLayout.loadingLayout.setVisibility(View.GONE);
                return super.handleException(networkException);
            }

            @Override
            protected void onResult(List<FontDTO> list) {
                // A null list or a missing adapter leaves the loading layout visible.
                if (list != null) {
                    FontAdapter2 adapter = FontFragment.this.fontAdapter;
                    if (adapter != null) {
                        binding.emptyLayout.loadingLayout.setVisibility(View.GONE);
                        adapter.addData(list);
                    }
                }
            }
        });
    }

    /**
     * Clears the adapter's list in place and refills it from RecentFontStore; fontAdapter must
     * already exist, so this only runs after bindListeners.
     */
    private void getLatestFonts() {
        FontAdapter2 fontAdapter2 = this.fontAdapter;
        List<FontDTO> data = fontAdapter2.getData();
        // Clearing the backing list directly sends no change notice; callers such as refreshView
        // call notifyDataSetChanged afterwards.
        data.clear();
        List<FontDTO> load = new RecentFontStore().load(true);
        if (load != null) {
            // drop fonts whose local file no longer exists
            Iterator<FontDTO> it = load.iterator();
            while (it.hasNext()) {
                FontDTO next = it.next();
                if (!FileUtils2.isFileExists(next.getLocalFilePath())) {
                    it.remove();
                }
            }
            // Example: three saved fonts, two of whose files were deleted, leave one row and hide
            // the tip; when every file is gone the tip shows. When load returns null the tip keeps
            // its current visibility.
            if (load.size() == 0) {
                binding.latestFontTip.setVisibility(View.VISIBLE);
            } else {
                binding.latestFontTip.setVisibility(View.GONE);
            }
            fontAdapter2.addData(load);
        }
    }

    /**
     * Missing keys leave tagId null and isLatest false.
     */
    private void initArguments(Bundle bundle) {
        if (bundle != null) {
            this.tagId = bundle.getString("tagId");
            this.isLatest = bundle.getBoolean("isLatest");
        }
    }

    /**
     * str becomes the tag id and z selects latest mode; the listener goes straight into the field
     * because a Bundle cannot carry it.
     */
    public static FontFragment newInstance(String str, boolean z, FontListener fontListener) {
        FontFragment fontFragment = new FontFragment();
        fontFragment.fontListener = fontListener;
        Bundle bundle = new Bundle();
        bundle.putString("tagId", str);
        bundle.putBoolean("isLatest", z);
        fontFragment.setArguments(bundle);
        return fontFragment;
    }

    /**
     * Only taps on the flag icon are handled; a null item at the position is ignored.
     */
    private void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
        if (view.getId() == R.id.iv_flag) {
            final FontDTO fontDTO = (FontDTO) baseQuickAdapter.getItem(i);
            if (fontDTO == null) {
                return;
            }
            // onSuccess may run off the main thread, which is why the redraw below is posted with
            // runOnUiThread.
            downloadFont(fontDTO, new DownloadListenerAdapter() {
                @Override
                public void onSuccess(List<DownloadRequest> list) {
                    String str2;
                    if (fontListener != null) {
                        ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                        shotImageTextStyle.setFontName(fontDTO.getFont_name());
                        // One request is built per download, so the first entry's destination file
                        // is the font file.
                        String absolutePath = list.get(0).getDestFile().getAbsolutePath();
                        try {
                            // The typeface name is the URL-decoded last path segment:
                            // ".../font/My%20Font.ttf" gives "My Font.ttf". If decoding throws,
                            // the name becomes an empty string.
                            str2 = URLDecoder.decode(absolutePath.substring(absolutePath.lastIndexOf("/") + 1), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            str2 = "";
                        }
                        shotImageTextStyle.setTypeface(str2);
                        shotImageTextStyle.setTypeFaceFilePath(absolutePath);
                        // The listener is notified first, then the DTO gets the local name and
                        // path; without a listener they stay as they were before the DTO is saved.
                        fontListener.onFontSelected(FontDTO.createFromTextStyle(shotImageTextStyle));
                        fontDTO.setLocalFileName(str2);
                        fontDTO.setLocalFilePath(absolutePath);
                    }
                    // Saved as recent whether or not a listener is set.
                    new RecentFontStore().save(fontDTO);
                    // After detach getActivity is null and the redraw is skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshView();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Public so other code can redraw the rows when the current font changes; does nothing until
     * bindListeners has created the adapter.
     */
    public void refreshView() {
        FontAdapter2 fontAdapter2 = this.fontAdapter;
        if (fontAdapter2 != null) {
            if (this.isLatest) {
                getLatestFonts();
            }
            fontAdapter2.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        binding.localFontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.localFontsLayout.setVisibility(View.VISIBLE);
                // Slides the panel in from the right: type 2 is Animation.RELATIVE_TO_PARENT, so X
                // moves from one parent width to zero over 500 ms while Y stays put.
                TranslateAnimation translateAnimation = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(FontFragment.this.getContext(), android.R.anim.accelerate_decelerate_interpolator));
                binding.localFontsLayout.startAnimation(translateAnimation);
            }
        });
        binding.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse slide, from zero to one parent width; the panel is set GONE right
                // after the animation starts.
                TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 1.0f, 2, 0.0f, 2, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(FontFragment.this.getContext(), android.R.anim.accelerate_decelerate_interpolator));
                binding.localFontsLayout.startAnimation(translateAnimation);
                binding.localFontsLayout.setVisibility(View.GONE);
            }
        });
        binding.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelFontDlg();
            }
        });
        binding.guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the guide page through the ARouter web view route, passing the page
                // address as the webUrl extra.
                ARouter.getInstance().build("/app/shareWebView").withString("webUrl", "https://www.app.example/guide/ruhetianjiabendiziti.html").navigation();
            }
        });
        binding.emptyLayout.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the server request; its rows are appended to whatever the list already
                // holds.
                getFonts();
            }
        });
        // The adapter is created here, so getFonts, getLatestFonts and refreshView all rely on
        // this method having run.
        this.fontAdapter = new FontAdapter2();
        this.fontAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onItemClick(baseQuickAdapter, view, i));
        this.fontAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> onItemChildClick(baseQuickAdapter, view, i));
        binding.contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.contentList.setAdapter(this.fontAdapter);
    }

    /**
     * A whole-row tap runs the same download, select and save flow as the flag tap; each tap
     * starts a download whether or not the file already exists locally.
     */
    private void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
        final FontDTO fontDTO = (FontDTO) baseQuickAdapter.getItem(i);
        if (fontDTO == null) {
            return;
        }
        downloadFont(fontDTO, new DownloadListenerAdapter() {
            // Forwards to the fragment's refreshView so the Runnable below can call it.
            private void refreshFonts() {
                refreshView();
            }

            @Override
            public void onSuccess(List<DownloadRequest> list) {
                String str2;
                if (fontListener != null) {
                    ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                    shotImageTextStyle.setFontName(fontDTO.getFont_name());
                    String absolutePath = list.get(0).getDestFile().getAbsolutePath();
                    try {
                        str2 = URLDecoder.decode(absolutePath.substring(absolutePath.lastIndexOf("/") + 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        str2 = "";
                    }
                    shotImageTextStyle.setTypeface(str2);
                    shotImageTextStyle.setTypeFaceFilePath(absolutePath);
                    fontListener.onFontSelected(FontDTO.createFromTextStyle(shotImageTextStyle));
                    fontDTO.setLocalFileName(str2);
                    fontDTO.setLocalFilePath(absolutePath);
                }
                new RecentFontStore().save(fontDTO);
                if (FontFragment.this.getActivity() != null) {
                    FontFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshFonts();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a dialog from the delete-font layout; the close button, the confirm button and a tap
     * outside all just dismiss it.
     */
    private void showDelFontDlg() {
        View inflate = LinearLayout.inflate(getActivity(), R.layout.anim_video_dialog_del_local_font, null);
        final AlertDialog create2 = new AlertDialog.Builder(getActivity()).setView(inflate).create();
        create2.setCanceledOnTouchOutside(true);
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create2.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create2.dismiss();
            }
        });
        create2.show();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK; only request code 120 is handled, and its path is resolved
        // from the returned Uri.
        if (i2 == -1 && i == 120) {
            String v = FileUtils2.getPathFromUri(getContext(), intent.getData());
            // A Uri that does not resolve to an existing file shows a toast and stops.
            if (!FileUtils2.isFileExists(v)) {
                ToastUtils2.showShort("选择的文件有误，建议修改文件路径或者文件名称再试试");
                return;
            }
            String lowerCase = FileUtils2.getFileExtension(v).toLowerCase();
            // The extension is lower-cased and tested with contains, so "TTF" passes as "ttf" and
            // any extension holding one of the three strings passes too.
            if (lowerCase.contains("ttf") || lowerCase.contains("otf") || lowerCase.contains("ttc")) {
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                // Display name is the file name without extension, typeface is the full file name,
                // and the path is used as is; the font is neither saved as recent nor added to the
                // list, only the rows are redrawn.
                shotImageTextStyle.setFontName(FileUtils2.getFileNameNoExtension(v));
                shotImageTextStyle.setTypeface(FileUtils2.getFileName(v));
                shotImageTextStyle.setTypeFaceFilePath(v);
                FontListener fontListener2 = this.fontListener;
                if (fontListener2 != null) {
                    fontListener2.onFontSelected(FontDTO.createFromTextStyle(shotImageTextStyle));
                    this.fontAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            LogUtils.i("本地字体：" + v);
            ToastUtils2.showShort("您选择的字体文件格式有误");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent and kept in the field for the other methods.
        this.binding = FontStyleBinding.inflate(layoutInflater);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener makes download callbacks that finish later skip the selection
        // step, since they check it for null.
        this.fontListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Setup hook from LazyInitFragment; with no arguments nothing is wired or loaded.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            initArguments(getArguments());
            bindListeners();
            if (this.isLatest) {
                getLatestFonts();
            } else {
                getFonts();
            }
        }
    }
}

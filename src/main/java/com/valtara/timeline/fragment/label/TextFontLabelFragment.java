/*
 * Font picker that shows two lists sharing the FontAdapter2 row type: fonts fetched from
 * TimelineApi, and font files found in the user fonts directory, which sit in a panel that slides
 * in from the right. Tapping a row whose font file exists builds a ShotImageTextStyle2 and passes
 * it to the host through setStyleByIndex with index 7, then rebinds so the "使用中" (in use) label
 * moves to that font. Tapping the flag on an online row downloads the file first and applies it on
 * success. The host context must implement TextStyleHolder, because onAttach casts it.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.VCore.net.Result;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.StoragePaths;
import com.valtara.timeline.common.TextStyleHolder;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.FontDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextFontLabelFragment extends LazyLoadFragment {

    RecyclerView fontList;

    /**
     * The panel holding the local list. It is shown by localFontButton and hidden by cancelButton.
     */
    RecyclerView localFontList;
    LinearLayout localFontsLayout;

    /**
     * Shown when the request errors or fails, and hidden once a result with a list arrives.
     */
    LinearLayout emptyView;

    /**
     * The host from onAttach. It receives chosen styles and supplies the current style that
     * FontAdapter2 compares against to mark the in-use row.
     */
    private TextStyleHolder listener;
    private FontAdapter2 onlineAdapter;
    private FontAdapter2 localAdapter;

    private TextView localFontButton;
    private ImageView cancelButton;

    /**
     * Created on the first flag tap and reused for later downloads.
     */
    private DownloadManager downloader;

    private void bindViews(View view) {
        localFontList = view.findViewById(R.id.rv_local_font);
        localFontsLayout = view.findViewById(R.id.ll_local_fonts);
        fontList = view.findViewById(R.id.rv_content);
        emptyView = view.findViewById(R.id.view_empty);
        localFontButton = view.findViewById(R.id.tv_local_font);
        cancelButton = view.findViewById(R.id.iv_cancel);

        // Makes the panel visible first so the slide is drawn, then moves it from one full parent
        // width to the right back to its place over 500 ms.
        localFontButton.setOnClickListener(view1 -> {
            localFontsLayout.setVisibility(View.VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            localFontsLayout.startAnimation(animation);

        });

        // Slides the panel from its place to one parent width to the right, then sets it to GONE.
        cancelButton.setOnClickListener(view2 -> {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(500);
            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            localFontsLayout.startAnimation(animation);
            localFontsLayout.setVisibility(View.GONE);
        });
    }

    public static TextFontLabelFragment newInstance() {
        TextFontLabelFragment fragment = new TextFontLabelFragment();
        return fragment;
    }

    @Override
    public void fetchData() {
        getFonts();
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_text_font_label;
    }

    /**
     * Subscribes to the font request. Both onError and onFailed show the empty view, while
     * onResult with a non-null list hides it and appends the fonts.
     */
    private void getFonts() {
        TimelineApi.getFonts().subscribe(new ResultObserver<TimeListResult<FontDTO>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(TimeListResult<FontDTO> result) {
                if (result.list != null) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        // addData appends to the rows already present, so a second successful
                        // result adds its fonts again. Rows are only added when emptyView is
                        // bound.
                        onlineAdapter.addData(result.list);
                    }
                }

            }

            @Override
            public void onFailed(Result result) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds full paths for every entry in the user fonts directory and keeps the ttf, otf and ttc
     * files as FontDTOs. For example, ".../Hei.TTF" gives the extension "ttf", the font name "Hei"
     * and the file name "Hei.TTF". A missing directory adds an empty list.
     */
    private void getLocalFonts() {
        String filePath = StoragePaths.getInstance().getUserFontsDir();
        File areaDir = new File(filePath);
        ArrayList<String> jsonFilePaths = new ArrayList<>();

        if (areaDir.exists()) {
            String[] list = areaDir.list();
            // File.list returns null when the path is not a directory or cannot be read, so this
            // treats that case as having no entries.
            if (list == null) list = new String[0];
            for (int i = 0; i < list.length; i++) {
                list[i] = filePath + "/" + list[i];
            }
            jsonFilePaths.addAll(Arrays.asList(list));
        }

        List<FontDTO> fontDTOS = new ArrayList<>();
        for (int i = 0; i < jsonFilePaths.size(); i++) {
            String path = jsonFilePaths.get(i);
            // Lower-casing lets ".TTF" and ".Otf" match the same way as lower-case names.
            String extension = FileUtils2.getFileExtension(path).toLowerCase();
            if ("ttf".equals(extension) || "otf".equals(extension) ||
                    "ttc".equals(extension)) {
                FontDTO localFont = new FontDTO();
                localFont.setLocalFilePath(path);
                localFont.setFont_name(FileUtils2.getFileNameNoExtension(path));
                localFont.setLocalFileName(FileUtils2.getFileName(path));
                fontDTOS.add(localFont);
            }
        }

        localAdapter.addData(fontDTOS);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement TextStyleHolder.
        listener = (TextStyleHolder) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        bindViews(view);

        // Both adapters must exist before the listeners below are attached. Also, getFonts and
        // getLocalFonts add their rows to these adapters.
        onlineAdapter = new FontAdapter2();
        localAdapter = new FontAdapter2();

        // Applies an online font only if its file is already on disk; otherwise the tap does
        // nothing. The typeface is set to the local file name, which is what convert compares to
        // mark the in-use row, and the refresh rebinds every row so that label moves.
        onlineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                FontDTO item = onlineAdapter.getItem(position);

                if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                    ShotImageTextStyle2 shotImageTextStyle = new ShotImageTextStyle2();
                    shotImageTextStyle.setFontName(item.getFont_name());
                    shotImageTextStyle.setTypeface(item.getLocalFileName());
                    shotImageTextStyle.setTypeFaceFilePath(item.getLocalFilePath());
                    listener.setStyleByIndex(shotImageTextStyle, 7);
                    onlineAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same handling as the online list, for fonts read from the user fonts directory.
        localAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                FontDTO item = localAdapter.getItem(position);

                if (FileUtils2.isFileExists(item.getLocalFilePath())) {
                    ShotImageTextStyle2 shotImageTextStyle = new ShotImageTextStyle2();
                    shotImageTextStyle.setFontName(item.getFont_name());
                    shotImageTextStyle.setTypeface(item.getLocalFileName());
                    shotImageTextStyle.setTypeFaceFilePath(item.getLocalFilePath());
                    listener.setStyleByIndex(shotImageTextStyle, 7);
                    localAdapter.notifyDataSetChanged();
                }
            }
        });

        // Only iv_flag is registered as a child click view, in the FontAdapter2 constructor. The
        // font is downloaded from font_library_url into the fonts directory under its local file
        // name.
        onlineAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_flag) {
                    FontDTO onlineFont = onlineAdapter.getItem(position);
                    if (downloader == null) {
                        downloader = new DownloadManager(getActivity());
                    }
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(onlineFont.getFont_library_url());
                    downloadItem.setFilePath(StoragePaths.getInstance().getFontsDir() + File.separator + onlineFont.getLocalFileName());
                    downloader.download(downloadItem, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Guards against the host being gone by the time the download
                            // finishes.
                            if (listener != null) {
                                ShotImageTextStyle2 shotImageTextStyle = new ShotImageTextStyle2();
                                shotImageTextStyle.setFontName(onlineFont.getFont_name());
                                shotImageTextStyle.setTypeface(onlineFont.getLocalFileName());
                                shotImageTextStyle.setTypeFaceFilePath(onlineFont.getLocalFilePath());
                                listener.setStyleByIndex(shotImageTextStyle, 7);
                            }

                            // The refresh makes convert find the file again, so the row swaps the
                            // flag for the use label.
                            onlineAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        fontList.setLayoutManager(new LinearLayoutManager(getContext()));
        fontList.setAdapter(onlineAdapter);

        localFontList.setLayoutManager(new LinearLayoutManager(getContext()));
        localFontList.setAdapter(localAdapter);

        // The local directory is scanned as soon as the view is created, while the online list
        // waits for fetchData.
        getLocalFonts();
    }

    /**
     * Row adapter for both lists. It starts with no data and registers iv_flag so its taps reach
     * the child click listener.
     */
    class FontAdapter2 extends BaseQuickAdapter<FontDTO, BaseViewHolder> {

        public FontAdapter2() {
            super(R.layout.layout_textfont_item_label, null);
            addChildClickViewIds(R.id.iv_flag);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, FontDTO font3) {
            // With no preview image the font name is shown as text. Otherwise Glide loads the
            // preview and the text is hidden.
            if (TextUtils.isEmpty(font3.getPre_img())) {
                holder.setText(R.id.tv_name, font3.getFont_name());
                holder.setVisible(R.id.tv_name, true);
                holder.setVisible(R.id.iv_name, false);
            } else {
                holder.setVisible(R.id.iv_name, true);
                holder.setVisible(R.id.tv_name, false);
                Glide.with(getContext()).load(font3.getPre_img()).into((ImageView) holder.getView(R.id.iv_name));
            }

            // A font whose file exists hides the download flag and shows the use label.
            if (FileUtils2.isFileExists(font3.getLocalFilePath())) {
                holder.setVisible(R.id.iv_flag, false);
                holder.setVisible(R.id.tv_use, true);

                // Shows "使用中" (in use) when this row's file name equals the typeface of the host's
                // current style, and "使用" (use) otherwise. The null checks cover a missing host or
                // no style yet.
                if (null != listener && null != listener.getTextStyle() && font3.getLocalFileName().equals(listener.getTextStyle().getTypeface())){
                    holder.setText(R.id.tv_use, "使用中");
                }else {
                    holder.setText(R.id.tv_use, "使用");
                }
            } else {
                // With no file on disk, the flag is the only action shown.
                holder.setVisible(R.id.iv_flag, true);
                holder.setVisible(R.id.tv_use, false);
            }
        }
    }

}

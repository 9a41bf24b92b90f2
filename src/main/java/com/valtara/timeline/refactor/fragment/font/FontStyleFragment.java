/*
 * Lets the user toggle bold, italic and shadow and pick a font from a remote library, passing each
 * change to a CaptionFontStyleChangedListener. getInstance stores the starting flags and font id
 * in the arguments and sets the listener on the instance. initArguments reads them back, and
 * initView seeds the check boxes and creates the font adapter. fetchData fills that adapter from
 * TimelineApi.getFontLibrary and reselects the starting font. fetchData uses the adapter built in
 * initView, so it depends on initView having run first.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.FontAdapter;
import com.valtara.timeline.refactor.bean.Font;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontStyleChangedListener;

import java.io.File;

/**
 * describe : 字体样式入口
 */
public class FontStyleFragment extends LazyLoadFragment implements EffectChecker {

    public static final String ARG_BOOL_BOLD = "bold";
    public static final String ARG_BOOL_ITALIC = "italic";
    public static final String ARG_BOOL_SHADOW = "shadow";
    /**
     * 字体id
     */
    public static final String ARG_STR_FONT_ID = "fontPath";

    /**
     * 应用到全部
     */
    private CheckBox effectAll;

    /**
     * Starting states read from the arguments; used only to seed the check boxes in initView.
     */
    private boolean bold;
    private boolean italic;
    private boolean shadow;
    /**
     * 当前字体id
     */
    private String fontId;
    /**
     * 监听
     */
    private CaptionFontStyleChangedListener captionStyleChangedListener;
    /**
     * adapter
     */
    private FontAdapter adapter;

    /**
     * The listener is kept as a field, not in the bundle; initView throws if it was never set.
     */
    public static FontStyleFragment getInstance(boolean bold, boolean italic, boolean shadow, String fontId,
                                                CaptionFontStyleChangedListener captionStyleChangedListener) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_BOOL_BOLD, bold);
        args.putBoolean(ARG_BOOL_ITALIC, italic);
        args.putBoolean(ARG_BOOL_SHADOW, shadow);
        args.putString(ARG_STR_FONT_ID, fontId);

        final FontStyleFragment fragment = new FontStyleFragment();
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        fragment.setArguments(args);
        return fragment;
    }

    private void onBoldChanged(CompoundButton buttonView, boolean isChecked) {
        captionStyleChangedListener.bold(isChecked);
    }

    private void onItalicChanged(CompoundButton buttonView, boolean isChecked) {
        captionStyleChangedListener.italic(isChecked);
    }

    private void onShadowChanged(CompoundButton buttonView, boolean isChecked) {
        captionStyleChangedListener.shadow(isChecked);
    }

    /**
     * Only the chosen font file is forwarded to the listener.
     */
    private void onFontSelected(File file, String fontName) {
        captionStyleChangedListener.fontChanged(file);
    }

    @Override
    public boolean effectAll() {
        // effectAll is bound only in initView, so before that this reports false.
        return effectAll != null && effectAll.isChecked();
    }

    @Override
    public void fetchData() {
        TimelineApi.getFontLibrary().subscribe(new ResultObserver<TimeListResult<Font>>() {
            @Override
            public void onResult(TimeListResult<Font> result) {
                // The fetched list replaces the adapter's data, and the starting font is selected
                // after that; the selection is skipped when no font id was passed.
                adapter.setNewData(result.list);
                if (fontId != null) adapter.setSelectFontId(fontId);
            }
        });
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // Missing keys give false for each flag and null for the font id.
        bold = arguments.getBoolean(ARG_BOOL_BOLD, false);
        italic = arguments.getBoolean(ARG_BOOL_ITALIC, false);
        shadow = arguments.getBoolean(ARG_BOOL_SHADOW, false);
        fontId = arguments.getString(ARG_STR_FONT_ID);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_style;
    }

    @Override
    protected void initView() {
        // Fails fast because every check box and font callback calls the listener without a null
        // check.
        if (captionStyleChangedListener == null) throw new IllegalStateException("CaptionStyleChangedListener不能为空");
        final View ll_effect_all = mRootView.findViewById(R.id.ll_effect_all);
        effectAll = ll_effect_all.findViewById(R.id.effectAll);
        final CheckBox bold = mRootView.findViewById(R.id.bold);
        final CheckBox italic = mRootView.findViewById(R.id.italic);
        final CheckBox shadow = mRootView.findViewById(R.id.shadow);
        // The check boxes are seeded before their listeners are attached, so restoring the
        // starting state sends no change back to the listener.
        bold.setChecked(this.bold);
        italic.setChecked(this.italic);
        shadow.setChecked(this.shadow);
        bold.setOnCheckedChangeListener((buttonView, isChecked) -> onBoldChanged(buttonView, isChecked));
        italic.setOnCheckedChangeListener((buttonView, isChecked) -> onItalicChanged(buttonView, isChecked));
        shadow.setOnCheckedChangeListener((buttonView, isChecked) -> onShadowChanged(buttonView, isChecked));
        final RecyclerView list = mRootView.findViewById(R.id.list);
        // 5dp spacing between font items, applied through SpaceItemDecoration.
        int spacing = DensityUtil.dp2px(5);
        list.addItemDecoration(new SpaceItemDecoration(0, spacing, spacing));
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is assigned inline because fetchData later writes into this same instance.
        list.setAdapter(adapter = new FontAdapter(getContext(), (file, fontName) -> onFontSelected(file, fontName)));

    }
}

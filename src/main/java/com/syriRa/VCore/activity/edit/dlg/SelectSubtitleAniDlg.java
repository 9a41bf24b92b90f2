/*
 * Lets the user pick a subtitle animation: a radio menu shows one of five panels (clear,
 * transition, KTV, notes, kadian), and each list panel has its own adapter. The current choice is
 * read from the subtitle style held by AVFileEditor.getInstance(), which sets the starting tab and
 * the marked items. A NotifyEvent with code 357 on EventBus runs refreshCurrentAni, which rewrites
 * the status label and pushes the style's selections into the adapters. KTV themes and note styles
 * come from ApiClient, and note styles load page by page as the list scrolls.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.NoteStyleAdapter;
import com.syriRa.VCore.activity.edit.adapter.TxtAniAdapter;
import com.syriRa.VCore.activity.edit.adapter.TxtAniStyleAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KtvTextColorDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KtvThemeAdapter;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSubtitleAniDlg extends BaseDialogFragment {

    @BindView(R.id.rb_clear_ani)
    RadioButton rbClearAni;
    @BindView(R.id.rb_transitions_ani)
    RadioButton rbTransitionsAni;
    @BindView(R.id.rb_ktv_ani)
    RadioButton rbKtvAni;
    @BindView(R.id.rb_notes_ani)
    RadioButton rbNotesAni;
    @BindView(R.id.rg_menu)
    RadioGroup rgMenu;
    @BindView(R.id.tv_clear_ani)
    TextView tvClearAni;
    @BindView(R.id.tv_current_ani)
    TextView tv_current_ani;
    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.ll_clear)
    FrameLayout llClear;
    @BindView(R.id.ll_transitions_ani)
    LinearLayout llTransitionsAni;
    @BindView(R.id.ll_ktv_ani)
    LinearLayout llKtvAni;
    @BindView(R.id.rv_notes)
    RecyclerView rvNotes;
    @BindView(R.id.rv_kadian)
    RecyclerView rv_kadian;
    @BindView(R.id.ll_notes_ani)
    LinearLayout llNotesAni;
    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.ll_kadian_ani)
    LinearLayout llKadianAni;

    @BindView(R.id.rv_ktv_theme)
    RecyclerView rvKtvTheme;
    /**
     * The adapters are created in onViewCreated, so they are null until then; refreshCurrentAni
     * checks each one because it first runs before any of them exists.
     */
    private TxtAniAdapter transitionAdapter;
    private KtvThemeAdapter ktvAdapter;
    private TxtAniStyleAdapter kadianAdapter;
    private NoteStyleAdapter noteAdapter;

    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;

    @BindView(R.id.tv_custom_ktv_color)
    TextView tvCustomKtvColor;

    /**
     * Hides all five panels, then shows only the one for checkedId, so one panel is visible for a
     * known id; any other id leaves every panel hidden.
     */
    private void showAniLayout(int checkedId) {
        llClear.setVisibility(View.GONE);
        llTransitionsAni.setVisibility(View.GONE);
        llKtvAni.setVisibility(View.GONE);
        llNotesAni.setVisibility(View.GONE);
        llKadianAni.setVisibility(View.GONE);
        switch (checkedId) {
            case R.id.rb_clear_ani:
                llClear.setVisibility(View.VISIBLE);
                break;

            case R.id.rb_transitions_ani:
                llTransitionsAni.setVisibility(View.VISIBLE);
                break;

            case R.id.rb_ktv_ani:
                llKtvAni.setVisibility(View.VISIBLE);
                break;

            case R.id.rb_notes_ani:
                llNotesAni.setVisibility(View.VISIBLE);
                break;

            case R.id.rb_kadian_ani:
                llKadianAni.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only page 1 is requested, so the KTV list does not page. Two fixed entries go in front of
     * the server's themes: a bare default item and an item with id "-1" and a fixed preview image.
     * For example, three themes from the server give five items, and the first server theme sits
     * at index 2.
     */
    private void loadKtvThemes() {
        ApiClient.listKtvThemes(1).subscribe(new ResultObserver<ListResult<KtvThemeItem>>() {
            @Override
            public void onResult(ListResult<KtvThemeItem> result) {
                List<KtvThemeItem> list = new ArrayList<>();
                list.add(new KtvThemeItem());
                KtvThemeItem selfdef = new KtvThemeItem();
                selfdef.id = "-1";
                selfdef.pre_img = "https://cdn.example/gif_colors_txt_none.png";
                list.add(selfdef);
                list.addAll(result.list);
                ktvAdapter.addData(list);
            }
        });
    }

    /**
     * Note-style page counter, starting at 1; onLoadMore increments it before each request, so the
     * second request asks for page 2.
     */
    private int notePage = 1;

    /**
     * Results are appended, not replaced, so pages pile up in the adapter in the order their
     * responses arrive.
     */
    private void loadNoteStyles(int page) {
        ApiClient.listNoteStyles(page).subscribe(new ResultObserver<ListResult<NoteStyle>>() {
            @Override
            public void onResult(ListResult<NoteStyle> result) {
                noteAdapter.addData(result.list);
            }
        });
    }

    /**
     * Reads the style again on each call, so the label and adapters follow the latest style stored
     * on the editor.
     */
    private void refreshCurrentAni() {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        // The kadian flag wins. Otherwise txtAniStyle 2 means KTV and 3 means notes. A value of 1
        // means transition when the transition flag is set and no effect when it is not. Any other
        // value leaves the label unchanged.
        if (style.isHasKadianAni()) {
            tv_current_ani.setText("当前字幕特效为逐字动画");
        } else {
            switch (style.txtAniStyle) {
                case 2:
                    tv_current_ani.setText("当前字幕特效为KTV动画");
                    break;

                case 3:
                    tv_current_ani.setText("当前字幕特效为跳动音符");
                    break;

                case 1:
                    if (style.isHasTransitionAni()) {
                        tv_current_ani.setText("当前字幕特效为转场动画");
                    } else {
                        tv_current_ani.setText("当前无字幕特效");
                    }

                    break;
            }
        }

        // This runs from onViewCreated before the adapters exist, so on that first call only the
        // label changes.
        if (ktvAdapter != null) {
            ktvAdapter.setTimeWordShot(style.ktvTimeWordShot);
            ktvAdapter.setSelectedIndex(style.ktvThemeSelectedIndex);
        }
        if (transitionAdapter != null) {
            transitionAdapter.setSelectedStyle(style.txtTransStyle);
        }

        if (kadianAdapter != null) {
            kadianAdapter.selectStyleCode(style.txtAniStyle);
        }

        if (noteAdapter != null) {
            noteAdapter.setSelectedId(style.noteSelectedId);
        }
    }

    /**
     * Undoes the EventBus registration made in onViewCreated and releases the kadian adapter
     * before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (kadianAdapter != null) {
            kadianAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can touch views directly; every code except 357 is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 357:
                refreshCurrentAni();
                break;
        }
    }

    /**
     * Order matters. Register first so that later posts reach this dialog. Refresh while the
     * adapters are still null, so only the label changes. Then choose the starting tab, then build
     * the adapters from the same style.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        // 初始化样式
        refreshCurrentAni();

        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();

        // Unlike the label, the transition flag is checked first here. Otherwise 2 opens KTV and 3
        // opens notes, and any other value, including 1 without a transition, opens kadian.
        if (style.isHasTransitionAni()) {
            // The change listener is attached only further down, so this check fires neither the
            // panel switch nor the analytics event; that is why showAniLayout is called directly.
            rgMenu.check(R.id.rb_transitions_ani);
            showAniLayout(R.id.rb_transitions_ani);
        } else {
            switch (style.txtAniStyle) {
                case 2:
                    rgMenu.check(R.id.rb_ktv_ani);
                    showAniLayout(R.id.rb_ktv_ani);
                    break;

                case 3:
                    rgMenu.check(R.id.rb_notes_ani);
                    showAniLayout(R.id.rb_notes_ani);
                    break;

                default:
                    rgMenu.check(R.id.rb_kadian_ani);
                    showAniLayout(R.id.rb_kadian_ani);
                    break;
            }
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Each tab change switches the panel; four tabs also log an analytics event with the tab's
        // label, and the clear tab logs nothing.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showAniLayout(checkedId);
                switch (checkedId) {
                    case R.id.rb_transitions_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Subtitle_animation","转场动画");
                        break;
                    case R.id.rb_kadian_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Subtitle_animation","逐字动画");
                        break;
                    case R.id.rb_ktv_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Subtitle_animation","KTV字幕");
                        break;
                    case R.id.rb_notes_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Subtitle_animation","跳动音符");
                        break;
                }
            }
        });

        // Handled as a raw touch. A press dims the label to half opacity, a release restores it
        // and clears the animation, and a cancel only restores it. Returning true claims the whole
        // gesture, so the later events keep coming here.
        tvClearAni.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvClearAni.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        tvClearAni.setAlpha(1f);
                        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                        style.reset();
                        AVFileEditor.getInstance().setSubtitleStyle(style);
                        // This post also reaches this dialog's own onNotifyEvent, which refreshes
                        // the label and the adapter selections to match the reset style.
                        EventBus.getDefault().post(new NotifyEvent(357));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        tvClearAni.setAlpha(1f);
                        break;
                }

                return true;
            }
        });

        transitionAdapter = new TxtAniAdapter();
        rvAni.setAdapter(transitionAdapter);
        // A horizontal GridLayoutManager with span count 2 lays the items in two rows that scroll
        // sideways; all four lists use it.
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        transitionAdapter.setSelectedStyle(style.txtTransStyle);

        kadianAdapter = new TxtAniStyleAdapter(false, true);
        rv_kadian.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        rv_kadian.setAdapter(kadianAdapter);
        kadianAdapter.selectStyleCode(style.txtAniStyle);

        // The selected theme index and ktvTimeWordShot go in at construction, because the earlier
        // refresh ran while this adapter was null.
        ktvAdapter = new KtvThemeAdapter(getContext(), style.ktvThemeSelectedIndex, style.ktvTimeWordShot);
        rvKtvTheme.setAdapter(ktvAdapter);
        rvKtvTheme.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));

        loadKtvThemes();

        tvCustomKtvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvTextColorDlg dlg = new KtvTextColorDlg();
                dlg.show(getFragmentManager(), "KtvTextColorDlg");
            }
        });

        // Shows ivNextImg while more KTV themes lie ahead, and hides it once the last item is
        // fully visible after a forward scroll.
        rvKtvTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Both conditions are needed. For example, with 10 items, position 9 fully visible
                // and a last dx of 12 hides the image, while the same position with a last dx of
                // -5 shows it.
                if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1
                        && scrolledDown) {
                    // 判断到达底部  隐藏
                    ivNextImg.setVisibility(View.GONE);
                } else {
                    ivNextImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records whether the latest horizontal step moved forward (dx > 0); each step
                // overwrites it.
                scrolledDown = dx > 0;
            }
        });


        noteAdapter = new NoteStyleAdapter(style.noteSelectedId);
        rvNotes.setAdapter(noteAdapter);
        rvNotes.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        // Because the counter is incremented before the call, the pages requested run 2, 3 and so
        // on after the first request below for page 1.
        rvNotes.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectSubtitleAniDlg", "onLoadMore");
                loadNoteStyles(++notePage);
            }
        });

        loadNoteStyles(notePage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_subtitle_ani;
    }
}

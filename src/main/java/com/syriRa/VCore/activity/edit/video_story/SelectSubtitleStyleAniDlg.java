/*
 * Dialog where the user picks subtitle effects and subtitle styles for a video story, reading and
 * writing the shared ShotTxtAppStyle that the AVFileEditor singleton holds. onViewCreated
 * registers with EventBus and opens the style page. It then calls setupViews, which builds the
 * four effect lists and checks the tab that matches the current style, and loadSubtitleTags, which
 * fills a tabbed pager of style pages from the server. The effect lists are filled asynchronously
 * from ApiClient calls and appended to their adapters. NotifyEvent code 357 makes
 * refreshCurrentStyle copy the shared style into the label and every adapter, and code 321 closes
 * the dialog.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotTxtAppStyle;
import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.NoteStyleAdapter;
import com.syriRa.VCore.activity.edit.adapter.TxtAniAdapter;
import com.syriRa.VCore.activity.edit.adapter.TxtAniStyleAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.SubtitleStyleFragment;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KtvTextColorDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KtvThemeAdapter;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NoteStyle;
import com.syriRa.VCore.entity.SubtitleStyleTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSubtitleStyleAniDlg extends BaseDialogFragment {

    @BindView(R.id.frameLayout1)
    FrameLayout frameLayout1;
    @BindView(R.id.frameLayout2)
    FrameLayout frameLayout2;
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    @BindView(R.id.rv_ktv_theme)
    RecyclerView rvKtvTheme;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.tv_custom_ktv_color)
    TextView tvCustomKtvColor;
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

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;


    /**
     * These adapters are created only in setupViews, so they stay null until the view exists;
     * refreshCurrentStyle and onDestroy null-check them for that reason.
     */
    private TxtAniAdapter transitionAdapter;
    private KtvThemeAdapter ktvThemeAdapter;
    private NoteStyleAdapter noteAdapter;
    private TxtAniStyleAdapter aniStyleAdapter;

    /**
     * Hides all five effect panels, then shows the one that matches the radio button id, so
     * exactly one panel is visible for a known id; an unknown id leaves every panel hidden.
     */
    private void showPanel(int id) {
        llClear.setVisibility(View.GONE);
        llTransitionsAni.setVisibility(View.GONE);
        llKtvAni.setVisibility(View.GONE);
        llNotesAni.setVisibility(View.GONE);
        llKadianAni.setVisibility(View.GONE);
        switch (id) {
            case R.id.rb_clear_ani:
                llClear.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_kadian_ani:
                llKadianAni.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_ktv_ani:
                llKtvAni.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_notes_ani:
                llNotesAni.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_transitions_ani:
                llTransitionsAni.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Requests the first page of KTV themes and appends them to ktvThemeAdapter behind two local
     * entries, so this must run after the adapter is created.
     */
    private void loadKtvThemes() {
        ApiClient.listKtvThemes(1).subscribe(new ResultObserver2<ListResult<KtvThemeItem>>() {
            @Override
            public void onResult(ListResult<KtvThemeItem> data) {
                // Position 0 is an empty item that serves as the list header.
                List<KtvThemeItem> itemList = new ArrayList<>();
                //空数据,作为列表的头部
                itemList.add(new KtvThemeItem());

                //无配色的标识
                KtvThemeItem noColorsItem = new KtvThemeItem();
                // The entry with id "-1" marks the no-colour choice and sits at position 1, so
                // server themes start at position 2.
                noColorsItem.id = "-1";
                noColorsItem.pre_img = "https://images.example/gif_colors_txt_none.png";
                itemList.add(noColorsItem);

                itemList.addAll(data.list);
                ktvThemeAdapter.addData(itemList);
            }
        });
    }

    /**
     * Page counter for note styles; it starts at 1 and only grows, through the load-more listener.
     */
    private int notePage = 1;

    /**
     * Fetches one page of note styles and appends it to noteAdapter, so each page adds to the list
     * rather than replacing it.
     */
    private void loadNoteStyles(int page) {
        ApiClient.listNoteStyles(page).subscribe(new ResultObserver2<ListResult<NoteStyle>>() {
            @Override
            public void onResult(ListResult<NoteStyle> data) {
                LogUtils.d("获取网络上的数据\nonNext: \n" + data.size + "\n" + data.list.toString());
                noteAdapter.addData(data.list);
            }
        });
    }

    /**
     * Reads the current shared style once and uses it to pick the opening tab and to seed the
     * selection of every effect adapter, then wires the click and scroll listeners and starts the
     * KTV theme and note style loads.
     */
    private void setupViews() {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        //切换tab
        if (style.isHasTransitionAni()) {
            // The tab is checked before the change listener is attached further down, so this
            // initial selection logs no analytics event.
            rgMenu.check(R.id.rb_transitions_ani);
            showPanel(R.id.rb_transitions_ani);
        } else {
            switch (style.txtAniStyle) {
                case 2:
                    rgMenu.check(R.id.rb_ktv_ani);
                    showPanel(R.id.rb_ktv_ani);
                    break;
                case 3:
                    rgMenu.check(R.id.rb_notes_ani);
                    showPanel(R.id.rb_notes_ani);
                    break;
                case 0:
                case 1:
                // Any txtAniStyle other than 2 or 3 opens the per-word animation tab, for example
                // 0, 1 or an unexpected value.
                default:
                    rgMenu.check(R.id.rb_kadian_ani);
                    showPanel(R.id.rb_kadian_ani);
            }
        }
        //关闭
        close.setOnClickListener(view -> dismissAllowingStateLoss());
        //切换radioButton
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The panel switches for every id, but the clear tab logs no analytics event.
                showPanel(i);
                switch (i) {
                    case R.id.rb_clear_ani:
                        break;
                    case R.id.rb_kadian_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Special_Tag", "逐字动画");
                        break;
                    case R.id.rb_ktv_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Special_Tag", "KTV字幕");
                        break;
                    case R.id.rb_notes_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Special_Tag", "跳动音符");
                        break;
                    case R.id.rb_transitions_ani:
                        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Special_Tag", "转场动画");
                        break;
                }
            }
        });
        //清除字幕特效
        tvClearAni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The style is re-read at click time instead of reusing the one captured when the
                // views were set up; reset changes it in place, and it is then stored back.
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                style.reset();
                //将重置后的样式存回AVFileEditor
                AVFileEditor.getInstance().setSubtitleStyle(style);
                // This dialog receives its own event 357 in onNotifyEvent, which refreshes the
                // label and the adapter selections to match the reset style.
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });

        //转场动画列表
        transitionAdapter = new TxtAniAdapter();
        rvAni.setAdapter(transitionAdapter);
        // Every effect list uses a horizontal grid with two rows, so items fill column by column
        // and the list scrolls sideways.
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        //转场动画，选中当前样式
        transitionAdapter.setSelectedStyle(style.txtTransStyle);

        //逐字动画样式列表
        aniStyleAdapter = new TxtAniStyleAdapter(false, true);
        rv_kadian.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        rv_kadian.setAdapter(aniStyleAdapter);
        // The per-word list highlights the entry whose code equals the current txtAniStyle.
        aniStyleAdapter.selectStyleCode(style.txtAniStyle);


        // The adapter starts with the saved theme index and timeWordShot, so the saved choice is
        // highlighted once the loaded themes arrive.
        ktvThemeAdapter = new KtvThemeAdapter(getContext(), style.ktvThemeSelectedIndex, style.ktvTimeWordShot);
        rvKtvTheme.setAdapter(ktvThemeAdapter);
        rvKtvTheme.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        loadKtvThemes();

        tvCustomKtvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the custom KTV colour dialog on top of this one.
                new KtvTextColorDlg()
                        .show(getFragmentManager(), KtvTextColorDlg.class.getSimpleName());
            }
        });
        rvKtvTheme.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved towards the end of the list (dx > 0); the
            // state handler reads it.
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because a GridLayoutManager is also a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // With 10 themes, if a forward swipe settles with item 9 fully visible, the next
                // arrow is hidden; any other settle shows it again.
                if (lastItem == totalCount - 1 && scrolledDown) {
                    ivNextImg.setVisibility(View.GONE);
                } else {
                    ivNextImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dx > 0;
            }
        });

        // Note styles are matched by noteSelectedId rather than by position, so the selection
        // still holds as later pages are appended.
        noteAdapter = new NoteStyleAdapter(style.noteSelectedId);
        rvNotes.setAdapter(noteAdapter);
        rvNotes.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        rvNotes.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SubtitleStyleAniDlg", "onLoadMore");
                // The pre-increment asks for the next page, for example 2 after the first load of
                // page 1.
                loadNoteStyles(++notePage);
            }
        });
        // Loads the first page; later pages come only from the load-more listener.
        loadNoteStyles(notePage);
    }

    /**
     * Fills the style tabs from the server's tag list and hides the progress bar when the request
     * ends or fails.
     */
    private void loadSubtitleTags() {
        ApiClient.listSubtitleStyleTags()
                .subscribe(new ResultObserver2<ResultList<SubtitleStyleTag>>() {
                    @Override
                    public void onResult(ResultList<SubtitleStyleTag> data) {
                        List<SubtitleStyleTag> tags = data.getList();
                        // A null or empty tag list leaves the pager without an adapter and the
                        // tabs empty.
                        if (tags != null && tags.size() > 0) {
                            SubtitlePagerAdapter pagerAdapter = new SubtitlePagerAdapter(getChildFragmentManager(), tags);
                            fragmentViewpager.setAdapter(pagerAdapter);
                            labelTablayout.setupWithViewPager(fragmentViewpager);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // progress_bar is nulled when the bindings are cleared, so a reply that
                        // arrives after the dialog's views are gone must not touch it.
                        if (progress_bar != null)
                            progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reuse onComplete so that the spinner is hidden on either outcome
                        // before the message is shown.
                        onComplete();
                        ToastUtils2.showShort("服务器异常，请稍后重试");
                    }
                });
        // The tab listener is attached at once, before any reply arrives, so it covers tabs
        // created later by setupWithViewPager.
        labelTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tabs without text are not reported.
                if (!TextUtils.isEmpty(tab.getText())) {
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Style_Tag", tab.getText().toString());
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_subtitle_style_ani;
    }

    /**
     * Switches between the effect page (frameLayout1) and the style page (frameLayout2), showing
     * one and hiding the other, and logs which page was chosen.
     */
    @OnClick({R.id.rb_subtitle_anima, R.id.rb_subtitle_style})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_subtitle_anima://字幕特效
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Effect_Tag", "字幕特效");
                frameLayout1.setVisibility(View.VISIBLE);
                frameLayout2.setVisibility(View.GONE);
                break;
            case R.id.rb_subtitle_style://字幕样式
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Story_Subtitle_Effect_Tag", "字幕样式");
                frameLayout1.setVisibility(View.GONE);
                frameLayout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // The dialog always opens on the style page.
        frameLayout1.setVisibility(View.GONE);
        frameLayout2.setVisibility(View.VISIBLE);
        // setupViews must run after registration and after the views are bound, because it reads
        // bound fields and its requests call back into the adapters it creates.
        setupViews();
        loadSubtitleTags();

    }

    public void showDialog(FragmentManager fragmentManager, String tag, int selected) {
        super.show(fragmentManager, tag);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus so that events posted after destruction no longer reach this
        // dialog.
        EventBus.getDefault().unregister(this);
        if (aniStyleAdapter != null)
            aniStyleAdapter.release();
        super.onDestroy();
    }

    /**
     * EventBus delivers on the main thread, so both handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 321:
                dismissAllowingStateLoss();
                break;
            case 357:
                refreshCurrentStyle();
                break;
        }
    }

    /**
     * Copies the shared style into the status label and into the selection of each adapter that
     * exists.
     */
    private void refreshCurrentStyle() {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        Log.e("SubtitleStyleAniDlg", "setting.txtAniStyle=" + style.txtAniStyle);
        // A per-word animation takes priority, so the label names it even when txtAniStyle also
        // holds another value.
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
                    // For txtAniStyle 1, the label depends on whether a transition animation is
                    // set.
                    if (style.isHasTransitionAni())
                        tv_current_ani.setText("当前字幕特效为转场动画");
                    else
                        tv_current_ani.setText("当前无字幕特效");
                    break;
            }
        }
        if (ktvThemeAdapter != null) {
            ktvThemeAdapter.setTimeWordShot(style.ktvTimeWordShot);
            ktvThemeAdapter.setSelectedIndex(style.ktvThemeSelectedIndex);
        }
        if (transitionAdapter != null) {
            transitionAdapter.setSelectedStyle(style.txtTransStyle);
        }
        if (aniStyleAdapter != null) {
            aniStyleAdapter.selectStyleCode(style.txtAniStyle);
        }
        if (noteAdapter != null) {
            noteAdapter.setSelectedId(style.noteSelectedId);
        }
    }

    //字幕样式标签适配器
    class SubtitlePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * One entry per pager page; the list is kept as given.
         */
        List<SubtitleStyleTag> tags;

        public SubtitlePagerAdapter(FragmentManager fm, List<SubtitleStyleTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets its tag id, a flag that is true only for page 0, and its position.
            return SubtitleStyleFragment.newInstance(tags.get(i).id, i == 0, i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }
    }

    /**
     * Bound by the generated binding like the other views; showPanel shows it for the per-word
     * animation tab.
     */
    @BindView(R.id.ll_kadian_ani)
    LinearLayout llKadianAni;
}

/*
 * Lets the user pick a background for a green-screen recording in one of two modes. Global mode
 * shows a ViewPager of pages built from background tags fetched through LoginRepository. Section
 * (piecewise) mode shows a horizontal list of themes, with an optional carousel switch and a
 * duration. bindView wires the views and listeners, restores from a BackgroundSaveStateBean if
 * setSaveState ran first, and then starts the default-background download and the tag request.
 * Choices flow back through the save state's change listener and carousel interface, and through
 * EventBus: event 43000 brings a theme in, and event 41000 is posted for a local pick.
 */
package com.syrira.green_video.panel;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.view.CommonDialog2;
import com.syrira.green_video.GreenVideoSelectMediaActivity;
import com.syrira.green_video.R;
import com.syrira.green_video.adapter.BackgroundPagerAdapter;
import com.syrira.green_video.adapter.BackgroundSelectAdapter;
import com.syrira.green_video.bean.BackgroundSaveStateBean;
import com.syrira.green_video.bean.GreenVideoBackgroundTag;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.bean.TimeListResult;
import com.syrira.green_video.event.EventBusPoster;
import com.syrira.green_video.net.LoginRepository;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.green_video.util.BitmapFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus registration is taken in bindView and released in dismiss, so onNotifyEvent is
 * delivered only between the two.
 */
public class BackgroundSelectPopup extends BasePanel {

    /**
     * Optional enter animation set through setAnimator. It is started at the end of setupListeners
     * and reversed on dismiss, so it must be set before bindView runs for it to play.
     */
    private ValueAnimator animator;

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Built only when the tag request returns a non-empty list; it stays null otherwise.
     */
    private BackgroundPagerAdapter pagerAdapter;

    private LinearLayout globalBgLayout;
    private LinearLayout sectionBgLayout;
    /**
     * Its visibility doubles as a mode signal: showGlobalPanel sets it GONE, and applyTheme and
     * onNotifyEvent both test for that.
     */
    private LinearLayout scribeHeadLayout;
    /**
     * Holds the duration seek bar; it is shown only while the carousel switch is on.
     */
    private LinearLayout durationLayout;
    private TextView globalContextButton;
    private TextView sectionButton;

    private RecyclerView recyclerView;
    /**
     * Assigned only by setupThemeList, which this class calls only from the download callbacks, so
     * it stays null until the default-background download ends.
     */
    public BackgroundSelectAdapter adapter;

    private RelativeLayout tipsLayout;
    private ImageView tipIcon;
    private TextView tipName;
    private TextView tipText;
    /**
     * Shows the carousel duration in whole seconds followed by "s".
     */
    private TextView durationText;

    // 本地素材，素材库
    private AppCompatTextView localMaterialButton;
    private AppCompatTextView materialLibraryButton;
    // true 为分段，false为全局
    public boolean piecewise = false;
    /**
     * Carousel on/off. While it is checked, the duration row is shown and themes chosen in the
     * list no longer reach the change listener.
     */
    public Switch autoSwitch;
    /**
     * Progress is the duration minus 3, so progress 0 means 3 s and progress 7 means 10 s.
     */
    public AppCompatSeekBar durationSeekBar;

    /**
     * Null until setSaveState runs. Every use is guarded by ObjectUtils.isNotEmpty, so without it
     * the panel still works but reports nothing.
     */
    private BackgroundSaveStateBean saveState;

    /**
     * Backing list for the section adapter: taken from the save state when one is set, otherwise
     * built by setupThemeList.
     */
    private List<GreenVideoBackgroundTheme> themes;

    // 下载组件，下载默认背景
    private DownloadManager downloader;

    /**
     * Creates the panel with an empty arguments bundle; the save state and animator are supplied
     * afterwards through setSaveState and setAnimator.
     */
    public static BackgroundSelectPopup newInstance() {
        Bundle args = new Bundle();

        BackgroundSelectPopup fragment = new BackgroundSelectPopup();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Downloads the default background video into the download directory as corp_video_default
     * plus the URL's extension. Either callback then builds the theme list, so the list exists
     * whether or not the download succeeds.
     */
    private void downloadDefaultBackground() {
        String path = BitmapFileUtils.getInstance().getDownloadDir() + "/corp_video_default." + FileUtils2.getFileExtension("http://videos.example/20200116beijing.mp4");
        List<DownloadManager.DownloadItem> items = new ArrayList<>();
        DownloadManager.DownloadItem bgItem = new DownloadManager.DownloadItem();
        bgItem.setUrl("http://videos.example/20200116beijing.mp4");
        bgItem.setFilePath(path);
        items.add(bgItem);
        // Created lazily and kept in the field, so later calls reuse the same DownloadManager.
        if (downloader == null) {
            downloader = new DownloadManager(getActivity());
        }
        downloader.downloadAll(items, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                setupThemeList(path);
                // Size 2 is what a freshly built list reaches when the default file exists ("-3"
                // default, then the "-1" entry). The first entry is then selected after a 200 ms
                // delay and reported to the carousel interface.
                if (adapter.getData().size() == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTheme(0);
                            if (ObjectUtils.isNotEmpty(saveState)) {
                                saveState.getCarouselInterface().onThemeSelected(0, adapter.getData().get(0));
                            }
                        }
                    }, 200L);
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Without the default the list still gets its "-1" entry, so local picks have a list.
                setupThemeList(path);
            }
        });
    }

    /**
     * Must run after bindView has looked up every view, because it dereferences them. It must also
     * run before the saved state is applied, so that restoring the switch fires the listener wired
     * here.
     */
    private void setupListeners() {
        findViewById(R.id.ivLocalBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLocalBg();
            }
        });

        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener also fires when the switch changes in code (the restore in
                // bindView, or refreshLayoutState unchecking it), so carousel start and stop are
                // reported then too.
                durationLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (ObjectUtils.isNotEmpty(saveState)) {
                    if (isChecked) {
                        saveState.getCarouselInterface().onCarouselStart();
                    } else {
                        saveState.getCarouselInterface().onCarouselStop();
                    }
                }
            }
        });
        materialLibraryButton.setOnClickListener(this::onMaterialLibraryClick);
        localMaterialButton.setOnClickListener(this::onLocalMaterialClick);
        globalContextButton.setOnClickListener(this::onGlobalContextClick);
        sectionButton.setOnClickListener(this::onSubsectionClick);
        tipsLayout.setOnClickListener(this::onTipsClick);
        this.durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to seconds with a 3 s floor: progress 2 gives 5, which is
                    // shown as "5s" and stored in the save state. Only user drags are handled, so
                    // the setProgress call during restore does not write back.
                    int duration = progress + 3;
                    durationText.setText(duration + "s");
                    if (ObjectUtils.isNotEmpty(saveState)) {
                        saveState.setDuration(duration);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // At the end of each drag, while the carousel is on, reports onCarouselStart
                // again; setDuration has already stored the new value by then.
                if (autoSwitch.isChecked() && ObjectUtils.isNotEmpty(saveState)) {
                    saveState.getCarouselInterface().onCarouselStart();
                }
            }
        });
        if (animator != null) {
            animator.start();
        }
    }

    // 点击素材库
    private void onMaterialLibraryClick(View view) {
        showGlobalPanel();
    }

    // 点击本地素材库
    private void onLocalMaterialClick(View view) {
        clickLocalBg();
    }

    // 点击切换到全局背景
    private void onGlobalContextClick(View view) {
        // Only highlights the tab; the mode switches when the tip is tapped, which flips
        // piecewise. When the panel is already in global mode, no tip is needed, so it is hidden.
        updateTabSelection(globalContextButton, sectionButton, true, false);
        if (piecewise) {
            tipIcon.setImageResource(R.mipmap.green_video_scribe_bg_overall_situation);
            tipName.setText("点击切换为全局背景");
            tipText.setText("全局背景为每个镜头背景统一背景");
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    // 点击切换为分段背景
    private void onSubsectionClick(View view) {
        // Same pattern for section mode. It also clears the list selection with -1, the value
        // applyTheme treats as nothing selected.
        updateTabSelection(sectionButton, globalContextButton, true, false);
        if (!piecewise) {
            tipIcon.setImageResource(R.mipmap.green_video_scribe_bg_overall_situation);
            tipName.setText("点击切换为分段背景");
            tipText.setText("分段背景支持每个镜头切换为不同背景");
            tipsLayout.setVisibility(View.VISIBLE);
            selectTheme(-1);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void onTipsClick(View view) {
        // The tip tap flips piecewise; refreshLayoutState then swaps the visible layout and hides
        // the tip.
        piecewise = !piecewise;
        refreshLayoutState();
    }


    /**
     * Removes the entry and selects its left neighbour, or the new first entry when the first was
     * removed: removing 3 selects 2, and removing 0 selects 0. The new selection is reported with
     * its theme to the carousel interface.
     */
    private void removeTheme(int position) {
        themes.remove(position);
        int p;
        if (position == 0) p = 0;
        else p = position - 1;
        selectTheme(p);
        if (ObjectUtils.isNotEmpty(saveState)) {
            saveState.getCarouselInterface().onThemeSelected(p, themes.get(p));
        }
    }

    /**
     * Redraws every row rather than only the rows whose state changed; -1 is passed to clear the
     * selection.
     */
    public void selectTheme(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the list only when none exists (null or empty): the downloaded default with id "-3"
     * if its file is on disk, then the "-1" entry. A non-empty list from the save state is reused
     * as is. Each call attaches a new adapter and restores the saved selected position.
     */
    public void setupThemeList(String path) {
        if (ObjectUtils.isEmpty(themes)) {
            themes = new ArrayList<GreenVideoBackgroundTheme>();
            if (themes.size() == 0 && FileUtils2.isFileExists(path)) {
                GreenVideoBackgroundTheme defaultTheme = new GreenVideoBackgroundTheme();
                defaultTheme.setId("-3");
                defaultTheme.setBg_img(path);
                themes.add(defaultTheme);
            }
            GreenVideoBackgroundTheme addTheme = new GreenVideoBackgroundTheme();
            addTheme.setId("-1");
            themes.add(addTheme);
        }
        adapter = new BackgroundSelectAdapter(themes);
        if (ObjectUtils.isNotEmpty(saveState)) {
            adapter.setSelectedPosition(saveState.getSelectedPos());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new BackgroundSelectAdapter.BackgroundSelectListener() {
            @Override
            public void onThemeChosen(GreenVideoBackgroundTheme theme) {
                if (!autoSwitch.isChecked() && ObjectUtils.isNotEmpty(saveState)) {
                    saveState.getChangeListener().onThemeSelected(theme);
                }
            }

            @Override
            public void onRemove(int index) {
                // Deletion goes through a confirmation dialog; the index reaches removeTheme only
                // through DeleteConfirmListener.ok.
                confirmDeleteTheme(index);
            }

            @Override
            public void onSelectionChanged(int position, GreenVideoBackgroundTheme theme) {
                if (ObjectUtils.isNotEmpty(saveState)) {
                    saveState.getCarouselInterface().onThemeSelected(position, theme);
                }
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    protected void bindView() {
        EventBus.getDefault().register(this);
        this.autoSwitch = (Switch) findViewById(R.id.sw_automatic);
        this.durationSeekBar = (AppCompatSeekBar) findViewById(R.id.sb_duration);

        durationLayout = (LinearLayout) findViewById(R.id.ll_dialog_seekbar);
        tabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        scribeHeadLayout = (LinearLayout) findViewById(R.id.ll_scribe_head);
        globalContextButton = (TextView) findViewById(R.id.tv_global_context_click);
        sectionButton = (TextView) findViewById(R.id.tv_subsection_click);

        recyclerView = (RecyclerView) findViewById(R.id.rv_selector);

        localMaterialButton = (AppCompatTextView) findViewById(R.id.tv_local_material_click);
        materialLibraryButton = (AppCompatTextView) findViewById(R.id.tv_material_library_click);

        tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
        tipIcon = (ImageView) findViewById(R.id.iv_tip_icon);
        tipName = (TextView) findViewById(R.id.tv_tip_name);
        tipText = (TextView) findViewById(R.id.tv_tip);

        globalBgLayout = (LinearLayout) findViewById(R.id.ll_global_bg);
        sectionBgLayout = (LinearLayout) findViewById(R.id.ll_section_bg);

        durationText = (TextView) findViewById(R.id.tv_times);

        setupListeners();

        // Order matters here: piecewise is read before the tab choice, and setChecked on the
        // switch fires the listener wired above, which reports carousel start when the saved state
        // has the carousel on.
        if (ObjectUtils.isNotEmpty(saveState)) {
            piecewise = saveState.isPiecewise();
            // The saved duration is in seconds; for example, 8 s becomes progress 5.
            durationSeekBar.setProgress(saveState.getDuration() - 3);
            durationText.setText(saveState.getDuration() + "s");
            autoSwitch.setChecked(saveState.isCanCarousel());
            durationLayout.setVisibility(saveState.isCanCarousel() ? View.VISIBLE : View.GONE);
            // The global tab is highlighted only when both the carousel and section mode are off.
            // Otherwise the section tab is highlighted and refreshLayoutState runs; with piecewise
            // false it still shows the global layout and unchecks the switch.
            if (!saveState.isCanCarousel() && !piecewise) {
                updateTabSelection(globalContextButton, sectionButton, true, false);
            } else {
                updateTabSelection(sectionButton, globalContextButton, true, false);
                refreshLayoutState();
            }
        }

        // The theme list is built only from the download's callbacks, while the tag request fills
        // the pager on its own.
        downloadDefaultBackground();
        LoginRepository.getInstance().getBackgroundTags().subscribeWith(new ResultObserver<TimeListResult<GreenVideoBackgroundTag>>() {
            @Override
            public void onResult(TimeListResult<GreenVideoBackgroundTag> result) {
                super.onResult(result);
                // An empty or missing tag list leaves the pager without an adapter.
                if (result.list != null && result.list.size() > 0) {
                    BackgroundSelectPopup.this.tabLayout.setTabMode(0);
                    pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager(), result.list);
                    viewPager.setAdapter(pagerAdapter);
                    // Keeps five pages alive on each side of the current one, so moving between
                    // nearby tag pages does not rebuild them.
                    viewPager.setOffscreenPageLimit(5);
                    BackgroundSelectPopup.this.tabLayout.setupWithViewPager(viewPager);
                }
            }
        });
    }

    /**
     * Opens the media picker for pictures and videos but not GIFs. Exactly one selected file
     * becomes a theme whose bg_img is its path; it is posted as event 41000 under the key "theme"
     * and applied to the list. Any other count is ignored.
     */
    public void clickLocalBg() {
        GreenVideoSelectMediaActivity.startMediaSelection(this.getActivity(), GreenVideoSelectMediaActivity.TimeSelMediaParams.builder().setSupportPic(true).setSupportGif(false).setSupportVideo(true), new GreenVideoSelectMediaActivity.MediaSelectCallback() {
            @Override
            public void onSelect(List<String> fileList) {
                if (fileList.size() == 1) {
                    GreenVideoBackgroundTheme battleTheme = new GreenVideoBackgroundTheme();
                    battleTheme.setBg_img(fileList.get(0));
                    MessageEvent messageEvent = new MessageEvent(41000);
                    messageEvent.put("theme", battleTheme);
                    EventBusPoster.post(messageEvent);
                    applyTheme(battleTheme);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Reverses the enter animation and drops the EventBus registration before the base dismiss
        // notifies the dismiss listener.
        if (this.animator != null) {
            this.animator.reverse();
        }

        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.green_video_popupwindow_shoot_background;
    }

    /**
     * Replaces the selected entry in place (remove, then insert at the same index), or puts the
     * theme first when nothing is selected (-1). For example, with entry 1 selected in [A, B,
     * add], theme T gives [A, T, add]. The change listener is notified even when the list is left
     * unchanged.
     */
    public void applyTheme(GreenVideoBackgroundTheme theme) {
        // The list, once built, is edited unless the global layout is the visible one while the
        // head layout is shown.
        if (adapter != null && (!ObjectUtils.equals(globalBgLayout.getVisibility(), View.VISIBLE) || ObjectUtils.equals(scribeHeadLayout.getVisibility(), View.GONE))) {
            if (adapter.getSelectedPosition() != -1) {
                themes.remove(adapter.getSelectedPosition());
                themes.add(adapter.getSelectedPosition(), theme);
            } else {
                themes.add(0, theme);
            }
            adapter.notifyDataSetChanged();
        }
        if (ObjectUtils.isNotEmpty(saveState)) {
            saveState.getChangeListener().onThemeSelected(theme);
        }
    }

    // 分段背景
    public void showSectionPanel() {
        // Hiding the global layout makes applyTheme edit the list again; the duration row follows
        // the carousel switch.
        scribeHeadLayout.setVisibility(View.VISIBLE);
        sectionBgLayout.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(autoSwitch.isChecked() ? View.VISIBLE : View.GONE);
        globalBgLayout.setVisibility(View.GONE);
    }

    // 全局背景
    public void showGlobalPanel() {
        // Hides the head layout, which sends the next theme from event 43000 into the list and
        // back to the section panel.
        scribeHeadLayout.setVisibility(View.GONE);
        sectionBgLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        globalBgLayout.setVisibility(View.VISIBLE);
    }

    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    /**
     * Must be called before bindView for the saved mode, duration, switch and selection to be
     * restored. A null argument throws NullPointerException at getSectionBeanList.
     */
    public void setSaveState(BackgroundSaveStateBean saveState) {
        this.saveState = saveState;
        this.themes = saveState.getSectionBeanList();
    }

    /**
     * Builds a cancelable dialog in which cancel does nothing and confirm calls deleteThemeAt
     * through DeleteConfirmListener with the index captured here.
     */
    public void confirmDeleteTheme(int index) {
        CommonDialog2.Builder builder = new CommonDialog2.Builder(this.getContext());
        builder.setTitle("小美提醒您");
        builder.setMessage("是否删除背景？");
        builder.setCancelable2(true);
        builder.setCancelListener(new CommonDialog2.CancelListener() {
            @Override
            public void cancel() {
            }

            @Override
            public String cancelText() {
                return "取消";
            }
        });
        builder.setOkButton("确认", new DeleteConfirmListener(this, index));
        builder.create().show();
    }

    /**
     * Draws a 31 by 3 dp underline below the selected tab and removes it from the other. setBounds
     * is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the
     * drawable's bounds as given.
     */
    public void updateTabSelection(TextView selectedTab, TextView otherTab, boolean tabSelected, boolean otherTabSelected) {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_radius);
        drawable.setBounds(0, 0, DensityUtils.dp2px(31.0F), DensityUtils.dp2px(3.0F));
        selectedTab.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, drawable);
        otherTab.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, null);
        selectedTab.setSelected(tabSelected);
        otherTab.setSelected(otherTabSelected);
    }

    /**
     * The hidden layout is set INVISIBLE, so it keeps its space. Showing the global layout
     * unchecks the carousel switch, which fires onCarouselStop through the switch listener if the
     * switch was on.
     */
    public void refreshLayoutState() {
        tipsLayout.setVisibility(View.GONE);
        if (piecewise) {
            durationLayout.setVisibility(autoSwitch.isChecked() ? View.VISIBLE : View.GONE);
        }
        sectionBgLayout.setVisibility(piecewise ? View.VISIBLE : View.INVISIBLE);
        globalBgLayout.setVisibility(piecewise ? View.INVISIBLE : View.VISIBLE);
        if (globalBgLayout.getVisibility() == View.VISIBLE) {
            autoSwitch.setChecked(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageEvent event) {
        // Event 43000 carries a theme under the key "theme". While the global panel is shown (head
        // layout GONE), the theme is put into the list and the section panel is shown; otherwise
        // it only goes to the change listener.
        if (event.getCode() == 43000) {
            Bundle data = event.getData();
            if (data != null) {
                GreenVideoBackgroundTheme theme = (GreenVideoBackgroundTheme) data.getSerializable("theme");
                if (ObjectUtils.equals(scribeHeadLayout.getVisibility(), View.GONE)) {
                    applyTheme(theme);
                    showSectionPanel();
                } else if (ObjectUtils.isNotEmpty(saveState)) {
                    saveState.getChangeListener().onThemeSelected(theme);
                }
            }
        }
    }

    /**
     * Entry point for DeleteConfirmListener once the user confirms.
     */
    public void deleteThemeAt(int index) {
        removeTheme(index);
    }

    /**
     * Contract for carousel reporting: start and stop follow the switch, and onThemeSelected gives
     * the list index together with its theme.
     */
    public interface CarouselCallback {
        void onCarouselStart();

        void onCarouselStop();

        void onThemeSelected(int position, GreenVideoBackgroundTheme theme);
    }
}

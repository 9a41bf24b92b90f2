/*
 * Shows the edited picture story as a full-screen video preview, with a bottom pop-up panel that
 * switches between theme, filter and music tools. A tap on a menu button checks that button and
 * slides the shared panel up with the matching list. A second tap on the checked button, or a tap
 * outside the panel, slides it back down and clears the selection. The theme, filter and music
 * choices update the shared AVFileEditor state and restart the preview. Every restart, and every
 * resume, re-applies immersive full-screen flags. Editing and music selection open other screens
 * under request codes 257 and 256.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.AVTheme;
import com.android.anima.player.PreviewPlayer;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.FilterAdapter2;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter2;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.model.FilterItem;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FullScreenPreviewActivity extends EditPicVideoBaseActivity {
    @BindView(R.id.rg_menu)
    LinearLayout rg_menu;
    @BindView(R.id.menu_theme)
    RadioButton menu_theme;
    @BindView(R.id.menu_edit)
    RadioButton menu_edit;
    @BindView(R.id.menu_filter)
    RadioButton menu_filter;
    @BindView(R.id.menu_music)
    RadioButton menu_music;

    private View popContainer;
    private View bottomPanel;

    /**
     * Holds the checked menu button, or null when none is checked. The click listeners compare
     * against it to decide whether to open or to close the panel.
     */
    private RadioButton selectedMenu = null;
    /**
     * Both animations are created on first use and reused after that, so their listeners are
     * attached only once.
     */
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    /**
     * Message 10 is the delayed request, posted by startPreview(), to re-apply the full-screen
     * system UI flags.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            if (msg.what == 10) {
                setFullScreenUi();
            }
        }
    };

    /**
     * Packs the images, story and flags into the intent under the keys this activity family reads.
     * "screen_size" carries the selected index.
     */
    public static void start(Activity owner, ArrayList<SelectableImage> images, Story storyModel, boolean isDraft, int selectedIndex) {
        Intent intent = new Intent(owner, FullScreenPreviewActivity.class);
        intent.putExtra("story_imgs", images);
        intent.putExtra("story", storyModel);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("screen_size", selectedIndex);
        owner.startActivity(intent);
    }

    /**
     * Request 257 is the edit screen launched by the edit button or by the player. When it
     * returns, every menu is unchecked before the base class handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            selectMenu(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The flags are re-applied 200 ms after each preview start. This keeps the status and
     * navigation bars hidden if starting playback brought them back.
     */
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.sendEmptyMessageDelayed(10, 200);
    }

    /**
     * Passing null unchecks all four buttons and does nothing else. The panel's visibility is left
     * as it is. The theme, filter and music buttons each show exactly one of the three panel views
     * and slide the panel in. The edit button only changes the checked state, because the caller
     * opens another screen.
     */
    private void selectMenu(RadioButton menu) {
        if (menu == null) {
            menu_theme.setChecked(false);
            menu_edit.setChecked(false);
            menu_filter.setChecked(false);
            menu_music.setChecked(false);
            selectedMenu = null;
            return;
        }
        if (menu_theme == menu) {
            menu_theme.setChecked(true);
            menu_edit.setChecked(false);
            menu_filter.setChecked(false);
            menu_music.setChecked(false);
            selectedMenu = menu_theme;
            themeList.setVisibility(View.VISIBLE);
            effectList.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            showPopContainer();
        } else if (menu_edit == menu) {
            menu_theme.setChecked(false);
            menu_edit.setChecked(true);
            menu_filter.setChecked(false);
            menu_music.setChecked(false);
            selectedMenu = menu_edit;
        } else if (menu_filter == menu) {
            menu_theme.setChecked(false);
            menu_edit.setChecked(false);
            menu_filter.setChecked(true);
            menu_music.setChecked(false);
            selectedMenu = menu_filter;
            themeList.setVisibility(View.GONE);
            effectList.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
            showPopContainer();
        } else if (menu_music == menu) {
            menu_theme.setChecked(false);
            menu_edit.setChecked(false);
            menu_filter.setChecked(false);
            menu_music.setChecked(true);
            selectedMenu = menu_music;
            themeList.setVisibility(View.GONE);
            effectList.setVisibility(View.GONE);
            overlayView.setVisibility(View.VISIBLE);
            showPopContainer();
        }
    }


    /**
     * The panel slides up from one full height of itself below its place to its resting position,
     * over 350 ms. The container becomes visible before the animation starts, so the motion can be
     * seen.
     */
    private void showPopContainer() {
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(350);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the animation ends, it is cleared and the panel is laid out again at
                    // its current left and top, with its own width and height. This re-applies its
                    // bounds once the animation transform is gone.
                    bottomPanel.clearAnimation();
                    int l = bottomPanel.getLeft();
                    int t = bottomPanel.getTop();
                    int r = bottomPanel.getWidth();
                    int h = bottomPanel.getHeight();
                    bottomPanel.layout(l, t, l + r, t + h);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        popContainer.setVisibility(View.VISIBLE);
        bottomPanel.startAnimation(showAnimation);
    }

    /**
     * This is the reverse motion: the panel slides down by its own height. Only when it finishes
     * is the container hidden and the selection cleared. Hiding the container earlier would cut
     * the animation off.
     */
    private void hidePopContainer() {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
            hideAnimation.setDuration(350);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomPanel.clearAnimation();
                    popContainer.setVisibility(View.GONE);
                    selectMenu(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        bottomPanel.startAnimation(hideAnimation);
    }

    @OnClick(R.id.menu_edit)
    public void onMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.menu_edit:
                popContainer.setVisibility(View.GONE);
                selectMenu(menu_edit);
                EditPicStoryActivity.start(this, selectedIndex, 257);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreenUi();
    }

    /**
     * API 19 and above use immersive mode, so the bars stay hidden until the user swipes. Older
     * versions fall back to the low-profile flag. A failure is only logged, so the preview keeps
     * running.
     */
    public void setFullScreenUi() {
        int systemUiVisibility;
        if (Build.VERSION.SDK_INT >= 19) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index is fixed to 8 here, before initListeners() hands it to the preview player and
        // the theme adapter.
        selectedIndex = 8;
        setContentView(R.layout.activity_full_screen_preview);
        // Binding must come before initListeners(), which reads the bound menu buttons.
        ButterKnife.bind(this);
        initListeners();
        restoreThemeState();
    }

    private void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscardDialog();
            }
        });
        findViewById(R.id.create_mp4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMovieGeneration(muted, false, false);
            }
        });

        // The theme, filter and music views are all looked up inside this bottom panel.
        // popContainer is the surrounding area, and tapping it closes the panel.
        bottomPanel = findViewById(R.id.accuse_rv);
        popContainer = findViewById(R.id.pop_container);
        popContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopContainer();
            }
        });

        previewPlayer = findViewById(R.id.preview_player);
        previewPlayer.setScreenSize(selectedIndex);
        previewPlayer.setPlayerCallBack(new PreviewPlayer.PlayerCallBack() {
            @Override
            public void closeWarterMask() {
                // Removing the watermark needs an up-to-date VIP check. If the check passes, the
                // removal is stored in preferences and the watermark is refreshed. If it fails,
                // the membership screen opens for the watermark-removal purchase and the click is
                // logged.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult uservipInfoResult) {
                        super.onResult(uservipInfoResult);
                        if (VipPermissions.canDeleteWatermark(uservipInfoResult)) {
                            AppPreferences2.getInstance().setDeleteWaterPrint(true);
                            updateWatermark();
                        } else {
                            NewMemberInfoActivity.startWithFunc(FullScreenPreviewActivity.this, PayType.TYPE_DELETE_WATER_MARK, false, "", "");
                            MobclickAgent.onEvent(getApplicationContext(), "clickWatermark");
                        }
                    }

                });
            }

            @Override
            public void toEditActivity() {
                EditPicStoryActivity.start(FullScreenPreviewActivity.this, selectedIndex, 257);
            }
        });

        muteCheckBox = findViewById(R.id.cb_mute);
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener ignores repeats of the current state. Rapid toggles replace any
                // pending mute task, so only the last state is applied, 100 ms after the final
                // change.
                if (muted == b) {
                    return;
                }
                muted = b;
                uiHandler.removeCallbacks(muteToggleTask);
                uiHandler.postDelayed(muteToggleTask, 100);
            }
        });

        LinearLayoutManager themeLayoutManager = new LinearLayoutManager(this);
        themeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        themeAdapter = new ThemeAdapter2(this, selectedIndex, new ResultListener() {
            @Override
            public void onResult3(Object data) {
                // Picking a theme does nothing until a video is loaded in the editor. Once one is,
                // the theme's text style and music are applied, the music is shown as "author
                // name", playback and offset restart from 0, and the preview starts again.
                if (AVFileEditor.getInstance().getAv() == null) {
                    return;
                }
                AVTheme theme = (AVTheme) data;
                AVFileEditor.getInstance().applyThemeToTexts(theme);
                updateMusicDisplay(theme.getMusicAuthor() + " " + theme.getMusicName(), theme.getMusicFilePath(), 0);
                theme.setMusicPlayPosition(0);
                musicOffsetUpdater.reset();
                startPreview();
            }
        });
        themeList = bottomPanel.findViewById(R.id.rv_theme);
        themeList.setHasFixedSize(true);
        themeList.setLayoutManager(themeLayoutManager);
        themeList.setAdapter(themeAdapter);

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterAdapter = new FilterAdapter2(this, new ResultListener() {
            @Override
            public void onResult3(Object data) {
                // The filter type is stored in the shared editor, and the preview is restarted so
                // the filter shows up.
                FilterItem item = (FilterItem) data;
                AVFileEditor.getInstance().setFilterType(item.getType());
                startPreview();
            }
        });
        effectList = bottomPanel.findViewById(R.id.rv_filter);
        effectList.setLayoutManager(filterLayoutManager);
        effectList.setAdapter(filterAdapter);

        overlayView = bottomPanel.findViewById(R.id.rl_background_music);
        // Music selection returns under request code 256, which is handled by the base class.
        overlayView.findViewById(R.id.music_select_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectMusicActivity.start(FullScreenPreviewActivity.this, 256);
            }
        });
        musicNameText = overlayView.findViewById(R.id.music_name_tv);
        scaleScrollView = overlayView.findViewById(R.id.music_scale_view);
        scaleScrollView.setScrollListener(this);
        scaleScrollView.setMinAndMaxScale(0, 60, 0);

        // The theme panel starts out open on entry.
        selectMenu(menu_theme);
        menu_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the button that is already checked closes the panel instead of opening
                // it again.
                if (selectedMenu == view) {
                    selectMenu(null);
                    hidePopContainer();
                    return;
                }
                selectMenu(menu_theme);
            }
        });
        menu_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMenu == view) {
                    selectMenu(null);
                    hidePopContainer();
                    return;
                }
                // Only opening the filter panel is logged, because the log comes after the toggle
                // check.
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeFilter");
                selectMenu(menu_filter);
            }
        });
        menu_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The music button is logged before the toggle check, so both opening and closing
                // it are counted.
                MobclickAgent.onEvent(getApplicationContext(), "editVideoCutMusic");
                if (selectedMenu == view) {
                    selectMenu(null);
                    hidePopContainer();
                    return;
                }
                selectMenu(menu_music);
            }
        });

        //新手引导
        Builder guideBuilder = NewbieGuide.with(this);
        // The label identifies this guide to the guide library. The page can be dismissed by a tap
        // anywhere and is drawn over a 30% transparent background.
        guideBuilder.setLabel("guideFullScreenPreview");
        GuidePage guidePage = GuidePage.newInstance();
        guidePage.setEverywhereCancelable(true);
        guidePage.setLayoutRes(R.layout.layout_guide_3);
        guidePage.setBackgroundColor(getResources().getColor(R.color.transparent_30));
        guideBuilder.addGuidePage(guidePage);

        guideBuilder.show();
    }

}

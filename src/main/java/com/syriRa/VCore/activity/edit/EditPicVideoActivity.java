/*
 * Activity for editing a video made from selected pictures. It shows a preview player with theme,
 * filter and background-music panels, and links to the per-picture editor and to music selection.
 * launch passes the images, story, draft flag and screen size as extras. onCreate binds views
 * before setupViews, which reads those bound fields. Shared state such as selectedIndex,
 * previewPlayer, muted, uiHandler and the adapters comes from EditPicVideoBaseActivity. Theme and
 * filter choices are written to the AVFileEditor singleton, and the preview is then restarted.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EditPicVideoActivity extends EditPicVideoBaseActivity {

    @BindView(R.id.rv_filter)
    RecyclerView rv_filter;
    @BindView(R.id.rl_background_music)
    View rl_background_music;
    @BindView(R.id.rg_menu)
    RadioGroup rg_menu;
    @BindView(R.id.menu_theme)
    RadioButton menu_theme;
    @BindView(R.id.menu_music)
    RadioButton menu_music;
    @BindView(R.id.menu_edit)
    TextView menu_edit;
    @BindView(R.id.menu_filter)
    RadioButton menu_filter;

    /**
     * Starts the editor for result with request code 513, under the extras "story_imgs", "story",
     * "isDraft" and "screen_size"; setupViews reads "screen_size" back.
     */
    public static void launch(Activity activity,  ArrayList<SelectableImage> selectedImages, Story story, boolean isDraft,int screenSize) {
        Intent intent = new Intent(activity, EditPicVideoActivity.class);
        intent.putExtra("story_imgs", selectedImages);
        intent.putExtra("story", story);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("screen_size", screenSize);
        activity.startActivityForResult(intent, 513);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pic_video_edit);

        // Must run before setupViews, which uses rg_menu, rv_filter, rl_background_music and
        // menu_theme; these would still be null without binding.
        ButterKnife.bind(this);

        setupViews();

        restoreThemeState();

    }

    @OnClick(R.id.menu_edit)
    public void onMenuItemClick(View v) {
        int id = v.getId();
        // This handler is bound only to menu_edit, but the id check keeps it correct if more ids
        // are added. It opens the picture editor with the current screen-size index and request
        // code 257.
        if (id == R.id.menu_edit) {
            EditPicStoryActivity.start(this,selectedIndex,257);
        }

    }

    @OnClick(R.id.music_select_tv)
    public void onMusicSelectClick(View v) {
        // Music selection is started for result with request code 256.
        SelectMusicActivity.start(this, 256);
    }

    private void setupViews() {
        setTitleText("视频编辑");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscardDialog();
            }
        });
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm icon starts generation with the current mute state.
                startMovieGeneration(muted, false,false);
            }
        }, R.color.colorAccent);

        // The "screen_size" extra defaults to 0 when absent. It is stored as selectedIndex and
        // passed to the preview player, the theme adapter and the picture editor.
        this.selectedIndex = getIntent().getIntExtra("screen_size", 0);
        scaleScrollView = (HorizontalScaleScrollView) findViewById(R.id.music_scale_view);
        themeList = (RecyclerView) findViewById(R.id.rv_theme);

        previewPlayer = (PreviewPlayer) findViewById(R.id.preview_player);
        previewPlayer.setScreenSize(this.selectedIndex);

        muteCheckBox = (CheckBox) findViewById(R.id.cb_mute);
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores callbacks that report the state already held, so nothing is rescheduled
                // when nothing changed.
                if (muted == b) {
                    return;
                }

                muted = b;
                // Debounces mute changes: any pending task is cancelled before a new one is posted
                // 100 ms out. For example, two toggles 50 ms apart leave one task, which applies
                // only the final muted value.
                uiHandler.removeCallbacks(muteToggleTask);
                uiHandler.postDelayed(muteToggleTask, 100);
            }
        });
        previewPlayer.setPlayerCallBack(new PreviewPlayer.PlayerCallBack() {
            @Override
            public void closeWarterMask() {
                // The VIP check is asynchronous. If the result allows watermark removal, the
                // preference is saved and the watermark refreshed; otherwise the member page opens
                // for the delete-watermark pay type and a click event is logged.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if(VipPermissions.canDeleteWatermark(result)){
                            AppPreferences2.getInstance().setDeleteWaterPrint(true);
                            updateWatermark();
                        }else{
                            NewMemberInfoActivity.startWithFunc(EditPicVideoActivity.this, PayType.TYPE_DELETE_WATER_MARK,false,"","");
                            MobclickAgent.onEvent(getApplicationContext(),"clickWatermark");
                        }
                    }
                });

            }

            @Override
            public void toEditActivity() {
                EditPicStoryActivity.start(EditPicVideoActivity.this,selectedIndex, 257);
            }
        });

        musicNameText = (TextView) findViewById(R.id.music_name_tv);

        // Each tab shows exactly one of the theme list, filter list and music panel and hides the
        // other two. The filter and music tabs also record an analytics event.
        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.menu_filter:
                        MobclickAgent.onEvent(getApplicationContext(),"AVCompositeFilter");
                        themeList.setVisibility(View.GONE);
                        rv_filter.setVisibility(View.VISIBLE);
                        rl_background_music.setVisibility(View.GONE);
                        break;
                    case R.id.menu_music:
                        MobclickAgent.onEvent(getApplicationContext(),"AVCompositeMusic");
                        themeList.setVisibility(View.GONE);
                        rv_filter.setVisibility(View.GONE);
                        rl_background_music.setVisibility(View.VISIBLE);
                        break;
                    case R.id.menu_theme:
                        themeList.setVisibility(View.VISIBLE);
                        rv_filter.setVisibility(View.GONE);
                        rl_background_music.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // 模板
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Theme selection is ignored until the editor has an AV loaded. Otherwise the theme's text
        // styles are applied, its track replaces the music at offset 0, and the play position and
        // offset updater are reset before the preview restarts.
        themeAdapter = new ThemeAdapter2(this, this.selectedIndex, new ResultListener() {
            @Override
            public void onResult3(Object data) {
                if (AVFileEditor.getInstance().getAv() == null) {
                    return;
                }

                AVTheme theTheme = (AVTheme) data;

                AVFileEditor.getInstance().applyThemeToTexts(theTheme);

                // The music label is the author and the track name joined by a single space.
                updateMusicDisplay(theTheme.getMusicAuthor() + " " + theTheme.getMusicName(), theTheme.getMusicFilePath(), 0);
                theTheme.setMusicPlayPosition(0);
                musicOffsetUpdater.reset();


                startPreview();
            }
        });

        themeList.setHasFixedSize(true);
        themeList.setLayoutManager(layoutManager);
        themeList.setAdapter(themeAdapter);

        // 滤镜
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Filter selection stores the item's type on the shared editor, then restarts the preview
        // so the filter shows.
        filterAdapter = new FilterAdapter2(this, new ResultListener() {
            @Override
            public void onResult3(Object data) {

                FilterItem filter = (FilterItem) data;

                int newFilterType = filter.getType();
                AVFileEditor.getInstance().setFilterType(newFilterType);

                startPreview();
            }
        });
        rv_filter.setLayoutManager(layoutManager2);
        rv_filter.setAdapter(filterAdapter);


        // The activity itself receives scroll events from the music scale.
        scaleScrollView.setScrollListener(this);
        scaleScrollView.setMinAndMaxScale(0, 60.0F, 0);
        // Checking the theme button triggers the rg_menu listener registered above, so the theme
        // panel starts visible. This works only because the listener is set first.
        menu_theme.toggle();

        // Shows a single guide page under the label "guideEditPicVideo". Tapping anywhere
        // dismisses it, and it sits on a semi-transparent background.
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("guideEditPicVideo");
        GuidePage page = GuidePage.newInstance();
        page.setEverywhereCancelable(true);
        page.setLayoutRes(R.layout.layout_guide_1);
        page.setBackgroundColor(getResources().getColor(R.color.transparent_30));
        builder.addGuidePage(page);
        builder.show();

    }
}

package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.music_effect.NewSelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.SelectAnimationFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectEnterAniDlgNew;
import com.syriRa.VCore.activity.edit.music_effect.SelectMusic3DDlg;
import com.syriRa.VCore.activity.edit.music_effect.colors_boder.SelectColorsBorderDlg;
import com.syriRa.VCore.activity.edit.music_effect.progress_bar.SelectProgressBarDlg;
import com.syriRa.VCore.activity.particular.SelectParticularDlg;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.tools.ExitConfirmDialog;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;

/**
 * Editor screen for the music-effect video; it implements AnimateChangeListener so the
 * enter-animation dialog opened here can report changes back to it.
 */
public class EditVideoMusicEffectActivity extends BaseActivity implements SelectEnterAniDlgNew.AnimateChangeListener {

    int ratioType = 4;

    boolean flashOpen = false;

    boolean isMusic3d = false;

    boolean dazzleOpen = false;

    String firstMoveUrl ;

    String maskFilePath;

    ShotImageCustStyle timeCountStyle = new ShotImageCustStyle();

    private final ArrayList<Float> floatList = new ArrayList<>();

    /**
     * Holds the id handed to the particle dialog as its current selection. It starts as "-1".
     */
    String curSelectedParticular = "-1";

    private Rect clipRect;

    private Matrix matrix;

    private boolean hasLyrics = false;//字幕歌词时间轴是否有歌词

    private MaskEditFragment maskEditFragment;

    ShortMusic shortMusic;

    private String musicName;

    private SelectEnterAniDlgNew enterAniDialog;

    private AnimateParam animateParam;

    private PopupWindow popupWindow;

    ColorsBorderItem colorsBorderItem;

    private String backgroundPath;

    int selectedIndex;

    int backgroundColor;

    // Selected theme; null until a theme template has been chosen
    String themeId = null;

    int defaultProgress = 50;

    AnimateParam animateParam2 = new AnimateParam();

    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    @BindView(R.id.iv_open_music3d)
    ImageView iv_open_music3d;

    @BindView(R.id.ll_time_count_down)
    LinearLayoutCanMove ll_time_count_down;

    @BindView(R.id.ll_time_count)
    LinearLayoutCanMove ll_time_count;

    @BindView(R.id.text_sticker_start_panel)
    TextStickerView mTextStickerView;

    @BindView(R.id.ll_edit_subtitle)
    TextView tvEditSubtitle;

    @BindView(R.id.tv_select_animation)
    TextView tv_select_animation;

    @BindView(R.id.tv_switch_theme)
    TextView tv_switch_theme;
    boolean exitConfirmed = false;



    @OnClick({R.id.ll_select_theme, R.id.iv_close, R.id.btn_next, R.id.iv_open_music3d, R.id.tv_select_animation, R.id.ll_select_music, R.id.guide, R.id.tv_switch_theme, R.id.tv_menu_progress_bar, R.id.tv_menu_enter_ani, R.id.tv_menu_colors_border, R.id.tv_menu_particular, R.id.tv_menu_sel_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guide:
                MobclickAgent.onEvent(getApplicationContext(), "Click_3DMusic_Course_Content");
                startActivity(new Intent(this, Music3DGuideActivity.class));
                break;

            case R.id.tv_select_animation:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Lyric_Animation");

                SelectAnimationFragment selectAnimationDialog = new SelectAnimationFragment();

                selectAnimationDialog.setEditMode(1);

                selectAnimationDialog.show(getSupportFragmentManager(), "SelectAnimationDlg");

                break;

            case R.id.btn_next:
                // Ignored while an upload is in progress.
                if( !StoryPublishActivity.isUploading()) {
                    showVideoClarityDlg();
                }
                break;

            case R.id.iv_open_music3d:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Surround");

                SelectMusic3DDlg selectMusic3DDlg = new SelectMusic3DDlg();

                selectMusic3DDlg.setMusic(shortMusic);

                selectMusic3DDlg.setEnabledState(isMusic3d);

                selectMusic3DDlg.show(getSupportFragmentManager(), "SelectMusic3DDlg");
                break;

            case R.id.tv_switch_theme:
                boolean selected = tv_switch_theme.isSelected();
                tv_switch_theme.setSelected(!selected);
                // The label names the action of the next click: while selected, the theme is
                // hidden and the text offers to show it. The cover becomes INVISIBLE, not GONE, so
                // it keeps its place in the layout. The event reports the new state.
                tv_switch_theme.setText(tv_switch_theme.isSelected() ? "显示主题" : "隐藏主题");
                iv_cover.setVisibility(tv_switch_theme.isSelected() ? View.INVISIBLE : View.VISIBLE);
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Hide_Theme",tv_switch_theme.isSelected() ? "隐藏" : "显示");

                break;

            case R.id.tv_menu_sel_bg:

                // A theme and then a music are required, in that order. Each missing one opens its
                // picker, shows a toast and returns before the analytics event and the dialog.
                if(themeId==null){
                    showSelectThemeDlg();
                    StoryPublishActivity.resetUploadState();

                    ToastUtils2.showShort("请先选择一个主题模板...");
                    return;
                }

                if(shortMusic==null){
                    showSelectMusicDlg(false);
                    StoryPublishActivity.resetUploadState();
                    ToastUtils2.showShort("请先选择一个音乐...");
                    return;
                }

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Background");

                // The field starts with an instance but is not private, so it is recreated here if
                // it was cleared, before being handed to the dialog.
                if(animateParam2==null){
                    animateParam2 = new AnimateParam();

                }


                NewSelectBackgroundDlg newSelectBackgroundDlg = new NewSelectBackgroundDlg();
                newSelectBackgroundDlg.setSourceType(1);
                newSelectBackgroundDlg.setRatioType(ratioType);
                // shortMusic cannot be null here because of the guard above. The length passed is
                // the selected span, e.g. start 5000 ms and end 15000 ms give 10000 ms.
                newSelectBackgroundDlg.showWithParams(getSupportFragmentManager(), "NewSelectBackgroundDlg",
                        animateParam2, backgroundColor, shortMusic.getEndMs()-shortMusic.getStartMs(),
                        flashOpen,
                        dazzleOpen,
                        backgroundPath
                );

                break;

            case R.id.tv_menu_progress_bar:

                SelectProgressBarDlg selectProgressBarDlg = new SelectProgressBarDlg();

                // The dialog gets the current on/off state of the count-up and count-down views,
                // read from their visibility.
                selectProgressBarDlg.showWithOptions(getSupportFragmentManager(), "selectColorsBorder",
                        ll_time_count.getVisibility() == View.VISIBLE,
                        ll_time_count_down.getVisibility() == View.VISIBLE

                );

                break;

            case R.id.tv_menu_particular://一键特效

                SelectParticularDlg selectParticularDlg = new SelectParticularDlg();

                selectParticularDlg.setSelectedParticularId(curSelectedParticular);

                selectParticularDlg.setAlphaVisible(false);

                selectParticularDlg.show(getSupportFragmentManager(), "selectParticular");

                break;

            case R.id.tv_menu_colors_border:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Frame");

                SelectColorsBorderDlg selectColorsBorderDlg = new SelectColorsBorderDlg();

                String id = null;
                // With no border chosen yet, null is passed as the selected id.
                if (colorsBorderItem != null) {

                    id = colorsBorderItem.id;
                }
                selectColorsBorderDlg.showWithSelection(getSupportFragmentManager(), "selectColorsBorder", id);

                break;

            case R.id.tv_menu_enter_ani:

                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Title_Animation");


                // Closing the popup also clears its flag in UserSession.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    UserSession.setShow3dTitlePopWin(false);
                }

                // Cleared on every click so an earlier selection does not carry over; it is set
                // again only when the current text controller is rich text.
                animateParam = null;

                ArrayList<AnimateParam> animateParamList = mTextStickerView.getAnimateParmList();

                ArrayList<String> richTextList = mTextStickerView.getRichTextList();

                TextBaseController currentTextController = mTextStickerView.getCurrentTextController();

                if (currentTextController instanceof RichTextController) {

                    animateParam = currentTextController.getAnimateParam();

                } else {
                    // With no rich-text controller current, the first item becomes the selected
                    // one and all others are cleared. An empty list leaves the loop with nothing
                    // to do.
                    for (int i = 0; i < animateParamList.size(); i++) {

                        if (i == 0) {
                            animateParamList.get(0).setIsSelect(1);

                        } else {
                            animateParamList.get(i).setIsSelect(0);
                        }
                    }
                }

                // With no animation entries yet, the text setup screen opens with a default style
                // (size 40, white, border 6, align "1") instead of the animation dialog.
                if (animateParamList.size() == 0) {

                    ShotImageTextStyle shotImageCustStyle = new ShotImageTextStyle();
                    shotImageCustStyle.setSize(40.0F);
                    shotImageCustStyle.setColor("#ffffff");
                    shotImageCustStyle.setBorderWidth(6.0F);
                    shotImageCustStyle.setAlign("1");
                    TextSetParams
                            .builder()
                            .setTextStyle(shotImageCustStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(this);

                } else {

                    // The dialog is created once and reused. Mode and listener are set before the
                    // first show. A reused dialog is shown again only when it is not already
                    // visible, so a second click does not show it twice.
                    if (enterAniDialog == null) {
                        enterAniDialog = new SelectEnterAniDlgNew();

                        enterAniDialog.setMode(1);

                        enterAniDialog.setAnimateChangeListener(this);

                        if (animateParam != null) {

                            enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParamList, richTextList, animateParam, true);

                        } else {

                            enterAniDialog.show2(getSupportFragmentManager(), animateParamList, richTextList, true);
                        }

                    } else {
                        enterAniDialog.setMode(1);
                        if (!enterAniDialog.isVisible()) {
                            if (animateParam != null) {
                                enterAniDialog.showWithSelection(getSupportFragmentManager(), animateParamList, richTextList, animateParam, true);

                            } else {
                                enterAniDialog.show2(getSupportFragmentManager(), animateParamList, richTextList, true);
                            }

                        }
                    }
                }


                break;
            case R.id.ll_select_music:
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Music");

                showSelectMusicDlg(false);

                break;
            case R.id.ll_select_theme:
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Theme");
                showSelectThemeDlg();
                break;

            case R.id.iv_close:

                // Confirming sets exitConfirmed before saveDraft(false) runs. Cancelling finishes
                // the activity without saving a draft.
                new ExitConfirmDialog().showConfirm(EditVideoMusicEffectActivity.this, new ExitConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        exitConfirmed = true;
                        saveDraft(false);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * The checks run in a fixed order: an upload in progress ignores the click silently, a missing
     * music prompts for one, existing lyrics go straight to the lyric dialog, and only then are
     * the timeline and label consulted.
     */
    @OnClick(2131363812)
    public void onViewClickedTitle(View view) {
        if (StoryPublishActivity.isUploading()) {
            return;
        }

        if (shortMusic == null) {
            showSelectMusicDlg(false);
            ToastUtils2.showShort("请先选择一个音乐...");
            return;
        }

        if (hasLyrics) {
            showEditLyricDlg();
            return;
        }

        if (AVFileEditor.getInstance().getTxtTimeLine() != null) {

            // Whether this opens the add-lyrics dialog or the timeline editor depends on an exact
            // match with the label text, so changing the wording shown in tvEditSubtitle changes
            // this branch.
            if ("添加歌词".equals(tvEditSubtitle.getText().toString())) {
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Add_Lyrics");
                showEditLyricDlg();
            } else {
                MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Edit_Lyrics");
                // The timeline editor is started for a result with request code 3.
                TxtTimeLineActivity.Builder.create()
                        .setNeedEditEndTime(true)
                        .setNeedEditEndTime(true)
                        .setSupportRichTxt(true)
                        .setSupportTxtLineRole(true)
                        .setMusicName(musicName)
                        .start(this, 3);
            }

        } else {
            MobclickAgent.onEvent(getApplicationContext(),"Click_3DMusic_Add_Lyrics");
            showEditLyricDlg();
        }
    }

}

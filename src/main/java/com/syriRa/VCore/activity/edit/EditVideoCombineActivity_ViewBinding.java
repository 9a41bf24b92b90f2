/*
 * Wires one EditVideoCombineActivity to the views under a root view. The constructor looks up each
 * id, casts it when the activity keeps a typed field, stores it in that field, and for clickable
 * ids installs a listener and keeps the view in a private field. unbind reverses both halves,
 * clearing the activity fields and detaching every listener, and may run only once per binding.
 * Lookups are required: a missing id or a wrong view type throws during binding, with the quoted
 * description naming the field or method, so the inflated layout must hold every id used here.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.combine_video.PuzzleContainer;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;

/**
 * Binds the EditVideoCombineActivity fields and routes its taps: the menu and panel buttons to
 * onViewClick, the moulds, canvas ratios and play orders to changeTheMould, the panels to
 * closefloatingView and the three order buttons to radioButtonClicked. A view with two methods
 * calls them in the order the activity declares them.
 */
public class EditVideoCombineActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null means unbind has already run, and a
     * second call then throws.
     */
    private EditVideoCombineActivity target;

    /**
     * The click views are kept so unbind can remove their listeners, which hold the activity.
     */
    private View viewAllPic;
    /**
     * Each of these fields pairs with one click id below and is set once in the constructor;
     * unbind calls setOnClickListener(null) on each, so a new click id needs a field here plus
     * both steps.
     */
    private View viewBtnConfirm;
    private View viewBtnNext;
    private View viewIvBorderSize;
    private View viewIvCanvasSize;
    private View viewIvModifyBackground;
    private View viewIvTransition;
    private View viewIvClose;
    private View viewIvDownwardBackground;
    private View viewIvDownwardBorder;
    private View viewIvDownwardCanvas;
    private View viewIvDownwardLayout;
    private View viewIvDownwardOrder;
    private View viewIvPlayOrder;
    private View viewIvRongtu;
    private View viewLlEditMusic;
    private View viewLlEditPreview;
    private View viewLlMusicVolume;
    private View viewLlSelectMould;
    private View viewLlSelectMusic;
    private View viewLocalPic;
    /**
     * The twenty mould views (six 2_x, five 3_x, eight 4_x and the in-time one) all call
     * changeTheMould; they are kept here only so unbind can detach them.
     */
    private View viewIvMould21;
    private View viewIvMould22;
    private View viewIvMould23;
    private View viewIvMould24;
    private View viewIvMould25;
    private View viewIvMould26;
    private View viewIvMould31;
    private View viewIvMould32;
    private View viewIvMould33;
    private View viewIvMould34;
    private View viewIvMould35;
    private View viewIvMould41;
    private View viewIvMould42;
    private View viewIvMould43;
    private View viewIvMould44;
    private View viewIvMould45;
    private View viewIvMould46;
    private View viewIvMould47;
    private View viewIvMould48;
    private View viewIvMouldInTime;
    private View viewTvCanvas916;
    private View viewTvCanvas11;
    private View viewTvCanvas34;
    private View viewTvCanvas43;
    private View viewPlayInTurn;
    private View viewPlaySameTime;
    private View viewPlayConcatenated;
    private View viewLlMould;
    private View viewLlVolume;
    private View viewRlBorderSize;
    private View viewRlCanvasSize;
    private View viewRlSetBackground;
    private View viewRadioButton1;
    private View viewRadioButton2;
    private View viewRadioButton3;

    /**
     * Every lookup searches source and every listener calls back into target, captured through the
     * final parameter, so source must be the root of this activity's layout.
     */
    public EditVideoCombineActivity_ViewBinding(final EditVideoCombineActivity target, View source) {
        this.target = target;

        // Reused for each click id: it holds the found view just long enough to cast it, keep it
        // in its private field and attach the listener.
        View view;
        // The third argument is only text for the error message; findRequiredViewAsType finds the
        // id under source and casts to the class given, so the layout view may be that class or a
        // subclass, and anything else throws.
        target.menuBottom = Utils.findRequiredViewAsType(source, R.id.cl_menu_bottom, "field 'menuBottom'", LinearLayout.class);
        target.menuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'menuTop'", RelativeLayout.class);
        // These four use findRequiredView without a cast, so their fields are plain View and any
        // view type with these ids is accepted.
        target.originalVolAdjustLayout1 = Utils.findRequiredView(source, R.id.original_vol_adjust_layout_1, "field 'originalVolAdjustLayout1'");
        target.originalVolAdjustLayout2 = Utils.findRequiredView(source, R.id.original_vol_adjust_layout_2, "field 'originalVolAdjustLayout2'");
        target.originalVolAdjustLayout3 = Utils.findRequiredView(source, R.id.original_vol_adjust_layout_3, "field 'originalVolAdjustLayout3'");
        target.originalVolAdjustLayout4 = Utils.findRequiredView(source, R.id.original_vol_adjust_layout_4, "field 'originalVolAdjustLayout4'");
        target.mute = Utils.findRequiredViewAsType(source, R.id.cb_mute, "field 'mute'", CheckBox.class);
        // musicVolAdjustLayout is a plain View like the original-volume layouts above, while the
        // music seek bar sbMusicVolume is looked up separately and typed as SeekBar.
        target.musicVolAdjustLayout = Utils.findRequiredView(source, R.id.music_vol_adjust_layout, "field 'musicVolAdjustLayout'");
        target.musicSelectText = Utils.findRequiredViewAsType(source, R.id.music_select_tv, "field 'musicSelectText'", TextView.class);
        target.musicNameText = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameText'", TextView.class);
        target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", ImageView.class);
        // musicScaleView must be this project's HorizontalScaleScrollView and puzzleContainer a
        // PuzzleContainer; a layout using a plain View for either id fails the cast here.
        target.musicScaleView = Utils.findRequiredViewAsType(source, R.id.music_scale_view, "field 'musicScaleView'", HorizontalScaleScrollView.class);
        target.picRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'picRecycleView'", RecyclerView.class);
        target.sbMusicVolume = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'sbMusicVolume'", SeekBar.class);
        target.backgroundMusicLayout = Utils.findRequiredViewAsType(source, R.id.ll_background_music, "field 'backgroundMusicLayout'", LinearLayout.class);
        target.puzzleContainer = Utils.findRequiredViewAsType(source, R.id.puzzle_container, "field 'puzzleContainer'", PuzzleContainer.class);
        target.colorsRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'colorsRecycleView'", RecyclerView.class);
        target.modelAreaParent = Utils.findRequiredViewAsType(source, R.id.model_area_parent, "field 'modelAreaParent'", RelativeLayout.class);
        // The four original-volume seek bars pair by number with originalVolAdjustLayout1 to 4
        // above; their ids end in _1 to _4 the same way.
        target.sbOriginalVolume1 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume_1, "field 'sbOriginalVolume1'", SeekBar.class);
        target.sbOriginalVolume2 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume_2, "field 'sbOriginalVolume2'", SeekBar.class);
        target.sbOriginalVolume3 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume_3, "field 'sbOriginalVolume3'", SeekBar.class);
        target.sbOriginalVolume4 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume_4, "field 'sbOriginalVolume4'", SeekBar.class);
        // The three border seek bars come from ids change_by_corner, change_by_outside and
        // change_by_inner; the field names don't follow these ids, so look fields up by id when
        // editing the layout.
        target.sbChangeBordorCorner = Utils.findRequiredViewAsType(source, R.id.change_by_corner, "field 'sbChangeBordorCorner'", SeekBar.class);
        target.sbChangeBordorOut = Utils.findRequiredViewAsType(source, R.id.change_by_outside, "field 'sbChangeBordorOut'", SeekBar.class);
        target.sbChangeBordorIn = Utils.findRequiredViewAsType(source, R.id.change_by_inner, "field 'sbChangeBordorIn'", SeekBar.class);
        // thumbList, picRecycleView and colorsRecycleView are all RecyclerView, told apart only by
        // the ids thumb_list, rv_pic and rv_colors.
        target.thumbList = Utils.findRequiredViewAsType(source, R.id.thumb_list, "field 'thumbList'", RecyclerView.class);
        // The radio group and its two buttons are bound as fields only; nothing here listens to
        // them, unlike radioButton1 to radioButton3 further down.
        target.radioGroupOrder = Utils.findRequiredViewAsType(source, R.id.radioGroupOrder, "field 'radioGroupOrder'", RadioGroup.class);
        target.radioInTurn = Utils.findRequiredViewAsType(source, R.id.radioInTurn, "field 'radioInTurn'", RadioButton.class);
        target.radioMeanwhile = Utils.findRequiredViewAsType(source, R.id.radioMeanwhile, "field 'radioMeanwhile'", RadioButton.class);
        // Field rl_order is filled from id play_order and cast to LinearLayout.
        target.rl_order = Utils.findRequiredViewAsType(source, R.id.play_order, "field 'rl_order'", LinearLayout.class);
        // clThumbnail and canvas must be androidx ConstraintLayout or a subclass of it, or the
        // cast fails.
        target.clThumbnail = Utils.findRequiredViewAsType(source, R.id.cl_thumbnail, "field 'clThumbnail'", ConstraintLayout.class);
        target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'", ConstraintLayout.class);
        target.reMinder = Utils.findRequiredViewAsType(source, R.id.reminder, "field 'reMinder'", TextView.class);
        // From here each click id follows the same steps: find it with a description naming its
        // field and method, cast it when the activity keeps a field, store it in its private view
        // field for unbind, then attach the listener.
        view = Utils.findRequiredView(source, R.id.all_pic, "field 'allPic' and method 'onViewClick'");
        target.allPic = Utils.castView(view, R.id.all_pic, "field 'allPic'", ImageView.class);
        viewAllPic = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag among all its instances:
        // a tap clears it, posts a re-enable to the main thread and calls doClick, so a second tap
        // on any bound view before that post runs is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, so onViewClick must tell apart the many views that
                // share it from the view it is given.
                target.onViewClick(p0);
            }
        });
        // btn_confirm has no activity field; viewBtnConfirm is the only reference kept, and it
        // exists for unbind.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClick'");
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // btn_next is also method-only; the activity can reach this view only through the view
        // passed to onViewClick.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClick'");
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // ivBorderSize, ivCanvasSize and ivModifyBackground use camel-case ids, unlike most ids
        // here; all three are method-only and go to onViewClick.
        view = Utils.findRequiredView(source, R.id.ivBorderSize, "method 'onViewClick'");
        viewIvBorderSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCanvasSize, "method 'onViewClick'");
        viewIvCanvasSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivModifyBackground, "method 'onViewClick'");
        viewIvModifyBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // ivTransition is both a field and a click target: findRequiredView finds it, castView
        // then checks the type, and the description names both roles for the error message.
        view = Utils.findRequiredView(source, R.id.ivTransition, "field 'ivTransition' and method 'onViewClick'");
        target.ivTransition = Utils.castView(view, R.id.ivTransition, "field 'ivTransition'", ImageView.class);
        viewIvTransition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Id iv_close fills the field named close.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'close' and method 'onViewClick'");
        target.close = Utils.castView(view, R.id.iv_close, "field 'close'", ImageView.class);
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The five iv_downward_* views keep no fields and all go to onViewClick, told apart only
        // by the view passed in.
        view = Utils.findRequiredView(source, R.id.iv_downward_background, "method 'onViewClick'");
        viewIvDownwardBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_downward_border, "method 'onViewClick'");
        viewIvDownwardBorder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_downward_canvas, "method 'onViewClick'");
        viewIvDownwardCanvas = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_downward_layout, "method 'onViewClick'");
        viewIvDownwardLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_downward_order, "method 'onViewClick'");
        viewIvDownwardOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // iv_play_order goes to onViewClick, while the play_* buttons further down go to
        // changeTheMould.
        view = Utils.findRequiredView(source, R.id.iv_play_order, "method 'onViewClick'");
        viewIvPlayOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Id iv_rongtu fills field btnRongTu, cast to ImageView.
        view = Utils.findRequiredView(source, R.id.iv_rongtu, "field 'btnRongTu' and method 'onViewClick'");
        target.btnRongTu = Utils.castView(view, R.id.iv_rongtu, "field 'btnRongTu'", ImageView.class);
        viewIvRongtu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // ll_edit_music is the only view here bound to two methods; onViewClick runs first and
        // closefloatingView second, each with the same view.
        view = Utils.findRequiredView(source, R.id.ll_edit_music, "field 'editMusic' and methods 'onViewClick' and 'closefloatingView'");
        target.editMusic = Utils.castView(view, R.id.ll_edit_music, "field 'editMusic'", LinearLayout.class);
        viewLlEditMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Swapping these two calls changes the order in which the activity sees this tap.
                target.onViewClick(p0);
                target.closefloatingView(p0);
            }
        });
        // ll_edit_preview and ll_music_volume are method-only; their views are held only by
        // viewLlEditPreview and viewLlMusicVolume, which unbind clears.
        view = Utils.findRequiredView(source, R.id.ll_edit_preview, "method 'onViewClick'");
        viewLlEditPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_music_volume, "method 'onViewClick'");
        viewLlMusicVolume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_mould, "method 'onViewClick'");
        viewLlSelectMould = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // ll_select_music keeps the field selectMusic, while ll_select_mould just above keeps
        // none.
        view = Utils.findRequiredView(source, R.id.ll_select_music, "field 'selectMusic' and method 'onViewClick'");
        target.selectMusic = Utils.castView(view, R.id.ll_select_music, "field 'selectMusic'", LinearLayout.class);
        viewLlSelectMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // local_pic, like all_pic at the start, is an ImageView kept as a field and routed to
        // onViewClick.
        view = Utils.findRequiredView(source, R.id.local_pic, "field 'localPic' and method 'onViewClick'");
        target.localPic = Utils.castView(view, R.id.local_pic, "field 'localPic'", ImageView.class);
        viewLocalPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The mould block starts here; each step casts to ImageView, stores the field and routes
        // the tap to changeTheMould.
        view = Utils.findRequiredView(source, R.id.iv_mould_2_1, "field 'ivMould_2_1' and method 'changeTheMould'");
        target.ivMould_2_1 = Utils.castView(view, R.id.iv_mould_2_1, "field 'ivMould_2_1'", ImageView.class);
        viewIvMould21 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // A mould id given another view type in the layout fails at this cast, with the
        // description naming ivMould_2_2.
        view = Utils.findRequiredView(source, R.id.iv_mould_2_2, "field 'ivMould_2_2' and method 'changeTheMould'");
        target.ivMould_2_2 = Utils.castView(view, R.id.iv_mould_2_2, "field 'ivMould_2_2'", ImageView.class);
        viewIvMould22 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_2_3, "field 'ivMould_2_3' and method 'changeTheMould'");
        target.ivMould_2_3 = Utils.castView(view, R.id.iv_mould_2_3, "field 'ivMould_2_3'", ImageView.class);
        viewIvMould23 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_2_4, "field 'ivMould_2_4' and method 'changeTheMould'");
        target.ivMould_2_4 = Utils.castView(view, R.id.iv_mould_2_4, "field 'ivMould_2_4'", ImageView.class);
        viewIvMould24 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_2_5, "field 'ivMould_2_5' and method 'changeTheMould'");
        target.ivMould_2_5 = Utils.castView(view, R.id.iv_mould_2_5, "field 'ivMould_2_5'", ImageView.class);
        viewIvMould25 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_2_6, "field 'ivMould_2_6' and method 'changeTheMould'");
        target.ivMould_2_6 = Utils.castView(view, R.id.iv_mould_2_6, "field 'ivMould_2_6'", ImageView.class);
        viewIvMould26 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // The 3_x row has five moulds, 3_1 to 3_5.
        view = Utils.findRequiredView(source, R.id.iv_mould_3_1, "field 'ivMould_3_1' and method 'changeTheMould'");
        target.ivMould_3_1 = Utils.castView(view, R.id.iv_mould_3_1, "field 'ivMould_3_1'", ImageView.class);
        viewIvMould31 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_3_2, "field 'ivMould_3_2' and method 'changeTheMould'");
        target.ivMould_3_2 = Utils.castView(view, R.id.iv_mould_3_2, "field 'ivMould_3_2'", ImageView.class);
        viewIvMould32 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_3_3, "field 'ivMould_3_3' and method 'changeTheMould'");
        target.ivMould_3_3 = Utils.castView(view, R.id.iv_mould_3_3, "field 'ivMould_3_3'", ImageView.class);
        viewIvMould33 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_3_4, "field 'ivMould_3_4' and method 'changeTheMould'");
        target.ivMould_3_4 = Utils.castView(view, R.id.iv_mould_3_4, "field 'ivMould_3_4'", ImageView.class);
        viewIvMould34 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_3_5, "field 'ivMould_3_5' and method 'changeTheMould'");
        target.ivMould_3_5 = Utils.castView(view, R.id.iv_mould_3_5, "field 'ivMould_3_5'", ImageView.class);
        viewIvMould35 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // The 4_x row has eight moulds, 4_1 to 4_8.
        view = Utils.findRequiredView(source, R.id.iv_mould_4_1, "field 'ivMould_4_1' and method 'changeTheMould'");
        target.ivMould_4_1 = Utils.castView(view, R.id.iv_mould_4_1, "field 'ivMould_4_1'", ImageView.class);
        viewIvMould41 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_2, "field 'ivMould_4_2' and method 'changeTheMould'");
        target.ivMould_4_2 = Utils.castView(view, R.id.iv_mould_4_2, "field 'ivMould_4_2'", ImageView.class);
        viewIvMould42 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_3, "field 'ivMould_4_3' and method 'changeTheMould'");
        target.ivMould_4_3 = Utils.castView(view, R.id.iv_mould_4_3, "field 'ivMould_4_3'", ImageView.class);
        viewIvMould43 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_4, "field 'ivMould_4_4' and method 'changeTheMould'");
        target.ivMould_4_4 = Utils.castView(view, R.id.iv_mould_4_4, "field 'ivMould_4_4'", ImageView.class);
        viewIvMould44 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_5, "field 'ivMould_4_5' and method 'changeTheMould'");
        target.ivMould_4_5 = Utils.castView(view, R.id.iv_mould_4_5, "field 'ivMould_4_5'", ImageView.class);
        viewIvMould45 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_6, "field 'ivMould_4_6' and method 'changeTheMould'");
        target.ivMould_4_6 = Utils.castView(view, R.id.iv_mould_4_6, "field 'ivMould_4_6'", ImageView.class);
        viewIvMould46 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_7, "field 'ivMould_4_7' and method 'changeTheMould'");
        target.ivMould_4_7 = Utils.castView(view, R.id.iv_mould_4_7, "field 'ivMould_4_7'", ImageView.class);
        viewIvMould47 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mould_4_8, "field 'ivMould_4_8' and method 'changeTheMould'");
        target.ivMould_4_8 = Utils.castView(view, R.id.iv_mould_4_8, "field 'ivMould_4_8'", ImageView.class);
        viewIvMould48 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // iv_mould_in_time ends the mould views; with it there are twenty ImageViews routed to
        // changeTheMould.
        view = Utils.findRequiredView(source, R.id.iv_mould_in_time, "field 'ivMouldInTime' and method 'changeTheMould'");
        target.ivMouldInTime = Utils.castView(view, R.id.iv_mould_in_time, "field 'ivMouldInTime'", ImageView.class);
        viewIvMouldInTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // The canvas ratio views are TextViews, yet they share changeTheMould with the moulds, so
        // that method receives both image and text views.
        view = Utils.findRequiredView(source, R.id.tv_canvas_9_16, "field 'tvCanvas9_16' and method 'changeTheMould'");
        target.tvCanvas9_16 = Utils.castView(view, R.id.tv_canvas_9_16, "field 'tvCanvas9_16'", TextView.class);
        viewTvCanvas916 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_canvas_1_1, "field 'tvCanvas1_1' and method 'changeTheMould'");
        target.tvCanvas1_1 = Utils.castView(view, R.id.tv_canvas_1_1, "field 'tvCanvas1_1'", TextView.class);
        viewTvCanvas11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_canvas_3_4, "field 'tvCanvas3_4' and method 'changeTheMould'");
        target.tvCanvas3_4 = Utils.castView(view, R.id.tv_canvas_3_4, "field 'tvCanvas3_4'", TextView.class);
        viewTvCanvas34 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_canvas_4_3, "field 'tvCanvas4_3' and method 'changeTheMould'");
        target.tvCanvas4_3 = Utils.castView(view, R.id.tv_canvas_4_3, "field 'tvCanvas4_3'", TextView.class);
        viewTvCanvas43 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // The three play-order views are Buttons and also go to changeTheMould, which brings that
        // method to twenty-seven views.
        view = Utils.findRequiredView(source, R.id.play_in_turn, "field 'btnInTurn' and method 'changeTheMould'");
        target.btnInTurn = Utils.castView(view, R.id.play_in_turn, "field 'btnInTurn'", Button.class);
        viewPlayInTurn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_same_time, "field 'btnSameTime' and method 'changeTheMould'");
        target.btnSameTime = Utils.castView(view, R.id.play_same_time, "field 'btnSameTime'", Button.class);
        viewPlaySameTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_concatenated, "field 'btnConcatenated' and method 'changeTheMould'");
        target.btnConcatenated = Utils.castView(view, R.id.play_concatenated, "field 'btnConcatenated'", Button.class);
        viewPlayConcatenated = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeTheMould(p0);
            }
        });
        // The panel layouts ll_mould, ll_volume, rl_border_size, rl_canvas_size and
        // rl_set_background go to closefloatingView only.
        view = Utils.findRequiredView(source, R.id.ll_mould, "field 'll_mould' and method 'closefloatingView'");
        target.ll_mould = Utils.castView(view, R.id.ll_mould, "field 'll_mould'", LinearLayout.class);
        viewLlMould = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closefloatingView(p0);
            }
        });
        // ll_volume fills volumeLayout; tapping this panel calls closefloatingView, not
        // onViewClick.
        view = Utils.findRequiredView(source, R.id.ll_volume, "field 'volumeLayout' and method 'closefloatingView'");
        target.volumeLayout = Utils.castView(view, R.id.ll_volume, "field 'volumeLayout'", LinearLayout.class);
        viewLlVolume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closefloatingView(p0);
            }
        });
        // rl_border_size is cast to RelativeLayout and stored as ll_border, while
        // rl_set_background below is a LinearLayout stored as ll_background.
        view = Utils.findRequiredView(source, R.id.rl_border_size, "field 'll_border' and method 'closefloatingView'");
        target.ll_border = Utils.castView(view, R.id.rl_border_size, "field 'll_border'", RelativeLayout.class);
        viewRlBorderSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closefloatingView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_canvas_size, "field 'rlCanvasSize' and method 'closefloatingView'");
        target.rlCanvasSize = Utils.castView(view, R.id.rl_canvas_size, "field 'rlCanvasSize'", RelativeLayout.class);
        viewRlCanvasSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closefloatingView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_background, "field 'll_background' and method 'closefloatingView'");
        target.ll_background = Utils.castView(view, R.id.rl_set_background, "field 'll_background'", LinearLayout.class);
        viewRlSetBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closefloatingView(p0);
            }
        });
        // These use an OnClickListener, not a checked-change listener, so radioButtonClicked runs
        // on every tap, including a tap on a button already checked, and not when the check is
        // changed from code.
        view = Utils.findRequiredView(source, R.id.radioButton1, "field 'radioButton1' and method 'radioButtonClicked'");
        target.radioButton1 = Utils.castView(view, R.id.radioButton1, "field 'radioButton1'", RadioButton.class);
        viewRadioButton1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.radioButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.radioButton2, "field 'radioButton2' and method 'radioButtonClicked'");
        target.radioButton2 = Utils.castView(view, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
        viewRadioButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.radioButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.radioButton3, "field 'radioButton3' and method 'radioButtonClicked'");
        target.radioButton3 = Utils.castView(view, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
        viewRadioButton3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.radioButtonClicked(p0);
            }
        });
    }

    /**
     * Clears what the constructor set; it may be called once per binding.
     */
    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, because the lines below still need the
        // activity.
        EditVideoCombineActivity target = this.target;
        // A second unbind throws here, before any view field is touched, so the private view
        // fields nulled by the first call are never dereferenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field the constructor assigned is set back to null here, in a different
        // order; activity code that reads them after unbind gets null.
        target.allPic = null;
        target.menuBottom = null;
        target.menuTop = null;
        target.originalVolAdjustLayout1 = null;
        target.originalVolAdjustLayout2 = null;
        target.originalVolAdjustLayout3 = null;
        target.originalVolAdjustLayout4 = null;
        target.mute = null;
        target.musicVolAdjustLayout = null;
        target.musicSelectText = null;
        target.musicNameText = null;
        target.musicCover = null;
        target.musicScaleView = null;
        target.picRecycleView = null;
        target.btnRongTu = null;
        target.sbMusicVolume = null;
        target.selectMusic = null;
        target.backgroundMusicLayout = null;
        target.volumeLayout = null;
        target.editMusic = null;
        target.ll_border = null;
        target.ll_background = null;
        target.puzzleContainer = null;
        target.colorsRecycleView = null;
        target.modelAreaParent = null;
        target.localPic = null;
        target.ivTransition = null;
        target.sbOriginalVolume1 = null;
        target.sbOriginalVolume2 = null;
        target.sbOriginalVolume3 = null;
        target.sbOriginalVolume4 = null;
        target.sbChangeBordorCorner = null;
        target.sbChangeBordorOut = null;
        target.sbChangeBordorIn = null;
        // The twenty mould fields and four canvas fields are cleared together, so code that still
        // reads them after unbind sees null rather than a detached view.
        target.ivMould_2_1 = null;
        target.ivMould_2_2 = null;
        target.ivMould_2_3 = null;
        target.ivMould_2_4 = null;
        target.ivMould_2_5 = null;
        target.ivMould_2_6 = null;
        target.ivMould_3_1 = null;
        target.ivMould_3_2 = null;
        target.ivMould_3_3 = null;
        target.ivMould_3_4 = null;
        target.ivMould_3_5 = null;
        target.ivMould_4_1 = null;
        target.ivMould_4_2 = null;
        target.ivMould_4_3 = null;
        target.ivMould_4_4 = null;
        target.ivMould_4_5 = null;
        target.ivMould_4_6 = null;
        target.ivMould_4_7 = null;
        target.ivMould_4_8 = null;
        target.ivMouldInTime = null;
        target.tvCanvas1_1 = null;
        target.tvCanvas3_4 = null;
        target.tvCanvas4_3 = null;
        target.tvCanvas9_16 = null;
        target.thumbList = null;
        target.radioGroupOrder = null;
        target.radioButton1 = null;
        target.radioButton2 = null;
        target.radioButton3 = null;
        target.radioInTurn = null;
        target.radioMeanwhile = null;
        target.btnInTurn = null;
        target.btnSameTime = null;
        target.btnConcatenated = null;
        target.rl_order = null;
        target.rlCanvasSize = null;
        target.ll_mould = null;
        target.clThumbnail = null;
        target.close = null;
        target.canvas = null;
        target.reMinder = null;

        // The anonymous listeners hold target, so each one is removed from its view before the
        // view reference is dropped; a view that outlives the binding then no longer keeps the
        // activity reachable.
        viewAllPic.setOnClickListener(null);
        viewAllPic = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
        viewIvBorderSize.setOnClickListener(null);
        viewIvBorderSize = null;
        viewIvCanvasSize.setOnClickListener(null);
        viewIvCanvasSize = null;
        viewIvModifyBackground.setOnClickListener(null);
        viewIvModifyBackground = null;
        viewIvTransition.setOnClickListener(null);
        viewIvTransition = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewIvDownwardBackground.setOnClickListener(null);
        viewIvDownwardBackground = null;
        viewIvDownwardBorder.setOnClickListener(null);
        viewIvDownwardBorder = null;
        viewIvDownwardCanvas.setOnClickListener(null);
        viewIvDownwardCanvas = null;
        viewIvDownwardLayout.setOnClickListener(null);
        viewIvDownwardLayout = null;
        viewIvDownwardOrder.setOnClickListener(null);
        viewIvDownwardOrder = null;
        viewIvPlayOrder.setOnClickListener(null);
        viewIvPlayOrder = null;
        viewIvRongtu.setOnClickListener(null);
        viewIvRongtu = null;
        viewLlEditMusic.setOnClickListener(null);
        viewLlEditMusic = null;
        viewLlEditPreview.setOnClickListener(null);
        viewLlEditPreview = null;
        viewLlMusicVolume.setOnClickListener(null);
        viewLlMusicVolume = null;
        viewLlSelectMould.setOnClickListener(null);
        viewLlSelectMould = null;
        viewLlSelectMusic.setOnClickListener(null);
        viewLlSelectMusic = null;
        viewLocalPic.setOnClickListener(null);
        viewLocalPic = null;
        // With the mould listeners detached, a tap that reaches a mould view after unbind calls
        // nothing.
        viewIvMould21.setOnClickListener(null);
        viewIvMould21 = null;
        viewIvMould22.setOnClickListener(null);
        viewIvMould22 = null;
        viewIvMould23.setOnClickListener(null);
        viewIvMould23 = null;
        viewIvMould24.setOnClickListener(null);
        viewIvMould24 = null;
        viewIvMould25.setOnClickListener(null);
        viewIvMould25 = null;
        viewIvMould26.setOnClickListener(null);
        viewIvMould26 = null;
        viewIvMould31.setOnClickListener(null);
        viewIvMould31 = null;
        viewIvMould32.setOnClickListener(null);
        viewIvMould32 = null;
        viewIvMould33.setOnClickListener(null);
        viewIvMould33 = null;
        viewIvMould34.setOnClickListener(null);
        viewIvMould34 = null;
        viewIvMould35.setOnClickListener(null);
        viewIvMould35 = null;
        viewIvMould41.setOnClickListener(null);
        viewIvMould41 = null;
        viewIvMould42.setOnClickListener(null);
        viewIvMould42 = null;
        viewIvMould43.setOnClickListener(null);
        viewIvMould43 = null;
        viewIvMould44.setOnClickListener(null);
        viewIvMould44 = null;
        viewIvMould45.setOnClickListener(null);
        viewIvMould45 = null;
        viewIvMould46.setOnClickListener(null);
        viewIvMould46 = null;
        viewIvMould47.setOnClickListener(null);
        viewIvMould47 = null;
        viewIvMould48.setOnClickListener(null);
        viewIvMould48 = null;
        viewIvMouldInTime.setOnClickListener(null);
        viewIvMouldInTime = null;
        viewTvCanvas916.setOnClickListener(null);
        viewTvCanvas916 = null;
        viewTvCanvas11.setOnClickListener(null);
        viewTvCanvas11 = null;
        viewTvCanvas34.setOnClickListener(null);
        viewTvCanvas34 = null;
        viewTvCanvas43.setOnClickListener(null);
        viewTvCanvas43 = null;
        // The three play-order buttons lose their changeTheMould listeners here, just like the
        // moulds and canvas views above.
        viewPlayInTurn.setOnClickListener(null);
        viewPlayInTurn = null;
        viewPlaySameTime.setOnClickListener(null);
        viewPlaySameTime = null;
        viewPlayConcatenated.setOnClickListener(null);
        viewPlayConcatenated = null;
        viewLlMould.setOnClickListener(null);
        viewLlMould = null;
        viewLlVolume.setOnClickListener(null);
        viewLlVolume = null;
        viewRlBorderSize.setOnClickListener(null);
        viewRlBorderSize = null;
        viewRlCanvasSize.setOnClickListener(null);
        viewRlCanvasSize = null;
        viewRlSetBackground.setOnClickListener(null);
        viewRlSetBackground = null;
        // The radio buttons come last, in the same order as the constructor; after these three
        // pairs every private view field is null, and target was already cleared at the top.
        viewRadioButton1.setOnClickListener(null);
        viewRadioButton1 = null;
        viewRadioButton2.setOnClickListener(null);
        viewRadioButton2 = null;
        viewRadioButton3.setOnClickListener(null);
        viewRadioButton3 = null;
    }
}

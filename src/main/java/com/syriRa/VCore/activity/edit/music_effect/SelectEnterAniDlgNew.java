/*
 * Dialog fragment where the user picks, for each title, an enter or loop animation with its speed,
 * a color animation, a wings background, and the title's position and duration. Before showing the
 * dialog, the caller passes a list of AnimateParam objects and matching title strings through
 * showWithSelection or showWithoutSelection. onViewCreated then picks the current param, builds
 * the adapters and wires the listeners. Every control writes straight into the current
 * AnimateParam. Clicking a title swaps which param is current, refreshes the controls and notifies
 * changeListener. On dismiss, syncSelection flags current as selected, so a later
 * showWithoutSelection starts on it.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotImageTextStyle;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ColorAnimAdapter;
import com.syriRa.VCore.activity.edit.adapter.SpacingDecoration;
import com.syriRa.VCore.activity.edit.adapter.TitleListAdapter;
import com.syriRa.VCore.activity.edit.adapter.WingsAdapter;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.various_book.EnterAniAdapter;
import com.syriRa.VCore.activity.edit.various_book.EnterAniUtil;
import com.syriRa.VCore.entity.ColorsAniItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Wings;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemClickListener2 so that clicks in the horizontal title list arrive at
 * onItemClick.
 */
public class SelectEnterAniDlgNew extends BaseDialogFragment implements TitleListAdapter.OnItemClickListener2 {

  @BindView(R.id.iv_close)
  ImageView ivClose;

  @BindView(R.id.rb_enter_ani)
  RadioButton rbEnterAni;

  @BindView(R.id.rb_cycle_ani)
  RadioButton rbCycleAni;

  @BindView(R.id.rg_menus)
  RadioGroup rgMenus;

  @BindView(R.id.rv_enter_ani)
  RecyclerView rvLinearAni;

  @BindView(R.id.rv_colors)
  RecyclerView rvGridView;

  @BindView(R.id.sb_ani_speed)
  SeekBar sbAniSpeed;

  @BindView(R.id.tv_speed)
  TextView tvSpeed;

  @BindView(R.id.ll_speed)
  LinearLayout llSpeed;

  @BindView(R.id.tv_sb_txt)
  TextView tvSbTxt;
  @BindView(R.id.tv_add_title)
  TextView tvAddTitle;

  @BindView(R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.addButton)
  RelativeLayout addButton;

  @BindView(R.id.rv)
  RecyclerView recyclerView;
  @BindView(R.id.label_tablayout)
  XTabLayout labels;

  @BindView(R.id.sb_title_time)
  SeekBar sbTitleTime;

  @BindView(R.id.tv_sb_txt_time)
  TextView tvTime;


  /**
   * Title list adapter; it stays null until onViewCreated builds it, which is why onItemClick
   * checks it first.
   */
  private TitleListAdapter adapter;
  /**
   * Told about current whenever current is chosen (view creation and title clicks); it is called
   * without a null check, so it must be set before the dialog is shown.
   */
  private AnimateChangeListener changeListener;

  /**
   * Enter and loop animation lists, both built in onViewCreated from the current param's types; a
   * selected type of 0 hides the speed row.
   */
  EnterAniAdapter enterAdapter;
  EnterAniAdapter repeatAdapter;
  /**
   * One AnimateParam per title, at the same index as in titles; onItemClick relies on that
   * pairing.
   */
  private List<AnimateParam> params;
  /**
   * The param every control edits; syncSelection and onViewCreated compare it by reference, not by
   * equals.
   */
  private AnimateParam current;
  private List<String> titles;
  /**
   * Index of the title highlighted when the list is first built.
   */
  private int selectedIndex = 0;
  @Override
  public int getLayoutId() {
    return R.layout.dlg_select_enter_ani_new;
  }
  private ColorAnimAdapter colorAdapter;
  private WingsAdapter wingsAdapter;

  /**
   * Only the value 1 sends analytics events; any other value just skips them.
   */
  private int mode;

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Fetches the color animation list and puts an empty ColorsAniItem at position 0 ahead of the
   * server entries; clearing first keeps a repeated load from duplicating items.
   */
  private void loadColorAnimations() {
    ApiClient.getColorsAniList()
        .subscribe(new ResultObserver<ListResult<ColorsAniItem>>() {


          @Override
          public void onResult(ListResult<ColorsAniItem> result) {
            super.onResult(result);
            if (null != colorAdapter) {
              colorAdapter.getData().clear();
              colorAdapter.addData(new ColorsAniItem());
              colorAdapter.addData(result.list);
            }
          }
        });
  }

  /**
   * Same pattern as loadColorAnimations: an empty Wings entry first, then the fetched list,
   * replacing whatever the adapter held.
   */
  private void loadWings() {
    ApiClient.getWingsList()
        .subscribe(new ResultObserver<ListResult<Wings>>() {


          @Override
          public void onResult(ListResult<Wings> result) {
            super.onResult(result);
            if (null != wingsAdapter) {
              wingsAdapter.getData().clear();
              wingsAdapter.addData(new Wings());
              wingsAdapter.addData(result.list);
            }
          }
        });
  }

  public interface AnimateChangeListener {
    void onAnimateChanged(AnimateParam param);
  }

  /**
   * Maps each radio button to a tab index 0 to 3; the -1 that RadioGroup.clearCheck reports
   * matches no case and does nothing.
   */
  private void onMenuChecked(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb_enter_ani:
        selectTabIndex(0);
        if (mode == 1) {
          MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Animation_Mode", "入场动画");
        }

        break;
      case R.id.rb_cycle_ani:
        if (mode == 1) {
          MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Animation_Mode", "循环动画");
        }
        selectTabIndex(1);
        break;
      case R.id.rb_colors_txt:
        selectTabIndex(2);
        break;
      case R.id.rb_dynamic_bg:
        selectTabIndex(3);
        break;

    }


  }



  /**
   * Animation kind of current (0 enter, 1 loop), read whenever current changes to decide which
   * radio button to check.
   */
  private int lastAniType;

  /**
   * Enter and loop choices are kept apart: picking an enter item at any position above 0 also
   * resets the loop type to 0 in both the adapter and current.
   */
  private void onEnterItemClick(BaseQuickAdapter adapter1, View view, int position) {
      if (mode == 1) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Admission_Content",
            enterAdapter.getItem(position).aniName);
      }

    enterAdapter.setSelectedType(enterAdapter.getItem(position).aniType);
    current.setAniTypeEnter(enterAdapter.getItem(position).aniType);
    updateEnterSpeedView();
    if (position > 0) {
      repeatAdapter.setSelectedType(0);
      current.setAniTypeRepeate(0);
    }

  }

  private void onRepeatItemClick(BaseQuickAdapter adapter1, View view, int position) {
    if (mode == 1) {
      MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Loop_Content",
          repeatAdapter.getItem(position).aniName);
    }

    repeatAdapter.setSelectedType(repeatAdapter.getItem(position).aniType);
    current.setAniTypeRepeate(repeatAdapter.getItem(position).aniType);
    updateRepeatSpeedView();
    // Mirror of the enter click: a loop item above position 0 clears the enter type on current.
    if (position > 0) {
      enterAdapter.setSelectedType(0);
      current.setAniTypeEnter(0);
    }
  }

  private void onCloseClick(View view) {
      dismiss();
  }

  /**
   * Opens the text editor with a default style (size 40, white, border 6, align "1") and then
   * closes this dialog with state loss allowed.
   */
  private void onAddTitleClick(View view) {
    if (mode == 1) {
      MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Animation_Add");
    }

    ShotImageTextStyle ttsTxt = new ShotImageTextStyle();
    ttsTxt.setSize(40f);
    ttsTxt.setColor("#ffffff");
    ttsTxt.setBorderWidth(6f);
    ttsTxt.setAlign("1");
    TextSetParams.builder()
        .setTextStyle(ttsTxt)
        .setSupportVerAlign(false)
        .setContentBgImgPath(null)
        .start(getActivity());
    dismissAllowingStateLoss();
  }

  /**
   * Marks current with isSelect 1 and every other param with 0, matching by reference, so only one
   * param stays flagged.
   */
  private void syncSelection() {
    if (null != params) {
      for (int i = 0; i < params.size(); i++) {
        if (current == params.get(i)) {
          current.setIsSelect(1);
        } else {
          params.get(i).setIsSelect(0);
        }
      }

    }
  }

  /**
   * Hides the speed row while no loop animation is picked, and uses INVISIBLE so the layout keeps
   * its space. Otherwise it maps the loop time onto the bar with (time - 0.2) / 2.8 * 100, so 1.6
   * gives 50. This is the inverse of the seek bar listener's formula.
   */
  private void updateRepeatSpeedView() {
    if (repeatAdapter.getSelectedType() == 0) {
      llSpeed.setVisibility(View.INVISIBLE);
    } else {
      llSpeed.setVisibility(View.VISIBLE);
      tvSpeed.setText("循环速度");
      sbAniSpeed.setProgress((int) ((current.getTimeRepeate() - 0.2f) / 2.8f * 100));
    }
  }

  /**
   * Same mapping as updateRepeatSpeedView but for the enter time, for example 3.0 gives 100.
   */
  private void updateEnterSpeedView() {
    if (enterAdapter.getSelectedType() == 0) {
      llSpeed.setVisibility(View.INVISIBLE);
    } else {
      llSpeed.setVisibility(View.VISIBLE);
      tvSpeed.setText("入场速度");
      sbAniSpeed.setProgress((int) ((current.getTimeEnter() - 0.2f) / 2.8f * 100));
    }
  }

  /**
   * Tabs 0 and 1 also write aniType on current, so the last of these shown decides which kind is
   * stored. Tabs 2 and 3 fetch their list only while the adapter is empty, and they hide the speed
   * row.
   */
  private void selectTabIndex(int index) {
    switch (index) {
      case 0:
        rvLinearAni.setVisibility(View.VISIBLE);
        rvLinearAni.setAdapter(enterAdapter);
        current.setAniType(0);

        rvGridView.setVisibility(View.GONE);
        updateEnterSpeedView();
        break;
      case 1:
        current.setAniType(1);
        rvLinearAni.setAdapter(repeatAdapter);
        rvLinearAni.setVisibility(View.VISIBLE);
        rvGridView.setVisibility(View.GONE);
        updateRepeatSpeedView();
        break;
      case 2:
        rvLinearAni.setVisibility(View.GONE);
        rvGridView.setVisibility(View.VISIBLE);
        rvGridView.setAdapter(colorAdapter);

        if (colorAdapter.getItemCount() == 0) {
          loadColorAnimations();
        }
        llSpeed.setVisibility(View.INVISIBLE);
        break;
      case 3:
        rvLinearAni.setVisibility(View.GONE);
        rvGridView.setVisibility(View.VISIBLE);
        rvGridView.setAdapter(wingsAdapter);

        if (wingsAdapter.getItemCount() == 0) {
          loadWings();
        }
        llSpeed.setVisibility(View.INVISIBLE);
        break;
    }


  }

  /**
   * Makes the last param current and pushes its duration and color state into the views; it needs
   * onViewCreated to have run, since it touches labels, sbTitleTime and colorAdapter.
   */
  public void setAnimateParams(List<AnimateParam> params) {
    this.params = params;
    this.current = params.get(params.size() - 1);
    this.labels.getTabAt(current.getTitleOrder());
    int progress = (int) current.getTitleDuring() * 10;
    this.sbTitleTime.setProgress(progress);
    this.colorAdapter.setAnimateParam(current);
  }

  public void setChangeListener(AnimateChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  private AnimateParam initialParam;

  /**
   * Stores the inputs that onViewCreated reads; initialParam is used only if that same object is
   * in params.
   */
  public void showWithSelection(FragmentManager fragmentManager, List<AnimateParam> params, List<String> titles,
      AnimateParam initialParam, boolean supportSildingRightMenu) {
    this.initialParam = initialParam;
    this.titles = titles;
    this.params = params;
    showAllowingStateLoss(fragmentManager, "SelectEnterAniDlg");
  }

  /**
   * Like showWithSelection, but onViewCreated falls back to whichever param has isSelect 1.
   */
  public void showWithoutSelection(FragmentManager fragmentManager, List<AnimateParam> params, List<String> titles,
      boolean supportSildingRightMenu) {
    this.initialParam = null;
    this.titles = titles;
    this.params = params;

    showAllowingStateLoss(fragmentManager, "SelectEnterAniDlg");
  }

  /**
   * Highlights the last title, matching setAnimateParams, which makes the last param current. It
   * then re-checks the radio button for current's kind and resets that adapter's selection.
   */
  public void updateTitles(List<String> titles) {

    this.titles = titles;
    this.selectedIndex = titles.size() - 1;
    this.adapter.setSelectedValue(titles.get(titles.size() - 1));
    this.labels.getTabAt(current.getTitleOrder()).select();
    lastAniType = current.getAniType();
    if (lastAniType == 0) { //入场
      rgMenus.clearCheck();
      rgMenus.check(R.id.rb_enter_ani);
      enterAdapter.setSelectedType(current.getAniTypeEnter());
    } else if (lastAniType == 1) { //循环
      rgMenus.clearCheck();
      rgMenus.check(R.id.rb_cycle_ani);
      repeatAdapter.setSelectedType(current.getAniTypeRepeate());
    }
    adapter.setItems(titles);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Flags current before the base dismissal runs, so the selection is saved even when the dialog
    // is closed without a title click.
    syncSelection();
    super.onDismiss(dialog);

  }

  @Override
  public void onItemClick(int position) {
    if (null == adapter) {
      return;
    }
    String title = titles.get(position);
    adapter.setSelectedValue(title);
    adapter.notifyDataSetChanged();
    // Swaps current to the param at the clicked position; titles and params must be the same
    // length.
    current = params.get(position);
    lastAniType = current.getAniType();
    if (lastAniType == 0) { //入场
      // clearCheck before check makes onMenuChecked run even when the same button was already
      // checked, so the list adapter and aniType are refreshed for the new param.
      rgMenus.clearCheck();
      rgMenus.check(R.id.rb_enter_ani);
      enterAdapter.setSelectedType(current.getAniTypeEnter());

      updateEnterSpeedView();
    } else if (lastAniType == 1) { //循环
      rgMenus.clearCheck();
      rgMenus.check(R.id.rb_cycle_ani);
      repeatAdapter.setSelectedType(current.getAniTypeRepeate());
      updateRepeatSpeedView();
    }
    // Duration times 10 becomes the progress, so 2.7 gives 27.
    int progress = (int) (current.getTitleDuring() * 10);
    this.sbTitleTime.setProgress(progress);
    this.labels.getTabAt(current.getTitleOrder()).select();
    changeListener.onAnimateChanged(current);
    this.colorAdapter.setAnimateParam(current);
    this.wingsAdapter.setAnimateParam(current);

  }

  /**
   * current must be found before the adapters are built, because they start from its enter and
   * loop types. If neither initialParam nor an isSelect flag matches, current keeps its earlier
   * value.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // With no params, the dialog closes right away and none of the views are wired.
    if (null == params || params.size() == 0) {
      dismissAllowingStateLoss();
      return;
    }
    // contains checks by equals, but the loop below only accepts the exact same object.
    if (null != initialParam && params.contains(initialParam)) {
      for (int i = 0; i < params.size(); i++) {
        AnimateParam param = params.get(i);
        if (param == initialParam) {
          current = initialParam;
          selectedIndex = i;
          break;
        }
      }
    } else {
      for (int i = 0; i < params.size(); i++) {
        AnimateParam param = params.get(i);
        if (param.getIsSelect() == 1) {
          current = param;
          selectedIndex = i;
          break;
        }
      }
    }

    // The listener is registered here, but the first check happens at the very end, after the
    // color and wings adapters exist.
    rgMenus.setOnCheckedChangeListener(
        (group, checkedId) -> onMenuChecked(group, checkedId));

    changeListener.onAnimateChanged(current);

    ArrayList<EnterAniUtil.AniBean> enterAniList = EnterAniUtil.getEnterExtraAnimations();
    enterAdapter = new EnterAniAdapter(getActivity(), current.getAniTypeEnter());
    enterAdapter.addData(enterAniList);
    ArrayList<EnterAniUtil.AniBean> repeatAniList = EnterAniUtil.getRepeatAnimations();
    repeatAdapter =
        new EnterAniAdapter(getActivity(), current.getAniTypeRepeate());
    repeatAdapter.addData(repeatAniList);

    rvLinearAni.setAdapter(enterAdapter);
    rvLinearAni.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    // Shows the speed row for whichever type is non-zero, preferring enter.
    if (current.getAniTypeEnter() != 0) {
      updateEnterSpeedView();
    } else if (current.getAniTypeRepeate() != 0) {
      updateRepeatSpeedView();
    }


    enterAdapter.setOnItemClickListener(
        (com.chad.library.adapter.base.listener.OnItemClickListener) (adapter1, view1, position) -> onEnterItemClick(adapter1, view1, position));

    repeatAdapter.setOnItemClickListener(
        (com.chad.library.adapter.base.listener.OnItemClickListener) (adapter1, view1, position) -> onRepeatItemClick(adapter1, view1, position));


    sbAniSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so the programmatic setProgress calls elsewhere never
        // overwrite the stored times.
        if (fromUser) {
          tvSbTxt.setVisibility(View.VISIBLE);
          Rect bounds = seekBar.getThumb().getBounds();
          int i = bounds.centerX();
          LinearLayout.LayoutParams layoutParams =
              (LinearLayout.LayoutParams) tvSbTxt.getLayoutParams();
          // Centers the value label over the thumb, shifted 5dp left.
          layoutParams.leftMargin = i - DensityUtils.dp2px(5);
          tvSbTxt.setLayoutParams(layoutParams);
          // US symbols keep a dot as the decimal sign, so Float.valueOf can parse the formatted
          // text.
          DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
          //decimalFormat.format():格式化数值
          float xdiff = progress * 2.8f / 100 + 0.2f;
          float v = Float.valueOf(decimalFormat.format(xdiff));
          tvSbTxt.setText(v + "");
          // Writes the enter time while the enter button is checked, and the loop time otherwise.
          if (rbEnterAni.isChecked()) {
            current.setTimeEnter(v);
          } else {
            current.setTimeRepeate(v);
          }
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        tvSbTxt.setVisibility(View.INVISIBLE);
      }
    });
    ivClose.setOnClickListener(view1 -> onCloseClick(view1));
    tvAddTitle.setOnClickListener(view1 -> onAddTitleClick(view1));


    adapter = new TitleListAdapter(getContext(), titles);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(
        new SpacingDecoration("right_decoration", DensityUtils.dp2px(14)));

    recyclerView.setAdapter(adapter);
    adapter.setSelectedValue(titles.get(selectedIndex));
    adapter.setOnItemClickListener(this);
    // The three tab indexes are stored as the title order; index 1 hides the duration bar here and
    // in onTabSelected.
    labels.addTab(labels.newTab().setText("开头"));
    this.labels.addTab(this.labels.newTab().setText("始终"));
    this.labels.addTab(this.labels.newTab().setText("结尾"));
    int index = this.current.getTitleOrder();
    if (1 == index) {
      sbTitleTime.setVisibility(View.INVISIBLE);
    }
    this.labels.getTabAt(index).select();
    int progress = (int) this.current.getTitleDuring() * 10;
    this.sbTitleTime.setProgress(progress);
    this.labels.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(XTabLayout.Tab tab) {
        int position = tab.getPosition();
        if (1 == position) {
          sbTitleTime.setVisibility(View.INVISIBLE);
        } else {
          sbTitleTime.setVisibility(View.VISIBLE);
        }

        current.setTitleOrder(position);
        if (mode == 1) {
          MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Animation_Duration",
              tab.getText().toString());
        }

      }

      @Override
      public void onTabUnselected(XTabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(XTabLayout.Tab tab) {

      }
    });
    // Progress p becomes 1 + p * 0.09, rounded to a whole number by the "#" pattern with
    // DecimalFormat's default half-even rounding; for example, 50 gives 5.5 and shows "6".
    sbTitleTime.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          tvTime.setVisibility(View.VISIBLE);
          Rect bounds = seekBar.getThumb().getBounds();
          int i = bounds.centerX();
          LinearLayout.LayoutParams layoutParams =
              (LinearLayout.LayoutParams) tvTime.getLayoutParams();
          layoutParams.leftMargin = i - DensityUtils.dp2px(6);
          tvTime.setLayoutParams(layoutParams);
          //decimalFormat.format():格式化数值
          DecimalFormat decimalFormat = new DecimalFormat("#");
          //format 返回的是字符串
          float xdiff = progress * 9.0f / 100 + 1.0f;
          String s = decimalFormat.format(xdiff);//返回的是String类型的
          float v = Float.valueOf(s);
          tvTime.setText(s);
          current.setTitleDuring(v);
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        tvTime.setVisibility(View.INVISIBLE);
      }
    });
    // Same default text style as onAddTitleClick, but the dialog stays open.
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mode == 1) {
          MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Title_Animation_Add");
        }

        ShotImageTextStyle ttsTxt = new ShotImageTextStyle();
        ttsTxt.setSize(40f);
        ttsTxt.setColor("#ffffff");
        ttsTxt.setBorderWidth(6f);
        ttsTxt.setAlign("1");
        TextSetParams.builder()
            .setTextStyle(ttsTxt)
            .setSupportVerAlign(false)
            .setContentBgImgPath(null)
            .start(getContext());
      }
    });

    // A two-row horizontal grid shared by the color and wings adapters; selectTabIndex swaps
    // between them.
    rvGridView.setLayoutManager(
        new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
    colorAdapter = new ColorAnimAdapter();
    colorAdapter.setAnimateParam(current);

    wingsAdapter = new WingsAdapter();
    wingsAdapter.setAnimateParam(current);

    // Checking a button runs onMenuChecked, which attaches the matching list and speed view; any
    // other aniType leaves no button checked.
    lastAniType = current.getAniType();
    if (lastAniType == 0) { //入场
      rgMenus.check(R.id.rb_enter_ani);
    } else if (lastAniType == 1) { //循环
      rgMenus.check(R.id.rb_cycle_ani);
    }

  }

}

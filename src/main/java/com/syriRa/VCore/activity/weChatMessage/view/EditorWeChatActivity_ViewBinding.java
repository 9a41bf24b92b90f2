/*
 * Connects the editor activity's clickable views to its one onClick handler. The constructor first
 * lets the base binding run, then looks up each required view in the given root, keeps a reference
 * to it and installs a debouncing listener that forwards the click to the activity. unbind
 * reverses this: it may be called only once, detaches every listener, drops every reference and
 * then hands over to the base unbind.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.weChatMessage.view.base.BaseChatActivity_ViewBinding;

public class EditorWeChatActivity_ViewBinding extends BaseChatActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings are gone, and
   * unbind uses this to reject a second call.
   */
  private EditorWeChatActivity target;

  /**
   * Each view field below is kept only so that unbind can detach its listener later.
   */
  private View btnNextClick;

  private View ivWcVoiceClick;

  private View tvWcSendClick;

  private View llIdentifyTextClick;

  private View llReplaceBgClick;

  private View llReplacePenClick;

  private View ivClose;

  private View ivMusic;

  private View ivWcEmoticonsClick;

  private View ivWcAddClick;

  private View llSwitchClick;

  private View llSystemHintClick;

  private View llImageHintClick;

  private View llLayoutAdjustmentClick;

  private View llEmojiDeleteClick;

  private View llScaleAdjustmentClick;

  private View llFunctionSwitchClick;

  private View tvIncludeName;

  /**
   * source is the root to search. Every id must be present in it, or findRequiredView throws and
   * the binding is never completed.
   */
  public EditorWeChatActivity_ViewBinding(EditorWeChatActivity target, View source) {
    // The base binding runs first, so its views are bound before these.
    super(target, source);

    this.target = target;

    // Reused for each lookup; the matching field keeps the reference once the listener is set.
    View view;
    // The description string names the handler in the error that is raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_next_click, "method 'onClick'");
    btnNextClick = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor parameter, not the target field, so clearing the
        // field later does not stop it; only removing the listener does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wc_voice_click, "method 'onClick'");
    ivWcVoiceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // All eighteen views share one handler, so the clicked view passed to the activity's onClick
    // is its only way to tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_wc_send_click, "method 'onClick'");
    tvWcSendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_identify_text_click, "method 'onClick'");
    llIdentifyTextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_replace_bg_click, "method 'onClick'");
    llReplaceBgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_replace_pen_click, "method 'onClick'");
    llReplacePenClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music, "method 'onClick'");
    ivMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wc_emoticons_click, "method 'onClick'");
    ivWcEmoticonsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wc_add_click, "method 'onClick'");
    ivWcAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_switch_click, "method 'onClick'");
    llSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system_hint_click, "method 'onClick'");
    llSystemHintClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_image_hint_click, "method 'onClick'");
    llImageHintClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_layout_adjustment_click, "method 'onClick'");
    llLayoutAdjustmentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_emoji_delete_click, "method 'onClick'");
    llEmojiDeleteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scale_adjustment_click, "method 'onClick'");
    llScaleAdjustmentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_switch_click, "method 'onClick'");
    llFunctionSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound the same way as the others. A new clickable id needs a field, a lookup here and a
    // matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.tv_include_name, "method 'onClick'");
    tvIncludeName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Must be called only once. After it returns, these views no longer deliver clicks to the
   * activity.
   */
  @Override
  public void unbind() {
    // Rejects a second call, because target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a retry is rejected even if a later step throws.
    target = null;

    // Removing each listener is what cuts the link to the activity, since the listeners hold the
    // constructor's target and not this field.
    btnNextClick.setOnClickListener(null);
    btnNextClick = null;
    ivWcVoiceClick.setOnClickListener(null);
    ivWcVoiceClick = null;
    tvWcSendClick.setOnClickListener(null);
    tvWcSendClick = null;
    llIdentifyTextClick.setOnClickListener(null);
    llIdentifyTextClick = null;
    llReplaceBgClick.setOnClickListener(null);
    llReplaceBgClick = null;
    llReplacePenClick.setOnClickListener(null);
    llReplacePenClick = null;
    ivClose.setOnClickListener(null);
    ivClose = null;
    ivMusic.setOnClickListener(null);
    ivMusic = null;
    ivWcEmoticonsClick.setOnClickListener(null);
    ivWcEmoticonsClick = null;
    ivWcAddClick.setOnClickListener(null);
    ivWcAddClick = null;
    llSwitchClick.setOnClickListener(null);
    llSwitchClick = null;
    llSystemHintClick.setOnClickListener(null);
    llSystemHintClick = null;
    llImageHintClick.setOnClickListener(null);
    llImageHintClick = null;
    llLayoutAdjustmentClick.setOnClickListener(null);
    llLayoutAdjustmentClick = null;
    llEmojiDeleteClick.setOnClickListener(null);
    llEmojiDeleteClick = null;
    llScaleAdjustmentClick.setOnClickListener(null);
    llScaleAdjustmentClick = null;
    llFunctionSwitchClick.setOnClickListener(null);
    llFunctionSwitchClick = null;
    tvIncludeName.setOnClickListener(null);
    tvIncludeName = null;

    // The base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}

/*
 * Attaches views from an inflated layout to the fields of a BaseChatActivity, and detaches them
 * again later. The constructor looks up each view id under source, casts the view to the field's
 * type and stores it on the target. unbind() sets the same fields, and the stored target, back to
 * null. Because the target is cleared, this binding can be unbound only once, and it should not be
 * unbound before the target's fields are done being used.
 */
package com.syriRa.VCore.activity.weChatMessage.view.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.weChatMessage.view.MediaBackgroundView;

public class BaseChatActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can reach the same activity. A null here is the marker that this binding has
   * already been cleared.
   */
  private BaseChatActivity target;

  /**
   * Each lookup searches source for the id and casts the view to the stated class. The quoted
   * field name is used only to describe a lookup that fails, for example an absent id or a
   * different view type.
   */
  public BaseChatActivity_ViewBinding(BaseChatActivity target, View source) {
    this.target = target;

    target.mIvWcVoiceClick = Utils.findRequiredViewAsType(source, R.id.iv_wc_voice_click, "field 'mIvWcVoiceClick'", AppCompatImageView.class);
    target.mIvWcAddClick = Utils.findRequiredViewAsType(source, R.id.iv_wc_add_click, "field 'mIvWcAddClick'", AppCompatImageView.class);
    target.mTvIdentifyText = Utils.findRequiredViewAsType(source, R.id.tv_identify_text, "field 'mTvIdentifyText'", TextView.class);
    target.mIvIdentifyText = Utils.findRequiredViewAsType(source, R.id.iv_identify_text, "field 'mIvIdentifyText'", AppCompatImageView.class);
    // mSwitchRole and rvSwitch come from two different ids, iv_switch_click and rv_switch_click.
    // Don't swap them when editing the layout.
    target.mSwitchRole = Utils.findRequiredViewAsType(source, R.id.iv_switch_click, "field 'mSwitchRole'", AppCompatImageView.class);
    target.mBgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'mBgView'", MediaBackgroundView.class);
    target.mRvMessageList = Utils.findRequiredViewAsType(source, R.id.rv_message_list, "field 'mRvMessageList'", RecyclerView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", RelativeLayout.class);
    target.mEmojiGridView = Utils.findRequiredViewAsType(source, R.id.emoji_grid_view, "field 'mEmojiGridView'", RecyclerView.class);
    // Despite its name, this field is bound as a RelativeLayout with id emoji_sv. The editor
    // activity shows and hides the emoji panel by toggling its visibility.
    target.emojiScrollView = Utils.findRequiredViewAsType(source, R.id.emoji_sv, "field 'emojiScrollView'", RelativeLayout.class);
    target.mIvWcEmoticonsClick = Utils.findRequiredViewAsType(source, R.id.iv_wc_emoticons_click, "field 'mIvWcEmoticonsClick'", AppCompatImageView.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", AppCompatEditText.class);
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottomBar, "field 'llBottomBar'", LinearLayout.class);
    target.mTvWcSendClick = Utils.findRequiredViewAsType(source, R.id.tv_wc_send_click, "field 'mTvWcSendClick'", AppCompatTextView.class);
    target.ivEmojiDelete = Utils.findRequiredViewAsType(source, R.id.iv_emoji_delete, "field 'ivEmojiDelete'", AppCompatImageView.class);
    target.rvSwitch = Utils.findRequiredViewAsType(source, R.id.rv_switch_click, "field 'rvSwitch'", RoundRectView.class);
    // Bound as a RelativeLayout even though the field name begins with ll.
    target.llMessageList = Utils.findRequiredViewAsType(source, R.id.ll_message_list, "field 'llMessageList'", RelativeLayout.class);
    target.rlIncludeTopName = Utils.findRequiredViewAsType(source, R.id.rl_include_top_name, "field 'rlIncludeTopName'", RelativeLayout.class);
    target.tvIncludeName = Utils.findRequiredViewAsType(source, R.id.tv_include_name, "field 'tvIncludeName'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseChatActivity target = this.target;
    // A second unbind() call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The list matches the constructor field for field. A view added to one side must be added to
    // the other, or it stays referenced after unbinding.
    target.mIvWcVoiceClick = null;
    target.mIvWcAddClick = null;
    target.mTvIdentifyText = null;
    target.mIvIdentifyText = null;
    target.mSwitchRole = null;
    target.mBgView = null;
    target.mRvMessageList = null;
    target.mLayoutContent = null;
    target.mEmojiGridView = null;
    target.emojiScrollView = null;
    target.mIvWcEmoticonsClick = null;
    target.mEtMessage = null;
    target.llBottomBar = null;
    target.mTvWcSendClick = null;
    target.ivEmojiDelete = null;
    target.rvSwitch = null;
    target.llMessageList = null;
    target.rlIncludeTopName = null;
    target.tvIncludeName = null;
  }
}

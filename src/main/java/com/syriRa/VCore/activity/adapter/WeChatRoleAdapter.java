/*
 * Feeds a list of WeChatMessageBean.Client roles to a classic adapter-backed list, one row per
 * role with an avatar and a role name. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, then chooses the avatar: the role's own image through ImageLoader when it has
 * one, or a bundled man or woman drawable depending on whether the role is the protagonist.
 */
package com.syriRa.VCore.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class WeChatRoleAdapter extends BaseAdapter {

  private Context context;
  private List<WeChatMessageBean.Client> roles;

  public WeChatRoleAdapter(Context context, List<WeChatMessageBean.Client> roles) {
    this.context = context;
    this.roles = roles;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the list shows no rows instead of failing.
    return roles != null ? roles.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return roles.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so ids do not follow a role if the list is reordered.
    return i;
  }


  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder = new ViewHolder();
    // Only a freshly inflated row looks up its child views; a recycled row already carries its
    // holder in its tag.
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_wechat_switch_role, viewGroup, false);
      holder.avatarView = view.findViewById(R.id.iv_role_avatar_item);
      holder.roleNameView = view.findViewById(R.id.tv_role_name_item);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    WeChatMessageBean.Client role = roles.get(i);
    if (role.getAvatar() == null) {
      if (role.getRole() == WeChatRole.PROTAGONIST) {
        holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_man));
        holder.roleNameView.setText("主角色");
      } else {
        holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_woman));
        holder.roleNameView.setText("副角色" + i);
      }
    } else {
      ImageLoader.loadImageWithBlackPlaceholder(context, role.getAvatar(),holder.avatarView);
    }
    holder.roleNameView.setText(role.getRoleName());

    return view;
  }


  public class ViewHolder {
    private ImageView avatarView;
    private TextView roleNameView;
  }
}

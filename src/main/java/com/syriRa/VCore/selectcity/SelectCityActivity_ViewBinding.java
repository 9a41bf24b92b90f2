/*
 * Connects the five annotated view fields of SelectCityActivity to views found under a given root,
 * and clears them again on unbind. Every lookup is required, so a missing id or a wrong view type
 * throws during construction, and the message names the field.
 */
package com.syriRa.VCore.selectcity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity activity;

  public SelectCityActivity_ViewBinding(SelectCityActivity activity, View source) {
    this.activity = activity;

    activity.tv_location_city = Utils.findRequiredViewAsType(source, R.id.tv_location_city, "field 'tv_location_city'", TextView.class);
    activity.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    activity.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    activity.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    activity.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
  }

  @Override
  public void unbind() {
    // Unbind works only once: the first call nulls the activity reference, so any later call finds
    // null and throws IllegalStateException.
    SelectCityActivity target = this.activity;
    if (target == null) {
       throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling each field drops the activity's references to the views, so after unbind it no
    // longer holds the view hierarchy.
    target.tv_location_city = null;
    target.tv_location = null;
    target.listView = null;
    target.sidebar = null;
    target.dialog = null;
  }
}

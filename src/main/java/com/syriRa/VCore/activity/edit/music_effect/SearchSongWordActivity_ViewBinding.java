/*
 * Finds SearchSongWordActivity's input, clear button and list in the given source view and assigns
 * them to its fields. It also sends clicks on the clear and back buttons to clickClear and
 * clickBack through debouncing listeners. The clicked views are kept so that unbind can detach
 * their listeners later. unbind also nulls the activity's bound fields, and it may run only once.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SearchSongWordActivity_ViewBinding implements Unbinder {
  private SearchSongWordActivity target;

  private View clearView;

  private View backView;

  public SearchSongWordActivity_ViewBinding(SearchSongWordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name goes into that error message.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'clickClear'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // Kept only so that unbind can remove this listener.
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClear(v);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchSongWordActivity target = this.target;
    // A null target marks that unbind has already run, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.ivClear = null;
    target.rvContent = null;

    // Removing the listeners stops later clicks from reaching the activity after its fields are
    // nulled.
    clearView.setOnClickListener(null);
    clearView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

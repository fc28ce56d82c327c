/*
 * Binds CallHistoryFragment's empty-state views and scroll container to views in its inflated
 * layout. The constructor throws IllegalStateException when a required view is missing or of the
 * wrong type. unbind nulls the four fields and then drops target, so a second call throws.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class CallHistoryFragment_ViewBinding<T extends CallHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CallHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    // The field is bound from the id main_scrollview, not from an id that matches its name.
    target.callHistoryScrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'callHistoryScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.callHistoryScrollView = null;

    this.target = null;
  }
}

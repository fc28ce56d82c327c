/*
 * Wires the four annotated view fields of ViewAllPlansFragment to views found by id in the
 * inflated layout, and clears them again on unbind. Each lookup requires the view to exist with
 * the expected type; otherwise ButterKnife throws when the binding is created.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ViewAllPlansFragment_ViewBinding<T extends ViewAllPlansFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ViewAllPlansFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.mainlinear = null;
    target.imageBack = null;
    target.txtScreenName = null;

    // Dropping the target reference lets the fragment be collected and marks the bindings as
    // cleared.
    this.target = null;
  }
}

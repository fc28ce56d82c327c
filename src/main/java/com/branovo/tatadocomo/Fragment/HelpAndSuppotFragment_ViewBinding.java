/*
 * Binds the back ImageView and the screen title TextView of a HelpAndSuppotFragment from a source
 * view, and clears both on unbind.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class HelpAndSuppotFragment_ViewBinding<T extends HelpAndSuppotFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HelpAndSuppotFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBack = null;
    target.txtScreenName = null;

    // Dropping target is what makes a later unbind detect that it is already cleared.
    this.target = null;
  }
}

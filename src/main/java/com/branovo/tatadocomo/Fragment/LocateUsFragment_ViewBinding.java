/*
 * Binds the txtCity TextView of a LocateUsFragment from a source view and clears it on unbind.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class LocateUsFragment_ViewBinding<T extends LocateUsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LocateUsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if txtCity is missing or is not a TextView.
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'txtCity'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtCity = null;

    this.target = null;
  }
}

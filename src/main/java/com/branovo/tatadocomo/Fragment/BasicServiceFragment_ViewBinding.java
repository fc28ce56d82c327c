/*
 * Binds BasicServiceFragment's five LinearLayout fields, for active and available services and
 * their outer containers, to views in the inflated layout. The constructor fails with
 * IllegalStateException if any id is missing or not a LinearLayout. unbind nulls the fields and
 * drops target, and a repeated call throws.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class BasicServiceFragment_ViewBinding<T extends BasicServiceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BasicServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses source, the fragment's root view, so the ids must exist in that layout
    // tree.
    target.linActiveBasicServices = Utils.findRequiredViewAsType(source, R.id.linActiveBasicServices, "field 'linActiveBasicServices'", LinearLayout.class);
    target.linAvailableBasicServices = Utils.findRequiredViewAsType(source, R.id.linAvailableBasicServices, "field 'linAvailableBasicServices'", LinearLayout.class);
    target.linMainActiveBasicServices = Utils.findRequiredViewAsType(source, R.id.linMainActiveBasicServices, "field 'linMainActiveBasicServices'", LinearLayout.class);
    target.linMainAvailableBasicServices = Utils.findRequiredViewAsType(source, R.id.linMainAvailableBasicServices, "field 'linMainAvailableBasicServices'", LinearLayout.class);
    target.linMainBasicServices = Utils.findRequiredViewAsType(source, R.id.linMainBasicServices, "field 'linMainBasicServices'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Null target means unbind already ran; throwing makes a double release visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.linActiveBasicServices = null;
    target.linAvailableBasicServices = null;
    target.linMainActiveBasicServices = null;
    target.linMainAvailableBasicServices = null;
    target.linMainBasicServices = null;

    this.target = null;
  }
}

/*
 * Fills four of Recharge_Now_Fragment's view fields from an inflated layout by id and clears them
 * again in unbind. The fragment's fields are written directly, so they cannot be private.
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

public class Recharge_Now_Fragment_ViewBinding<T extends Recharge_Now_Fragment> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which checks it for null to reject a repeated
   * call.
   */
  protected T target;

  @UiThread
  public Recharge_Now_Fragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at construction if its id is missing or holds a view of another type.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.rechargeNowScrollView = Utils.findRequiredViewAsType(source, R.id.rechargenowscrollview, "field 'rechargeNowScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    // These four fields are exactly those assigned in the constructor.
    target.rechargeNowScrollView = null;

    this.target = null;
  }
}

/*
 * Assigns RechargeHistoryFragment's view fields from an inflated layout and later clears them. The
 * constructor looks each field's view up by id in the source view. unbind sets those same fields,
 * and the held target, to null, so each binding can be unbound once.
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

public class RechargeHistoryFragment_ViewBinding<T extends RechargeHistoryFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign it already ran.
   */
  protected T target;

  @UiThread
  public RechargeHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the source or the
    // view there is not of the requested type.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.linRechargeHistory = Utils.findRequiredViewAsType(source, R.id.linRechargeHistory, "field 'linRechargeHistory'", LinearLayout.class);
    target.rechargeHistoryScrollView = Utils.findRequiredViewAsType(source, R.id.rechargehistoryscrollview, "field 'rechargeHistoryScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.linRechargeHistory = null;
    target.rechargeHistoryScrollView = null;

    this.target = null;
  }
}

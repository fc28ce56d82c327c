/*
 * Binds BillingHistoryFragment's empty-state views, history list, disclaimer text and scroll
 * container to views in its inflated layout. Each lookup throws IllegalStateException when the id
 * is missing or holds the wrong view type. unbind nulls all six fields, then drops target, so
 * calling it twice throws.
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

public class BillingHistoryFragment_ViewBinding<T extends BillingHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BillingHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Shares the img_default, txt_default and lin_default ids with the add-on pack and call
    // history bindings.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.linBillingHistory = Utils.findRequiredViewAsType(source, R.id.linBillingHistory, "field 'linBillingHistory'", LinearLayout.class);
    target.txtDisclaimer = Utils.findRequiredViewAsType(source, R.id.txtDisclaimer, "field 'txtDisclaimer'", TextView.class);
    // The layout id is all lower case while the field is camel case; the lookup matches on the id
    // exactly as written.
    target.billingHistoryScrollView = Utils.findRequiredViewAsType(source, R.id.billinghistoryscrollview, "field 'billingHistoryScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.linBillingHistory = null;
    target.txtDisclaimer = null;
    target.billingHistoryScrollView = null;

    this.target = null;
  }
}

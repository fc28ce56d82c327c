/*
 * Binds five views of the PaymentHistoryFragment layout to that fragment's fields when
 * constructed, and clears them in unbind.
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

public class PaymentHistoryFragment_ViewBinding<T extends PaymentHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PaymentHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong type throws at bind time, and
    // the quoted field name appears in the message.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.linPaymentHistory = Utils.findRequiredViewAsType(source, R.id.linPaymentHistory, "field 'linPaymentHistory'", LinearLayout.class);
    target.paymentHistoryScrollView = Utils.findRequiredViewAsType(source, R.id.paymenthistoryscrollview, "field 'paymentHistoryScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind may run only once. Because target is nulled at the end, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.linPaymentHistory = null;
    target.paymentHistoryScrollView = null;

    this.target = null;
  }
}

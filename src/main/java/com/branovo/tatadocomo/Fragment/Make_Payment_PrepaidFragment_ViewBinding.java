/*
 * ButterKnife binding for Make_Payment_PrepaidFragment: the constructor finds the amount field and
 * the two pay buttons by id in the inflated view and assigns them to the fragment's fields. unbind
 * clears those fields and drops the fragment.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class Make_Payment_PrepaidFragment_ViewBinding<T extends Make_Payment_PrepaidFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Make_Payment_PrepaidFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view has a different
    // type, naming the field in the message.
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edt_amount, "field 'edtAmount'", EditText.class);
    target.btnPayNow = Utils.findRequiredViewAsType(source, R.id.btn_pay_now, "field 'btnPayNow'", Button.class);
    target.btnPayViaBalance = Utils.findRequiredViewAsType(source, R.id.btn_pay_via_balance, "field 'btnPayViaBalance'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtAmount = null;
    target.btnPayNow = null;
    target.btnPayViaBalance = null;

    this.target = null;
  }
}

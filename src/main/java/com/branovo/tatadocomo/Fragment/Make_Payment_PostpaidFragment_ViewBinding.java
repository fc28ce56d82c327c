/*
 * Binds the amount fields, the rupee label, the pay button, the dropdown images and the payment
 * history view of a Make_Payment_PostpaidFragment from a source view, and nulls all seven on
 * unbind. Each lookup is required, so binding fails if the layout lacks any of these ids.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class Make_Payment_PostpaidFragment_ViewBinding<T extends Make_Payment_PostpaidFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Make_Payment_PostpaidFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.edtAmountToPaid = Utils.findRequiredViewAsType(source, R.id.edt_amount_to_paid, "field 'edtAmountToPaid'", EditText.class);
    target.edtAmountEntered = Utils.findRequiredViewAsType(source, R.id.edt_amount_entered, "field 'edtAmountEntered'", EditText.class);
    // The field enter_txt_rs is bound from the id txt_rs; the names differ, so a change to either
    // must keep this mapping.
    target.enter_txt_rs = Utils.findRequiredViewAsType(source, R.id.txt_rs, "field 'enter_txt_rs'", TextView.class);
    target.btnPayNow = Utils.findRequiredViewAsType(source, R.id.btn_pay_now, "field 'btnPayNow'", Button.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    // paymentHistoryView is bound with findRequiredView and no type check, so it may be any View.
    target.paymentHistoryView = Utils.findRequiredView(source, R.id.paymentHistoryView, "field 'paymentHistoryView'");
    target.layoutcommonnumberdropdownimage = Utils.findRequiredViewAsType(source, R.id.layoutcommonnumberdropdownimage, "field 'layoutcommonnumberdropdownimage'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These nulls must cover every field assigned in the constructor, or the fragment keeps
    // references to views after unbind.
    target.edtAmountToPaid = null;
    target.edtAmountEntered = null;
    target.enter_txt_rs = null;
    target.btnPayNow = null;
    target.imgDropdown = null;
    target.paymentHistoryView = null;
    target.layoutcommonnumberdropdownimage = null;

    // Clearing target marks this binding as used up for the check above.
    this.target = null;
  }
}

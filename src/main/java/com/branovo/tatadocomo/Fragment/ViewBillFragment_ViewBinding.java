/*
 * Connects twenty-one annotated view fields of ViewBillFragment to views found by id in its
 * layout, and sets them all back to null on unbind. The views include the header and back arrow,
 * the connection dropdown, the bill cycle, amount, outstanding, due date and generation date
 * texts, the pay-now and e-bill request buttons, the billing history and disclaimer texts, and the
 * scroll view. Each lookup requires the id to be present and of the stated type, so a layout
 * change that removes or retypes one of these views makes binding fail. Adding a field means
 * adding both a lookup here and a matching reset in unbind.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ViewBillFragment_ViewBinding<T extends ViewBillFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ViewBillFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message when the view is missing or has the
    // wrong type.
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.textLine = Utils.findRequiredViewAsType(source, R.id.text_line, "field 'textLine'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.billCycle = Utils.findRequiredViewAsType(source, R.id.bill_cycle, "field 'billCycle'", TextView.class);
    target.txtBillCycle = Utils.findRequiredViewAsType(source, R.id.txt_bill_cycle, "field 'txtBillCycle'", TextView.class);
    target.txtBillAmount = Utils.findRequiredViewAsType(source, R.id.txt_bill_amount, "field 'txtBillAmount'", TextView.class);
    target.txtOutstandingValue = Utils.findRequiredViewAsType(source, R.id.txt_outstanding_value, "field 'txtOutstandingValue'", TextView.class);
    target.txtDueDate = Utils.findRequiredViewAsType(source, R.id.txt_due_date, "field 'txtDueDate'", TextView.class);
    target.txtBillGenerationDate = Utils.findRequiredViewAsType(source, R.id.txt_bill_generation_date, "field 'txtBillGenerationDate'", TextView.class);
    target.btnPayNow = Utils.findRequiredViewAsType(source, R.id.btn_pay_now, "field 'btnPayNow'", Button.class);
    target.btnRequestEbill = Utils.findRequiredViewAsType(source, R.id.btn_request_ebill, "field 'btnRequestEbill'", Button.class);
    target.txtBillingHistory = Utils.findRequiredViewAsType(source, R.id.txt_billing_history, "field 'txtBillingHistory'", TextView.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.llMnOtpResendOtp = Utils.findRequiredViewAsType(source, R.id.ll_mn_otp_resend_otp, "field 'llMnOtpResendOtp'", LinearLayout.class);
    target.txtBillText = Utils.findRequiredViewAsType(source, R.id.txt_bill_text, "field 'txtBillText'", TextView.class);
    // This id is camel case, unlike the other ids here, so a layout change must keep that exact
    // spelling.
    target.txtDisclaimer = Utils.findRequiredViewAsType(source, R.id.txtDisclaimer, "field 'txtDisclaimer'", TextView.class);
    // The scroll view's id is all lower case while the field is camel case.
    target.viewBillScrollView = Utils.findRequiredViewAsType(source, R.id.viewbillscrollview, "field 'viewBillScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is reset here, so the fragment holds no views after its
    // view is destroyed.
    target.imageBack = null;
    target.txtScreenName = null;
    target.textLine = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.billCycle = null;
    target.txtBillCycle = null;
    target.txtBillAmount = null;
    target.txtOutstandingValue = null;
    target.txtDueDate = null;
    target.txtBillGenerationDate = null;
    target.btnPayNow = null;
    target.btnRequestEbill = null;
    target.txtBillingHistory = null;
    target.mainlinear = null;
    target.imgDropdown = null;
    target.txtConnection = null;
    target.llMnOtpResendOtp = null;
    target.txtBillText = null;
    target.txtDisclaimer = null;
    target.viewBillScrollView = null;

    // Dropping the target marks this binding as used up.
    this.target = null;
  }
}

/*
 * Connects a PostPaidMobileFragment to the views of its inflated layout, and later releases them.
 * The constructor looks up each view by resource ID inside the given source view and stores it
 * directly in the matching field of the target. Those fields must therefore be visible to this
 * class, which is in the same package. unbind() reverses that work: it nulls every field the
 * constructor set, then drops its own reference to the target, so a binding can be cleared only
 * once. The constructor must run after a layout containing all these IDs has been inflated, and
 * unbind() is its matching teardown step.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

/**
 * The type parameter lets one binding serve PostPaidMobileFragment or any subclass of it, because
 * only fields declared on that class are touched.
 */
public class PostPaidMobileFragment_ViewBinding<T extends PostPaidMobileFragment> implements Unbinder {
  /**
   * The fragment whose view fields this binding fills. It becomes null after unbind(), which is
   * how a second unbind() call is detected.
   */
  protected T target;

  /**
   * Annotated to run on the main thread because it handles Android views. source is the root view
   * that is searched for every ID. Each lookup is required: if an ID is absent from source, or the
   * view found is not of the requested class, ButterKnife's Utils throws an IllegalStateException.
   * Its message quotes the field description, so a layout change that drops or retypes one of
   * these views fails here at binding time rather than later as a NullPointerException.
   */
  @UiThread
  public PostPaidMobileFragment_ViewBinding(T target, View source) {
    // Kept so that unbind() can later clear the fields of this same fragment.
    this.target = target;

    // Lookups run in the order written and stop at the first missing or mistyped view, so the
    // fragment fields assigned above a failing line are already set when the exception escapes.
    target.txtUsageSummary = Utils.findRequiredViewAsType(source, R.id.txt_usage_summary, "field 'txtUsageSummary'", TextView.class);
    target.txtUsageSummaryDate = Utils.findRequiredViewAsType(source, R.id.txt_usage_summary_date, "field 'txtUsageSummaryDate'", TextView.class);
    target.txtDataConsumed = Utils.findRequiredViewAsType(source, R.id.txt_data_consumed, "field 'txtDataConsumed'", TextView.class);
    target.txtGb = Utils.findRequiredViewAsType(source, R.id.txt_gb, "field 'txtGb'", TextView.class);
    target.txtValidity = Utils.findRequiredViewAsType(source, R.id.txt_validity, "field 'txtValidity'", TextView.class);
    target.btnUsageHistory = Utils.findRequiredViewAsType(source, R.id.btn_usage_history, "field 'btnUsageHistory'", Button.class);
    target.txtAddPacks = Utils.findRequiredViewAsType(source, R.id.txt_add_packs, "field 'txtAddPacks'", TextView.class);
    target.txtAdsonPackCount = Utils.findRequiredViewAsType(source, R.id.txt_adson_pack_count, "field 'txtAdsonPackCount'", TextView.class);
    target.txtViweAll = Utils.findRequiredViewAsType(source, R.id.txt_viwe_all, "field 'txtViweAll'", TextView.class);
    target.linAddonPacks = Utils.findRequiredViewAsType(source, R.id.lin_addon_packs, "field 'linAddonPacks'", LinearLayout.class);
    target.linActiveAddonPacks = Utils.findRequiredViewAsType(source, R.id.lin_active_addon_packs, "field 'linActiveAddonPacks'", LinearLayout.class);
    target.txtMybill = Utils.findRequiredViewAsType(source, R.id.txt_mybill, "field 'txtMybill'", TextView.class);
    target.txtBillDate = Utils.findRequiredViewAsType(source, R.id.txt_bill_date, "field 'txtBillDate'", TextView.class);
    target.txtOutstanding = Utils.findRequiredViewAsType(source, R.id.txt_outstanding, "field 'txtOutstanding'", TextView.class);
    target.txtOutstandingAmount = Utils.findRequiredViewAsType(source, R.id.txt_outstanding_amount, "field 'txtOutstandingAmount'", TextView.class);
    target.txtBillDueDate = Utils.findRequiredViewAsType(source, R.id.txt_bill_due_date, "field 'txtBillDueDate'", TextView.class);
    target.txtUnbilledAmount = Utils.findRequiredViewAsType(source, R.id.txt_unbilled_amount, "field 'txtUnbilledAmount'", TextView.class);
    // Bound as a plain TextView, so the layout element with this ID must be a TextView or a
    // subclass of it for the type check to pass.
    target.connectionTypeDropDown = Utils.findRequiredViewAsType(source, R.id.connectionTypeDropDown, "field 'connectionTypeDropDown'", TextView.class);
    target.btnPayNow = Utils.findRequiredViewAsType(source, R.id.btn_pay_now, "field 'btnPayNow'", Button.class);
    target.btnViewBill = Utils.findRequiredViewAsType(source, R.id.btn_view_bill, "field 'btnViewBill'", Button.class);
    target.btnPaymentHistory = Utils.findRequiredViewAsType(source, R.id.btn_payment_history, "field 'btnPaymentHistory'", Button.class);
    target.btnBillingHistory = Utils.findRequiredViewAsType(source, R.id.btn_billing_history, "field 'btnBillingHistory'", Button.class);
    target.btnReqEbill = Utils.findRequiredViewAsType(source, R.id.btn_req_ebill, "field 'btnReqEbill'", Button.class);
    target.txtMyplan = Utils.findRequiredViewAsType(source, R.id.txt_myplan, "field 'txtMyplan'", TextView.class);
    target.txtPlanName = Utils.findRequiredViewAsType(source, R.id.txt_plan_name, "field 'txtPlanName'", TextView.class);
    target.btnViewPlanDetails = Utils.findRequiredViewAsType(source, R.id.btn_view_plan_details, "field 'btnViewPlanDetails'", Button.class);
    target.btnMyBestOffers = Utils.findRequiredViewAsType(source, R.id.btn_my_best_offers, "field 'btnMyBestOffers'", Button.class);
    target.txtMyservices = Utils.findRequiredViewAsType(source, R.id.txt_myservices, "field 'txtMyservices'", TextView.class);
    target.txtRechargeOrPayBill = Utils.findRequiredViewAsType(source, R.id.txt_RechargeOrPayBill, "field 'txtRechargeOrPayBill'", TextView.class);
    target.txtServiceRequest = Utils.findRequiredViewAsType(source, R.id.txt_service_request, "field 'txtServiceRequest'", TextView.class);
    target.txtServiceRequestCount = Utils.findRequiredViewAsType(source, R.id.txt_service_request_count, "field 'txtServiceRequestCount'", TextView.class);
    target.linServiceRequest = Utils.findRequiredViewAsType(source, R.id.lin_service_request, "field 'linServiceRequest'", LinearLayout.class);
    target.tvBasicService = Utils.findRequiredViewAsType(source, R.id.tv_basic_service, "field 'tvBasicService'", TextView.class);
    target.txtBasicServiceCount = Utils.findRequiredViewAsType(source, R.id.txt_basic_service_count, "field 'txtBasicServiceCount'", TextView.class);
    target.linBasicService = Utils.findRequiredViewAsType(source, R.id.lin_basic_service, "field 'linBasicService'", LinearLayout.class);
    target.tvVasService = Utils.findRequiredViewAsType(source, R.id.tv_vas_service, "field 'tvVasService'", TextView.class);
    target.txtVasServiceCount = Utils.findRequiredViewAsType(source, R.id.txt_vas_service_count, "field 'txtVasServiceCount'", TextView.class);
    target.linVasService = Utils.findRequiredViewAsType(source, R.id.lin_vas_service, "field 'linVasService'", LinearLayout.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.txtDataConsumedText = Utils.findRequiredViewAsType(source, R.id.txt_data_consumed_text, "field 'txtDataConsumedText'", TextView.class);
    // The field name and the ID are spelled differently here. The quoted description follows the
    // field name because it only appears in error messages; the ID is what the lookup uses.
    target.txtaddpackscount = Utils.findRequiredViewAsType(source, R.id.txt_add_packs_count, "field 'txtaddpackscount'", TextView.class);
    target.linDataConsumed = Utils.findRequiredViewAsType(source, R.id.linDataConsumed, "field 'linDataConsumed'", LinearLayout.class);
    target.txtViewAllPlan = Utils.findRequiredViewAsType(source, R.id.txt_view_all_plan, "field 'txtViewAllPlan'", TextView.class);
    target.linSummary = Utils.findRequiredViewAsType(source, R.id.linSummary, "field 'linSummary'", LinearLayout.class);
    target.imageStayOnline = Utils.findRequiredViewAsType(source, R.id.image_stay_online, "field 'imageStayOnline'", ImageView.class);
    target.imgBarredIcon = Utils.findRequiredViewAsType(source, R.id.imgBarredIcon, "field 'imgBarredIcon'", ImageView.class);
    target.txtBarredMessage = Utils.findRequiredViewAsType(source, R.id.txtBarredMessage, "field 'txtBarredMessage'", TextView.class);
    target.btnBarredPayNow = Utils.findRequiredViewAsType(source, R.id.btnBarredPayNow, "field 'btnBarredPayNow'", Button.class);
    target.linBarred = Utils.findRequiredViewAsType(source, R.id.linBarred, "field 'linBarred'", LinearLayout.class);
    target.btnPromiseToPay = Utils.findRequiredViewAsType(source, R.id.btnPromiseToPay, "field 'btnPromiseToPay'", Button.class);
    target.linPromiseToPay = Utils.findRequiredViewAsType(source, R.id.linPromiseToPay, "field 'linPromiseToPay'", LinearLayout.class);
    target.linMyServices = Utils.findRequiredViewAsType(source, R.id.linMyServices, "field 'linMyServices'", LinearLayout.class);
    target.linRechargeOrPayBill = Utils.findRequiredViewAsType(source, R.id.linRechargeOrPayBill, "field 'linRechargeOrPayBill'", LinearLayout.class);
    target.linServicelist = Utils.findRequiredViewAsType(source, R.id.linServicelist, "field 'linServicelist'", LinearLayout.class);
    target.RechargeOrPaybillView = Utils.findRequiredViewAsType(source, R.id.RechargeOrPaybillView, "field 'RechargeOrPaybillView'", LinearLayout.class);
    target.imgMyServices = Utils.findRequiredViewAsType(source, R.id.imgMyServices, "field 'imgMyServices'", ImageView.class);
    target.imgRechargeOrPayBillDropdown = Utils.findRequiredViewAsType(source, R.id.imgRechargeOrPayBillDropdown, "field 'imgRechargeOrPayBillDropdown'", ImageView.class);
    target.imgMyPlan = Utils.findRequiredViewAsType(source, R.id.imgMyPlan, "field 'imgMyPlan'", ImageView.class);
    target.linMyPlan = Utils.findRequiredViewAsType(source, R.id.linMyPlan, "field 'linMyPlan'", LinearLayout.class);
    target.linMyPlanList = Utils.findRequiredViewAsType(source, R.id.linMyPlanList, "field 'linMyPlanList'", LinearLayout.class);
    target.dataBalanceGraphHeader = Utils.findRequiredViewAsType(source, R.id.dataBalanceGraphHeader, "field 'dataBalanceGraphHeader'", LinearLayout.class);
    target.linearDataConsumedAndValidity = Utils.findRequiredViewAsType(source, R.id.linearDataConsumedAndValidity, "field 'linearDataConsumedAndValidity'", LinearLayout.class);
    // Expects a RelativeLayout, unlike most container lookups here, which expect LinearLayout.
    // Changing this view's type in the layout requires changing both the field type and the class
    // passed here.
    target.dataBalanceGraphPostpaid = Utils.findRequiredViewAsType(source, R.id.dataBalanceGraphPostpaid, "field 'dataBalanceGraphPostpaid'", RelativeLayout.class);
    target.dataUsedValue = Utils.findRequiredViewAsType(source, R.id.dataUsedValue, "field 'dataUsedValue'", TextView.class);
    target.dataLeftValue = Utils.findRequiredViewAsType(source, R.id.dataLeftValue, "field 'dataLeftValue'", TextView.class);
    target.imageDropDownRechargeOrPayBill = Utils.findRequiredViewAsType(source, R.id.img_dropdown_recharge_or_pay_bill, "field 'imageDropDownRechargeOrPayBill'", ImageView.class);
    target.linUsageHistory = Utils.findRequiredViewAsType(source, R.id.linUsageHistory, "field 'linUsageHistory'", LinearLayout.class);
    // This lookup and the next use findRequiredView without a class. They are stored as plain
    // View, and any view type in the layout is accepted; only the presence of the ID is checked.
    target.serviceRequestView = Utils.findRequiredView(source, R.id.servicerequestview, "field 'serviceRequestView'");
    target.basicServiceView = Utils.findRequiredView(source, R.id.basicserviceview, "field 'basicServiceView'");
    // The webView field is found under the image_banners ID, so the layout element carrying that
    // ID must be a WebView, whatever its ID suggests.
    target.webView = Utils.findRequiredViewAsType(source, R.id.image_banners, "field 'webView'", WebView.class);
    target.txtPromiseMessage = Utils.findRequiredViewAsType(source, R.id.txtPromiseMessage, "field 'txtPromiseMessage'", TextView.class);
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scrollMain, "field 'scrollMain'", ScrollView.class);
    // Final lookup; once it succeeds, every field listed in unbind() holds a view from source.
    target.btn_RechargeOrPayBillPayNow = Utils.findRequiredViewAsType(source, R.id.btn_RechargeOrPayBillPayNow, "field 'btn_RechargeOrPayBillPayNow'", Button.class);
  }

  /**
   * The annotation requires overriding bindings to call this method, so these fields are still
   * cleared. Nulling each field the constructor set leaves the fragment holding no references into
   * the view hierarchy, which can then be garbage-collected.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind(), so a second call fails fast with this
    // exception instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This list mirrors the constructor field by field. A field added on one side must be added on
    // the other, or it would keep a view reachable after unbind().
    target.txtUsageSummary = null;
    target.txtUsageSummaryDate = null;
    target.txtDataConsumed = null;
    target.txtGb = null;
    target.txtValidity = null;
    target.btnUsageHistory = null;
    target.txtAddPacks = null;
    target.txtAdsonPackCount = null;
    target.txtViweAll = null;
    target.linAddonPacks = null;
    target.linActiveAddonPacks = null;
    target.txtMybill = null;
    target.txtBillDate = null;
    target.txtOutstanding = null;
    target.txtOutstandingAmount = null;
    target.txtBillDueDate = null;
    target.txtUnbilledAmount = null;
    target.connectionTypeDropDown = null;
    target.btnPayNow = null;
    target.btnViewBill = null;
    target.btnPaymentHistory = null;
    target.btnBillingHistory = null;
    target.btnReqEbill = null;
    target.txtMyplan = null;
    target.txtPlanName = null;
    target.btnViewPlanDetails = null;
    target.btnMyBestOffers = null;
    target.txtMyservices = null;
    target.txtRechargeOrPayBill = null;
    target.txtServiceRequest = null;
    target.txtServiceRequestCount = null;
    target.linServiceRequest = null;
    target.tvBasicService = null;
    target.txtBasicServiceCount = null;
    target.linBasicService = null;
    target.tvVasService = null;
    target.txtVasServiceCount = null;
    target.linVasService = null;
    target.mainlinear = null;
    target.txtDataConsumedText = null;
    target.txtaddpackscount = null;
    target.linDataConsumed = null;
    target.txtViewAllPlan = null;
    target.linSummary = null;
    target.imageStayOnline = null;
    target.imgBarredIcon = null;
    target.txtBarredMessage = null;
    target.btnBarredPayNow = null;
    target.linBarred = null;
    target.btnPromiseToPay = null;
    target.linPromiseToPay = null;
    target.linMyServices = null;
    target.linRechargeOrPayBill = null;
    target.linServicelist = null;
    target.RechargeOrPaybillView = null;
    target.imgMyServices = null;
    target.imgRechargeOrPayBillDropdown = null;
    target.imgMyPlan = null;
    target.linMyPlan = null;
    target.linMyPlanList = null;
    target.dataBalanceGraphHeader = null;
    target.linearDataConsumedAndValidity = null;
    target.dataBalanceGraphPostpaid = null;
    target.dataUsedValue = null;
    target.dataLeftValue = null;
    target.imageDropDownRechargeOrPayBill = null;
    target.linUsageHistory = null;
    // The two fields bound as plain View are cleared the same way as the typed ones.
    target.serviceRequestView = null;
    target.basicServiceView = null;
    target.webView = null;
    target.txtPromiseMessage = null;
    target.scrollMain = null;
    target.btn_RechargeOrPayBillPayNow = null;

    // Cleared last, which marks the binding as spent so that the null check at the top rejects any
    // later call.
    this.target = null;
  }
}

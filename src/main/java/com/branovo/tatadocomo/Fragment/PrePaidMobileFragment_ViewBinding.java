/*
 * Connects a PrePaidMobileFragment to the views of its inflated layout and later disconnects it,
 * under the ButterKnife Unbinder contract. The constructor walks the source view tree once: it
 * looks up each resource id, checks the view's class and writes the view straight into the
 * matching fragment field, so those fields are usable as soon as construction returns. The only
 * state kept here is the target reference. unbind clears that reference along with every field the
 * constructor filled, and can succeed only once per instance.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

/**
 * T lets a subclass of the fragment be bound through this same class. The fields are written on
 * the target directly, so in the fragment they must be visible to this class and cannot be
 * private.
 */
public class PrePaidMobileFragment_ViewBinding<T extends PrePaidMobileFragment> implements Unbinder {
  /**
   * Set only between construction and unbind; null marks bindings that were already cleared, which
   * unbind checks first.
   */
  protected T target;

  /**
   * Runs on the UI thread because it reads the view tree. Utils.findRequiredViewAsType throws,
   * naming the quoted field, when an id is absent from source or its view is not of the requested
   * class. So a layout missing any one of these ids stops construction part-way, and the fields
   * assigned before that point stay set.
   */
  @UiThread
  public PrePaidMobileFragment_ViewBinding(T target, View source) {
    // Stored first so that unbind can later reach the same fragment and clear its fields.
    this.target = target;

    target.txtUsageSummary = Utils.findRequiredViewAsType(source, R.id.txt_usage_summary, "field 'txtUsageSummary'", TextView.class);
    target.txtUsageSummaryDate = Utils.findRequiredViewAsType(source, R.id.txt_usage_summary_date, "field 'txtUsageSummaryDate'", TextView.class);
    target.txtDataConsumed = Utils.findRequiredViewAsType(source, R.id.txt_data_consumed, "field 'txtDataConsumed'", TextView.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txt_data, "field 'txtData'", TextView.class);
    target.txtGb = Utils.findRequiredViewAsType(source, R.id.txt_gb, "field 'txtGb'", TextView.class);
    target.txtValidityData = Utils.findRequiredViewAsType(source, R.id.txt_validity_data, "field 'txtValidityData'", TextView.class);
    target.txtRupee = Utils.findRequiredViewAsType(source, R.id.txt_rupee, "field 'txtRupee'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'txtBalance'", TextView.class);
    target.txtValidityBalance = Utils.findRequiredViewAsType(source, R.id.txt_validity_balance, "field 'txtValidityBalance'", TextView.class);
    target.btnRechargeNow = Utils.findRequiredViewAsType(source, R.id.btn_recharge_now, "field 'btnRechargeNow'", Button.class);
    target.btnCallHistory = Utils.findRequiredViewAsType(source, R.id.btn_call_history, "field 'btnCallHistory'", Button.class);
    target.btnRechargeHistory = Utils.findRequiredViewAsType(source, R.id.btn_recharge_history, "field 'btnRechargeHistory'", Button.class);
    target.btnMyBestOffers = Utils.findRequiredViewAsType(source, R.id.btn_my_best_offers, "field 'btnMyBestOffers'", Button.class);
    target.btnReqEbill = Utils.findRequiredViewAsType(source, R.id.btn_req_ebill, "field 'btnReqEbill'", Button.class);
    target.imageStayOnline = Utils.findRequiredViewAsType(source, R.id.image_stay_online, "field 'imageStayOnline'", ImageView.class);
    // The webView field is read from the id image_banners1, not from an id named after the field.
    // Renaming or dropping that id in the layout makes this lookup throw.
    target.webView = Utils.findRequiredViewAsType(source, R.id.image_banners1, "field 'webView'", WebView.class);
    target.txtMypack = Utils.findRequiredViewAsType(source, R.id.txt_mypack, "field 'txtMypack'", TextView.class);
    target.linViewPackDetails = Utils.findRequiredViewAsType(source, R.id.linViewPackDetails, "field 'linViewPackDetails'", LinearLayout.class);
    target.linViewAllPlans = Utils.findRequiredViewAsType(source, R.id.linViewAllPlans, "field 'linViewAllPlans'", LinearLayout.class);
    target.txtMyservices = Utils.findRequiredViewAsType(source, R.id.txt_myservices, "field 'txtMyservices'", TextView.class);
    target.txtServiceRequest = Utils.findRequiredViewAsType(source, R.id.txt_service_request, "field 'txtServiceRequest'", TextView.class);
    target.txtServiceRequestCount = Utils.findRequiredViewAsType(source, R.id.txt_service_request_count, "field 'txtServiceRequestCount'", TextView.class);
    target.linServiceRequest = Utils.findRequiredViewAsType(source, R.id.linServiceRequest, "field 'linServiceRequest'", LinearLayout.class);
    target.txtVasService = Utils.findRequiredViewAsType(source, R.id.txt_vas_service, "field 'txtVasService'", TextView.class);
    target.txtVasServiceCount = Utils.findRequiredViewAsType(source, R.id.txt_vas_service_count, "field 'txtVasServiceCount'", TextView.class);
    target.linActiveVasService = Utils.findRequiredViewAsType(source, R.id.linActiveVasService, "field 'linActiveVasService'", LinearLayout.class);
    target.imgMyPack = Utils.findRequiredViewAsType(source, R.id.imgMyPack, "field 'imgMyPack'", ImageView.class);
    target.linMyPack = Utils.findRequiredViewAsType(source, R.id.linMyPack, "field 'linMyPack'", LinearLayout.class);
    target.linMyPackList = Utils.findRequiredViewAsType(source, R.id.linMyPackList, "field 'linMyPackList'", LinearLayout.class);
    target.imgMyServices = Utils.findRequiredViewAsType(source, R.id.imgMyServices, "field 'imgMyServices'", ImageView.class);
    target.linMyServices = Utils.findRequiredViewAsType(source, R.id.linMyServices, "field 'linMyServices'", LinearLayout.class);
    target.linMyServicesList = Utils.findRequiredViewAsType(source, R.id.linMyServicesList, "field 'linMyServicesList'", LinearLayout.class);
    // This is the final lookup, so the constructor returns only after every field in this list has
    // been found and type-checked.
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scrollMain, "field 'scrollMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the shared field can be nulled before the views are released. A second
    // call then sees null and throws instead of clearing again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view drops the fragment's hold on the old view tree, so those views can be
    // collected while the fragment instance lives on. Any read of these fields after unbind gets
    // null until a new binding is made.
    target.txtUsageSummary = null;
    target.txtUsageSummaryDate = null;
    target.txtDataConsumed = null;
    target.txtData = null;
    target.txtGb = null;
    target.txtValidityData = null;
    target.txtRupee = null;
    target.txtBalance = null;
    target.txtValidityBalance = null;
    target.btnRechargeNow = null;
    target.btnCallHistory = null;
    target.btnRechargeHistory = null;
    target.btnMyBestOffers = null;
    target.btnReqEbill = null;
    target.imageStayOnline = null;
    target.webView = null;
    target.txtMypack = null;
    target.linViewPackDetails = null;
    target.linViewAllPlans = null;
    target.txtMyservices = null;
    target.txtServiceRequest = null;
    target.txtServiceRequestCount = null;
    target.linServiceRequest = null;
    target.txtVasService = null;
    target.txtVasServiceCount = null;
    target.linActiveVasService = null;
    target.imgMyPack = null;
    target.linMyPack = null;
    target.linMyPackList = null;
    target.imgMyServices = null;
    target.linMyServices = null;
    target.linMyServicesList = null;
    target.scrollMain = null;
  }
}

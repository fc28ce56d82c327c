/*
 * Binds the views of a PrePaidPhotonFragment layout to the fragment's fields, and later unbinds
 * them, under the ButterKnife Unbinder contract. The constructor looks up each id in the source
 * view once, checks its class and assigns it to the target's field. unbind nulls both the target
 * reference and those same fields. The target reference is the only state this class keeps, and
 * its null value is what stops unbind from running twice.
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
 * T may be the fragment or a subclass of it; because fields are assigned directly, they cannot be
 * private in the fragment.
 */
public class PrePaidPhotonFragment_ViewBinding<T extends PrePaidPhotonFragment> implements Unbinder {
  protected T target;

  /**
   * Must be called on the UI thread. Each lookup throws through Utils.findRequiredViewAsType,
   * naming the quoted field, if the id is missing from source or has the wrong view class, which
   * leaves earlier fields already assigned.
   */
  @UiThread
  public PrePaidPhotonFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in listed order, so the first missing id is the one reported.
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txt_data, "field 'txtData'", TextView.class);
    target.txtValidityData = Utils.findRequiredViewAsType(source, R.id.txt_validity_data, "field 'txtValidityData'", TextView.class);
    target.txtMypackRupee = Utils.findRequiredViewAsType(source, R.id.txt_mypack_rupee, "field 'txtMypackRupee'", TextView.class);
    target.txtMypackType = Utils.findRequiredViewAsType(source, R.id.txt_mypack_type, "field 'txtMypackType'", TextView.class);
    target.txtUsageSummaryDate = Utils.findRequiredViewAsType(source, R.id.txt_usage_summary_date, "field 'txtUsageSummaryDate'", TextView.class);
    target.txtMyservices = Utils.findRequiredViewAsType(source, R.id.txt_myservices, "field 'txtMyservices'", TextView.class);
    target.txtServiceRequest = Utils.findRequiredViewAsType(source, R.id.txt_service_request, "field 'txtServiceRequest'", TextView.class);
    target.txtServiceRequestCount = Utils.findRequiredViewAsType(source, R.id.txt_service_request_count, "field 'txtServiceRequestCount'", TextView.class);
    target.linServiceRequest = Utils.findRequiredViewAsType(source, R.id.linServiceRequest, "field 'linServiceRequest'", LinearLayout.class);
    target.btnRechargeNow = Utils.findRequiredViewAsType(source, R.id.btn_recharge_now, "field 'btnRechargeNow'", Button.class);
    target.btnReqEbill = Utils.findRequiredViewAsType(source, R.id.btn_req_ebill, "field 'btnReqEbill'", Button.class);
    target.linViewPackDetails = Utils.findRequiredViewAsType(source, R.id.linViewPackDetails, "field 'linViewPackDetails'", LinearLayout.class);
    target.linViewAllPlans = Utils.findRequiredViewAsType(source, R.id.linViewAllPlans, "field 'linViewAllPlans'", LinearLayout.class);
    target.imageStayOnline = Utils.findRequiredViewAsType(source, R.id.image_stay_online, "field 'imageStayOnline'", ImageView.class);
    target.imgMyPack = Utils.findRequiredViewAsType(source, R.id.imgMyPack, "field 'imgMyPack'", ImageView.class);
    target.linMyPack = Utils.findRequiredViewAsType(source, R.id.linMyPack, "field 'linMyPack'", LinearLayout.class);
    target.linMyPackList = Utils.findRequiredViewAsType(source, R.id.linMyPackList, "field 'linMyPackList'", LinearLayout.class);
    target.imgMyServices = Utils.findRequiredViewAsType(source, R.id.imgMyServices, "field 'imgMyServices'", ImageView.class);
    target.linMyServices = Utils.findRequiredViewAsType(source, R.id.linMyServices, "field 'linMyServices'", LinearLayout.class);
    target.linMyServicesList = Utils.findRequiredViewAsType(source, R.id.linMyServicesList, "field 'linMyServicesList'", LinearLayout.class);
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scrollMain, "field 'scrollMain'", ScrollView.class);
    // Here the WebView comes from the id image_banners. Changing that id in the layout breaks this
    // lookup.
    target.webView = Utils.findRequiredViewAsType(source, R.id.image_banners, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy and nulling the field first makes a repeated call throw at the check
    // rather than clear twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view reference lets the detached view tree be collected while the fragment
    // survives. Code that reads these fields after unbind must expect null.
    target.txtData = null;
    target.txtValidityData = null;
    target.txtMypackRupee = null;
    target.txtMypackType = null;
    target.txtUsageSummaryDate = null;
    target.txtMyservices = null;
    target.txtServiceRequest = null;
    target.txtServiceRequestCount = null;
    target.linServiceRequest = null;
    target.btnRechargeNow = null;
    target.btnReqEbill = null;
    target.linViewPackDetails = null;
    target.linViewAllPlans = null;
    target.imageStayOnline = null;
    target.imgMyPack = null;
    target.linMyPack = null;
    target.linMyPackList = null;
    target.imgMyServices = null;
    target.linMyServices = null;
    target.linMyServicesList = null;
    target.scrollMain = null;
    target.webView = null;
  }
}

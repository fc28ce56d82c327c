/*
 * Binds the five row views of a MyRequestsAdapter.ViewHolder from an inflated row and clears them
 * again. The constructor looks up each view by id and class. unbind nulls the views and drops the
 * target.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ServiceRequestFragment$MyRequestsAdapter$ViewHolder_ViewBinding<T extends ServiceRequestFragment.MyRequestsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceRequestFragment$MyRequestsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is missing from source or the
    // view is of another class, so the row layout must hold all five views.
    target.txtSrNameVal = Utils.findRequiredViewAsType(source, R.id.txt_sr_name_val, "field 'txtSrNameVal'", TextView.class);
    target.txtSrNoVal = Utils.findRequiredViewAsType(source, R.id.txt_sr_no_val, "field 'txtSrNoVal'", TextView.class);
    target.txtClosureByVal = Utils.findRequiredViewAsType(source, R.id.txt_closureBy_val, "field 'txtClosureByVal'", TextView.class);
    target.txtStatusVal = Utils.findRequiredViewAsType(source, R.id.txt_status_val, "field 'txtStatusVal'", TextView.class);
    target.llServiceReq = Utils.findRequiredViewAsType(source, R.id.ll_service_req, "field 'llServiceReq'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtSrNameVal = null;
    target.txtSrNoVal = null;
    target.txtClosureByVal = null;
    target.txtStatusVal = null;
    target.llServiceReq = null;

    this.target = null;
  }
}

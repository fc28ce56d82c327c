/*
 * Fills seven of ServiceRequestFragment's view fields from an inflated layout by id and clears
 * them again in unbind. Construction needs every one of the seven ids to be present with the
 * matching view type. unbind may run only once per binding.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ServiceRequestFragment_ViewBinding<T extends ServiceRequestFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind; a null here makes a later unbind throw.
   */
  protected T target;

  @UiThread
  public ServiceRequestFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the source view or the view
    // there has a different type.
    target.listViewMyRequests = Utils.findRequiredViewAsType(source, R.id.listView_my_requests, "field 'listViewMyRequests'", ListView.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.linSRList = Utils.findRequiredViewAsType(source, R.id.linSRList, "field 'linSRList'", LinearLayout.class);
    target.txtServiceReq = Utils.findRequiredViewAsType(source, R.id.txt_service_req, "field 'txtServiceReq'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which would otherwise just reassign nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listViewMyRequests = null;
    target.mainlinear = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.linSRList = null;
    target.txtServiceReq = null;

    // Dropping the target last releases the fragment reference only after its fields are cleared.
    this.target = null;
  }
}

/*
 * Binds the plan-name text, the activate button and the plan-details expandable list of
 * MyBestOffersViewDetailsFragment from its layout, and clears those three fields on unbind. Each
 * lookup throws if its id is missing or the view is of another type, and unbind may run only once.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class MyBestOffersViewDetailsFragment_ViewBinding<T extends MyBestOffersViewDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyBestOffersViewDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.txtPlanName = Utils.findRequiredViewAsType(source, R.id.txt_plan_name, "field 'txtPlanName'", TextView.class);
    target.btnPlanActivate = Utils.findRequiredViewAsType(source, R.id.btn_plan_activate, "field 'btnPlanActivate'", Button.class);
    target.expandableListViewPlanDetails = Utils.findRequiredViewAsType(source, R.id.expandableListView_plan_details, "field 'expandableListViewPlanDetails'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtPlanName = null;
    target.btnPlanActivate = null;
    target.expandableListViewPlanDetails = null;

    // Dropping target last means the binding no longer holds the fragment, and this null is what a
    // repeated unbind detects before throwing.
    this.target = null;
  }
}

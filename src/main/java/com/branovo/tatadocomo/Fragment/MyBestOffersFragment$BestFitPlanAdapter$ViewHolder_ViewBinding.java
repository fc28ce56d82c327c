/*
 * ButterKnife binding for a row holder of the best-fit plan list: the constructor finds the plan
 * name text and the details and activate buttons by id in the row view and assigns them to the
 * holder's fields. unbind sets them to null and releases the holder, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class MyBestOffersFragment$BestFitPlanAdapter$ViewHolder_ViewBinding<T extends MyBestOffersFragment.BestFitPlanAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyBestOffersFragment$BestFitPlanAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.planName = Utils.findRequiredViewAsType(source, R.id.plan_name, "field 'planName'", TextView.class);
    target.btnPlanDetails = Utils.findRequiredViewAsType(source, R.id.btn_plan_details, "field 'btnPlanDetails'", Button.class);
    target.btnPlanActivate = Utils.findRequiredViewAsType(source, R.id.btn_plan_activate, "field 'btnPlanActivate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.planName = null;
    target.btnPlanDetails = null;
    target.btnPlanActivate = null;

    this.target = null;
  }
}

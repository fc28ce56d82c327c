/*
 * Attaches twelve views of MyPlanFragment's layout to the fragment's fields and releases them in
 * unbind: the header, the connection dropdown, the plan name and benefits, the plan-details
 * expandable list and two containers. The constructor needs a source view that contains every id,
 * since each required lookup throws on a missing or mistyped view. unbind nulls the same twelve
 * fields and then target, so the fields read null after unbind, and calling unbind twice throws
 * IllegalStateException.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class MyPlanFragment_ViewBinding<T extends MyPlanFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyPlanFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    // textLine is bound as a TextView, so the view with id text_line must be a TextView or a
    // subclass for this lookup to pass.
    target.textLine = Utils.findRequiredViewAsType(source, R.id.text_line, "field 'textLine'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.txtPlanName = Utils.findRequiredViewAsType(source, R.id.txt_plan_name, "field 'txtPlanName'", TextView.class);
    target.txtPlanBenefits = Utils.findRequiredViewAsType(source, R.id.txt_plan_benefits, "field 'txtPlanBenefits'", TextView.class);
    target.expandableListViewPlanDetails = Utils.findRequiredViewAsType(source, R.id.expandableListView_plan_details, "field 'expandableListViewPlanDetails'", ExpandableListView.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.linMyPlan = Utils.findRequiredViewAsType(source, R.id.linMyPlan, "field 'linMyPlan'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBack = null;
    target.txtScreenName = null;
    target.imgDropdown = null;
    target.txtConnection = null;
    target.textLine = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.txtPlanName = null;
    target.txtPlanBenefits = null;
    target.expandableListViewPlanDetails = null;
    target.mainlinear = null;
    target.linMyPlan = null;

    this.target = null;
  }
}

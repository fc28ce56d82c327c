/*
 * ButterKnife binder for ChooseNewPrimaryNumberActivity. The constructor looks up each bound view
 * by ID under source and assigns it to the matching field of target. findRequiredViewAsType fails
 * when a view is missing or has the wrong type, and the description string names that field in the
 * error. unbind nulls every field and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.branovo.tatadocomo.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ChooseNewPrimaryNumberActivity_ViewBinding<T extends ChooseNewPrimaryNumberActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseNewPrimaryNumberActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.listNumbers = Utils.findRequiredViewAsType(source, R.id.listNumbers, "field 'listNumbers'", ListView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    target.lin2 = Utils.findRequiredViewAsType(source, R.id.lin2, "field 'lin2'", LinearLayout.class);
    target.lin1 = Utils.findRequiredViewAsType(source, R.id.lin1, "field 'lin1'", LinearLayout.class);
    target.activityChooseNewPrimaryNumber = Utils.findRequiredViewAsType(source, R.id.activity_choose_new_primary_number, "field 'activityChooseNewPrimaryNumber'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtMessage = null;
    target.listNumbers = null;
    target.btnCancel = null;
    target.btnUpdate = null;
    target.lin2 = null;
    target.lin1 = null;
    target.activityChooseNewPrimaryNumber = null;

    // Clearing target is what makes a later unbind call throw.
    this.target = null;
  }
}

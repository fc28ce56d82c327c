/*
 * Binds the txtDndStatus TextView of a DND_StatusFragment from a source view and clears it again
 * on unbind, following Butter Knife's Unbinder contract.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class DND_StatusFragment_ViewBinding<T extends DND_StatusFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DND_StatusFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a TextView; the quoted field name appears
    // in that error.
    target.txtDndStatus = Utils.findRequiredViewAsType(source, R.id.txt_dnd_status, "field 'txtDndStatus'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtDndStatus = null;

    this.target = null;
  }
}

/*
 * Assigns the fragment's edtName and btnUpdate fields from the views with ids edt_name and
 * btn_update under the source view, and clears those fields again in unbind.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class Change_Display_NameFragment_ViewBinding<T extends Change_Display_NameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public Change_Display_NameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btnUpdate'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtName = null;
    target.btnUpdate = null;

    this.target = null;
  }
}

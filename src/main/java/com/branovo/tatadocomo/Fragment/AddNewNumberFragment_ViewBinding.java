/*
 * Binds AddNewNumberFragment's four view fields to views in its inflated layout, and clears them
 * again on unbind. The constructor looks up each id under source and casts it, throwing
 * IllegalStateException if a view is missing or of the wrong type. unbind nulls the same fields
 * and then drops target, so a second unbind throws.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class AddNewNumberFragment_ViewBinding<T extends AddNewNumberFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AddNewNumberFragment_ViewBinding(T target, View source) {
    // Kept so unbind can clear the same fields later; null once unbind has run.
    this.target = target;

    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtAddNewNumber = Utils.findRequiredViewAsType(source, R.id.txt_add_new_number, "field 'txtAddNewNumber'", TextView.class);
    target.txtRemoveNumbers = Utils.findRequiredViewAsType(source, R.id.txt_remove_numbers, "field 'txtRemoveNumbers'", TextView.class);
    target.linMainRemove = Utils.findRequiredViewAsType(source, R.id.linMainRemove, "field 'linMainRemove'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.imageBack = null;
    target.txtAddNewNumber = null;
    target.txtRemoveNumbers = null;
    target.linMainRemove = null;

    this.target = null;
  }
}

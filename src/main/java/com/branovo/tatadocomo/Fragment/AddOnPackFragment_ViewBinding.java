/*
 * Binds AddOnPackFragment's ten view fields to views in its inflated layout, covering pack lists,
 * a default empty-state block, a checkout button and the scroll container. The constructor looks
 * up each id under source and casts it, throwing IllegalStateException when a view is missing or
 * of the wrong type. unbind nulls every field, then drops target, so it can run only once.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class AddOnPackFragment_ViewBinding<T extends AddOnPackFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, where null marks the bindings as already
   * released.
   */
  protected T target;

  @UiThread
  public AddOnPackFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when this lookup fails.
    target.linActiveAddonPacks = Utils.findRequiredViewAsType(source, R.id.lin_active_addon_packs, "field 'linActiveAddonPacks'", LinearLayout.class);
    target.txtPackName = Utils.findRequiredViewAsType(source, R.id.txt_pack_name, "field 'txtPackName'", TextView.class);
    target.linAddonPacks = Utils.findRequiredViewAsType(source, R.id.lin_addon_packs, "field 'linAddonPacks'", LinearLayout.class);
    // img_default, txt_default and lin_default are the same ids bound by the billing and call
    // history bindings, so those layouts share this empty-state block.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.linOtherPacks = Utils.findRequiredViewAsType(source, R.id.linOtherPacks, "field 'linOtherPacks'", LinearLayout.class);
    target.txtActivePackCount = Utils.findRequiredViewAsType(source, R.id.txt_active_pack_count, "field 'txtActivePackCount'", TextView.class);
    target.btnCheckOutNow = Utils.findRequiredViewAsType(source, R.id.btnCheckOutNow, "field 'btnCheckOutNow'", Button.class);
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scrollMain, "field 'scrollMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise be a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.linActiveAddonPacks = null;
    target.txtPackName = null;
    target.linAddonPacks = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.linOtherPacks = null;
    target.txtActivePackCount = null;
    target.btnCheckOutNow = null;
    target.scrollMain = null;

    // Cleared after the fields so the guard above rejects any later call.
    this.target = null;
  }
}

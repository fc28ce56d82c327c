/*
 * Binds the views of an inflated recharge-plan layout into the fields of a
 * Prepaid_recharge_plan_Fragment, and clears them again. The constructor looks up each view by ID
 * in the source view and assigns it to the matching field. unbind nulls every field and then the
 * target, so it must come after the constructor and can succeed only once.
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

/**
 * The type bound T lets a subclass of the fragment reuse this binding.
 */
public class Prepaid_recharge_plan_Fragment_ViewBinding<T extends Prepaid_recharge_plan_Fragment> implements Unbinder {
  /**
   * This is non-null from construction until unbind. Null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public Prepaid_recharge_plan_Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the ID under source and casts it to the given class. If the
    // view is absent, it fails with an exception whose message uses the quoted field description.
    target.linMyBestOffers = Utils.findRequiredViewAsType(source, R.id.linMyBestOffers, "field 'linMyBestOffers'", LinearLayout.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.rechargeNowFromBestOffers = Utils.findRequiredViewAsType(source, R.id.rechargeNowFromBestOffers, "field 'rechargeNowFromBestOffers'", LinearLayout.class);
    // The Button field is bound to btn_recharge_now_from_best_offers. The LinearLayout field above
    // is bound to the rechargeNowFromBestOffers ID, so field names and IDs do not line up one to
    // one.
    target.rechargeNow = Utils.findRequiredViewAsType(source, R.id.btn_recharge_now_from_best_offers, "field 'rechargeNow'", Button.class);
    target.bestOffersScrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'bestOffersScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linMyBestOffers = null;
    target.txtScreenName = null;
    target.imageBack = null;
    target.imgDropdown = null;
    target.txtConnection = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.rechargeNowFromBestOffers = null;
    target.rechargeNow = null;
    target.bestOffersScrollView = null;

    // target is cleared last, after the fields, so the guard above stops any repeat call.
    this.target = null;
  }
}

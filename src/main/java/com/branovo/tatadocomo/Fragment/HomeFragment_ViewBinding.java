/*
 * Binds the recharge, bill-pay and offers containers and the offer image and text of a
 * HomeFragment from a source view, and releases all five on unbind through Butter Knife's
 * Unbinder.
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

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at bind time if its id is missing or the view is not of the named class,
    // naming the field in the error.
    target.linRecharge = Utils.findRequiredViewAsType(source, R.id.linRecharge, "field 'linRecharge'", LinearLayout.class);
    target.linBillPay = Utils.findRequiredViewAsType(source, R.id.linBillPay, "field 'linBillPay'", LinearLayout.class);
    target.linOffers = Utils.findRequiredViewAsType(source, R.id.linOffers, "field 'linOffers'", LinearLayout.class);
    // linOffersImage is an ImageView and linOffersText is a TextView, despite the lin prefix they
    // share with the LinearLayout fields.
    target.linOffersImage = Utils.findRequiredViewAsType(source, R.id.linOfferImage, "field 'linOffersImage'", ImageView.class);
    target.linOffersText = Utils.findRequiredViewAsType(source, R.id.linOfferText, "field 'linOffersText'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled, so the fragment holds no views after unbind.
    target.linRecharge = null;
    target.linBillPay = null;
    target.linOffers = null;
    target.linOffersImage = null;
    target.linOffersText = null;

    this.target = null;
  }
}

/*
 * Connects the widgets of MyBestOffersFragment's layout to that fragment's fields, then
 * disconnects them. The constructor looks up each view under source by its resource id and stores
 * it in the matching field of target. unbind later sets every one of those fields, and the held
 * target, to null. The two must be used in order: construct once the fragment's view exists, then
 * unbind once, because a second unbind finds target already null and throws.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class MyBestOffersFragment_ViewBinding<T extends MyBestOffersFragment> implements Unbinder {
  protected T target;

  /**
   * Utils.findRequiredViewAsType throws if an id is absent from source or if the view found is not
   * the requested class, and the quoted field name goes into that error. So a layout that lacks
   * any one of these fourteen views fails here rather than at first use.
   */
  @UiThread
  public MyBestOffersFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.listBestFitPlan = Utils.findRequiredViewAsType(source, R.id.listBestFitPlan, "field 'listBestFitPlan'", ListView.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.rechargeNowFromBestOffers = Utils.findRequiredViewAsType(source, R.id.rechargeNowFromBestOffers, "field 'rechargeNowFromBestOffers'", LinearLayout.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    // The button field and rechargeNowFromBestOffers come from two different ids: the Button from
    // btn_recharge_now_from_best_offers, the LinearLayout from rechargeNowFromBestOffers.
    target.rechargeNow = Utils.findRequiredViewAsType(source, R.id.btn_recharge_now_from_best_offers, "field 'rechargeNow'", Button.class);
    target.myBestOffersScrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'myBestOffersScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throwing here, rather than returning quietly, makes a second unbind on the same binding an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageBack = null;
    target.txtScreenName = null;
    target.listBestFitPlan = null;
    target.mainlinear = null;
    target.imgDefault = null;
    target.txtConnection = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.rechargeNowFromBestOffers = null;
    target.imgDropdown = null;
    target.rechargeNow = null;
    target.myBestOffersScrollView = null;

    // Clearing target last is what the null check above detects on a repeated call.
    this.target = null;
  }
}

/*
 * Connects thirteen annotated view fields of ViewPackDetailsFragment to views found by id in its
 * layout, and nulls them all on unbind. The fields cover the header, the connection dropdown, the
 * pack details container, and a default image, text and container, plus the scroll view. Each
 * lookup requires the id to exist with the stated type, or binding fails. Any new field needs both
 * a lookup here and a reset in unbind.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ViewPackDetailsFragment_ViewBinding<T extends ViewPackDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ViewPackDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.textLine = Utils.findRequiredViewAsType(source, R.id.text_line, "field 'textLine'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.linViewPackDetails = Utils.findRequiredViewAsType(source, R.id.lin_view_pack_details, "field 'linViewPackDetails'", LinearLayout.class);
    // The three default views are bound next to the pack details container.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.viewPackDetailsScrollView = Utils.findRequiredViewAsType(source, R.id.viewpackdetailsscrollview, "field 'viewPackDetailsScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Resets exactly the thirteen fields set in the constructor.
    target.imageBack = null;
    target.txtScreenName = null;
    target.imgDropdown = null;
    target.txtConnection = null;
    target.textLine = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.mainlinear = null;
    target.linViewPackDetails = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.viewPackDetailsScrollView = null;

    this.target = null;
  }
}

/*
 * Looks up each required child view of an inflated layout and assigns it to the matching field of
 * a CallMeTuneFragment, then clears those same fields when unbind is called. The constructor must
 * run once per inflated view and unbind at most once after it, because the held target reference
 * also serves as the bound or unbound flag.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class CallMeTuneFragment_ViewBinding<T extends CallMeTuneFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind treats a null value here as a repeated
   * call.
   */
  protected T target;

  @UiThread
  public CallMeTuneFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the source
    // view or its view is not of the given class, so a layout change that drops or retypes any of
    // these eleven views breaks binding.
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.textLine = Utils.findRequiredViewAsType(source, R.id.text_line, "field 'textLine'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.edtSongs = Utils.findRequiredViewAsType(source, R.id.edt_songs, "field 'edtSongs'", EditText.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'imgSearch'", ImageView.class);
    target.txtCharge = Utils.findRequiredViewAsType(source, R.id.txt_charge, "field 'txtCharge'", TextView.class);
    target.linOtherVas = Utils.findRequiredViewAsType(source, R.id.lin_other_vas, "field 'linOtherVas'", LinearLayout.class);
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
    target.edtSongs = null;
    target.imgSearch = null;
    target.txtCharge = null;
    target.linOtherVas = null;

    this.target = null;
  }
}

/*
 * Fills six of UsageHistoryFragment's view fields from an inflated layout by id and clears them in
 * unbind. The constructor requires all six ids to resolve to views of the declared types. unbind
 * rejects a second call.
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

public class UsageHistoryFragment_ViewBinding<T extends UsageHistoryFragment> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the binding as spent.
   */
  protected T target;

  @UiThread
  public UsageHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name if the id is missing or the view's type
    // differs, so construction fails at once rather than leaving a field null.
    target.linUsageHistory = Utils.findRequiredViewAsType(source, R.id.linUsageHistory, "field 'linUsageHistory'", LinearLayout.class);
    target.linMainUsageHistory = Utils.findRequiredViewAsType(source, R.id.linMainUsageHistory, "field 'linMainUsageHistory'", LinearLayout.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.usagehistoryscrollView = Utils.findRequiredViewAsType(source, R.id.usagehistoryscrollView, "field 'usagehistoryscrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linUsageHistory = null;
    target.linMainUsageHistory = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    // These six nulls match the six fields assigned in the constructor.
    target.usagehistoryscrollView = null;

    this.target = null;
  }
}

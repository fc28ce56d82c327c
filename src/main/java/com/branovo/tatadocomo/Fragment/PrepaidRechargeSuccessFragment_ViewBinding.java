/*
 * Assigns the fragment's twelve bound view fields from the inflated layout and clears them again.
 * The constructor looks up each id with Utils.findRequiredViewAsType, which throws when a view is
 * missing or has the wrong type and names the field in the message. unbind() nulls every field and
 * the stored target, so a second call throws IllegalStateException. ButterKnife.bind in the
 * fragment creates this object, so it must run before any code reads these fields.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class PrepaidRechargeSuccessFragment_ViewBinding<T extends PrepaidRechargeSuccessFragment> implements Unbinder {
    /**
     * Keeps the fragment reachable until unbind() clears it.
     */
    protected T target;

    @UiThread
    public PrepaidRechargeSuccessFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Only the @BindView fields are assigned here; the print button and the banner WebView are
        // looked up by the fragment itself with findViewById.
        target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
        target.linFailure = Utils.findRequiredViewAsType(source, R.id.lin_failure, "field 'linFailure'", LinearLayout.class);
        target.txtTransactionStatus = Utils.findRequiredViewAsType(source, R.id.txtTransactionStatus, "field 'txtTransactionStatus'", TextView.class);
        target.txtMobile = Utils.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", TextView.class);
        target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
        target.txtTrasactionID = Utils.findRequiredViewAsType(source, R.id.txtTrasactionID, "field 'txtTrasactionID'", TextView.class);
        target.txtTransactionDate = Utils.findRequiredViewAsType(source, R.id.txtTransactionDate, "field 'txtTransactionDate'", TextView.class);
        target.linSuccess = Utils.findRequiredViewAsType(source, R.id.lin_success, "field 'linSuccess'", LinearLayout.class);
        target.btnBackToHome = Utils.findRequiredViewAsType(source, R.id.btn_back_to_home, "field 'btnBackToHome'", Button.class);
        target.linearMainVer = Utils.findRequiredViewAsType(source, R.id.linear_main_ver, "field 'linearMainVer'", LinearLayout.class);
        target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
        target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since the target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtErrorMessage = null;
        target.linFailure = null;
        target.txtTransactionStatus = null;
        target.txtMobile = null;
        target.txtAmount = null;
        target.txtTrasactionID = null;
        target.txtTransactionDate = null;
        target.linSuccess = null;
        target.btnBackToHome = null;
        target.linearMainVer = null;
        target.mainlinear = null;
        target.txtScreenName = null;

        this.target = null;
    }
}

/*
 * Binds the write-to-us form's views into fields of a WriteToUsFragment in the style of Butter
 * Knife generated bindings. The constructor looks up each id in the source view and casts the view
 * to the field's type; unbind clears exactly the same fields. The binding keeps the target until
 * unbind, which can run only once. A second call throws IllegalStateException. Field names and ids
 * must stay paired with the layout, because each required lookup fails when the id is missing or
 * the view has another class.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class WriteToUsFragment_ViewBinding<T extends WriteToUsFragment> implements Unbinder {
    /**
     * Kept so that unbind can null the same fields; it is set to null once unbinding is done, and
     * that is what marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public WriteToUsFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not found under source or the view has
        // another class, and the quoted text names the field in that error.
        target.txtDefaultLOV = Utils.findRequiredViewAsType(source, R.id.txtDefaultLOV, "field 'txtDefaultLOV'", TextView.class);
        target.linDefaultLOVList = Utils.findRequiredViewAsType(source, R.id.linDefaultLOVList, "field 'linDefaultLOVList'", LinearLayout.class);
        target.txtOtherLOV = Utils.findRequiredViewAsType(source, R.id.txtOtherLOV, "field 'txtOtherLOV'", TextView.class);
        target.linOtherLOVList = Utils.findRequiredViewAsType(source, R.id.linOtherLOVList, "field 'linOtherLOVList'", LinearLayout.class);
        target.txtRequestType = Utils.findRequiredViewAsType(source, R.id.txtRequestType, "field 'txtRequestType'", TextView.class);
        target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txtCategory, "field 'txtCategory'", TextView.class);
        target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txtFrom, "field 'txtFrom'", TextView.class);
        target.txtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'txtSubject'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
        target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", LinearLayout.class);
        target.attachedFileTextview = Utils.findRequiredViewAsType(source, R.id.attachedFileTextview, "field 'attachedFileTextview'", TextView.class);
        target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
        target.attachedFileNameLinearLayout = Utils.findRequiredViewAsType(source, R.id.attachedFileNameLinearLayout, "field 'attachedFileNameLinearLayout'", LinearLayout.class);
        // The field attachTextView is bound to the id attachTextview, which is spelled with a
        // lower-case v.
        target.attachTextView = Utils.findRequiredViewAsType(source, R.id.attachTextview, "field 'attachTextView'", TextView.class);
        // The field captcha is bound to the id are_you_human_button, so here the field name and
        // the id differ.
        target.captcha = Utils.findRequiredViewAsType(source, R.id.are_you_human_button, "field 'captcha'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Stops a second unbind, or an unbind after clearing, from running.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtDefaultLOV = null;
        target.linDefaultLOVList = null;
        target.txtOtherLOV = null;
        target.linOtherLOVList = null;
        target.txtRequestType = null;
        target.txtCategory = null;
        target.txtFrom = null;
        target.txtSubject = null;
        target.txtDescription = null;
        target.attachment = null;
        target.attachedFileTextview = null;
        target.btn_close = null;
        target.attachedFileNameLinearLayout = null;
        target.attachTextView = null;
        target.captcha = null;

        this.target = null;
    }
}

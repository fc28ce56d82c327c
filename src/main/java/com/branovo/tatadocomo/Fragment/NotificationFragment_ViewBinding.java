/*
 * Binds NotificationFragment's empty-state image, text and container, its delete-notification text
 * and its bottom container from the layout, and clears them again. Construction fails with an
 * exception if any of the five ids is missing or is of another widget type. unbind nulls the five
 * fields and then target, and a repeated call throws because target is already null.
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

public class NotificationFragment_ViewBinding<T extends NotificationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgNotificationDefault = Utils.findRequiredViewAsType(source, R.id.img_notification_default, "field 'imgNotificationDefault'", ImageView.class);
    target.txtNotificationDefault = Utils.findRequiredViewAsType(source, R.id.txt_notification_default, "field 'txtNotificationDefault'", TextView.class);
    target.linNotificationDefault = Utils.findRequiredViewAsType(source, R.id.lin_notification_default, "field 'linNotificationDefault'", LinearLayout.class);
    target.txtDeleteNotification = Utils.findRequiredViewAsType(source, R.id.txtDeleteNotification, "field 'txtDeleteNotification'", TextView.class);
    // Lookups run in order and each one throws on failure, so a failed earlier lookup leaves this
    // and any other later field of target unset.
    target.linBottom = Utils.findRequiredViewAsType(source, R.id.linBottom, "field 'linBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgNotificationDefault = null;
    target.txtNotificationDefault = null;
    target.linNotificationDefault = null;
    target.txtDeleteNotification = null;
    target.linBottom = null;

    this.target = null;
  }
}

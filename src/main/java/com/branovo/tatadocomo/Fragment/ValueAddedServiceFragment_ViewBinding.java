/*
 * Fills all 29 of ValueAddedServiceFragment's view fields listed here from one inflated layout by
 * id, and unbind clears the same 29 in the same order. The constructor writes directly into the
 * fragment's fields, so those fields must be visible from this package. Every id has to be present
 * in the source view with a view of the declared type, or construction fails before the fragment
 * can use any field. unbind can run only once per binding, after which the fragment no longer
 * holds references to these views.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branovo.tatadocomo.R;

public class ValueAddedServiceFragment_ViewBinding<T extends ValueAddedServiceFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads null here as a sign that it already ran
   * and throws.
   */
  protected T target;

  @UiThread
  public ValueAddedServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view's type differs; for
    // example, a plain TextView under edt_songs would fail the EditText check below.
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    target.txtScreenName = Utils.findRequiredViewAsType(source, R.id.txt_screen_name, "field 'txtScreenName'", TextView.class);
    target.imgDropdown = Utils.findRequiredViewAsType(source, R.id.img_dropdown, "field 'imgDropdown'", ImageView.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.textLine = Utils.findRequiredViewAsType(source, R.id.text_line, "field 'textLine'", TextView.class);
    target.txtConnection1 = Utils.findRequiredViewAsType(source, R.id.txt_connection1, "field 'txtConnection1'", TextView.class);
    target.linearDropdown = Utils.findRequiredViewAsType(source, R.id.linear_dropdown, "field 'linearDropdown'", LinearLayout.class);
    target.activeService = Utils.findRequiredViewAsType(source, R.id.active_service, "field 'activeService'", TextView.class);
    target.imgNoVas = Utils.findRequiredViewAsType(source, R.id.img_no_vas, "field 'imgNoVas'", ImageView.class);
    target.txtNoVas = Utils.findRequiredViewAsType(source, R.id.txt_no_vas, "field 'txtNoVas'", TextView.class);
    target.linNoVasServiceActivated = Utils.findRequiredViewAsType(source, R.id.lin_no_vas_service_activated, "field 'linNoVasServiceActivated'", LinearLayout.class);
    target.tvOtherService = Utils.findRequiredViewAsType(source, R.id.tv_other_service, "field 'tvOtherService'", TextView.class);
    target.txtSelectCategory = Utils.findRequiredViewAsType(source, R.id.txt_select_category, "field 'txtSelectCategory'", TextView.class);
    target.linOtherVas = Utils.findRequiredViewAsType(source, R.id.lin_other_vas, "field 'linOtherVas'", LinearLayout.class);
    target.txtCallerTunesAmount = Utils.findRequiredViewAsType(source, R.id.txtCallerTunesAmount, "field 'txtCallerTunesAmount'", TextView.class);
    // radiogroup, radioSong and radioAlbum are looked up separately by id; nothing here checks
    // that the two buttons belong to that group.
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
    // The layout must supply an ExpandableListView under this id; a plain ListView would fail the
    // type check.
    target.expandableSongs = Utils.findRequiredViewAsType(source, R.id.expandable_songs, "field 'expandableSongs'", ExpandableListView.class);
    target.linCallMeTunes = Utils.findRequiredViewAsType(source, R.id.lin_call_me_tunes, "field 'linCallMeTunes'", LinearLayout.class);
    target.mainlinear = Utils.findRequiredViewAsType(source, R.id.mainlinear, "field 'mainlinear'", LinearLayout.class);
    target.linVasServiceActivated = Utils.findRequiredViewAsType(source, R.id.lin_vas_service_activated, "field 'linVasServiceActivated'", LinearLayout.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'imgSearch'", ImageView.class);
    target.edtSongs = Utils.findRequiredViewAsType(source, R.id.edt_songs, "field 'edtSongs'", EditText.class);
    target.radioSong = Utils.findRequiredViewAsType(source, R.id.radio_song, "field 'radioSong'", RadioButton.class);
    target.radioAlbum = Utils.findRequiredViewAsType(source, R.id.radio_album, "field 'radioAlbum'", RadioButton.class);
    // These three fields bind ids that the other binding classes in this package also use, so each
    // of those layouts must define them.
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.linDefault = Utils.findRequiredViewAsType(source, R.id.lin_default, "field 'linDefault'", LinearLayout.class);
    target.btnCheckOutNow = Utils.findRequiredViewAsType(source, R.id.btnCheckOutNow, "field 'btnCheckOutNow'", Button.class);
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scrollMain, "field 'scrollMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently reassigning nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // When a field is added to or removed from the constructor above, this list needs the same
    // change, or the fragment keeps a stale view reference after unbind.
    target.imageBack = null;
    target.txtScreenName = null;
    target.imgDropdown = null;
    target.txtConnection = null;
    target.textLine = null;
    target.txtConnection1 = null;
    target.linearDropdown = null;
    target.activeService = null;
    target.imgNoVas = null;
    target.txtNoVas = null;
    target.linNoVasServiceActivated = null;
    target.tvOtherService = null;
    target.txtSelectCategory = null;
    target.linOtherVas = null;
    target.txtCallerTunesAmount = null;
    target.radiogroup = null;
    target.expandableSongs = null;
    target.linCallMeTunes = null;
    target.mainlinear = null;
    target.linVasServiceActivated = null;
    target.imgSearch = null;
    target.edtSongs = null;
    target.radioSong = null;
    target.radioAlbum = null;
    target.imgDefault = null;
    target.txtDefault = null;
    target.linDefault = null;
    target.btnCheckOutNow = null;
    target.scrollMain = null;

    // Cleared last, so the fragment reference is dropped only after all 29 fields have been
    // nulled.
    this.target = null;
  }
}

/*
 * Shows a manage-numbers profile screen. It has a connection dropdown, a Get OTP dialog, a
 * Remove-number dialog and a web banner tied to the selected number. onCreateView starts a timing
 * hit, finds views and fonts in init, wires listeners in onClick, then loads the banner for the
 * current connection text. Each of these steps, and each listener body, sits in try/catch and
 * reports failures through util.registerCrash instead of throwing. popupWindow is shared by the
 * dropdown toggle, its dismiss button and the row clicks. The single dialog field is reused by
 * both dialog flows. Choosing a number updates the header and reloads the banner.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

import java.util.List;

public class Profile_ManageFragment extends Fragment {
    TextView connectionText, screenNameText, addText, removeText, otpSentText, connectionTypeText;
    LinearLayout mainLinear, dropdownLinear, dialogMainLinear;
    Typeface regularTypeface, boldTypeface;
    ImageView dropdownImage, backImage, dialogCloseImage;
    FontClass fontHelper = new FontClass();
    PopupWindow popupWindow;
    /**
     * This one field holds whichever dialog was opened last, OTP or remove. Its close icon
     * dismisses that instance.
     */
    Dialog dialog;
    String[] mobileArray;
    View rootView, popupView;
    Button getOtpButton, removeButton, dialogOtpButton, dialogNoButton;
    List<DataModel> dataModels;
    EditText otpEditText;

    /**
     * Every catch block in this class reports through this instance. It is created right after
     * inflation in onCreateView.
     */
    Util util;
    /**
     * This is the Google Tag Manager data layer, fetched for this fragment's context in init.
     */
    DataLayer dataLayer;
    /**
     * This holds the value returned by util.tvc_startTimingHit when the view is created.
     */
    long hitStartTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_profile_manage, container, false);
            util = new Util();
            hitStartTime = util.tvc_startTimingHit();
            // The order matters. init finds connectionText, onClick attaches listeners to views
            // found in init, and the banner call below reads connectionText.
            init(rootView);
            DataAdpater();
            onClick();

            // The banner is loaded into the image_banners WebView for the trimmed connection
            // number, tagged with the profile screen name string.
            new ChangeBanner().callBanner(getActivity(),connectionText.getText().toString().trim(),(WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_profile));
        } catch (Exception ex) {
            // A failure anywhere above is reported with the flag true and swallowed, and rootView
            // is still returned.
            util.registerCrash(getActivity(), ex.toString(), true);
        }
        return rootView;
    }

    private void DataAdpater() {
    }

    private void init(View view) {
        try {
            // TagManager.getInstance returns the shared instance, and its data layer is kept for
            // this fragment.
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            connectionText = view.findViewById(R.id.txt_connection);
            otpSentText = view.findViewById(R.id.txt_otpsent);
            getOtpButton = view.findViewById(R.id.btn_mn_getotp);
            removeButton = view.findViewById(R.id.btn_mn_remove);
            dropdownImage = view.findViewById(R.id.img_dropdown);
            connectionTypeText = view.findViewById(R.id.txt_connection1);
            dropdownLinear = view.findViewById(R.id.linear_dropdown);
            addText = view.findViewById(R.id.txt_add);
            screenNameText = view.findViewById(R.id.txt_screen_name);
            mainLinear = view.findViewById(R.id.mainlinear);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The regular font is applied to mainLinear before the bold calls below, so bold is
            // the last font set on those three views.
            fontHelper.setFont(mainLinear, regularTypeface);
            connectionText.setTypeface(boldTypeface);
            addText.setTypeface(boldTypeface);
            screenNameText.setTypeface(boldTypeface);
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }

    private void onClick() {
        dropdownLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    System.out.println("pppppppppppppp" + popupWindow);
                    System.out.println("ttt2222" + connectionText.getText().toString());
                    // This tap acts as a toggle: it closes a showing popup, and otherwise builds a
                    // new one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                        popupView = inflater.inflate(R.layout.popup_window, null);
                        popupWindow = new PopupWindow(popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The transparent background, combined with outside-touchable, lets a
                        // touch outside the popup close it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        Button dismiss = popupView.findViewById(R.id.dismiss);
                        ListView listView = popupView.findViewById(R.id.listview);
                        // More than three connections fix the list at _250sdp and make it scroll.
                        // Three or fewer let it wrap to its content.
                        if (dataModels.size() > 3)
                            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp)));
                        mobileArray = getResources().getStringArray(R.array.mobile);           // Retrieve string Array.
                        listView.setAdapter(new SpinnerAdapter(getActivity(), dataModels));           //The content you want to pass in custom ListView.
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the edit screen's popup, this button only closes the
                                // popup and does not navigate.
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        });
                        // The popup is anchored under the dropdown row with no offset.
                        popupWindow.showAsDropDown(dropdownLinear, 0, 0);
                    }
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // AlertBuilder supplies the dialog, which is shown before its content is set.
                    // Views are then looked up through dialog.findViewById, which searches the
                    // content set below.
                    dialog = AlertBuilder.createDialog(getActivity());
                    dialog.show();
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                    // With a null root, the attachToRoot argument of inflate has no effect, so the
                    // returned view is the custom_dialog root itself.
                    View dailogView = inflater.inflate(R.layout.custom_dialog, null, true);
                    dialog.setContentView(dailogView);
                    // A touch outside the dialog cancels it, as well as the close icon.
                    dialog.setCanceledOnTouchOutside(true);
                    System.out.println("ttt1111" + connectionText.getText().toString());
                    dialogMainLinear = dialog.findViewById(R.id.dialog_linear_main);
                    otpEditText = dialog.findViewById(R.id.edit_dilog_otp);
                    dialogCloseImage = dialog.findViewById(R.id.dialog_close);
                    // The OTP field and button are kept in fields so other code in this class can
                    // reach them after the dialog opens.
                    dialogOtpButton = dialog.findViewById(R.id.btn_dialog_otp);
                    dialogOtpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // This dismisses the dialog held in the shared field, which is
                                // this OTP dialog unless another was opened since.
                                dialog.dismiss();
                            } catch (Exception ex) {
                                util.registerCrash(getActivity(), ex.toString(), true);
                            }
                        }
                    });
                    // The regular font is applied once the custom content is in place, so it
                    // reaches the dialog's views.
                    fontHelper.setFont(dialogMainLinear, regularTypeface);
                    dialog.show();
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The builder gets an empty placeholder view. The real content replaces it
                    // through setContentView after show().
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    View v = new View(getActivity());
                    dialog = dialogBuilder.setView(v).create();
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    // copyFrom keeps the window's existing attributes, so only width and height
                    // change: full screen width, height wrapping the content.
                    wmlp.copyFrom(dialog.getWindow().getAttributes());
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    // The new size is applied to the window of the dialog that is already showing.
                    dialog.getWindow().setAttributes(wmlp);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                    View dailogView = inflater.inflate(R.layout.dailog_remove_number, null, true);
                    dialog.setContentView(dailogView);
                    dialog.setCanceledOnTouchOutside(true);
                    System.out.println("ttt1111" + connectionText.getText().toString());
                    dialogMainLinear = dialog.findViewById(R.id.dialog_linear_main);
                    // The remove message is the one view given the bold font, after the regular
                    // font is applied to the whole dialog below.
                    removeText = dialog.findViewById(R.id.tv_dailog_remove);
                    dialogCloseImage = dialog.findViewById(R.id.dialog_close);
                    dialogNoButton = dialog.findViewById(R.id.btn_dialog_no);
                    dialogNoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    dialogCloseImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The close icon dismisses the shared dialog field, here the
                                // remove dialog.
                                dialog.dismiss();
                            } catch (Exception ex) {
                                util.registerCrash(getActivity(), ex.toString(), true);
                            }
                        }
                    });
                    fontHelper.setFont(dialogMainLinear, regularTypeface);
                    // This runs after setFont on dialogMainLinear, so the remove message ends up
                    // bold.
                    removeText.setTypeface(boldTypeface);
                    dialog.show();
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
        backImage = rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The back image hands off to the activity's back handling, with any failure
                    // reported instead of thrown.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
    }

    /**
     * This is an inner class so rows can update the fragment's header views, popupWindow and
     * banner.
     */
    private class SpinnerAdapter extends BaseAdapter {
        List<DataModel> dataModels;
        Activity activity;

        public SpinnerAdapter(Activity activity, List<DataModel> data) {
            this.activity = activity;                  // reference to main activity.
            dataModels = data;
        }

        @Override
        public int getCount() {
            return dataModels.size();
        }

        @Override
        public Object getItem(int i) {
            return dataModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's ID is its position in dataModels.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listView = inflater.inflate(R.layout.dropdown, parent, false);
            TextView textView = (TextView) listView.findViewById(R.id.text);
            TextView textView1 = (TextView) listView.findViewById(R.id.text1);
            textView.setText(dataModels.get(position).getMdn());
            // Here the type is only capitalised; it is not mapped to Prepay or Postpay as on the
            // edit screen. For example, "PREPAID" goes to ConvertText as is.
            textView1.setText(ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type()));
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This body runs later on a click, outside onCreateView's try, so it needs its
                    // own catch.
                    try {
                        connectionText.setText(dataModels.get(position).getMdn());
                        connectionTypeText.setText(ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type()));
                        // Dismissing and nulling the popup lets the next dropdown tap open a fresh
                        // one.
                        popupWindow.dismiss();
                        popupWindow = null;
                        // The banner is reloaded for the newly chosen number, with the same
                        // arguments as in onCreateView, so banner and header stay in step.
                        new ChangeBanner().callBanner(getActivity(), connectionText.getText().toString().trim(),(WebView) rootView.findViewById(R.id.image_banners),getResources().getString(R.string.screen_profile));
                        System.out.println("ttt333333" + connectionText.getText().toString());
                    } catch (Exception ex) {
                        util.registerCrash(getActivity(), ex.toString(), true);
                    }
                }
            });
            return listView;
        }
    }
}

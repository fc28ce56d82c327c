/*
 * Shows the service screen for a selected number: a dropdown header listing the registered
 * numbers, plus buttons and view-all links that open other service screens in content_frame.
 * onCreateView inflates the layout, then calls init, DataAdpater and onClick in that order. init
 * fills the view fields that onClick attaches listeners to, and DataAdpater loads dataModels
 * before any popup is built from it. The dropdown listener, the popup's dismiss button and each
 * SpinnerAdapter row share the popupWindow field. Picking a row copies that number and its type
 * into the header texts.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.VASDetails;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;
import java.util.List;

public class MyServiceFragment extends Fragment {
    /**
     * rootView is kept because onClick looks up the back image from it after init has run.
     */
    View rootView;
    TextView connectionText, connectionText1, screenNameText, myServiceText,serviceReqText;
    TextView basicServiceText, vasServiceText;
    TextView basicServiceViewAllText, vasServiceViewAllText;

    LinearLayout dropdownLinear, mainLinear;

    ImageView dropdownImage;

    Button manageServiceButton, manageVasButton;

    FontClass fontHelper = new FontClass();

    /**
     * popupWindow is set by the dropdown listener and set back to null there, by the popup's
     * dismiss button and by a row click. A popup closed by an outside touch stays non-null but is
     * no longer showing.
     */
    PopupWindow popupWindow;
    View popupView;
    Typeface boldFont, regularFont;
    List<DataModel> dataModels;
    String[] mobileNumbers;

    /**
     * Looks up every view field used later and applies fonts. It must run before onClick, whose
     * listeners would otherwise be set on null fields. The typefaces are read from the assets
     * folder each time the view is created.
     */
    private void init(View rootView) {
        screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
        connectionText = (TextView) rootView.findViewById(R.id.txt_connection);
        connectionText1 = (TextView) rootView.findViewById(R.id.txt_connection1);
        serviceReqText=(TextView) rootView.findViewById(R.id.txt_service_req);
        myServiceText = (TextView) rootView.findViewById(R.id.txt_my_service);
        basicServiceText = (TextView) rootView.findViewById(R.id.tv_basic_service);
        vasServiceText = (TextView) rootView.findViewById(R.id.tv_vas_service);
        basicServiceViewAllText = (TextView) rootView.findViewById(R.id.tv_basic_service_view_all);
        vasServiceViewAllText = (TextView) rootView.findViewById(R.id.tv_vas_service_view_all);
        manageServiceButton = (Button) rootView.findViewById(R.id.btn_manage_service);
        manageVasButton = (Button) rootView.findViewById(R.id.btn_manage_service_vas);
        mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        dropdownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
        dropdownLinear = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
        // The regular font goes to mainLinear through fontHelper first, and the bold calls come
        // after it, so each of the six headings has the bold face set last.
        fontHelper.setFont(mainLinear, regularFont);
        connectionText.setTypeface(boldFont);
        screenNameText.setTypeface(boldFont);
        serviceReqText.setTypeface(boldFont);
        myServiceText.setTypeface(boldFont);
        basicServiceText.setTypeface(boldFont);
        vasServiceText.setTypeface(boldFont);
    }

    /**
     * Loads the registered numbers that MyDBHelper returns for the type "A". dataModels is
     * reassigned only here, so the popup lists the numbers as they were when this view was
     * created.
     */
    private void DataAdpater() {
        dataModels = new MyDBHelper(getActivity()).getAllRegisteredNumberDetails("A");
    }

    private void onClick() {

        // Tapping the dropdown toggles the popup. If popupWindow is showing, the tap closes it and
        // clears the field; otherwise a new popup is built.
        dropdownLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("pppppppppppppp" + popupWindow);
                System.out.println("ttt2222" + connectionText.getText().toString());
                // An outside touch closes the popup without nulling the field, so this isShowing
                // check is what lets the next tap build a fresh popup instead of dismissing a
                // closed one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    popupView = inflater.inflate(R.layout.popup_window, null);
                    // A new popup, view and adapter are built on each opening, full width and as
                    // tall as its content.
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // A non-null background together with outside-touchable and focusable lets a
                    // touch outside the popup, or the back key, close it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    Button dismiss = (Button) popupView.findViewById(R.id.dismiss);

                    ListView listView = (ListView) popupView.findViewById(R.id.listview);
                    mobileNumbers = getResources().getStringArray(R.array.mobile);
                    listView.setAdapter(new SpinnerAdapter(getActivity(), dataModels));
                    dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the popup and swaps AddNewNumberFragment into content_frame.
                            // Unlike the other buttons' transactions, this replacement is not
                            // recorded on the back stack.
                            popupWindow.dismiss();
                            popupWindow = null;
                            AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, addNewNumberFragment).commit();
                        }
                    });
                    // Anchors the popup directly below dropdownLinear with no offset.
                    popupWindow.showAsDropDown(dropdownLinear, 0, 0);
                }
            }
        });

        manageServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these navigation listeners replaces content_frame and records the
                // transaction on the back stack, so Back returns to this screen.
                BasicServiceFragment basicServiceFragment = new BasicServiceFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, basicServiceFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        manageVasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAddedServiceFragment valueAddedServiceFragment = new ValueAddedServiceFragment();
                // The VAS screen receives this fragment's own arguments unchanged, whatever
                // bundle, if any, was given to it.
                valueAddedServiceFragment.setArguments(getArguments());
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, valueAddedServiceFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        basicServiceViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMeTuneFragment callMeTuneFragment = new CallMeTuneFragment();
                // The caller-tune screen reads its search type, product type and song list from
                // its arguments, as the VAS screen's song search passes them; the list starts empty.
                Bundle bundle = new Bundle();
                bundle.putSerializable("SearchList", new ArrayList<VASDetails>());
                bundle.putString("type", getResources().getString(R.string.svc_song));
                // product_type is the value MyDBHelper looks up for the number stored under the
                // last_selected_number key in the "userType" preferences.
                bundle.putString("product_type", new MyDBHelper(getActivity()).fun_selectAll_tbl_temp_other_mdns_product_type(getActivity()
                        .getSharedPreferences("userType", Context.MODE_PRIVATE).getString(getResources().getString(R.string.last_selected_number), "")));
                callMeTuneFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, callMeTuneFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        vasServiceViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAddedServiceViewAllFragment addedServiceViewAllFragment = new ValueAddedServiceViewAllFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, addedServiceViewAllFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ImageView imageBack = (ImageView) rootView.findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the activity's own back handling, which pops the
                // back-stack entry that opened this screen if there is one.
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myservice, container, false);
        init(rootView);
        DataAdpater();
        onClick();
        return rootView;
    }

    /**
     * Lists the numbers of dataModels in the popup. It holds the list the fragment loaded, which
     * is passed in when the popup opens.
     */
    private class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        List<DataModel> dataModels;

        public SpinnerAdapter(Activity activity, List<DataModel> dataModels) {
            this.activity = activity;
            this.dataModels = dataModels;
        }

        @Override
        public int getCount() {
            return dataModels.size();
        }

        @Override
        public Object getItem(int position) {
            return dataModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since rows carry no other identity here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A freshly inflated row replaces convertView on every call, so no row views are
            // reused while scrolling.
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.dropdown, parent, false);

            TextView textView = (TextView) convertView.findViewById(R.id.text);
            TextView textView1 = (TextView) convertView.findViewById(R.id.text1);
            textView.setText(dataModels.get(position).getMdn());
            // The second line shows the number's mdn type after
            // ConvertText.convertTextToCapSentences.
            textView1.setText(ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is final, so each row's listener keeps its own index and writes
                    // that row's number and type into the header.
                    connectionText.setText(dataModels.get(position).getMdn());
                    connectionText1.setText(ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type()));

                    // This dismisses the popup held in the fragment's popupWindow field, which at
                    // this moment is the popup showing this list.
                    popupWindow.dismiss();
                    popupWindow = null;

                    System.out.println("ttt333333" + connectionText.getText().toString());

                }
            });
            return convertView;
        }

    }
}

/*
 * Shows the value-added services passed in the arguments, lets the user pick one of the registered
 * numbers from a popup, run a search through a web service and activate a service after a charge
 * or balance dialog. onCreateView binds views. Then init reads arguments, preferences and the
 * database, DataAdpater loads the numbers and onClick wires listeners; each later step uses fields
 * the earlier one sets. SearchCRBT parses the search reply into VASDetails and redraws rows
 * through showOtherVasServices. Each row's button goes through activateOtherVas to ActivateOffers.
 * selectedNumber, buType and the dialog field are shared across these paths.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.VASDetails;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallMeTuneFragment extends Fragment {
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.txt_connection)
    TextView txtConnection;
    @BindView(R.id.txt_connection1)
    TextView txtConnection1;
    @BindView(R.id.txt_charge)
    TextView txtCharge;
    @BindView(R.id.text_line)
    TextView textLine;
    @BindView(R.id.txt_screen_name)
    TextView txtScreenName;
    @BindView(R.id.img_dropdown)
    ImageView imgDropdown;
    @BindView(R.id.edt_songs)
    EditText edtSongs;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.lin_other_vas)
    LinearLayout linOtherVas;

    /**
     * Kept after onCreateView returns so that onClick can still look up the back button in it.
     */
    View rootView;
    /**
     * init looks this and the next two fields up by the same ids as txtConnection, txtConnection1
     * and txtScreenName, so each pair refers to one view. A number written through connectionText
     * is the text the search later reads from txtConnection.
     */
    TextView connectionText;
    TextView connectionTextSecondary;
    TextView screenNameText;
    LinearLayout mainLinear;
    /**
     * Both fonts are loaded from assets in init; montserratFont is applied to the number and
     * screen-name headers.
     */
    Typeface montserratFont;
    Typeface istokFont;
    ImageView dropdownImage;
    LinearLayout dropdownLayout;
    @BindView(R.id.linear_dropdown)
    LinearLayout linearDropdown;
    /**
     * Registered numbers loaded by DataAdpater; the popup adapter reads this same list to build
     * its rows.
     */
    List<DataModel> dataModels;
    View popupView;
    /**
     * Null whenever this code has closed the popup; the dropdown toggle, the dismiss button and a
     * row click all set it back to null after dismiss.
     */
    PopupWindow numberPopup;
    /**
     * Read from the arguments in init; sent as CLASS on activation and stored on every parsed
     * search result.
     */
    private String product_type = "";
    String[] mobileNumbers;
    /**
     * Read in init and appended to both request URLs without further encoding.
     */
    private String imei = "";
    /**
     * One field shared by the insufficient-balance, confirmation and success dialogs. Listeners
     * read the field when clicked, so they act on whichever dialog was assigned last.
     */
    Dialog dialog;
    private ConnectionDetector connectionDetector;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    FontClass fontClass = new FontClass();
    MyDBHelper dbHelper;
    /**
     * OS holds the URL-encoded form of "Android|" plus the app version, for the query; osName
     * holds the same text unencoded, for the token; osVersionName holds the device release.
     */
    private String OS = "";
    private String osVersionName = "";
    private String osName = "";
    /**
     * Read from the arguments in init and sent as the Type parameter of the search.
     */
    private String type = "";
    /**
     * Starts as the number last saved in preferences and is replaced when a popup row is picked.
     * Activation sends it as MDN, and search results are stamped with it.
     */
    String selectedNumber = "";
    /**
     * Looked up once in init for the number held in selectedNumber at that moment; picking a popup
     * row does not assign it again.
     */
    String buType = "";
    Util util;
    long startTime;

    /**
     * Loads the registered numbers, using the argument as it stands, and puts selectedNumber in
     * the header. It needs dbHelper and connectionText, which init sets first.
     */
    private void DataAdpater() {
        dataModels = dbHelper.getAllRegisteredNumberDetails("A");
        connectionText.setText(selectedNumber);
    }

    /**
     * Reads the arguments, preferences and database, and finds the header views. getArguments must
     * not be null here, or the first getString throws NullPointerException.
     */
    private void init(View rootView) {
        Bundle b = getArguments();


        // A missing key gives null, which string concatenation later turns into the text "null" in
        // the search URL.
        type = b.getString("type");
        product_type = b.getString("product_type");
        // This argument text is shown as the charge and is later placed inside the activation
        // confirmation message.
        txtCharge.setText(b.getString("callertext"));


        // --  SharedPref initilize  --
        sharedPreferences = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        //--- Initialise the database methods class
        dbHelper = new MyDBHelper(getActivity());

        // --  internet connection check  --
        connectionDetector = new ConnectionDetector(getActivity());
        // The preference key comes from a string resource; with nothing saved, the number is
        // empty.
        selectedNumber = sharedPreferences.getString(getResources().getString(R.string.last_selected_number), "");
        // Needs dbHelper, created just above, and selectedNumber from the line before.
        buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(selectedNumber);

        connectionText = (TextView) rootView.findViewById(R.id.txt_connection);
        connectionTextSecondary = (TextView) rootView.findViewById(R.id.txt_connection1);
        screenNameText = (TextView) rootView.findViewById(R.id.txt_screen_name);
        mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        montserratFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        istokFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        dropdownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
        dropdownLayout = (LinearLayout) rootView.findViewById(R.id.linear_dropdown);
        connectionText.setTypeface(montserratFont);
        screenNameText.setTypeface(montserratFont);

        // Uri.encode's second argument lists characters to keep as they are. The letters, digit
        // and dash of "utf-8" stay as they are anyway, so the "|" separator becomes %7C, as in
        // "Android%7C" followed by the version.
        OS = Uri.encode("Android" + "|" + getResources().getString(R.string.app_version), "utf-8");
        osVersionName = Build.VERSION.RELEASE;
        osName = "Android" + "|" + getResources().getString(R.string.app_version);
        // getDeviceId needs the phone-state permission at run time.
        imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }


    /**
     * Inflates the layout and binds it before init, because init already writes to the bound
     * txtCharge.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_me_tune_fragment, container, false);
        ButterKnife.bind(this, rootView);

        util = new Util();
        // Stores the value util returns at view creation; nothing else in this class reads it.
        startTime = util.tvc_startTimingHit();

        init(rootView);
        DataAdpater();
        this.onClick();


        // The "SearchList" argument must hold an ArrayList of VASDetails. A null value fails on
        // the size call inside showOtherVasServices.
        showOtherVasServices((ArrayList<VASDetails>) getArguments().getSerializable("SearchList"));


        return rootView;
    }

    /*
   Sets up the click listeners of the number dropdown, search and back buttons
    */
    private void onClick() {
        // The header row toggles the popup of registered numbers.
        dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("pppppppppppppp" + numberPopup);
                System.out.println("ttt2222" + connectionText.getText().toString());

                // A tap dismisses a showing numberPopup and clears
                // the field, so the next tap builds a fresh popup.
                if (numberPopup != null && numberPopup.isShowing()) {
                    numberPopup.dismiss();
                    numberPopup = null;
                } else {
                    //--- Popup is not shown yet, so create and show it
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The view is inflated without a parent, so its size comes from the
                    // PopupWindow constructor below and not from the layout's root parameters.
                    popupView = layoutInflater.inflate(R.layout.popup_window, null);
                    //---- Initialize the width and height of the popup
                    numberPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //--- For taking cancelable
                    numberPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    // A popup closed by an outside tap keeps its reference but no longer shows, so
                    // the next header tap still takes the else branch and builds a new popup.
                    numberPopup.setOutsideTouchable(true);
                    // Focusable lets the popup take the back key and touches on its list rows.
                    numberPopup.setFocusable(true);
                    Button dismissButton = (Button) popupView.findViewById(R.id.dismiss);
                    ListView listView = (ListView) popupView.findViewById(R.id.listview);
                    mobileNumbers = getResources().getStringArray(R.array.mobile);
                    // A new adapter is built over dataModels each time the popup opens, so a popup
                    // always shows the list as loaded in DataAdpater.
                    listView.setAdapter(new CallMeTuneFragment.SpinnerAdapter(getActivity(), dataModels));
                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        //----  Used for handle the onclick of dismiss button of popup
                        @Override
                        public void onClick(View v) {
                            // The dismiss button closes the popup and swaps content_frame to
                            // AddNewNumberFragment. The transaction is not added to the back
                            // stack, so back does not return to this screen.
                            numberPopup.dismiss();
                            numberPopup = null;

                            AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();

                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_frame, addNewNumberFragment).commit();

                        }
                    });
                    // Show the popup to its specified location
                    numberPopup.showAsDropDown(dropdownLayout, 0, 0);
                }
            }
        });
        //-- The onclick of search button
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One timestamp is computed and used in both the MDN field and the token, so that
                // the two carry the same value.
                String currentDateAndTime = AdminHelper.getDateAndTime(new Date());
                // The URL gets the encoded search text, while RequestCreator gets the raw text to
                // build the token.
                String song_Search = Uri.encode(edtSongs.getText().toString(), "utf-8");

                // MDN is the header number, then "|", then the timestamp, all encoded. The token
                // also takes the last path segment of the service URL: a resource ending in
                // "/SearchSongs" passes "SearchSongs".
                String serviceCallUrl = getResources().getString(R.string.searchRBTSongs) + "?" +
                        "MDN=" + Uri.encode(txtConnection.getText().toString().trim() + "|" + currentDateAndTime, "utf-8") +
                        "&Search=" + song_Search + "&Type=" + type + "&IMEI=" + imei + "&OS=" + OS + "&OS_VERSION=" + osVersionName +
                        "&token=" + RequestCreator.searchRBTSongs(txtConnection.getText().toString().trim(),
                        edtSongs.getText().toString(), type, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.searchRBTSongs)).getLastPathSegment(), currentDateAndTime);


                // Each tap starts a new task; its progress dialog is not cancelable, which blocks
                // further taps until the reply is handled.
                SearchCRBT searchCRBT = new SearchCRBT(getActivity());
                searchCRBT.execute(serviceCallUrl);
            }
        });
        //-- The onclick of back button
        ((ImageView) rootView.findViewById(R.id.image_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * A non-empty list clears old rows and adds one inflated row per service. An empty list
     * returns early, leaving the container and any earlier rows as they were.
     */
    private void showOtherVasServices(ArrayList<VASDetails> serviceList) {
        if (serviceList.size() > 0) {
            linOtherVas.setVisibility(View.VISIBLE);
            linOtherVas.removeAllViews();

            for (int i = 0; i < serviceList.size(); i++) {
                final VASDetails vasDetails = serviceList.get(i);
                // With a null parent, the attach flag has no effect, and the inflated row itself
                // is returned.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_available_vas_service, null, true);

                TextView txtName = view.findViewById(R.id.txt_vas_name);
                // This local variable hides the field of the same name and refers to the row's own
                // charge text.
                TextView txtCharge = view.findViewById(R.id.txt_vas_charge);
                TextView txtDesc = view.findViewById(R.id.txt_vas_desc);
                Button btnActivate = view.findViewById(R.id.btn_vas_activate);

                txtName.setText(vasDetails.getVasName());
                txtCharge.setText(vasDetails.getPrice());
                txtDesc.setText(vasDetails.getDesc());

                //----  OnClick Listener of btnActivate  ---//
                btnActivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateOtherVas(vasDetails);
                    }
                });
                linOtherVas.addView(view);

            }
        }
    }

    /**
     * Adapter for the number popup. Row clicks write straight into the fragment's header fields
     * and close numberPopup.
     */
    private class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        List<DataModel> items;

        public SpinnerAdapter(Activity context, List<DataModel> items) {
            this.activity = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            //--- Get the layout inflater service from the viewgroup's content
            LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //---- Inflate the dropdown row for the number
            view = layoutInflater.inflate(R.layout.dropdown, viewGroup, false);

            TextView text = (TextView) view.findViewById(R.id.text);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            text.setText(items.get(position).getMdn());
            text1.setText(ConvertText.convertTextToCapSentences(items.get(position).getMdn_type()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a row changes the header texts and selectedNumber. Searches read the
                    // number from the header, and activation uses selectedNumber.
                    selectedNumber = items.get(position).getMdn();
                    connectionText.setText(items.get(position).getMdn());
                    connectionTextSecondary.setText(ConvertText.convertTextToCapSentences(items.get(position).getMdn_type()));
                    // numberPopup is the popup whose list holds this row, so it is not null while
                    // a row can be clicked.
                    numberPopup.dismiss();
                    numberPopup = null;
                    System.out.println("ttt333333" + connectionText.getText().toString());
                }
            });
            return view;
        }
    }

    /**
     * Chooses between a recharge prompt and a confirmation dialog, based on buType and, for
     * prepaid numbers, on the saved balance compared with the service price.
     */
    private void activateOtherVas(final VASDetails vasDetails) {


        //----    Check if its Prepaid. if yes, then check the user has sufficient balance
        int userBalance = 0; //---- Availble balance

        if (buType.equalsIgnoreCase("Prepaid")) {
            //---- Get the available balance from Prefrences
            String balanceFromPref = sharedPreferences.getString("balance", "0");
            // The stored balance is parsed as a float and truncated: "149.75" becomes 149. Text
            // that is not a number throws NumberFormatException.
            userBalance = (int) Float.parseFloat(balanceFromPref);
        }

        // The price must parse as a whole number; "10.5" throws NumberFormatException. With a
        // balance of 149 and a price of 150, the recharge prompt is shown. Postpaid numbers always
        // go to the else branch.
        if (buType.equalsIgnoreCase("Prepaid") && userBalance < Integer.parseInt(vasDetails.getPrice())) {

            //---- Show the alert box if there is insufficient balance

            dialog = AlertBuilder.createDialog(getActivity());
            dialog.show();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_txt_two_buttons1, null, true);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Button buttonYes = (Button) dialog.findViewById(R.id.button_pop_yes);
            Button buttonNo = (Button) dialog.findViewById(R.id.button_pop_no);

            buttonYes.setText("Recharge");
            buttonNo.setText("Cancel");

            ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.dialog_close);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            //-----  content(TextView) of popup_txt_two_buttons1
            TextView textViewDesc = (TextView) dialog.findViewById(R.id.textview_content_popup);

            // The message names the service's category, not its display name.
            textViewDesc.setText(Html.fromHtml("You have Insufficient Balance in your account, Recharge now to activate " + vasDetails.getCategory()));

            //----- Cancel the dialog
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            // Recharge cancels the dialog and then shows the no-network toast when there is no
            // connection.
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {

            // setView with an empty View gives the AlertDialog a custom view. setContentView below
            // then replaces the dialog's content with the popup layout, while the window keeps the
            // full-width parameters set after show().
            dialog = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_txt_two_buttons, null, true);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);

            ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.dialog_close);
            Button buttonOk = (Button) dialog.findViewById(R.id.button_pop_yes);
            buttonOk.setText("Proceed");
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Failures while cancelling are passed to util.registerCrash and not thrown.
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });

            //-----  content(TextView) of popup_txt_two_buttons
            TextView textViewDesc = (TextView) dialog.findViewById(R.id.textview_content_popup);

            // Any buType other than "Prepaid", ignoring case and surrounding spaces, gets the bill
            // wording; an empty buType does too.
            if (buType.trim().equalsIgnoreCase("Prepaid")) {
                // The highlighted amount is the argument text held in txtCharge, not the row's
                // price. Html.fromHtml renders the font colour, and <br> renders as a line break.
                textViewDesc.setText(Html.fromHtml("<font color='#f26e21'>" + txtCharge.getText().toString() + "</font>" + "<br>The amount will be deducted from your main balance"));
            } else {
                textViewDesc.setText(Html.fromHtml("<font color='#f26e21'>" + txtCharge.getText().toString() + "</font>" + "<br>The amount will be added in your coming Bill"));
            }


            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        dialog.cancel();

                        // The task gets the activity as its context and the service's name.
                        ActivateOffers activateOffers = new ActivateOffers(getActivity(), vasDetails.getVasName());

                        //--- Get the current date and time for sending in query
                        String currentDateAndTime = AdminHelper.getDateAndTime(new Date());
                        // Uri.encode turns the spaces into %20, giving "Call%20Me%20Tunes".
                        String category = Uri.encode("Call Me Tunes", "utf-8");
                        // UTF-8 is a charset every Java platform must support, so the catch below
                        // is not expected to run. If it did, the empty string here would be the
                        // URL passed to the task.
                        String encodedUrl = "";

                        try {
                            // MDN and SID go through URLEncoder. CLASS, IMEI and OS_VERSION are
                            // appended as they are, and OS is already encoded. The MDN sent here
                            // is selectedNumber, the number shown in the header.
                            encodedUrl = getResources().getString(R.string.activateVASOffers) + "?" +
                                    "MDN=" + URLEncoder.encode(selectedNumber + "|" + currentDateAndTime, "UTF-8") +
                                    "&SID=" + URLEncoder.encode(vasDetails.getServiceID(), "UTF-8") +
                                    "&CLASS=" + product_type +
                                    "&CATEGORY=" + category +
                                    "&IMEI=" + imei +
                                    "&OS=" + OS +
                                    "&OS_VERSION=" + osVersionName +
                                    "&token=" + RequestCreator.activateVASOffers(selectedNumber, vasDetails.getServiceID(), product_type, category, imei, osName, osVersionName, Uri.parse(getResources().
                                    getString(R.string.activateVASOffers)).getLastPathSegment(), currentDateAndTime);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("url", encodedUrl);
                        // The task runs only after the confirmation dialog is cancelled.
                        activateOffers.execute(encodedUrl);
                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });

        }
    }

    /**
     * onPreExecute shows a blocking progress dialog, doInBackground fetches the reply and parses
     * it into results, and onPostExecute either shows the error toast or redraws the rows. results
     * is written only in the background step and read after it completes.
     */
    private class SearchCRBT extends AsyncTask<String, Integer, String> {
        Context context;
        private ProgressDialog pDialog;
        ArrayList<VASDetails> results;

        public SearchCRBT(Context context) {
            this.context = context;
            results = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        //--- ServerCall for searching the songs
        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler serviceHandler = new WebServiceHandler(getActivity());
            // The background step returns a status word. "Failed" means the call threw, "Failure"
            // means the JSON could not be read, and "Success" means results is filled.
            String args = "Failed";
            String jsonStr = "";
            try {
                jsonStr = serviceHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
            } catch (Exception e) {
                return args;
            }
            // The reply is wrapped as the value of an object so that a top-level array parses.
            // "[{...}]" becomes "{ "value":[{...}]}". A null reply becomes "{ "value":null}", and
            // getJSONArray then throws, giving "Failure".
            String wrappedJson = "{ \"value\":" + jsonStr + "}";
            if (wrappedJson != null) {
                try {
                    JSONObject jsonObj = new JSONObject(wrappedJson);
                    JSONArray jsonArray = jsonObj.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VASDetails vasDetails = new VASDetails();
                        JSONObject orderObj = (JSONObject) jsonArray.get(i);
                        // get throws JSONException when a key is missing, so a single incomplete
                        // entry turns the whole search into "Failure", and no rows are drawn.
                        vasDetails.setCategory(orderObj.get("Category").toString());
                        vasDetails.setServiceID(orderObj.get("ServiceID").toString());
                        vasDetails.setType(orderObj.get("Type").toString());
                        vasDetails.setValidity(orderObj.get("Validity").toString());
                        vasDetails.setPrice(orderObj.get("Price").toString());
                        vasDetails.setVender(orderObj.get("Vender").toString());
                        vasDetails.setVasName(orderObj.get("VasName").toString());
                        vasDetails.setDesc(orderObj.get("Desc").toString());
                        // Each result records the number and product type current at parse time.
                        vasDetails.setMDN(selectedNumber);
                        vasDetails.setProductType(product_type);

                        results.add(vasDetails);
                    }
                    args = "Success";
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    args = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                args = null;
            }
            return args;
        }

        //--- Handle the json result of the song search
        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed before any outcome is handled.
            pDialog.dismiss();
            // null, "Failure" and "Failed" all show the same service-down toast.
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // An empty results list leaves the earlier rows on screen, because
                    // showOtherVasServices returns early.
                    showOtherVasServices(results);
                } catch (Exception ex) {
                    Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the activation request and returns the raw reply text, not a status word.
     * onPostExecute matches the whole reply against fixed words, ignoring case: "success" counts
     * as "SUCCESS".
     */
    private class ActivateOffers extends AsyncTask<String, Integer, String> {

        Context context;

        private String name;
        ProgressDialog progressDialog;

        public ActivateOffers(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        //--- ServerCall for activateOffers
        @Override
        protected String doInBackground(String... params) {
            WebServiceHandler serviceHandler = new WebServiceHandler(context);
            // A call that throws returns "Failed", which matches "FAILED" below and shows the
            // service-down toast.
            String args = "Failed";
            String jsonStr = "";
            try {
                jsonStr = serviceHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                Log.i("json", jsonStr);
                if (jsonStr != null) {
                    args = jsonStr;
                    // Any non-null reply is returned as it is, whatever its content.
                    return jsonStr;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    args = null;
                }
            } catch (Exception e) {
                return args;
            }
            return args;
        }

        //--- Handle the json result when activateOffers
        @Override
        protected void onPostExecute(String result) {
            // progressDialog was created in onPreExecute, which runs before this method.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("FAILED")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                // Success replaces the shared dialog field with a confirmation dialog that names
                // selectedNumber.
                dialog = AlertBuilder.createDialog(getActivity());
                dialog.show();
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(view);
                Button buttonOk = (Button) dialog.findViewById(R.id.button_pop_ok);
                buttonOk.setText("OK");
                ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.dialog_close);

                //-----  content(TextView) of popup_txt_button
                TextView textViewDesc = (TextView) dialog.findViewById(R.id.textview_content_popup);
                textViewDesc.setText(Html.fromHtml("Thanks for your request! You will shortly receive SMS for reconfirmation over activation of Call Me Tune Services" + " on your mobile number " + selectedNumber + ", Kindly Reply '9' on the same number for activation"));

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // HomeScreenActivity in the task. The extra asks it to show the "home"
                        // fragment.
                        Intent myIntent = new Intent(context, HomeScreenActivity.class);
                        myIntent.putExtra("fragment_name", "home");
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(myIntent);
                        dialog.cancel();
                    }
                });

                imageViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing with the icon only dismisses the dialog and stays on this
                        // screen.
                        dialog.dismiss();
                    }
                });
            } else {
                // Any reply other than the status words is split on "|" (escaped, since split
                // takes a regex), and the text after the first "|" is shown. For example,
                // "ERR|Already active" shows "Already active". A reply without "|" is shown whole.
                String[] strings = result.split("\\|");
                Toast.makeText(getActivity(), strings.length > 1 ? strings[1] : result, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog uses the context passed to the constructor, here the fragment's
            // activity.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}

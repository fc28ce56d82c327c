package com.branovo.tatadocomo.Fragment;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

/**
 * Screen for adding a number to the account. Most fields stay null until Init runs.
 */
public class AddNewNumberFragment extends Fragment {


    /**
     * Static, so one instance is shared by every instance of this fragment.
     */
    static EditText otpEditText;
    public static Activity parentActivity;
    String mdn;
    String flag;
    String failureMessage;
    String registrationType;
    String apiUrl;
    String selectedNumberLabel;
    String alternateNumber;
    String serviceType;
    String otpStatus;
    String mdn2;
    String imei;
    String osVersion;
    String osName;
    String appVersion;
    RadioGroup connectionRadioGroup;
    RadioButton phoneNumberRadio;
    RadioButton alterPhoneNumberRadio;
    MyDBHelper databaseHelper;
    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;
    ProgressDialog progressDialog2;
    SharedPreferences.Editor otpPrefsEditor;
    SharedPreferences.Editor sessionPrefsEditor;
    SharedPreferences.Editor loginEditor;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences preferences;
    String[] connectionTypes;
    SharedPreferences appPrefs;
    SharedPreferences loginSessionPrefs;
    SharedPreferences userTypePrefs;
    int registeredFlag;
    String accountDetailsMessage;
    View contentView;
    ProgressBar progressBar;
    WebView termsWebView;
    ImageView btnClose;
    String connectionType;
    String hashedMdn;
    String cardType;
    String encodedEmail;
    DataLayer dataLayer;
    Util util;
    long startTime;
    long endTime;
    ImageView dropdownImage;
    String otpMessage;
    Button submitButton;
    TextView typeLabel;
    private CheckBox chkAgree;
    TextView infoText;
    TextView connectionTypeLabel;
    TextView numberHint;
    View divider;
    PopupWindow connectionPopup;
    EditText numberInput;
    @BindView(R.id.image_back)
    ImageView imageBack;
    public int[] image_array;
    EditText mobileInput;
    EditText otherInput;
    ImageView closeIcon;
    @BindView(R.id.linMainRemove)
    LinearLayout linMainRemove;
    LinearLayout mobileLayout;
    private AlarmManager manager;
    LinearLayout broadbandLayout;
    LinearLayout containerLayout;
    LinearLayout parentLayout;
    private PendingIntent pendingIntent;
    LinearLayout numberLayout;
    LinearLayout dialogLayout;
    LinearLayout containerLayout2;
    private String screenName;
    private Toolbar toolbar;
    @BindView(R.id.txt_add_new_number)
    TextView txtAddNewNumber;
    @BindView(R.id.txt_remove_numbers)
    TextView txtRemoveNumbers;
    private TextView txtTerms1;

    private TextView txt_mdn_type_hint;
    Typeface boldTypeface;
    Typeface regularTypeface;
    Dialog dialog;
    String circleCode;
    String email;

    String firstName;

    FontClass fontHelper = new FontClass();
    int registeredFlagValue = 0;

    /**
     * Starting connection-type value before the user picks one.
     */
    String defaultConnectionTypeValue = "PREPAID";

    /**
     * Call only after the view is inflated and the ButterKnife bindings are set, because
     * txtAddNewNumber and txtRemoveNumbers are read here. A failure at any step skips the rest, so
     * fields set later in this method stay null.
     */
    private void Init(View view) {
        try {

            registrationType = "NEW";

            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            // Logs the screen under the class's simple name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));

            databaseHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());
            userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            prefsEditor = userTypePrefs.edit();
            preferences = getActivity().getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            appPrefs = getActivity().getSharedPreferences("otp_session",
                    Context.MODE_PRIVATE);
            loginSessionPrefs = getActivity().getSharedPreferences("login_session",
                    Context.MODE_PRIVATE);
            // Writes to "MyPref", not the OTP session file.
            otpPrefsEditor = preferences.edit();
            // Writes to "otp_session".
            sessionPrefsEditor = appPrefs.edit();
            loginEditor = loginSessionPrefs.edit();
            connectionTypes = getResources().getStringArray(R.array.array_connection);
            submitButton = (Button) view.findViewById(R.id.btn_loginwith_otp);
            typeLabel = (TextView) view.findViewById(R.id.txt_connection);
            infoText = (TextView) view.findViewById(R.id.txt_screen_name);
            numberHint = (TextView) view.findViewById(R.id.txt_ent_walky);
            connectionTypeLabel = (TextView) view.findViewById(R.id.txt_conn_type);
            mobileInput = (EditText) view.findViewById(R.id.edt_phone);
            otherInput = (EditText) view.findViewById(R.id.edt_walky);
            numberInput = (EditText) view.findViewById(R.id.txt_std_code_value);
            mobileLayout = (LinearLayout) view.findViewById(R.id.linear_mobile);
            broadbandLayout = (LinearLayout) view.findViewById(R.id.linear_walky);
            containerLayout = (LinearLayout) view.findViewById(R.id.linear_radio);
            parentLayout = (LinearLayout) view.findViewById(R.id.linParent);
            numberLayout = (LinearLayout) view.findViewById(R.id.linear_otpsent);
            txt_mdn_type_hint = (TextView) view.findViewById(R.id.txt_mdn_type_hint);
            chkAgree = (CheckBox) view.findViewById(R.id.chkAgree);
            txtTerms1 = (TextView) view.findViewById(R.id.txtTerms1);
            dropdownImage = (ImageView) view.findViewById(R.id.img_dropdown);
            containerLayout2 = (LinearLayout) view.findViewById(R.id.linRemoveNumbers);
            connectionRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
            phoneNumberRadio = (RadioButton) view.findViewById(R.id.radio_phone_number);
            alterPhoneNumberRadio = (RadioButton) view.findViewById(R.id.radio_alter_phone_number);
            dropdownImage.setImageResource(R.drawable.phone_icon);


            // Index 0 is the phone icon, which matches the dropdown's starting image.
            image_array = new int[]{R.drawable.phone_icon, R.drawable.photon_icon, R.drawable.walky_icon, R.drawable.broadband_icon, R.drawable.retailwireline_icon};

            // If neither radio is checked, selectedNumberLabel stays null.
            if (phoneNumberRadio.isChecked()) {
                selectedNumberLabel = phoneNumberRadio.getText().toString();
            } else if (alterPhoneNumberRadio.isChecked()) {
                selectedNumberLabel = alterPhoneNumberRadio.getText().toString();

            }

            // Percent-encoded for use in a request URL, so "|" becomes "%7C". appVersion below
            // holds the same text unencoded.
            osName = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");

            osVersion = Build.VERSION.RELEASE;
            appVersion = "Android|" + getResources().getString(R.string.app_version);

            apiUrl = getResources().getString(R.string.sendOTPForRegistration);
            accountDetailsMessage = getResources().getString(R.string.getAccountDetails);
            boldTypeface = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "IstokWeb-Regular.ttf");
            // Applies the regular font to the whole layout first. The bold calls after this
            // override it for the labels, so this call must come before them.
            fontHelper.setFont(parentLayout, regularTypeface);
            // The label starts as "Mobile", so the mapping below uses that value unless the user
            // changes it.
            typeLabel.setText("Mobile");
            screenName = this.getClass().getSimpleName();

            dataLayer.pushEvent("conncectiontypeselect_common_addnewnumber_2", DataLayer.mapOf("typeofconnection", typeLabel.getText().toString(), "typeofconnection", typeLabel.getText().toString()));

            // Map the displayed connection name to its service code
            if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                serviceType = getResources().getString(R.string.BB);
            } else if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                serviceType = getResources().getString(R.string.RWL);
            } else {
                serviceType = typeLabel.getText().toString().trim();

            }
            typeLabel.setTypeface(boldTypeface);
            infoText.setTypeface(boldTypeface);

            txtAddNewNumber.setTypeface(boldTypeface);
            txtRemoveNumbers.setTypeface(boldTypeface);

            // Kept last because it needs the phone-state permission and can throw a
            // SecurityException. Because it runs after everything else, all the setup above is
            // already done if it fails.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);

        }
    }

}

/*
 * Runs the write-to-us form for the subscriber's primary number. On creation it reads the number,
 * business unit, service type and reply email from the local database, then fetches the request
 * types and categories in one GET whose token is signed with the same date string sent in the
 * query. Picking a request type rebuilds the category rows from the entries whose caller matches
 * its value, and clears any earlier category. A picked attachment is read whole into memory and
 * kept as Base64, with its name split into key and extension. Submission is checked field by field
 * in a fixed order, needs the human check passed first, and its POST shows the service request
 * number before leading to the home screen.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.DefaultLOVList;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.OtherLOVList;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Write to us: the subscriber picks a request type (the default LOV list) and one of its
 * categories (the other LOV list, each entry naming the request type that calls it), writes a
 * subject and description, may attach a file, confirms with the human check and sends it all as a
 * service request. Opened from HelpAndSuppotFragment when displayContactUs offers email.
 */
public class WriteToUsFragment extends Fragment {

    /**
     * The bound views are null until ButterKnife.bind runs in onCreateView, so init and the click
     * listeners must run after it.
     */
    @BindView(R.id.txtDefaultLOV)
    TextView txtDefaultLOV;
    @BindView(R.id.linDefaultLOVList)
    LinearLayout linDefaultLOVList;
    @BindView(R.id.txtOtherLOV)
    TextView txtOtherLOV;
    @BindView(R.id.linOtherLOVList)
    LinearLayout linOtherLOVList;
    @BindView(R.id.txtRequestType)
    TextView txtRequestType;
    @BindView(R.id.txtCategory)
    TextView txtCategory;
    @BindView(R.id.txtFrom)
    TextView txtFrom;
    @BindView(R.id.txtSubject)
    TextView txtSubject;
    @BindView(R.id.txtDescription)
    TextView txtDescription;
    @BindView(R.id.attachment)
    LinearLayout attachment;
    @BindView(R.id.attachedFileTextview)
    TextView attachedFileTextview;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.attachedFileNameLinearLayout)
    LinearLayout attachedFileNameLinearLayout;
    @BindView(R.id.attachTextview)
    TextView attachTextView;
    /**
     * Starts the human check; after a pass it is relabelled and disabled, so captchaVerified
     * cannot be set again from this button.
     */
    @BindView(R.id.are_you_human_button)
    Button captcha;

    /** Request code of the file picker opened by the attachment row. */
    private static final int PICK_ATTACHMENT = 101;
    /** The mailbox the request is sent from, as RequestCreator.raiseARequest signs it. */
    private static final String SUPPORT_MAILBOX = "support.request@mail.example";

    /**
     * The inflated layout, returned by onCreateView even when setup fails part way through.
     */
    View rootView;
    LinearLayout mainLayout;
    Button submitButton;
    FontClass fontUtil = new FontClass();
    Typeface boldTypeface, regularTypeface;
    /**
     * Checked before every network call here: the LOV fetch, the human check and the submit.
     */
    ConnectionDetector connectionDetector;
    MyDBHelper dbHelper;
    /**
     * Receives the openScreen event in init and the screen load timing when the LOV answer
     * arrives.
     */
    DataLayer dataLayer;
    /**
     * Used by every catch block in this class to record the exception text.
     */
    Util util;
    /**
     * The simple class name, passed to GTMEvents when submit is pressed.
     */
    private String screenName;
    /**
     * startTime is taken in onCreateView before binding, and loadInterval is set when the LOV
     * answer arrives, so the pushed load time covers the fetch whatever its result.
     */
    long startTime, loadInterval;
    /**
     * Set in init; the same values feed the LOV fetch, the human check and the submit token.
     */
    String mdn, bu, serviceType, imei, encodedOs, osName, osVersion;

    /**
     * Replaced, not appended to, on each successful LOV answer; until then both lists are empty
     * and the screen shows no rows.
     */
    List<DefaultLOVList> defaultLOVLists = new ArrayList<>();
    List<OtherLOVList> otherLOVLists = new ArrayList<>();
    /**
     * Both are null until chosen; submit refuses to send while either is null, and choosing a new
     * request type resets selectedCategory to null.
     */
    DefaultLOVList selectedRequestType;
    OtherLOVList selectedCategory;
    /**
     * Becomes true only on a Success answer from GetGoogleCaptcha and is never set back to false
     * in this class.
     */
    boolean captchaVerified;

    // the chosen attachment: Base64 content, where it was picked from, name without extension, extension
    String attachedFileString = "", attachedFilePath = "", attachedFileKey = "", attachedFileExt = "";

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public WriteToUsFragment() {
    }

    /**
     * Reads device and account values and styles the views; an exception stops the rest of the
     * setup and is only recorded, so fields set after the failing step stay unset.
     */
    private void init(View view) {
        try {
            screenName = getClass().getSimpleName();
            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));
            connectionDetector = new ConnectionDetector(getActivity());
            dbHelper = new MyDBHelper(getActivity());

            mainLayout = (LinearLayout) view.findViewById(R.id.mainlinear);
            submitButton = (Button) view.findViewById(R.id.btn_submit);

            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
            // The bold faces are set after fontUtil.setFont on mainLayout, so whatever that call
            // applies cannot override them.
            fontUtil.setFont(mainLayout, regularTypeface);
            txtRequestType.setTypeface(boldTypeface);
            txtCategory.setTypeface(boldTypeface);
            captcha.setTypeface(boldTypeface);
            submitButton.setTypeface(boldTypeface);

            // The request is written for the primary number, as on the help screen that opens
            // this one; its registered email is the default reply address.
            mdn = dbHelper.fun_select_MDN();
            bu = dbHelper.fun_select_BU();
            // The service type is looked up for the mdn read just above, so mdn must be set first.
            serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdn);
            txtFrom.setText(dbHelper.fun_getEmail());

            // encodedOs has "|" as %7C for query strings; osName keeps the raw form for the token
            // and for form bodies.
            encodedOs = Uri.encode("Android|" + getResources().getString(R.string.app_version), "utf-8");
            osName = "Android|" + getResources().getString(R.string.app_version);
            osVersion = Build.VERSION.RELEASE;
            // The device id goes into every query and form body here and into each token.
            imei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }

    /**
     * Sets the listeners on the bound views, so it is called once from onCreateView after
     * ButterKnife.bind and init.
     */
    private void onClick() {
        // The chosen request type opens or closes its list.
        txtDefaultLOV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closing the category list first keeps at most one list open at a time; the
                    // request type list then toggles.
                    linOtherLOVList.setVisibility(View.GONE);
                    linDefaultLOVList.setVisibility(linDefaultLOVList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

        // The categories depend on the request type, so one must be chosen first.
        txtOtherLOV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selectedRequestType == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_select_request_type), Toast.LENGTH_SHORT).show();
                    } else {
                        // Mirrors the request type handler: the request type list closes and this
                        // one toggles.
                        linDefaultLOVList.setVisibility(View.GONE);
                        linOtherLOVList.setVisibility(linOtherLOVList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any content type may be picked; CATEGORY_OPENABLE limits the choice to
                    // sources that can be opened as a stream, which onActivityResult reads.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The pick comes back in onActivityResult with PICK_ATTACHMENT as its request
                    // code.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.write_to_us_attach)), PICK_ATTACHMENT);
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With all four values cleared, the next submit sends empty file fields and a
                    // token built from empty strings.
                    attachedFileString = "";
                    attachedFilePath = "";
                    attachedFileKey = "";
                    attachedFileExt = "";
                    attachedFileTextview.setText("");
                    // Swaps the rows back, the reverse of onActivityResult: the name row hides and
                    // the attach row shows.
                    attachedFileNameLinearLayout.setVisibility(View.GONE);
                    attachment.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

        captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (connectionDetector.isConnectingToInternet()) {
                        String date = AdminHelper.getDateAndTime(new Date());
                        String url = getResources().getString(R.string.getGoogleCaptcha);
                        // The IMEI parameter carries imei and the date joined by "|" and
                        // URL-encoded together, so "|" becomes %7C; the token is built from the
                        // raw values, the last path segment of the endpoint URL and the same date
                        // string.
                        new GetGoogleCaptcha(getActivity()).execute(url + "?IMEI=" + URLEncoder.encode(imei + "|" + date, "UTF-8") + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getGoogleCaptcha(imei, osName, osVersion, Uri.parse(url).getLastPathSegment(), date));
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimmed before the email check, so spaces around a valid address still pass.
                    String from = txtFrom.getText().toString().trim();
                    // Checks run in this order, and the first that fails shows its toast and
                    // stops; for example an empty subject with no human check yet reports only the
                    // subject.
                    if (selectedRequestType == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_select_request_type), Toast.LENGTH_SHORT).show();
                    } else if (selectedCategory == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_select_category), Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(from).matches()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                    } else if (txtSubject.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_enter_subject), Toast.LENGTH_SHORT).show();
                    } else if (txtDescription.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_enter_description), Toast.LENGTH_SHORT).show();
                    } else if (!captchaVerified) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.write_to_us_captcha_required), Toast.LENGTH_SHORT).show();
                    } else if (!connectionDetector.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
                    } else {
                        // The submit event is logged before the request starts, so it counts
                        // attempts whether or not the request later succeeds.
                        new GTMEvents(dataLayer, mdn, screenName, getActivity()).writeToUsSubmitClick(from);
                        // Subject and description are trimmed here and passed in as values; the
                        // request type, category and attachment are read from the fragment fields
                        // later, in doInBackground.
                        new RaiseARequest(getActivity(), from, txtSubject.getText().toString().trim(), txtDescription.getText().toString().trim())
                                .execute(getResources().getString(R.string.raiseARequest));
                    }
                } catch (Exception ex) {
                    util.registerCrash(getActivity(), ex.toString(), true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order: inflate, create util, start timing, bind views, init,
     * listeners, then start the LOV fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_write_to_us, container, false);
            // util must exist before init and onClick, whose catch blocks use it.
            util = new Util();
            startTime = util.tvc_startTimingHit();
            ButterKnife.bind(this, rootView);
            init(rootView);
            onClick();

            // Without a connection the lists stay empty and no request type can be chosen, so
            // nothing can be submitted until the screen is created again.
            if (connectionDetector.isConnectingToInternet()) {
                String date = AdminHelper.getDateAndTime(new Date());
                String url = getResources().getString(R.string.getLOVDetails);
                // The MDN and the date go encoded together in the first parameter; the same date
                // string signs the token.
                new GetLOVDetails(getActivity()).execute(url + "?MDN=" + URLEncoder.encode(mdn + "|" + date, "UTF-8") + "&BU=" + bu + "&Service_Type=" + serviceType + "&IMEI=" + imei + "&OS=" + encodedOs + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getLOVDetails(mdn, bu, serviceType, imei, osName, osVersion, Uri.parse(url).getLastPathSegment(), date));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
        return rootView;
    }

    /**
     * Handles only PICK_ATTACHMENT results that carry a URI; a cancelled pick or another request
     * code leaves the current attachment as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PICK_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                String fileName = attachmentName(uri);
                // The whole file is read into memory so it can be Base64-encoded for the form
                // body.
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream; since the buffer is never empty, each
                    // positive count is copied out in full.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closing in finally releases the stream even if a read fails; the exception
                    // then reaches the outer catch before any attachment field has changed.
                    in.close();
                }

                // NO_WRAP keeps the Base64 text free of line breaks, so it goes into the form
                // value and the token as one string.
                attachedFileString = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                // The URI path is kept only for the token; the form body does not send it.
                attachedFilePath = uri.getPath();
                // Splits at the last dot: "report.final.pdf" gives key "report.final" and ext
                // "pdf", while "README", or ".env" with its dot at index 0, keeps the whole name
                // as key with an empty ext.
                int dot = fileName.lastIndexOf('.');
                attachedFileKey = dot > 0 ? fileName.substring(0, dot) : fileName;
                attachedFileExt = dot > 0 ? fileName.substring(dot + 1) : "";
                attachedFileTextview.setText(fileName);
                attachedFileNameLinearLayout.setVisibility(View.VISIBLE);
                attachment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            util.registerCrash(getActivity(), ex.toString(), true);
        }
    }

    /** The picked file's name: the provider's display name, or the last part of a file path. */
    private String attachmentName(Uri uri) {
        // A file URI names the file in its own path, so no provider query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath()).getName();
        }
        // The fallback name when the provider returns no cursor or no row.
        String name = uri.getLastPathSegment();
        // Only DISPLAY_NAME is asked for, so it is column 0 of the first row.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return name;
    }

    /** One row of a LOV list. */
    private TextView lovRow(String text) {
        TextView row = new TextView(getActivity());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10 dp in pixels, truncated by the cast: density 2.0 gives 20 px, density 2.625 gives 26.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        row.setTextColor(0xFF212121);
        row.setTypeface(regularTypeface);
        return row;
    }

    /** Fills the request type list from defaultLOVLists. */
    private void showRequestTypes() {
        // Old rows are removed first, so a repeated successful fetch does not duplicate them.
        linDefaultLOVList.removeAllViews();
        // Each row's listener keeps its own request type through the final loop variable.
        for (final DefaultLOVList requestType : defaultLOVLists) {
            TextView row = lovRow(requestType.getLovName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectRequestType(requestType);
                    } catch (Exception ex) {
                        util.registerCrash(getActivity(), ex.toString(), true);
                    }
                }
            });
            linDefaultLOVList.addView(row);
        }
    }

    /**
     * Shows the chosen request type, clears the category and fills the category list with the
     * entries whose caller is this request type.
     */
    private void selectRequestType(DefaultLOVList requestType) {
        selectedRequestType = requestType;
        txtDefaultLOV.setText(requestType.getLovName());
        // The list closes on a choice, as a second tap on txtDefaultLOV would close it.
        linDefaultLOVList.setVisibility(View.GONE);

        // The category is cleared because it belonged to the earlier request type, so the submit
        // check asks for a new one.
        selectedCategory = null;
        txtOtherLOV.setText("");
        linOtherLOVList.removeAllViews();
        for (final OtherLOVList category : otherLOVLists) {
            // Matching ignores case, so a request type value "Billing" matches categories whose
            // caller is "BILLING"; a request type with no matching caller gets an empty category
            // list.
            if (category.getLovcaller().equalsIgnoreCase(requestType.getLovValue())) {
                TextView row = lovRow(category.getLovname());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            selectedCategory = category;
                            txtOtherLOV.setText(category.getLovname());
                            linOtherLOVList.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            util.registerCrash(getActivity(), ex.toString(), true);
                        }
                    }
                });
                linOtherLOVList.addView(row);
            }
        }
    }

    /**
     * Fetches the request types and their categories. The answer is a JSON object
     * {status, statusMessage, defaultLOV:[{lovName, lovValue}], otherLOV:[{lovName, lovCaller}]}.
     * Returns "Success", "Failed" (statusMessage kept for the toast) or "Failure".
     */
    private class GetLOVDetails extends AsyncTask<String, String, String> {
        Context context;
        private ProgressDialog pDialog;
        private String statusMessage;
        /**
         * Filled on the background thread and handed to the fragment only in onPostExecute, so a
         * failed or part-finished parse never replaces the shown lists.
         */
        private List<DefaultLOVList> requestTypes = new ArrayList<>();
        private List<OtherLOVList> categories = new ArrayList<>();

        public GetLOVDetails(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String response = new WebServiceHandler(context).makeServiceCall(urls[0], WebServiceHandler.GET);
                System.out.println("<><> Write to us LOV " + response);
                JSONObject jsonObject = new JSONObject(response);
                // A status that is neither Failure nor Success falls through to the final return
                // and is reported like a failed call.
                if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                    statusMessage = jsonObject.getString("statusMessage");
                    return "Failed";
                } else if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    // A missing key in any row throws and ends the whole parse as Failure.
                    JSONArray defaultLOV = jsonObject.getJSONArray("defaultLOV");
                    for (int i = 0; i < defaultLOV.length(); i++) {
                        JSONObject row = defaultLOV.getJSONObject(i);
                        DefaultLOVList requestType = new DefaultLOVList();
                        requestType.setLovName(row.getString("lovName"));
                        requestType.setLovValue(row.getString("lovValue"));
                        requestTypes.add(requestType);
                    }
                    JSONArray otherLOV = jsonObject.getJSONArray("otherLOV");
                    for (int i = 0; i < otherLOV.length(); i++) {
                        JSONObject row = otherLOV.getJSONObject(i);
                        OtherLOVList category = new OtherLOVList();
                        category.setLovname(row.getString("lovName"));
                        category.setLovcaller(row.getString("lovCaller"));
                        categories.add(category);
                    }
                    return "Success";
                }
            } catch (Exception ex) {
                // a null or non-JSON body, or a missing key
            }
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // The timing is pushed for every result, before the result is checked.
            loadInterval = util.tvc_calcInterval(startTime);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Write To Us", "timingLabel", "NA", "timingValue", loadInterval));
            if (result.equalsIgnoreCase("Success")) {
                // The parsed lists become the fragment's lists only here, on the main thread, just
                // before the rows are built from them.
                defaultLOVLists = requestTypes;
                otherLOVLists = categories;
                showRequestTypes();
            } else if (result.equalsIgnoreCase("Failed")) {
                // The statusMessage from the answer is shown as sent.
                Toast.makeText(context, statusMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The human check. The answer is a JSON object {status, statusMessage}: "Success" marks the
     * check passed (the button then shows so and is disabled), "Failure" shows statusMessage.
     */
    private class GetGoogleCaptcha extends AsyncTask<String, String, String> {
        Context context;
        private ProgressDialog pDialog;
        private String statusMessage;

        public GetGoogleCaptcha(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String response = new WebServiceHandler(context).makeServiceCall(urls[0], WebServiceHandler.GET);
                System.out.println("<><> Write to us captcha " + response);
                JSONObject jsonObject = new JSONObject(response);
                // statusMessage is read before status, so an answer without it throws and ends as
                // Failure even when its status is Success.
                statusMessage = jsonObject.getString("statusMessage");
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    return "Success";
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                    return "Failed";
                }
            } catch (Exception ex) {
            }
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result.equalsIgnoreCase("Success")) {
                // Only this branch sets the flag that the submit check needs.
                captchaVerified = true;
                captcha.setText(getResources().getString(R.string.write_to_us_captcha_done));
                // Disabling the button stops a second check request after a pass.
                captcha.setEnabled(false);
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, statusMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the request as a form body (POST1), since the attachment goes with it as Base64. The
     * answer is VAL3 with rows {MDN, SR_NUMBER, RESOLUTION_TIME}; the last row wins.
     */
    private class RaiseARequest extends AsyncTask<String, String, String> {
        Context context;
        private ProgressDialog pDialog;
        /**
         * Captured on the main thread when submit was pressed, so edits made while the request
         * runs are not sent.
         */
        private String from, subject, description;
        /**
         * Set in doInBackground and read in onPostExecute; srNumber stays null when the answer has
         * no rows.
         */
        private String srNumber, resolutionTime, failureMessage;

        public RaiseARequest(Context context, String from, String subject, String description) {
            this.context = context;
            this.from = from;
            this.subject = subject;
            this.description = description;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // One date string serves the mdn field and the token, so both carry the same time.
                String date = AdminHelper.getDateAndTime(new Date());
                // The reply goes to the subscriber's address ("to"); the request itself comes
                // from the support mailbox, as the token signs it.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The mdn and the date travel joined by "|" in one field.
                params.add(new BasicNameValuePair("mdn", mdn + "|" + date));
                params.add(new BasicNameValuePair("from", SUPPORT_MAILBOX));
                params.add(new BasicNameValuePair("to", from));
                params.add(new BasicNameValuePair("subject", subject));
                params.add(new BasicNameValuePair("description", description));
                // The request type is sent as its lovValue and the category as its lovName, the
                // text shown in the list.
                params.add(new BasicNameValuePair("requestType", selectedRequestType.getLovValue()));
                params.add(new BasicNameValuePair("category", selectedCategory.getLovname()));
                // With no attachment, file, filename and ext are empty strings; the token gets the
                // same empty values plus an empty path.
                params.add(new BasicNameValuePair("file", attachedFileString));
                params.add(new BasicNameValuePair("filename", attachedFileKey));
                params.add(new BasicNameValuePair("ext", attachedFileExt));
                params.add(new BasicNameValuePair("imei", imei));
                params.add(new BasicNameValuePair("os", osName));
                params.add(new BasicNameValuePair("os_version", osVersion));
                // The token signs the mdn, the subscriber's address passed in as from, the
                // subject, all four attachment values, the device fields, the last path segment of
                // the URL and the date; description, request type and category are not part of it.
                params.add(new BasicNameValuePair("token", RequestCreator.raiseARequest(mdn, from, subject, attachedFileString, attachedFilePath, attachedFileKey, attachedFileExt, imei, osName, osVersion, Uri.parse(urls[0]).getLastPathSegment(), date)));

                String json = new WebServiceHandler(context, params).makeServiceCall(urls[0], WebServiceHandler.POST1);
                System.out.println("<><> Write to us request " + json);
                // The answer is a bare JSON array of objects with a Value key, wrapped in an
                // object so it can be read as one array: index 0 holds the status, index 1 the
                // failure message and index 2 the array of rows.
                JSONObject jsonObj = new JSONObject("{ \"value\":" + json + "}");
                JSONArray jsonArray = jsonObj.getJSONArray("value");
                // Only a Failure status, in any case, counts as a failure here; any other status
                // goes on to read index 2.
                if (jsonArray.getJSONObject(0).getString("Value").equalsIgnoreCase("Failure")) {
                    failureMessage = jsonArray.getJSONObject(1).getString("Value");
                    return "Failed";
                }
                JSONArray rows = jsonArray.getJSONObject(2).getJSONArray("Value");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    srNumber = row.get("SR_NUMBER").toString();
                    resolutionTime = row.get("RESOLUTION_TIME").toString();
                }
                // An empty rows array leaves srNumber null, which is reported as a general failure
                // rather than a success.
                return srNumber == null ? "Failure" : "SUCCESS";
            } catch (JSONException e) {
                // A malformed answer is only printed, while other exceptions go to registerCrash;
                // both end as Failure.
                e.printStackTrace();
            } catch (Exception ex) {
                util.registerCrash(context, ex.toString(), true);
            }
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, failureMessage, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("SUCCESS")) {
                // Shown before setContentView so the popup layout replaces the alert's own
                // content; the button and the text are looked up on the dialog only after that.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                View prompt = LayoutInflater.from(getActivity()).inflate(R.layout.popup_txt_button, null, true);
                dialog.setContentView(prompt);
                Button ok = (Button) dialog.findViewById(R.id.button_pop_ok);
                TextView content = (TextView) dialog.findViewById(R.id.textview_content_popup);
                // JSONObject.NULL becomes the text "null" through toString, so a null
                // RESOLUTION_TIME is caught by this string check.
                if (resolutionTime != null && !resolutionTime.equalsIgnoreCase("null")) {
                    content.setText(Html.fromHtml("Thanks for writing to us.<br><br> Service Request No: " + srNumber + "<br>Closure Date: " + resolutionTime));
                } else {
                    content.setText(Html.fromHtml("Thanks for writing to us.<br><br> Service Request No: " + srNumber + "<br>Request submitted"));
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();
                            //Navigate to Home screen
                            HomeFragment fragment = new HomeFragment(getActivity());
                            // Replacing content_frame swaps this screen for home, and
                            // addToBackStack lets Back return here.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } catch (Exception ex) {
                            util.registerCrash(getActivity(), ex.toString(), true);
                        }
                    }
                });
            } else {
                // Covers Failure: a thrown exception, a malformed answer or an answer with no
                // rows.
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

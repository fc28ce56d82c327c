/*
 * Fills a postpaid number's dashboard from several independent server calls. onCreateView binds
 * the views, then runs init (analytics, fonts and the device values the URLs need) and onClick
 * (the listeners). It then reads the arguments and starts each call as its own AsyncTask with a
 * blocking progress dialog, plus a banner load. Each task's onPostExecute writes its labels and
 * its part of balanceDetails, which the click handlers later pass to other screens; until a call
 * succeeds, its values there are unset. The fragment's own argument bundle is handed to most
 * screens and gains keys as buttons are pressed. A dashboard FAILURE2 leads to removing the number
 * and returning home.
 */
package com.branovo.tatadocomo.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Activity.OtherClass.AlertBuilder;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.GTMEvents;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.NotificationAction;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.Pojo.PostpaidMDNBalanceDetails;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard for one postpaid number. HomeFragment opens it with the arguments "mdn" (the primary
 * number), "mdns" (the selected number), "othermdns" and "othermdns_type". The screen is filled
 * from the dashboard (usage, counts, promo popup), getUsageDetails (data consumed), viewBill (bill
 * date, outstanding, due date, barred state), getPlanDetails (plan name), getAddonPack (active
 * add-on packs) and getMyITServices (active basic services). Each button swaps content_frame for
 * the matching screen and keeps this one on the back stack.
 */
public class PostPaidMobileFragment extends Fragment {

    /**
     * Every field below is bound by ButterKnife.bind in onCreateView; bind throws if a required id
     * is missing from fragment_postpaid_mobile.
     */
    @BindView(R.id.txt_usage_summary)
    TextView txtUsageSummary;
    @BindView(R.id.txt_usage_summary_date)
    TextView txtUsageSummaryDate;
    @BindView(R.id.txt_data_consumed)
    TextView txtDataConsumed;
    /**
     * Unit label beside the consumed amount; GetUsageDetails sets it to MB when usage arrives.
     */
    @BindView(R.id.txt_gb)
    TextView txtGb;
    /**
     * Made INVISIBLE when the dashboard's validity is NA; otherwise it gets the validity text.
     */
    @BindView(R.id.txt_validity)
    TextView txtValidity;
    @BindView(R.id.btn_usage_history)
    Button btnUsageHistory;
    @BindView(R.id.txt_add_packs)
    TextView txtAddPacks;
    @BindView(R.id.txt_adson_pack_count)
    TextView txtAdsonPackCount;
    @BindView(R.id.txt_viwe_all)
    TextView txtViweAll;
    @BindView(R.id.lin_addon_packs)
    LinearLayout linAddonPacks;
    @BindView(R.id.lin_active_addon_packs)
    LinearLayout linActiveAddonPacks;
    @BindView(R.id.txt_mybill)
    TextView txtMybill;
    @BindView(R.id.txt_bill_date)
    TextView txtBillDate;
    @BindView(R.id.txt_outstanding)
    TextView txtOutstanding;
    /**
     * Once viewBill succeeds it holds the rupee symbol, a space and the amount; the payment
     * history click reads this text back.
     */
    @BindView(R.id.txt_outstanding_amount)
    TextView txtOutstandingAmount;
    @BindView(R.id.txt_bill_due_date)
    TextView txtBillDueDate;
    @BindView(R.id.txt_unbilled_amount)
    TextView txtUnbilledAmount;
    /**
     * Label of the connection type picked for another number; the pay-now handler of that section
     * reads its text as the type.
     */
    @BindView(R.id.connectionTypeDropDown)
    TextView connectionTypeDropDown;
    @BindView(R.id.btn_pay_now)
    Button btnPayNow;
    @BindView(R.id.btn_view_bill)
    Button btnViewBill;
    @BindView(R.id.btn_payment_history)
    Button btnPaymentHistory;
    @BindView(R.id.btn_billing_history)
    Button btnBillingHistory;
    @BindView(R.id.btn_req_ebill)
    Button btnReqEbill;
    @BindView(R.id.txt_myplan)
    TextView txtMyplan;
    @BindView(R.id.txt_plan_name)
    TextView txtPlanName;
    @BindView(R.id.btn_view_plan_details)
    Button btnViewPlanDetails;
    @BindView(R.id.btn_my_best_offers)
    Button btnMyBestOffers;
    @BindView(R.id.txt_myservices)
    TextView txtMyservices;
    @BindView(R.id.txt_RechargeOrPayBill)
    TextView txtRechargeOrPayBill;
    @BindView(R.id.txt_service_request)
    TextView txtServiceRequest;
    @BindView(R.id.txt_service_request_count)
    TextView txtServiceRequestCount;
    @BindView(R.id.lin_service_request)
    LinearLayout linServiceRequest;
    @BindView(R.id.tv_basic_service)
    TextView tvBasicService;
    @BindView(R.id.txt_basic_service_count)
    TextView txtBasicServiceCount;
    @BindView(R.id.lin_basic_service)
    LinearLayout linBasicService;
    @BindView(R.id.tv_vas_service)
    TextView tvVasService;
    @BindView(R.id.txt_vas_service_count)
    TextView txtVasServiceCount;
    @BindView(R.id.lin_vas_service)
    LinearLayout linVasService;
    @BindView(R.id.mainlinear)
    LinearLayout mainlinear;
    @BindView(R.id.txt_data_consumed_text)
    TextView txtDataConsumedText;
    /**
     * Count of active add-on packs beside the heading, in brackets, for example " (2)".
     */
    @BindView(R.id.txt_add_packs_count)
    TextView txtaddpackscount;
    @BindView(R.id.linDataConsumed)
    LinearLayout linDataConsumed;
    @BindView(R.id.txt_view_all_plan)
    TextView txtViewAllPlan;
    @BindView(R.id.linSummary)
    LinearLayout linSummary;
    @BindView(R.id.image_stay_online)
    ImageView imageStayOnline;
    @BindView(R.id.imgBarredIcon)
    ImageView imgBarredIcon;
    @BindView(R.id.txtBarredMessage)
    TextView txtBarredMessage;
    @BindView(R.id.btnBarredPayNow)
    Button btnBarredPayNow;
    /**
     * Shown only after a FAILURE5 bill answer and hidden again by a successful one.
     */
    @BindView(R.id.linBarred)
    LinearLayout linBarred;
    @BindView(R.id.btnPromiseToPay)
    Button btnPromiseToPay;
    @BindView(R.id.linPromiseToPay)
    LinearLayout linPromiseToPay;
    @BindView(R.id.linMyServices)
    LinearLayout linMyServices;
    @BindView(R.id.linRechargeOrPayBill)
    LinearLayout linRechargeOrPayBill;
    @BindView(R.id.linServicelist)
    LinearLayout linServicelist;
    /**
     * Collapsible section for paying the bill of another number.
     */
    @BindView(R.id.RechargeOrPaybillView)
    LinearLayout RechargeOrPaybillView;
    @BindView(R.id.imgMyServices)
    ImageView imgMyServices;
    @BindView(R.id.imgRechargeOrPayBillDropdown)
    ImageView imgRechargeOrPayBillDropdown;
    @BindView(R.id.imgMyPlan)
    ImageView imgMyPlan;
    @BindView(R.id.linMyPlan)
    LinearLayout linMyPlan;
    @BindView(R.id.linMyPlanList)
    LinearLayout linMyPlanList;
    @BindView(R.id.dataBalanceGraphHeader)
    LinearLayout dataBalanceGraphHeader;
    @BindView(R.id.linearDataConsumedAndValidity)
    LinearLayout linearDataConsumedAndValidity;
    @BindView(R.id.dataBalanceGraphPostpaid)
    RelativeLayout dataBalanceGraphPostpaid;
    @BindView(R.id.dataUsedValue)
    TextView dataUsedValue;
    @BindView(R.id.dataLeftValue)
    TextView dataLeftValue;
    @BindView(R.id.img_dropdown_recharge_or_pay_bill)
    ImageView imageDropDownRechargeOrPayBill;
    @BindView(R.id.linUsageHistory)
    LinearLayout linUsageHistory;
    @BindView(R.id.servicerequestview)
    View serviceRequestView;
    @BindView(R.id.basicserviceview)
    View basicServiceView;
    /**
     * Banner web view, filled by ChangeBanner.callBanner for the landing screen.
     */
    @BindView(R.id.image_banners)
    WebView webView;
    @BindView(R.id.txtPromiseMessage)
    TextView txtPromiseMessage;
    @BindView(R.id.scrollMain)
    ScrollView scrollMain;
    /**
     * Pays for the number typed in the other-number section rather than for the selected number.
     */
    @BindView(R.id.btn_RechargeOrPayBillPayNow)
    Button btn_RechargeOrPayBillPayNow;

    /**
     * Kept so the other-number handler can look up edt_RechargeOrPayBillNumber, which has no
     * binding; it is null if inflating failed.
     */
    View rootView;
    /**
     * The fragment's argument bundle itself, not a copy. The putString calls in the click handlers
     * change it for this fragment and for every screen it has been or will be given to, since
     * openFragment passes the same object.
     */
    Bundle arguments;
    /**
     * Primary number of the account, sent first, with the timestamp, to the dashboard and add-on
     * calls.
     */
    private String mdn;
    /**
     * The number this dashboard shows. It is sent to every call and used to look up its BU,
     * service and product type locally.
     */
    private String mdns;
    /**
     * Simple class name, sent with each analytics event.
     */
    private String screenName;
    /**
     * Tag Manager data layer that receives the screen-open, timing and click events.
     */
    DataLayer dataLayer;
    /**
     * userType holds the last selected number and the "barred" flag that HomeFragment's Offers tab
     * reads.
     */
    SharedPreferences userTypePrefs;
    SharedPreferences.Editor userTypeEditor;
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;
    /**
     * The promo popup, kept in a field so that its button's listener can cancel it.
     */
    Dialog dialog;
    /**
     * The values of the different calls are collected here, so the click handlers can pass them
     * on to the next screen.
     */
    PostpaidMDNBalanceDetails balanceDetails = new PostpaidMDNBalanceDetails();
    /**
     * startTime is taken in onCreateView and timeInterval is computed when the dashboard call
     * ends; the difference is pushed as the screen load time.
     */
    long startTime, timeInterval;

    Typeface regularFont;
    Typeface boldFont;
    FontClass fontHelper = new FontClass();
    /**
     * Read only when READ_PHONE_STATE is granted. Otherwise it stays null, is joined into each URL
     * as the text "null", and is passed as null to RequestCreator.
     */
    private String imei;
    /**
     * Uri-encoded "Android|" plus the app version, for the OS query parameter.
     */
    private String osEncoded;
    /**
     * Device release string, sent as OS_VERSION and passed to every token.
     */
    private String osVersionName;
    /**
     * The same OS text unencoded, passed to RequestCreator for the tokens.
     */
    private String osName;
    /**
     * Created in onCreateView just before init; the catches in this class report through it.
     */
    Util util;

    /**
     * Any exception skips the rest of init and is reported, so the fields set after the failing
     * step stay null.
     */
    private void init(View rootView) {

        try {
            screenName = this.getClass().getSimpleName();
            TagManager tagManager = TagManager.getInstance(getContext());
            dataLayer = tagManager.getDataLayer();
            // Logs the screen view to Tag Manager under the class's simple name.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", getClass().getSimpleName()));

            connectionDetector = new ConnectionDetector(getActivity());
            // userType is shared with the home screen; the editor is kept for the barred flag and
            // for clearing the selected number.
            userTypePrefs = getActivity().getSharedPreferences("userType", Context.MODE_PRIVATE);
            userTypeEditor = userTypePrefs.edit();
            dbHelper = new MyDBHelper(getActivity());

            // Loaded from the app's assets by file name; a missing file throws here and skips
            // everything after it in init, including imei and the OS values.
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            // The regular font goes on the whole tree first, then the headings switch to bold.
            fontHelper.setFont(scrollMain, regularFont);

            // Headings switch to bold after the regular font has been set on the whole tree.
            txtUsageSummary.setTypeface(boldFont);
            txtDataConsumed.setTypeface(boldFont);
            txtGb.setTypeface(boldFont);
            txtAddPacks.setTypeface(boldFont);
            txtMybill.setTypeface(boldFont);
            txtOutstandingAmount.setTypeface(boldFont);
            txtMyplan.setTypeface(boldFont);
            txtPlanName.setTypeface(boldFont);
            txtMyservices.setTypeface(boldFont);
            txtRechargeOrPayBill.setTypeface(boldFont);
            txtBarredMessage.setTypeface(boldFont);

            String os = "Android|" + getResources().getString(R.string.app_version);
            // osEncoded carries '|' as %7C for the query; osName keeps the raw text for tokens.
            osEncoded = Uri.encode(os, "utf-8");
            osVersionName = Build.VERSION.RELEASE;
            osName = os;

            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Checked first because getDeviceId needs READ_PHONE_STATE; without the grant, imei
            // keeps its null.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(), true);
        }
    }

    /**
     * Replaces content_frame with the given screen and keeps this dashboard on the back stack.
     */
    private void openFragment(Fragment fragment, Bundle bundle) {
        // Set before the transaction adds the fragment, while setArguments is still allowed; the
        // bundle is shared, not copied.
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // Back pops this transaction and re-creates the dashboard's view, which runs onCreateView
        // and all its calls again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows or hides a collapsible list and turns its arrow, then scrolls an opened list into view.
     */
    private void toggleList(final LinearLayout list, ImageView arrow) {
        // The arrow points up while a list is open and down while it is closed.
        if (list.getVisibility() == View.VISIBLE) {
            list.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.popup_arrows);
        } else {
            list.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.popup_arrows_up);
            // Posted so that focus is asked for after the layout pass has placed the newly visible
            // list.
            scrollMain.post(new Runnable() {
                @Override
                public void run() {
                    // requestChildFocus climbs to the ScrollView, which scrolls the list into
                    // view.
                    list.getParent().requestChildFocus(list, list);
                }
            });
        }
    }

    /**
     * Read on each event, so analytics use the number stored at click time; it is an empty string
     * when none is stored.
     */
    private String lastSelectedNumber() {
        return userTypePrefs.getString(getResources().getString(R.string.last_selected_number), "");
    }

    private void onClick() {

        linMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleList(linServicelist, imgMyServices);
            }
        });

        linMyPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleList(linMyPlanList, imgMyPlan);
            }
        });

        // The event is logged only on opening, while the section is not yet visible. The toggle
        // still runs if logging throws, since it comes after the catch.
        linRechargeOrPayBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (RechargeOrPaybillView.getVisibility() != View.VISIBLE) {
                        new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).payBillForFriendsAndFamilyClick();
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
                toggleList(RechargeOrPaybillView, imgRechargeOrPayBillDropdown);
            }
        });

        // The connection type of the other number is picked from the registration type list.
        View.OnClickListener connectionTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A pick only changes the label text and logs an event; the type is stored
                    // nowhere else.
                    final String[] types = getResources().getStringArray(R.array.array_connection);
                    new AlertDialog.Builder(getActivity()).setItems(types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            connectionTypeDropDown.setText(types[which]);
                            try {
                                new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).payBillForFriendsAndFamilyConnectionTypeClick(types[which]);
                            } catch (Exception e) {
                                util.registerCrash(getActivity(), e.toString(), true);
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        };
        connectionTypeDropDown.setOnClickListener(connectionTypeClick);
        // The label and its arrow icon open the same picker.
        imageDropDownRechargeOrPayBill.setOnClickListener(connectionTypeClick);

        // Pays the bill of the number typed here. Make_Payment_PostpaidFragment takes the number
        // and its type from the friendsFamilyRecharge arguments instead of its own dropdown.
        btn_RechargeOrPayBillPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The number field has no binding, so it is looked up in the inflated view on
                    // each click.
                    EditText numberEdit = (EditText) rootView.findViewById(R.id.edt_RechargeOrPayBillNumber);
                    String number = numberEdit.getText().toString().trim();
                    String type = connectionTypeDropDown.getText().toString().trim();
                    // Only an empty field is rejected; no other check on the number is made here.
                    if (number.length() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Exactly one of the five analytics slots gets the number. It is chosen by
                    // comparing the label, ignoring case, with the photon, walky, broadband and
                    // wireline strings in that order; any other label, including the initial text,
                    // counts as mobile. For example, a label equal to the walky string sends
                    // walky=number and four empty strings.
                    String photon = "", walky = "", mobile = "", broadband = "", landline = "";
                    if (type.equalsIgnoreCase(getResources().getString(R.string.photon))) {
                        photon = number;
                    } else if (type.equalsIgnoreCase(getResources().getString(R.string.walky))) {
                        walky = number;
                    } else if (type.equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                        broadband = number;
                    } else if (type.equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                        landline = number;
                    } else {
                        mobile = number;
                    }
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity())
                            .payBillForFriendsAndFamilyPayNowClick(type, photon, walky, mobile, broadband, landline);

                    // A fresh bundle, so this screen's mdn and mdns do not go along; only the
                    // other-number lists and the typed number with its type are passed.
                    Bundle bundle = new Bundle();
                    bundle.putString("othermdns", arguments.getString("othermdns"));
                    bundle.putString("othermdns_type", arguments.getString("othermdns_type"));
                    bundle.putString("friendsFamilyRecharge", "true");
                    bundle.putString("friendsFamilyRechargeConnectionType", type);
                    bundle.putString("friendsFamilyRechargeNumber", number);
                    openFragment(new Make_Payment_PostpaidFragment(), bundle);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Shared by the normal pay button and the one on the barred panel; both pay the selected
        // number through the shared arguments.
        View.OnClickListener payNowClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).payNowClick();
                    openFragment(new Make_Payment_PostpaidFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        };
        btnPayNow.setOnClickListener(payNowClick);
        btnBarredPayNow.setOnClickListener(payNowClick);

        // Usage history gets the shared arguments, so it works on the same selected number.
        btnUsageHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openFragment(new UsageHistoryFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        // Logs the click, then opens the full add-on pack list for the selected number.
        txtViweAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).viewAllPacks();
                    openFragment(new AddOnPackFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        View.OnClickListener viewBillClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openFragment(new ViewBillFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        };
        // The bill button and the e-bill button share this handler.
        btnViewBill.setOnClickListener(viewBillClick);
        // A postpaid e-bill is requested on the bill screen, which offers registration or a
        // duplicate bill by the number's bill mode.
        btnReqEbill.setOnClickListener(viewBillClick);

        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The history screen sends these two amounts with its analytics events.
                    arguments.putString("billpayoutstandingamount", txtOutstandingAmount.getText().toString().trim());
                    // Last bill amount from viewBill; it is unset until that call succeeds.
                    arguments.putString("postpaidbillpayamount", balanceDetails.getBilledAmount());
                    openFragment(new PaymentHistoryFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        btnBillingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Billing history gets the shared arguments, including any keys added by
                    // earlier clicks.
                    openFragment(new BillingHistoryFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        btnViewPlanDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Logs the click before the plan details screen opens, so the event is sent
                    // even if opening fails.
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).viewPlanDetails();
                    openFragment(new MyPlanFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        btnMyBestOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The offers screen reads the bill and plan of a postpaid number under these
                    // keys.
                    arguments.putString("photonbillduedate", balanceDetails.getBillDueDate());
                    // Due date and bill amount come from viewBill and the plan name from
                    // getPlanDetails. A call that has not succeeded yet leaves its value as
                    // balanceDetails holds it at click time.
                    arguments.putString("photonamountpaid", balanceDetails.getBilledAmount());
                    arguments.putString("photonactiveplan", balanceDetails.getPlanName());
                    openFragment(new MyBestOffersFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        txtViewAllPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // View all plans opens the plan list with the shared arguments.
                    openFragment(new ViewPlanFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        linServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).myServiceRequestClick();
                    // ServiceRequestFragment receives only mdns.
                    Bundle bundle = new Bundle();
                    // Only the selected number is passed, not the shared arguments.
                    bundle.putString("mdns", mdns);
                    openFragment(new ServiceRequestFragment(), bundle);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        linBasicService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Logs the click, then opens the basic services screen with the shared
                    // arguments.
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).myActiveBasicServiceClick();
                    openFragment(new BasicServiceFragment(), arguments);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });

        linVasService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Logs the click; the VAS screen then gets an empty bundle, not the shared
                    // arguments.
                    new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).myActiveVasServiceClick();
                    // The balances are read only for prepaid numbers; a postpaid one gets "NA".
                    openFragment(new ValueAddedServiceFragment(), new Bundle());
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without attaching; the container adds the returned view.
            rootView = inflater.inflate(R.layout.fragment_postpaid_mobile, container, false);
            // Binding comes first because init() and onClick() use the bound views.
            ButterKnife.bind(this, rootView);

            // util must exist before init(), whose catch reports through it.
            util = new Util();
            // Load-time measurement starts here and ends in DashboardAsync's onPostExecute.
            startTime = util.tvc_startTimingHit();

            // init must run before the URLs are built, because they use imei and the OS fields
            // that init sets.
            init(rootView);
            onClick();

            // A fragment created without arguments throws here; the catch reports it and no call
            // is made.
            arguments = getArguments();
            // mdn is the primary number and mdns the selected one.
            mdn = arguments.getString("mdn");
            mdns = arguments.getString("mdns");

            // BU, service and product type of the selected number are looked up locally by mdns;
            // they feed the plan, add-on and services calls.
            String buType = dbHelper.fun_selectAll_tbl_temp_other_mdns_bu_type(mdns);
            String serviceType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(mdns);
            String productType = dbHelper.fun_selectAll_tbl_temp_other_mdns_product_type(mdns);

            // Every call below joins its first value and one timestamp with '|' and URL-encodes
            // it; the token is built from the same values and the endpoint's last path segment.
            String dateAndTime = AdminHelper.getDateAndTime(new Date());
            // URLEncoder turns the bar into %7C, so "12345|T" becomes "12345%7CT". The same
            // timestamp goes to every call and every token.
            String encodedMdns = URLEncoder.encode(mdns + "|" + dateAndTime, "UTF-8");
            // Device part shared by every query: imei (possibly the text "null"), the encoded OS
            // text and the OS release.
            String tail = "&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" + osVersionName;

            // MDN holds the primary number with the timestamp, while MDNS holds the selected
            // number unencoded; RequestCreator.dashboard gets both along with the endpoint's last
            // path segment.
            String dashboardUrl = getResources().getString(R.string.dashboard) + "?MDN=" + URLEncoder.encode(mdn + "|" + dateAndTime, "UTF-8")
                    + "&MDNS=" + mdns + tail + "&token=" + RequestCreator.dashboard(mdn, mdns, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.dashboard)).getLastPathSegment(), dateAndTime);
            // Started first, which matters for the barred flag that ViewBillAsync sets.
            new DashboardAsync(getActivity()).execute(dashboardUrl);

            // BU is fixed to Postpaid for usage and bill, while the plan, add-on and services
            // calls use the stored buType.
            String usageUrl = getResources().getString(R.string.getUsageDetails) + "?MDN=" + encodedMdns + "&BU=Postpaid" + tail
                    + "&token=" + RequestCreator.getUsageDetails(mdns, "Postpaid", imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.getUsageDetails)).getLastPathSegment(), dateAndTime);
            new GetUsageDetails(getActivity()).execute(usageUrl);

            String viewBillUrl = getResources().getString(R.string.viewBill) + "?MDN=" + encodedMdns + "&BU=Postpaid" + tail
                    + "&token=" + RequestCreator.viewBill(mdns, "Postpaid", imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.viewBill)).getLastPathSegment(), dateAndTime);
            new ViewBillAsync(getActivity()).execute(viewBillUrl);

            // PackageId is sent empty, and the token gets the same empty string in its place.
            String planUrl = getResources().getString(R.string.getPlanDetails) + "?MDN=" + encodedMdns + "&BU=" + buType
                    + "&PackageId=&ServiceType=" + serviceType + "&ProductType=" + productType + tail
                    + "&token=" + RequestCreator.getPlanDetails(mdns, buType, "", serviceType, productType, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.getPlanDetails)).getLastPathSegment(), dateAndTime);
            new GetPlanDetailsClass(getActivity()).execute(planUrl);

            // Like the dashboard, the add-on call puts the primary number with the timestamp
            // first, here as PrimaryMDN, and the selected number unencoded as MDN.
            String addonUrl = getResources().getString(R.string.getAddonPack) + "?PrimaryMDN=" + URLEncoder.encode(mdn + "|" + dateAndTime, "UTF-8")
                    + "&MDN=" + mdns + "&ServiceType=" + serviceType + "&ProductType=" + productType + tail
                    + "&token=" + RequestCreator.getAddonPack(mdn, mdns, serviceType, productType, imei, osName, osVersionName,
                    Uri.parse(getResources().getString(R.string.getAddonPack)).getLastPathSegment(), dateAndTime);
            new AddonDataASYNC(getActivity()).execute(addonUrl);

            // Loads the landing-screen banner for the selected number into the bound web view.
            new ChangeBanner().callBanner(getActivity(), mdns, webView, getResources().getString(R.string.screen_landing));

            // getMyITServices takes the BU with a capital first letter, and its token the literal
            // API name "getMyITServices5", as on the basic services screen.
            String buCapitalised = Character.toUpperCase(buType.charAt(0)) + buType.substring(1);
            // "postpaid" becomes "Postpaid". An empty or null buType throws at charAt(0), which
            // stops here after the other calls have been started.
            String servicesUrl = getResources().getString(R.string.getMyITServices) + "?MDN=" + encodedMdns + "&BU=" + buCapitalised
                    + "&ProductType=" + productType + tail + "&token=" + RequestCreator.getMyITServices(mdns, buCapitalised, productType,
                    imei, osName, osVersionName, "getMyITServices5", dateAndTime);
            new GetMyITServices(getActivity()).execute(servicesUrl);

        } catch (Exception e) {
            // A failure stops the remaining steps; tasks already started still run and fill their
            // parts.
            util.registerCrash(getActivity(), e.toString(), true);
        }
        // Returned even after a failure, so a partly set-up screen is shown.
        return rootView;
    }

    /**
     * Reads the dashboard row of the number: data left, data validity, usage date, service request
     * and VAS counts, the amount used since the last bill ("Main Balance") and the promo popup.
     */
    private class DashboardAsync extends AsyncTask {
        private ProgressDialog pDialog;
        /**
         * Server statusMessage for FAILURE and FAILURE2; empty otherwise.
         */
        private String respMessage = "";
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private String dataBalance, dataValidity, mainBalance, usageDate, serviceRequest, vas;
        /**
         * Promo popup fields; POP_STATUS decides whether the popup opens.
         */
        private String popStatus, popText, popTitle, popButton, popImage, popAction, popActionUrl;
        private Context context;

        public DashboardAsync(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String login_status;
            WebServiceHandler jsonParser = new WebServiceHandler(context);
            try {
                String response = jsonParser.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                // A null response throws at trim() and becomes "Failed" in the catch.
                if (!response.trim().equalsIgnoreCase("")) {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        JSONArray dataArray = obj.getJSONArray("mdnDataList");
                        // Every row overwrites the same values, so the last row wins.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject report = dataArray.getJSONObject(i);
                            // Each key is read with getString, so a row without any one of them
                            // throws and the whole result becomes Failed.
                            dataBalance = report.getString("Data Balance");
                            dataValidity = report.getString("Data Validity");
                            mainBalance = report.getString("Main Balance");
                            usageDate = report.getString("Usage Date");
                            serviceRequest = report.getString("Service Request");
                            vas = report.getString("VAS");
                            popStatus = report.getString("POP_STATUS");
                            popText = report.getString("POP_TEXT");
                            popTitle = report.getString("POP_TITLE");
                            popButton = report.getString("POP_BUTTON");
                            popImage = report.getString("POP_IMAGE");
                            popAction = report.getString("POP_ACTION");
                            popActionUrl = report.getString("POP_ACTION_URL");
                        }
                        // An empty mdnDataList still gives Success. The values then stay null, and
                        // the trim on dataValidity in onPostExecute throws; its catch reports this
                        // after the barred flag and the first values have been written.
                        login_status = "Success";
                    } else if (obj.getString("status").equalsIgnoreCase("FAILURE2")) {
                        respMessage = obj.getString("statusMessage");
                        // The number is to be removed; onPostExecute opens showRemoveNumberPopup
                        // with this message.
                        login_status = "FAILURE2";
                    } else if (obj.getString("status").equalsIgnoreCase("FAILURE")) {
                        respMessage = obj.getString("statusMessage");
                        login_status = "Failure";
                    } else {
                        // Any other status is treated like a network failure.
                        login_status = "Failed";
                    }
                } else {
                    login_status = "Failed";
                }
            } catch (Exception e) {
                e.printStackTrace();
                login_status = "Failed";
            }
            return login_status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen waits for the call; every task shows its own dialog,
            // all opened as the calls start.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();

            // Measured only here, whatever the result, so the figure covers the dashboard call
            // alone.
            timeInterval = util.tvc_calcInterval(startTime);
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf(
                    "timingCategory", "screen load time",
                    "timingVariable", "Home Screen Activity",
                    "timingLabel", "NA",
                    "timingValue", timeInterval));

            // Failure shows the server's message. Failed (no body, bad JSON or an unknown status)
            // shows the generic API-down text.
            if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, respMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                try {
                    // A successful load clears the "barred" flag; viewBill sets it again for a
                    // barred account.
                    userTypeEditor.putBoolean("barred", false);
                    // Written on the main thread before the labels are filled.
                    userTypeEditor.commit();

                    // Kept in balanceDetails for the screens opened later; the labels below show
                    // the same values.
                    balanceDetails.setUsageDate(usageDate);
                    balanceDetails.setUnbilledAmount(mainBalance);
                    balanceDetails.setServiceRequest(serviceRequest);
                    balanceDetails.setVAS(vas);
                    balanceDetails.setDataLeft(dataBalance);

                    txtUsageSummaryDate.setText("as on " + usageDate);
                    dataLeftValue.setText(dataBalance);
                    // INVISIBLE keeps the line's space, as on the prepaid screen.
                    if (dataValidity.trim().equalsIgnoreCase("NA")) {
                        txtValidity.setVisibility(View.INVISIBLE);
                    } else {
                        // The validity resource text is followed directly by the value, so the
                        // resource carries any separator.
                        txtValidity.setText(getResources().getString(R.string.validity) + dataValidity);
                    }
                    txtUnbilledAmount.setText("Unbilled amount: " + getResources().getString(R.string.rupee_symbol) + " " + mainBalance);
                    // Counts in brackets after their headings, for example " (3)".
                    txtServiceRequestCount.setText(" (" + serviceRequest + ")");
                    txtVasServiceCount.setText(" (" + vas + ")");

                    // Only the exact text "TRUE" opens the promotional popup.
                    if (TextUtils.equals(popStatus, "TRUE")) {
                        showPromoPopup();
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(), true);
                }
            } else if (result.equalsIgnoreCase("FAILURE2")) {
                // FAILURE2 shows the server's message in a popup that offers only removal of the
                // number.
                showRemoveNumberPopup(respMessage);
            }
        }

        private void showPromoPopup() {
            // A new dialog is made each time the dashboard succeeds with POP_STATUS TRUE, so
            // coming back to this screen can show it again.
            dialog = AlertBuilder.createDialog(getActivity());
            // Shown before its content is set; the views below are looked up in the content set on
            // the next lines.
            dialog.show();
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = li.inflate(R.layout.stayonlinepopup, null, true);
            dialog.setContentView(dialogView);
            // A touch outside the popup closes it without any action.
            dialog.setCanceledOnTouchOutside(true);

            WebView imgStayOnline = (WebView) dialog.findViewById(R.id.img_stay_online);
            Button btnStayOnline = (Button) dialog.findViewById(R.id.btn_stay_online);
            TextView txtStayOnline = (TextView) dialog.findViewById(R.id.txt_stay_online);
            TextView txtStayOnlineTitle = (TextView) dialog.findViewById(R.id.txt_stay_online_header);

            // Each part is made visible only when its text is non-empty; empty parts keep the
            // visibility the layout gives them.
            if (!TextUtils.isEmpty(popButton)) {
                btnStayOnline.setVisibility(View.VISIBLE);
                btnStayOnline.setText(popButton);
            }
            if (!TextUtils.isEmpty(popText)) {
                txtStayOnline.setVisibility(View.VISIBLE);
                txtStayOnline.setText(popText);
            }
            if (!TextUtils.isEmpty(popTitle)) {
                txtStayOnlineTitle.setVisibility(View.VISIBLE);
                txtStayOnlineTitle.setTypeface(boldFont);
                txtStayOnlineTitle.setText(popTitle);
            }
            // POP_IMAGE is HTML markup, loaded as content.
            if (!TextUtils.isEmpty(popActionUrl) && !TextUtils.isEmpty(popImage)) {
                // The image shows only when both the markup and the action URL are present.
                imgStayOnline.setVisibility(View.VISIBLE);
                // Scale 0 leaves the zoom to WebView, which with overview mode and a wide viewport
                // fits the content to the width.
                imgStayOnline.setInitialScale(0);
                imgStayOnline.getSettings().setLoadsImagesAutomatically(true);
                imgStayOnline.setVerticalScrollBarEnabled(false);
                imgStayOnline.getSettings().setLoadWithOverviewMode(true);
                imgStayOnline.getSettings().setUseWideViewPort(true);
                WebSettings settings = imgStayOnline.getSettings();
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setJavaScriptEnabled(true);
                // With a null base URL the markup loads as about:blank, so relative links in it do
                // not resolve.
                imgStayOnline.loadDataWithBaseURL(null, popImage, "text/html", "utf-8", null);
            }

            btnStayOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closed before acting, so the popup goes away even if the action below
                    // throws.
                    dialog.cancel();
                    try {
                        new GTMEvents(dataLayer, lastSelectedNumber(), screenName, getActivity()).promotionalCheckNowClick();
                        // "INT" routes the action JSON inside the app; anything else is a URL.
                        if (popAction.trim().equalsIgnoreCase("INT")) {
                            // For INT, popActionUrl holds JSON that ChangeBanner turns into a
                            // notification action.
                            ChangeBanner changeBanner = new ChangeBanner(getActivity());
                            NotificationList notificationList = changeBanner.convertJsonToObject(popActionUrl);
                            new NotificationAction(notificationList, context).setAction();
                        } else {
                            // Any other action opens popActionUrl with ACTION_VIEW. If no app
                            // handles it, startActivity throws and the catch reports it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popActionUrl)));
                        }
                    } catch (Exception e) {
                        util.registerCrash(getActivity(), e.toString(), true);
                    }
                }
            });
        }
    }

    /**
     * FAILURE2 from the dashboard: a popup that only its OK button closes, which asks the server
     * to remove the number from the primary account.
     */
    private void showRemoveNumberPopup(String message) {
        // An empty placeholder view satisfies the builder; the real layout replaces it after show.
        final Dialog dialog1 = new AlertDialog.Builder(getActivity()).setView(new View(getActivity())).create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window attributes, widens them to full width and applies them once the dialog
        // is showing.
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog1.show();
        dialog1.getWindow().setAttributes(lp);
        LayoutInflater li2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView2 = li2.inflate(R.layout.popup_txt_button, null, true);
        dialog1.setContentView(dialogView2);
        dialog1.setCanceledOnTouchOutside(false);
        // Neither Back nor a touch outside closes it.
        dialog1.setCancelable(false);
        ImageView closeImage = (ImageView) dialog1.findViewById(R.id.dialog_close);
        // INVISIBLE keeps the close icon's space in the layout while hiding it.
        closeImage.setVisibility(View.INVISIBLE);
        Button okButton = (Button) dialog1.findViewById(R.id.button_pop_ok);
        TextView budl_title = (TextView) dialog1.findViewById(R.id.textview_content_popup);
        // The server message is HTML, so its markup is rendered.
        Spanned msg = Html.fromHtml(message);
        budl_title.setText(msg);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view4) {
                // A new timestamp taken at click time, not the one from onCreateView.
                String dateAndTime = AdminHelper.getDateAndTime(new Date());
                String tempURLString;
                // The primary number is read from the local database, not from the mdn argument.
                String primaryMdn = dbHelper.fun_select_MDN();
                try {
                    tempURLString = getResources().getString(R.string.deleteAssociatedNumber) + "?" + "PrimaryMDN=" + URLEncoder.encode(primaryMdn + "|" + dateAndTime, "UTF-8")
                            + "&OtherMDN=" + mdns + "&IMEI=" + imei + "&OS=" + osEncoded + "&OS_VERSION=" + osVersionName + "&token=" +
                            RequestCreator.deleteAssociatedNumber(primaryMdn, mdns, imei, osName, osVersionName, Uri.parse(getResources().getString(R.string.deleteAssociatedNumber)).getLastPathSegment(), dateAndTime);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // A null URL reaches doInBackground, where params[0].toString() throws; the
                    // task returns Failure and the API-down toast shows.
                    tempURLString = null;
                }
                new GetDeleteAssociatedNumber(getActivity()).execute(tempURLString);
                // The popup closes at once; the request carries on under its own progress dialog.
                dialog1.cancel();
            }
        });
    }

    /**
     * Data consumed in this bill cycle: the cumulative usage (CUM_USG, in MB) of the last usage
     * row. A failure leaves the layout's zero in place; the usage history screen shows the reason.
     */
    private class GetUsageDetails extends AsyncTask {
        private ProgressDialog pDialog;
        private Context context;
        /**
         * Stays null when there are no rows, and then the success branch changes nothing.
         */
        private String consumed;

        public GetUsageDetails(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String status;
            try {
                WebServiceHandler sh = new WebServiceHandler(context);
                String response = sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                // The body is a bare array: [status, message, rows].
                JSONArray jsonArray = new JSONObject("{ \"value\":" + response + "}").getJSONArray("value");
                // Element 0 carries the status under Value.
                String value = jsonArray.getJSONObject(0).getString("Value");
                // Failure5 and Failure both mean there is no usage to show.
                if (value.equalsIgnoreCase("Failure5") || value.equalsIgnoreCase("Failure")) {
                    status = "Failure";
                } else {
                    // Element 2 holds the rows array under Value; a shorter array throws and
                    // yields Failed.
                    JSONArray rows = jsonArray.getJSONObject(2).getJSONArray("Value");
                    for (int i = 0; i < rows.length(); i++) {
                        // get().toString() accepts a number or a string. Each row overwrites the
                        // last, so the last row's figure is kept: rows of 100 then 250 give "250".
                        consumed = rows.getJSONObject(i).get("CUM_USG").toString();
                    }
                    status = "Success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "Failed";
            }
            return status;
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
        protected void onPostExecute(Object result1) {
            pDialog.dismiss();
            // Requires both a success and at least one row.
            if (((String) result1).equalsIgnoreCase("Success") && consumed != null) {
                // Stored as both data consumed and data used.
                balanceDetails.setDataConsumed(consumed);
                balanceDetails.setDataUsed(consumed);
                txtDataConsumed.setText(consumed);
                // The unit label switches to MB, since CUM_USG is in megabytes.
                txtGb.setText(" MB");
                dataUsedValue.setText(consumed + " MB");
            }
        }
    }

    /**
     * Bill date, outstanding amount and due date of the last bill. FAILURE5 means the account is
     * barred for non-payment: the barred panel shows the server's message with a pay-now button,
     * and the userType "barred" flag is set.
     */
    private class ViewBillAsync extends AsyncTask {
        private ProgressDialog pDialog;
        private Context context;
        private String respMessage = "";
        private String billDate, dueDate, outStanding, lastBillAmount, billCycle, billMode;

        public ViewBillAsync(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Starts as Failed, so a status other than the three handled falls through to the
            // API-down toast.
            String status = "Failed";
            try {
                WebServiceHandler httpHandler = new WebServiceHandler(context);
                String jsonString = httpHandler.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                // A null body throws here and gives Failed.
                JSONObject parentObject = new JSONObject(jsonString);
                if (parentObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                    billDate = parentObject.getString("billGenerationDate");
                    dueDate = parentObject.getString("dueDate");
                    outStanding = parentObject.getString("outStanding");
                    // lastBillAmount becomes the billed amount used by payment history and offers.
                    lastBillAmount = parentObject.getString("lastBillAmount");
                    billCycle = parentObject.getString("billCycle");
                    billMode = parentObject.getString("billMode");
                    status = "Success";
                } else if (parentObject.getString("status").equalsIgnoreCase("FAILURE5")) {
                    respMessage = parentObject.getString("statusMessage");
                    status = "FAILURE5";
                } else if (parentObject.getString("status").equalsIgnoreCase("FAILURE")) {
                    status = "Failure";
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "Failed";
            }
            return status;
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
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();
            if (result.equalsIgnoreCase("Success")) {
                balanceDetails.setBillCycle(billCycle);
                balanceDetails.setBillDueDate(dueDate);
                balanceDetails.setBilledAmount(lastBillAmount);
                balanceDetails.setBillMode(billMode);

                // A loaded bill hides the barred panel.
                linBarred.setVisibility(View.GONE);
                txtBillDate.setText("Bill date: " + billDate);
                txtOutstandingAmount.setText(getResources().getString(R.string.rupee_symbol) + " " + outStanding);
                txtBillDueDate.setText("Due date: " + dueDate);
            } else if (result.equalsIgnoreCase("FAILURE5")) {
                balanceDetails.setBarreMessage(respMessage);
                // AsyncTask.execute runs tasks one at a time in start order, and the dashboard is
                // started first, so its clearing of this flag lands before this write. Starting
                // viewBill earlier would let the dashboard undo the flag.
                userTypeEditor.putBoolean("barred", true);
                userTypeEditor.commit();
                // The server message is HTML.
                txtBarredMessage.setText(Html.fromHtml(respMessage));
                linBarred.setVisibility(View.VISIBLE);
            } else {
                // Failure and Failed both show the API-down text.
                Toast.makeText(context, context.getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Name of the number's bill plan. A failure leaves the name empty; the plan screen shows the
     * reason.
     */
    private class GetPlanDetailsClass extends AsyncTask {
        private ProgressDialog pDialog;
        private Context context;
        private String billPlanName;

        public GetPlanDetailsClass(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String status;
            try {
                WebServiceHandler sh = new WebServiceHandler(context);
                JSONObject jsonObj = new JSONObject(sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET));
                // Only FAILURE counts as a failure. Any other status reads billPlanName, and a
                // missing key throws and gives Failed.
                if (jsonObj.getString("status").equalsIgnoreCase("FAILURE")) {
                    status = "Failure";
                } else {
                    billPlanName = jsonObj.getString("billPlanName");
                    status = "Success";
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "Failed";
            }
            return status;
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
        protected void onPostExecute(Object result1) {
            pDialog.dismiss();
            if (((String) result1).equalsIgnoreCase("Success")) {
                // Stored for the offers screen, which reads it as the active plan.
                balanceDetails.setPlanName(billPlanName);
                txtPlanName.setText(billPlanName);
            }
        }
    }

    /**
     * Active add-on packs of the number: their count beside the heading and their names below it.
     * With none, the server's empty-list message is shown instead.
     */
    private class AddonDataASYNC extends AsyncTask {
        private ProgressDialog pDialog;
        private Context context;
        /**
         * count defaults to "0" and the message to empty, until a success replaces them.
         */
        private String count = "0", existingEmptyMessage = "";
        private ArrayList<String> activePacks = new ArrayList<>();

        public AddonDataASYNC(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String status;
            try {
                WebServiceHandler sh = new WebServiceHandler(context);
                JSONObject response = new JSONObject(sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET));
                if (response.getString("status").trim().equalsIgnoreCase("SUCCESS")) {
                    // count is kept as the server's string; only the exact text "0" counts as
                    // none.
                    count = response.getString("count");
                    if (count.equalsIgnoreCase("0")) {
                        // The empty-list text is read only when count is 0.
                        existingEmptyMessage = response.getString("existingEmptyMessage");
                    }
                    // packList is optional.
                    try {
                        JSONArray packList = response.getJSONArray("packList");
                        for (int i = 0; i < packList.length(); i++) {
                            // A bad entry stops the reading at that point; packs read before it
                            // are kept.
                            activePacks.add(packList.getJSONObject(i).getString("packName"));
                        }
                    } catch (JSONException e) {
                    }
                    status = "Success";
                } else {
                    status = "Failure";
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "Failed";
            }
            return status;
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
        protected void onPostExecute(Object result1) {
            pDialog.dismiss();
            // On any failure the section keeps its layout content.
            if (!((String) result1).equalsIgnoreCase("Success")) {
                return;
            }
            try {
                balanceDetails.setAOPCount(count);
                // Packs A and B are stored as "A, B".
                balanceDetails.setAOPList(TextUtils.join(", ", activePacks));
                txtaddpackscount.setText(" (" + count + ")");
                // A count of 0 shows the server's empty message; otherwise the text is, for
                // example, "2 active".
                txtAdsonPackCount.setText(count.equalsIgnoreCase("0") ? existingEmptyMessage : count + " active");

                // Empties the container before one row per pack is added.
                linActiveAddonPacks.removeAllViews();
                LayoutInflater li = LayoutInflater.from(getActivity());
                for (int i = 0; i < activePacks.size(); i++) {
                    // With a null root the row is returned unattached; addView below attaches it
                    // with default layout params.
                    View v = li.inflate(R.layout.layout_active_addon_packs, null, true);
                    TextView txtAddonPackName = (TextView) v.findViewById(R.id.txt_addon_pack_name);
                    View divider = v.findViewById(R.id.view);
                    txtAddonPackName.setText(activePacks.get(i));
                    // Dividers only between rows.
                    if (i == activePacks.size() - 1) {
                        // With three packs, the divider shows under the first two rows only.
                        divider.setVisibility(View.GONE);
                    }
                    linActiveAddonPacks.addView(v);
                }
            } catch (Exception e) {
                util.registerCrash(getActivity(), e.toString(), true);
            }
        }
    }

    /**
     * Number of basic services that are ACTIVE on the number.
     */
    private class GetMyITServices extends AsyncTask {
        private ProgressDialog pDialog;
        private Context context;
        /**
         * Counts only rows whose serviceStatus is ACTIVE, ignoring case.
         */
        private int activeCount = 0;

        public GetMyITServices(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String status;
            try {
                WebServiceHandler sh = new WebServiceHandler(context);
                JSONObject jsonObj = new JSONObject(sh.makeServiceCall(params[0].toString(), WebServiceHandler.GET));
                // The status is compared ignoring case, so SUCCESS also passes.
                if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                    JSONArray services = jsonObj.getJSONArray("serviceDetails");
                    for (int i = 0; i < services.length(); i++) {
                        if (services.getJSONObject(i).getString("serviceStatus").equalsIgnoreCase("ACTIVE")) {
                            activeCount++;
                        }
                    }
                    status = "Success";
                } else {
                    status = "Failure";
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = "Failed";
            }
            return status;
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
        protected void onPostExecute(Object result1) {
            pDialog.dismiss();
            if (((String) result1).equalsIgnoreCase("Success")) {
                balanceDetails.setBasicServices(String.valueOf(activeCount));
                // Two ACTIVE rows out of three show " (2)".
                txtBasicServiceCount.setText(" (" + activeCount + ")");
            }
        }
    }

    /**
     * Asks the server to detach mdns from the primary account, then returns to the home screen.
     */
    private class GetDeleteAssociatedNumber extends AsyncTask {
        private ProgressDialog pDialog;
        Context context;

        public GetDeleteAssociatedNumber(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Uses getActivity() for the handler rather than the stored context.
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            try {
                String jsonStr = jsonParser.makeServiceCall(params[0].toString(), WebServiceHandler.GET);
                // A null body returns null, which onPostExecute handles like Failure.
                if (jsonStr != null) {
                    return jsonStr;
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    return null;
                }
            } catch (Exception e) {
                // Any exception, including the one from a null URL, becomes Failure.
                return "Failure";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            pDialog.dismiss();

            if (result == null || result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                dbHelper.fun_delete_othermdns(mdns);
                Toast.makeText(getActivity(), "This number is successfully removed.", Toast.LENGTH_LONG).show();
                // The intent clears the activities above HomeScreenActivity and asks for the home
                // fragment.
                Intent homeIntent = new Intent(getActivity(), HomeScreenActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("fragment_name", "home");
                // Cleared, so the home screen opens on the primary number with its own type, not on
                // the removed one.
                userTypeEditor.putString(getResources().getString(R.string.last_selected_number), "").commit();
                // Started after the selection is cleared, so the home screen reads the empty
                // value.
                startActivity(homeIntent);
            } else {
                // Any other body is shown in the toast as received.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

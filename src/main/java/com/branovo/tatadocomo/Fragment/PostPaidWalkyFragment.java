/*
 * Shows a postpaid account dashboard: it inflates the layout, looks up its text views and buttons,
 * applies two fonts, and then gives each clickable view a listener. Most listeners open another
 * screen by replacing the fragment in content_frame and adding the change to the back stack, so
 * Back returns here. onCreateView runs init before onClick because the listeners are attached to
 * the view fields that init fills. The only state shared between the two steps is these view
 * fields and the two typefaces, which are set again on every view creation.
 */
package com.branovo.tatadocomo.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.VASDetails;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;

public class PostPaidWalkyFragment extends Fragment {


    /**
     * Each of these view fields points into the current rootView and is assigned in init, so it is
     * only valid after onCreateView has run for the current view.
     */
    TextView viewAllPlanText, myBillText, myPlanText, myServicesText, dlWsTitleText, basicServiceViewAllText,
            basicServiceText, outstandingValueText, billDueDateValueText;

    Button billingHistoryButton, manageServiceButton, payNowButton, viewBillButton, requestEbillButton, viewPlanDetailsButton,
            myBestOffersButton;

    ImageView dropdownImage;
    LinearLayout mainLinear;
    View rootView;
    /**
     * Both faces are loaded from app assets in init and then applied to the views in the same
     * call.
     */
    Typeface boldTypeface, regularTypeface;
    FontClass fontClass = new FontClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view two parents.
        rootView = inflater.inflate(R.layout.fragment_postpaid_walky, container, false);
        // init must come first, since onClick calls setOnClickListener on fields that are still
        // null until init assigns them.
        init(rootView);
        onClick();
        return rootView;
    }

    private void init(View view) {
        viewAllPlanText = (TextView) view.findViewById(R.id.txt_view_all_plan);
        myBillText = (TextView) view.findViewById(R.id.txt_mybill);
        myPlanText = (TextView) view.findViewById(R.id.txt_myplan);
        myServicesText = (TextView) view.findViewById(R.id.txt_myservices);
        dlWsTitleText = (TextView) view.findViewById(R.id.txt_dl_ws_ttls);
        basicServiceViewAllText = (TextView) view.findViewById(R.id.tv_basic_service_view_all);
        basicServiceText = (TextView) view.findViewById(R.id.tv_basic_service);
        outstandingValueText = (TextView) view.findViewById(R.id.txt_outstanding_value);
        billDueDateValueText = (TextView) view.findViewById(R.id.txt_billdue_date_value);

        billingHistoryButton = (Button) view.findViewById(R.id.btn_billing_history);
        manageServiceButton = (Button) view.findViewById(R.id.btn_manage_service);
        payNowButton = (Button) view.findViewById(R.id.btn_pay_now);
        viewBillButton = (Button) view.findViewById(R.id.btn_view_bill);
        requestEbillButton = (Button) view.findViewById(R.id.btn_req_ebill);
        viewPlanDetailsButton = (Button) view.findViewById(R.id.btn_view_plan_details);
        myBestOffersButton = (Button) view.findViewById(R.id.btn_my_best_offers);

        mainLinear = (LinearLayout) view.findViewById(R.id.mainlinear);
        dropdownImage = (ImageView) view.findViewById(R.id.img_dropdown);
        // createFromAsset reads from the app's assets folder and throws if the font file is not
        // there. getActivity() is non-null at this point because onCreateView only runs while the
        // fragment is attached.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");


        // The regular face is passed with the outer layout first, and the bold faces below are set
        // afterwards. That makes bold the last typeface set on those seven text views, whatever
        // this call applies to them.
        fontClass.setFont(mainLinear, regularTypeface);

        myBillText.setTypeface(boldTypeface);
        myPlanText.setTypeface(boldTypeface);
        myServicesText.setTypeface(boldTypeface);
        outstandingValueText.setTypeface(boldTypeface);
        billDueDateValueText.setTypeface(boldTypeface);
        dlWsTitleText.setTypeface(boldTypeface);
        basicServiceText.setTypeface(boldTypeface);



    }

    private void onClick() {
        // Every navigating listener follows the same four steps: create a new target fragment,
        // replace whatever is in content_frame, add the change to the back stack under a null
        // name, and commit. commit only schedules the change, and it throws if it is called after
        // the activity has saved its state.
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Make_Payment_PostpaidFragment makePaymentFragment = new Make_Payment_PostpaidFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, makePaymentFragment);
                // Without this entry, Back would leave the screen instead of returning to this
                // dashboard. When Back pops the entry, this fragment's view is created again, so
                // init and onClick run once more.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        billingHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingHistoryFragment billingHistoryPostpaid = new BillingHistoryFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, billingHistoryPostpaid);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        viewBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBillFragment viewBillPostpaid = new ViewBillFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, viewBillPostpaid);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        myBestOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBestOffersFragment myBestOffersFragment = new MyBestOffersFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myBestOffersFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        requestEbillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This button opens the current-plan screen. The view-all-plans text further down opens a
        // different fragment, the plan list.
        viewPlanDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPlanFragment myPlanFragment = new MyPlanFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myPlanFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // The manage-service button opens the basic-service screen. The basic-service view-all
        // text below does not; it opens the caller-tune screen.
        manageServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicServiceFragment basicServiceFragment = new BasicServiceFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, basicServiceFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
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
                // The product type is looked up in the database by the last selected number, which
                // is stored in the private "userType" preferences. When no number has been stored,
                // an empty string is passed as the key.
                bundle.putString("product_type", new MyDBHelper(getActivity()).fun_selectAll_tbl_temp_other_mdns_product_type(getActivity()
                        .getSharedPreferences("userType", Context.MODE_PRIVATE).getString(getResources().getString(R.string.last_selected_number), "")));
                // The arguments are attached before the transaction commits, because a fragment's
                // arguments have to be in place before it is added.
                callMeTuneFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, callMeTuneFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // This text opens the full plan list, which is separate from the MyPlanFragment reached
        // through the plan-details button.
        viewAllPlanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPlanFragment viewPlanFragment = new ViewPlanFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, viewPlanFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }


}

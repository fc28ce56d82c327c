/*
 * Builds a postpaid account screen from the fragment_postpaid_photon layout and turns several of
 * its buttons and text links into navigation to other screens. onCreateView inflates the layout,
 * then init looks up the views and applies fonts, then onClick attaches listeners. This order
 * matters because the listeners are set on fields that init fills. Each navigating listener swaps
 * a new fragment into the host activity's content_frame container and records the change on the
 * back stack, so Back returns to this screen.
 */
package com.branovo.tatadocomo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

/**
 * Built only from code-side view lookups, with no binding class, so every view used must be found
 * in init.
 */
public class PostPaidPhotonFragment extends Fragment {

    /**
     * Root of the inflated layout; it is returned to the system by onCreateView and searched by
     * init.
     */
    View rootView;
    TextView viewAllPlanText, myBillText, myPlanText, usageSummaryText, addPacksText;
    TextView viewAllText,dlWsTitleText,outstandingValueText,billDueDateValueText,dataText,gbText;
    ImageView dropdownImage;
    LinearLayout mainLinear;
    Button usageHistoryButton, billingHistoryButton, payNowButton, viewBillButton, reqEbillButton, viewPlanDetailsButton, myBestOffersButton;
    /**
     * Both typefaces are created in init from font files in the app's assets. Bold is applied to
     * headings and values, and regular to the whole main container.
     */
    Typeface boldTypeface ,regularTypeface;
/**
 * Helper used once in init to apply the regular typeface through the mainLinear container.
 */
FontClass fontClass=new FontClass();
    /**
     * inflate passes container but attachToRoot false, because the fragment manager adds the
     * returned view itself. Passing container still lets the layout's root parameters resolve
     * against it. When Back pops a later replace, this method runs again, so init and onClick
     * rerun on a freshly inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_postpaid_photon, container, false);
        init(rootView);
        onClick();
        return rootView;
    }

    /**
     * Each findViewById result is cast without a null check, so the layout must contain every ID
     * with a matching view type; otherwise a later setTypeface or setOnClickListener call throws.
     * getActivity() is used to reach the assets, so this must run while the fragment is attached,
     * which is the case during onCreateView.
     */
    private void init(View rootView) {
        viewAllPlanText = (TextView) rootView.findViewById(R.id.txt_view_all_plan);
        myBillText = (TextView) rootView.findViewById(R.id.txt_mybill);
        myPlanText = (TextView) rootView.findViewById(R.id.txt_myplan);
        viewAllText = (TextView) rootView.findViewById(R.id.txt_viwe_all);
        usageSummaryText = (TextView) rootView.findViewById(R.id.txt_usage_summary);
        mainLinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
        dropdownImage = (ImageView) rootView.findViewById(R.id.img_dropdown);
        usageHistoryButton = (Button) rootView.findViewById(R.id.btn_usage_history);
        billingHistoryButton = (Button) rootView.findViewById(R.id.btn_billing_history);
        payNowButton = (Button) rootView.findViewById(R.id.btn_pay_now);
        viewBillButton = (Button) rootView.findViewById(R.id.btn_view_bill);
        reqEbillButton = (Button) rootView.findViewById(R.id.btn_req_ebill);
        viewPlanDetailsButton = (Button) rootView.findViewById(R.id.btn_view_plan_details);
        myBestOffersButton = (Button) rootView.findViewById(R.id.btn_my_best_offers);
        // Typeface.createFromAsset fails with a runtime exception if the named file is absent from
        // assets, so renaming a font file requires changing these strings as well.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        // The regular font is applied to the container first, and the bold setTypeface calls run
        // afterwards. For any of those views inside mainLinear, bold is the final font because it
        // is set last.
        fontClass.setFont(mainLinear,regularTypeface);
        addPacksText=(TextView)rootView.findViewById(R.id.txt_add_packs);
        dlWsTitleText=(TextView)rootView.findViewById(R.id.txt_dl_ws_ttls);
        outstandingValueText=(TextView)rootView.findViewById(R.id.txt_outstanding_value);
        billDueDateValueText=(TextView)rootView.findViewById(R.id.txt_billdue_date_value);
        outstandingValueText.setTypeface(boldTypeface);
        billDueDateValueText.setTypeface(boldTypeface);
        dataText=(TextView)rootView.findViewById(R.id.txt_data);
        gbText=(TextView)rootView.findViewById(R.id.txt_gb);
        dataText.setTypeface(boldTypeface);
        gbText.setTypeface(boldTypeface);
        addPacksText.setTypeface(boldTypeface);
                dlWsTitleText.setTypeface(boldTypeface);
        myBillText.setTypeface(boldTypeface);
        myPlanText.setTypeface(boldTypeface);
        usageSummaryText.setTypeface(boldTypeface);
    }

    /**
     * Attaches one listener per tappable view. Every navigating listener follows the same steps:
     * create a new target fragment, replace whatever is in content_frame, record the transaction
     * on the back stack without a name, and commit. content_frame belongs to the host activity's
     * layout, so this fragment is itself replaced and its view destroyed until Back brings it
     * back.
     */
    private void onClick() {
        // viewAllText is a text view, not a button. Setting a click listener on any view also
        // makes it clickable.
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is created on each tap, so no state carries over from an earlier
                // visit to that screen.
                AddOnPackFragment myfragment = new AddOnPackFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                // addToBackStack(null) lets Back undo the replace. The null name means the entry
                // cannot be popped by name, only in order.
                fragmentTransaction.addToBackStack(null);
                // commit is asynchronous: the swap happens on a later pass of the main thread. A
                // commit issued after the activity has saved its state throws
                // IllegalStateException.
                fragmentTransaction.commit();
            }
        });


        // Same replace, back-stack and commit sequence as above, with a payment fragment as the
        // new content.
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Make_Payment_PostpaidFragment myfragment = new Make_Payment_PostpaidFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        usageHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageHistoryFragment myfragment = new UsageHistoryFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        billingHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingHistoryFragment myfragment = new BillingHistoryFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        viewBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewBillFragment myfragment = new ViewBillFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        myBestOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyBestOffersFragment myfragment = new MyBestOffersFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        reqEbillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewPlanDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPlanFragment myfragment = new MyPlanFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        // Like viewAllText, this is a text view made clickable by its listener; it opens a new
        // ViewPlanFragment with the same transaction steps.
        viewAllPlanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPlanFragment myfragment = new ViewPlanFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, myfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
    }

}

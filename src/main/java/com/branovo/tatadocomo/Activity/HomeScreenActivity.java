/*
 * Routes every screen of the app through one content_frame. The intent that starts or reaches the
 * activity chooses the first fragment, and the options menu replaces it with others on the back
 * stack. Fragments call back into the activity: the selected number becomes the action bar
 * subtitle and clears the stored balances, while prepaid balances are collected in vasArguments
 * until My services is opened with a copy of them. A number must therefore be reported before its
 * balances, or getDataFromFragment wipes them.
 */
package com.branovo.tatadocomo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Fragment.Change_Display_NameFragment;
import com.branovo.tatadocomo.Fragment.DND_StatusFragment;
import com.branovo.tatadocomo.Fragment.HelpAndSuppotFragment;
import com.branovo.tatadocomo.Fragment.HomeFragment;
import com.branovo.tatadocomo.Fragment.LocateUsFragment;
import com.branovo.tatadocomo.Fragment.MyServiceFragment;
import com.branovo.tatadocomo.Fragment.NotificationFragment;
import com.branovo.tatadocomo.Fragment.PostpaidPaymentSuccessFragment;
import com.branovo.tatadocomo.Fragment.PrepaidRechargeSuccessFragment;
import com.branovo.tatadocomo.Fragment.ProfileFragment;
import com.branovo.tatadocomo.Fragment.QrFragment;
import com.branovo.tatadocomo.Fragment.RateUsFragment;
import com.branovo.tatadocomo.Fragment.RefreshListener;
import com.branovo.tatadocomo.Fragment.ViewAllPlansFragment;
import com.branovo.tatadocomo.Fragment.manage_data_services;
import com.branovo.tatadocomo.R;

/**
 * The app's main screen: shows in content_frame the fragment that the "fragment_name" extra names
 * ("home", "notification", "prepaid_success", "postpaid_success"). The screens report the number
 * the user picked (getDataFromFragment), which the action bar shows, and a prepaid dashboard its
 * balances (getDataForVASService), which My services hands on to its value-added services screen.
 */
public class HomeScreenActivity extends AppCompatActivity implements RefreshListener {

    /**
     * Last values from getDataFromFragment; empty strings until a screen reports a number.
     */
    String selectedBu = "";
    String selectedMdn = "";
    String selectedType = "";
    // the prepaid balances the VAS screen is opened with
    Bundle vasArguments = new Bundle();
    /**
     * Reports exceptions caught while a menu pick is handled.
     */
    Util util = new Util();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // Only on a fresh start. After recreation the fragment manager restores the fragment that
        // was shown, and replacing it here would reset the screen to the intent's choice.
        if (savedInstanceState == null) {
            showFragment(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent() calls see its extras rather than those of
        // the first launch.
        setIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        // A missing extra gives null, and the equals calls, made on the literals, then fall
        // through to the home fragment.
        String name = intent.getStringExtra("fragment_name");
        Fragment fragment;
        Bundle bundle = new Bundle();
        if ("notification".equals(name)) {
            fragment = new NotificationFragment(this);
        } else if ("prepaid_success".equals(name)) {
            fragment = new PrepaidRechargeSuccessFragment();
            // Only the two success screens receive the intent's status; the others get an empty
            // bundle.
            bundle.putString("status", intent.getStringExtra("status"));
        } else if ("postpaid_success".equals(name)) {
            fragment = new PostpaidPaymentSuccessFragment();
            bundle.putString("status", intent.getStringExtra("status"));
        } else {
            fragment = new HomeFragment(this);
        }
        fragment.setArguments(bundle);
        // Not added to the back stack, so Back from this first screen leaves the activity instead
        // of showing an empty frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * The number a screen shows (BU "PREPAID"/"POSTPAID", number, its type label).
     */
    public void getDataFromFragment(String bu, String mdn, String type) {
        selectedBu = bu;
        selectedMdn = mdn;
        selectedType = type;
        // the balances stored so far are the previous number's
        vasArguments.clear();
        if (getSupportActionBar() != null) {
            // The action bar may be absent, so the subtitle is set only when it exists. For
            // example, number 12345 of type Prepaid shows "12345  Prepaid", with two spaces
            // between them.
            getSupportActionBar().setSubtitle(mdn + "  " + type);
        }
        // Asks the framework to build the options menu again.
        supportInvalidateOptionsMenu();
    }

    /**
     * The prepaid number's validity, data and main balance, for the value-added services screen.
     */
    public void getDataForVASService(String validity, String data, String balance) {
        // Keys are overwritten, not cleared first, so a second call replaces all three values.
        vasArguments.putString("validity", validity);
        vasArguments.putString("databalance", data);
        vasArguments.putString("talktimebalance", balance);
    }

    /**
     * Shows the given fragment again in content_frame.
     */
    @Override
    public void getRefresh(Fragment fragment) {
        // Detaching and attaching the same instance destroys and rebuilds its view, so
        // onCreateView runs again and the screen reloads; the instance and its arguments are kept.
        getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
    }

    // the screens that only this menu opens, in this order
    static final String[] MENU = {"Home", "Profile", "My services", "DND", "Change display name",
            "Manage data services", "Help and support", "Rate us", "QR", "View all plans",
            "Notifications", "Locate us"};

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id and order are its MENU index (0 to 11), which onOptionsItemSelected uses
        // to find the title again.
        for (int i = 0; i < MENU.length; i++) {
            menu.add(Menu.NONE, i, i, MENU[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            Fragment fragment;
            Bundle bundle = new Bundle();
            // An id that is not a MENU index throws here and ends in the catch, which reports it
            // and returns false.
            switch (MENU[item.getItemId()]) {
                case "Home":
                    // Home goes through an intent that names the home fragment instead of a
                    // transaction, and returns before the shared code below.
                    Intent intent = new Intent(this, HomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment_name", "home");
                    startActivity(intent);
                    return true;
                case "Profile":
                    fragment = new ProfileFragment(this);
                    break;
                case "My services":
                    fragment = new MyServiceFragment();
                    // A copy of the balances last reported, which is empty when none were reported
                    // since the number was chosen.
                    bundle.putAll(vasArguments);
                    break;
                case "DND":
                    fragment = new DND_StatusFragment();
                    break;
                case "Change display name":
                    fragment = new Change_Display_NameFragment();
                    break;
                case "Manage data services":
                    fragment = new manage_data_services();
                    break;
                case "Help and support":
                    fragment = new HelpAndSuppotFragment();
                    break;
                case "Rate us":
                    fragment = new RateUsFragment();
                    break;
                case "QR":
                    fragment = new QrFragment();
                    break;
                case "View all plans":
                    fragment = new ViewAllPlansFragment();
                    // serverUrl is joined directly to plans.html, so it must end with a slash.
                    bundle.putString("url", getString(R.string.serverUrl) + "plans.html");
                    break;
                case "Notifications":
                    fragment = new NotificationFragment(this);
                    break;
                case "Locate us":
                    fragment = new LocateUsFragment();
                    bundle.putString("locate", "true");
                    break;
                default:
                    // Every MENU title has a case, so this is reached only by a title added to
                    // MENU without one.
                    return super.onOptionsItemSelected(item);
            }
            fragment.setArguments(bundle);
            // Menu screens go on the back stack, so Back returns to the screen that was showing
            // before.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            return true;
        } catch (Exception e) {
            util.registerCrash(this, e.toString(), true);
            return false;
        }
    }
}

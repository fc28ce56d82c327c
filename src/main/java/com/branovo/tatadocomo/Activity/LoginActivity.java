package com.branovo.tatadocomo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.branovo.tatadocomo.Fragment.AddNewNumberFragment;
import com.branovo.tatadocomo.R;

/**
 * Registers the user's first (primary) number: the number screen of AddNewNumberFragment in its
 * "REG" mode (connection type, number, terms, OTP), which on success fills the user's tables and
 * preferences and opens HomeScreenActivity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            String regType = getIntent().getStringExtra("reg_type");
            bundle.putString("reg_type", regType == null ? "REG" : regType);
            AddNewNumberFragment fragment = new AddNewNumberFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Fills the OTP from the verification SMS (SmsReciever) into the open OTP dialog.
     */
    public static void getSmsDetails(String otp) {
        AddNewNumberFragment.getSmsDetails(otp);
    }
}

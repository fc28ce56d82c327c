package com.branovo.tatadocomo.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.R;

import java.util.ArrayList;

/**
 * Shown after a number is verified and its account's numbers are fetched (extras BU and TYPE).
 * The account's numbers stored as pending ("P") are added: each one not yet active is made
 * active and listed, pending copies of numbers already active are dropped. OK keeps the login and
 * opens the home screen, as the prepaid path of AddNewNumberFragment does.
 */
public class NewPopup extends AppCompatActivity {
    TextView txtPopupMessage;
    LinearLayout linPopupNumbers;
    Button btnPopupOk;
    MyDBHelper dbHelper;
    Util util = new Util();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_popup);
        setFinishOnTouchOutside(false);
        txtPopupMessage = (TextView) findViewById(R.id.txtPopupMessage);
        linPopupNumbers = (LinearLayout) findViewById(R.id.linPopupNumbers);
        btnPopupOk = (Button) findViewById(R.id.btnPopupOk);
        try {
            dbHelper = new MyDBHelper(getApplicationContext());
            String bu = getIntent().getStringExtra("BU");

            ArrayList<String> addedNumbers = new ArrayList<>();
            Cursor cursor = dbHelper.fun_selectAll_tbl_temp_other_mdns();
            if (cursor.moveToFirst()) {
                do {
                    String mdn = dbHelper.getDecode(cursor.getString(cursor.getColumnIndex(MyDBHelper.tbl_temp_other_mdns_OTHER_MDNS)));
                    if (!addedNumbers.contains(mdn) && !dbHelper.fun_select_checkmdnexists(mdn, "A")) {
                        addedNumbers.add(mdn);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            for (String mdn : addedNumbers) {
                dbHelper.fun_update_tbl_temp_other_mdns(mdn);
            }
            dbHelper.fun_delete_othermdns_pending_new("P");

            String message = "Your number has been added successfully.";
            if (addedNumbers.size() > 0) {
                message = message + " These numbers of your " + (bu == null ? "" : bu.toLowerCase() + " ") + "account have also been added:";
                for (String mdn : addedNumbers) {
                    TextView txtNumber = new TextView(this);
                    txtNumber.setText(mdn);
                    linPopupNumbers.addView(txtNumber);
                }
            }
            txtPopupMessage.setText(message);
        } catch (Exception e) {
            util.registerCrash(NewPopup.this, e.toString(), true);
        }

        btnPopupOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getSharedPreferences("login_session", MODE_PRIVATE).edit().putBoolean("login", true).commit();
                    // The primary number becomes the selection: with none stored, the home screen stores it.
                    getSharedPreferences("userType", MODE_PRIVATE).edit().remove(getString(R.string.last_selected_number)).commit();
                    Intent i = new Intent(NewPopup.this, HomeScreenActivity.class);
                    i.putExtra("fragment_name", "home");
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    util.registerCrash(NewPopup.this, e.toString(), true);
                }
            }
        });
    }
}

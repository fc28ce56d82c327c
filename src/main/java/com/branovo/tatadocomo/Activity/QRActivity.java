/*
 * Reads the typed text on each button press. Blank input shows a toast and leaves the screen open;
 * otherwise the text is wrapped in a Barcode, set as the result, and the screen finishes.
 */
package com.branovo.tatadocomo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.R;

/**
 * The QR scanner screen. The code's text is entered in place of a camera scan; the screen returns
 * it as the "barcode" extra with RESULT_OK, as QrFragment expects. Back returns RESULT_CANCELED.
 */
public class QRActivity extends AppCompatActivity {
    EditText edtQrCode;
    Button btnQrScan;
    Util util = new Util();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        edtQrCode = (EditText) findViewById(R.id.edtQrCode);
        btnQrScan = (Button) findViewById(R.id.btnQrScan);
        btnQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimmed, so input made only of spaces counts as empty.
                    String code = edtQrCode.getText().toString().trim();
                    if (code.length() == 0) {
                        Toast.makeText(QRActivity.this, "Please enter the QR code", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only displayValue is filled; every other Barcode field keeps its default, so
                    // the receiver must read displayValue.
                    Barcode barcode = new Barcode();
                    barcode.displayValue = code;
                    Intent data = new Intent();
                    // Barcode is Parcelable, which lets it travel as an intent extra.
                    data.putExtra("barcode", barcode);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    // On a failure the crash is reported and the screen stays open with no result
                    // set.
                    util.registerCrash(QRActivity.this, e.toString(), true);
                }
            }
        });
    }
}

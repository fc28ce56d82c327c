package com.branovo.tatadocomo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;

public class AddNewNumberFragment extends Fragment {

    PopupWindow connectionPopup;
    LinearLayout containerLayout,containerLayout2;

    String serviceType;
    LinearLayout numberLayout,mobileLayout,broadbandLayout;
    TextView typeLabel,numberHint,connectionTypeLabel;

    String[] connectionTypes;
    ImageView dropdownImage;

    Button submitButton;

    EditText mobileInput,otherInput;
    private TextView txt_mdn_type_hint;

    WebView termsWebView;
    ProgressBar progressBar;
    ImageView btnClose;

    Util util;
    MyDBHelper dbHelper;
    DataLayer dataLayer;

    EditText numberInput;

    ProgressDialog progressDialog;

    /**
     * Runs one registration call off the UI thread. The string parameters are passed to
     * registerNumber unchanged, and its result goes back to onRegisterResult on the UI thread.
     */
    @SuppressLint("DefaultLocale")
    private class RegistrationClass extends AsyncTask<String,Void ,String>
    {
        Context context;

        @SuppressLint("DefaultLocale")
        @Override
        protected String doInBackground(String... params)
        {
            return registerNumber(params);
        }

        /**
         * Runs on the UI thread before doInBackground starts. The dialog is not cancelable, so
         * Back cannot close it while the request is in flight.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // A new dialog is created for each run. It is tied to getActivity(), so the fragment
            // must be attached when execute() is called.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result)
        {
            onRegisterResult(result);
        }
    }

    /**
     * Shows the connection types in the dropdown popup. The icons array needs at least five
     * entries in this order: 0 Mobile, 1 Photon, 2 Walky, 3 broadband, 4 retail wireline.
     */
    public class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        String[] labels;
        int[] icons;

        public SpinnerAdapter(Activity activity, String[] labels,int[] icons) {
            this.activity = activity;
            this.labels = labels;
            this.icons=icons;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call and selectedView is never reused. Each row gets
         * its own click listener, which captures its position.
         */
        @Override
        public View getView(final int position, View selectedView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view  = inflater.inflate(R.layout.spinneritem, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.text);

            ImageView img = (ImageView) view.findViewById(R.id.spinner_image);

            tv.setText(labels[position]);

            // A label that matches none of these cases keeps the layout's default image.
            if(labels[position].equalsIgnoreCase("Mobile")){
                img.setImageResource(icons[0]);
            }

            else if(labels[position].equalsIgnoreCase("Photon")){
                img.setImageResource(icons[1]);

            }

            else if(labels[position].equalsIgnoreCase("Walky")){

                img.setImageResource(icons[2]);
            }

            else if(labels[position].equalsIgnoreCase(getResources().getString(R.string.broadband_reg))){
                img.setImageResource(icons[3]);
            }

            else if(labels[position].equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))){
                img.setImageResource(icons[4]);
            }

            // Tapping a row applies the choice directly, so the adapter works without a Spinner
            // selection callback. Any exception is reported through util.registerCrash and does
            // not crash the screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try {
                        typeLabel.setText(labels[position]);
                        String customerType = "";

                        // Broadband and retail wireline are stored as their R.string.BB and
                        // R.string.RWL codes. Every other type keeps its trimmed label as
                        // serviceType, for example "Walky".
                        if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                            customerType = getResources().getString(R.string.BB);
                            serviceType = customerType;

                        } else if (typeLabel.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                            customerType = getResources().getString(R.string.RWL);
                            serviceType = customerType;

                        }else {
                            serviceType = typeLabel.getText().toString().trim();
                        }

                        dataLayer.pushEvent("conncectiontypeselect_common_addnewnumber_2",DataLayer.mapOf("typeofconnection", ""+typeLabel.getText().toString(),"typeofconnection",typeLabel.getText().toString()));

                        // The popup field is cleared after dismissal, so it must be created and
                        // shown again before the next pick.
                        connectionPopup.dismiss();
                        connectionPopup = null;

                        // Each branch resets the matching input field and toggles the three
                        // layouts. Mobile shows only mobileLayout. Walky, broadband and landline
                        // show broadbandLayout with numberLayout. The remaining types show
                        // mobileLayout together with containerLayout.
                        if (typeLabel.getText().toString().equalsIgnoreCase("Mobile")) {
                            dropdownImage.setImageResource(icons[0]);
                            txt_mdn_type_hint.setText("Enter your mobile number");
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.GONE);
                        } else if (typeLabel.getText().toString().equalsIgnoreCase("Walky")) {
                            dropdownImage.setImageResource(icons[2]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your walky number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.broadband_reg))) {
                            dropdownImage.setImageResource(icons[3]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your broadband number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.retailwireline_reg))) {
                            dropdownImage.setImageResource(icons[4]);
                            otherInput.setText("");
                            mobileLayout.setVisibility(View.GONE);
                            broadbandLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                            numberHint.setText("Enter your landline number");
                        } else if (typeLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.mobile))) {
                            dropdownImage.setImageResource(icons[1]);
                            txt_mdn_type_hint.setText("Enter your mobile number");
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.VISIBLE);
                            broadbandLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                        } else {
                            dropdownImage.setImageResource(icons[1]);
                            txt_mdn_type_hint.setText("Enter your number");
                            mobileInput.setText("");
                            mobileLayout.setVisibility(View.VISIBLE);
                            containerLayout.setVisibility(View.VISIBLE);
                            broadbandLayout.setVisibility(View.GONE);
                            numberLayout.setVisibility(View.VISIBLE);
                        }

                        // serviceType is final at this point, so this event carries the code
                        // rather than the display label.
                        dataLayer.pushEvent("conncectiontypeselect_common_myprofile_6",DataLayer.mapOf("typeofconnection", ""+serviceType,"typeofconnection",serviceType));


                    } catch (Exception e){
                        util.registerCrash(getActivity(),e.toString(),true);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Drives the terms page. The progress bar stays visible while loading, and the close button
     * and page appear only after loading finishes.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                termsWebView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
        }

        /**
         * Every link loads inside this same WebView, and returning true stops it being handed to
         * another app. The progress bar shows again until onPageFinished hides it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            } catch (Exception e) {
                util.registerCrash(getActivity(),e.toString(),true);
            }
            return true;
        }
    }

}

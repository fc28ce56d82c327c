/*
 * Shows a profile-edit screen with a dropdown for choosing which connection (number and type) is
 * displayed. onCreateView inflates the layout, finds the views and fonts in init, then wires
 * listeners in onClick. That order matters because the listeners use views found in init and the
 * rootView set just before. The popupWindow field is shared by the dropdown toggle, the popup's
 * dismiss button and each row click in SpinnerAdapter. Each of them dismisses it and resets it to
 * null, which the toggle reads as "closed". The popup's button also swaps content_frame to
 * AddNewNumberFragment.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.OtherClass.ConvertText;
import com.branovo.tatadocomo.Pojo.DataModel;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.R;

import java.util.List;

public class Profile_EditFragment extends Fragment {
    TextView connectionText, screenNameText, holderNameText, connectionTypeText;
    LinearLayout mainLinear, dropdownLinear;
    Typeface regularTypeface, boldTypeface;
    ImageView dropdownImage, backImage;
    FontClass fontHelper = new FontClass();
    /**
     * Null, or not showing, means the next dropdown tap builds a fresh popup.
     */
    PopupWindow popupWindow;
    String[] mobileArray;
    View rootView, popupView;
    /**
     * This is the list of connections shown in the dropdown. Its size decides whether the list
     * height is capped.
     */
    List<DataModel> dataModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // init must run before onClick: onClick sets listeners on views found here, and it reads
        // rootView, which is assigned just above.
        init(rootView);
        DataAdpater();
        onClick();
        return rootView;
    }

    private void DataAdpater() {
    }

    private void init(View view) {
        connectionText = view.findViewById(R.id.txt_connection);
        holderNameText = view.findViewById(R.id.tv_holder_name);
        screenNameText = view.findViewById(R.id.txt_screen_name);
        mainLinear = view.findViewById(R.id.mainlinear);
        // Both typefaces are loaded from asset files by name, so renaming an asset breaks this
        // lookup.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");
        dropdownImage = view.findViewById(R.id.img_dropdown);
        connectionTypeText = view.findViewById(R.id.txt_connection1);
        dropdownLinear = view.findViewById(R.id.linear_dropdown);
        // The regular font goes to mainLinear first. The bold setTypeface calls below therefore
        // come last for those three text views.
        fontHelper.setFont(mainLinear, regularTypeface);
        connectionText.setTypeface(boldTypeface);
        holderNameText.setTypeface(boldTypeface);
        screenNameText.setTypeface(boldTypeface);
    }

    private void onClick() {
        dropdownLinear.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                System.out.println("pppppppppppppp" + popupWindow);
                System.out.println("ttt2222" + connectionText.getText().toString());
                // The dropdown works as a toggle. A showing popupWindow is closed by this click;
                // otherwise the click opens a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;


                } else {
                    // The popup layout is inflated with no parent. Its size comes from the
                    // PopupWindow instead: full width, height wrapping the content.
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                    popupView = inflater.inflate(R.layout.popup_window, null);
                    popupWindow = new PopupWindow(popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable together with outside-touchable lets a touch outside
                    // the popup close it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    popupWindow.setOutsideTouchable(true);
                    // Focusable lets the popup take key input, such as the back key.
                    popupWindow.setFocusable(true);
                    Button dismiss = popupView.findViewById(R.id.dismiss);
                    ListView listView = popupView.findViewById(R.id.listview);
                    // With more than three connections the list gets a fixed _250sdp height and
                    // scrolls. For example, five entries give a scrolling list, while three
                    // entries wrap to their content.
                    if (dataModels.size() > 3)
                        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._250sdp)));
                    mobileArray = getResources().getStringArray(R.array.mobile);           // Retrieve string Array.
                    // The adapter gets the fragment's own list, and rows read it when they are
                    // drawn.
                    listView.setAdapter(new SpinnerAdapter(getActivity(), dataModels));           //The content you want to pass in custom ListView.
                    dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This closes and forgets the popup, then replaces content_frame with
                            // a new AddNewNumberFragment. No back-stack entry is added.
                            popupWindow.dismiss();
                            popupWindow = null;
                            AddNewNumberFragment addNewNumberFragment = new AddNewNumberFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.content_frame, addNewNumberFragment).commit();
                        }
                    });
                    // The popup is anchored directly below the dropdown row, with zero x and y
                    // offsets.
                    popupWindow.showAsDropDown(dropdownLinear, 0, 0);
                }


            }
        });
        backImage = rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image hands off to the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * This is a non-static inner class, so a row click can write this fragment's connection text
     * views and popupWindow field.
     */
    private class SpinnerAdapter extends BaseAdapter {
        List<DataModel> dataModels;
        Activity activity;

        public SpinnerAdapter(Activity activity, List<DataModel> data) {
            this.activity = activity;                  // reference to main activity.
            dataModels = data;
        }

        @Override
        public int getCount() {
            return dataModels.size();
        }

        @Override
        public Object getItem(int i) {
            return dataModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's ID is simply its position.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row is inflated from the dropdown layout. The parent supplies layout params but
            // the row is not attached to it.
            View listView = inflater.inflate(R.layout.dropdown, parent, false);
            TextView textView = (TextView) listView.findViewById(R.id.text);
            TextView textView1 = (TextView) listView.findViewById(R.id.text1);
            textView.setText(dataModels.get(position).getMdn());
            // The replace chain maps "PREPAID" and "Prepaid" to "Prepay", and "POSTPAID" and
            // "Postpaid" to "Postpay", before capitalisation. For example, "Postpaid" becomes
            // "Postpay". The replacement is case-sensitive, so "prepaid" in lower case passes
            // through unchanged.
            textView1.setText(ConvertText.convertTextToCapSentences(dataModels.get(position).getMdn_type().replace("PREPAID", "Prepay").replace("Prepaid", "Prepay").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay")));
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Picking a row copies its number, and its type mapped the same way as the row
                    // label, into the header. The header then matches what the list showed.
                    connectionText.setText(dataModels.get(position).getMdn());
                    String type = dataModels.get(position).getMdn_type().replace("PREPAID", "Prepay").replace("Prepaid", "Prepay").replace("POSTPAID", "Postpay").replace("Postpaid", "Postpay");
                    connectionTypeText.setText(ConvertText.convertTextToCapSentences(type));
                    popupWindow.dismiss();
                    // Clearing the field after dismiss makes the next dropdown tap open a new
                    // popup rather than try to close this one.
                    popupWindow = null;
                    System.out.println("ttt333333" + connectionText.getText().toString());
                }
            });
            return listView;
        }
    }

}

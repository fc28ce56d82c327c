/*
 * Shows stores on a map and in a tappable list, found by circle and city, by a six-character PIN
 * code, or by the city of the device's last known location. onResume picks the path from the
 * "locate" argument. With "true", a GoogleApiClient connects, onConnected reads the last location,
 * getCityNameFromLocation reverse-geocodes it and GetAllStoresClassFromLatLng fetches nearby
 * stores. Any other value calls openCity, whose GetAllStoresClass fills tbl_stores and only then
 * wires the spinners and the map and PIN code buttons that start GetAllStoresClass1 and
 * GetActiveStore. Those three result tasks fill the shared arrayList_marker, and each marker
 * carries its store fields in a "$#"-joined snippet that every info window adapter splits back
 * apart. Analytics events go to the Tag Manager data layer, with the subscriber value placed under
 * a key chosen by the connection type.
 */
package com.branovo.tatadocomo.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.branovo.tatadocomo.Activity.OtherClass.ChangeBanner;
import com.branovo.tatadocomo.Activity.OtherClass.ConnectionDetector;
import com.branovo.tatadocomo.Activity.OtherClass.MyDBHelper;
import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Activity.OtherClass.WebServiceHandler;
import com.branovo.tatadocomo.Helper.AdminHelper;
import com.branovo.tatadocomo.Pojo.FontClass;
import com.branovo.tatadocomo.Pojo.MarkerPojo;
import com.branovo.tatadocomo.R;
import com.branovo.tatadocomo.Utility.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the implemented callbacks, only onConnected and onMapReady contain code; the
 * connection-suspended, connection-failed, long-click and marker-drag callbacks have empty bodies.
 */
public class LocateUsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback {

    /**
     * Built in onResume only when the "locate" argument is "true", and disconnected in onStop; its
     * onConnected callback is the sole entry to the location path.
     */
    protected GoogleApiClient googleApiClient;
    Bundle bundle3;
    WebView wv_locateusbanner;
    DataLayer dataLayer;
    View rootView;
    TextView screenNameText, text_map, pincodeTabText, results, text4;
    EditText pincodeEdit;
    FontClass fontClass = new FontClass();
    Typeface boldTypeface, regularTypeface;
    LinearLayout header, contentMainLayout, pincodeTabLayout, mapTabLayout, mapLayout, mapTabMainLayout, mapInnerLayout, pincodeTabMainLayout, pincodeInnerLayout;
    ImageView locateusMapArrow, pincodeArrow;
    /**
     * Request values gathered once in init: the IMEI, the OS string with its "|" percent-encoded
     * for URLs, the raw OS release, the unencoded OS string passed to RequestCreator, the
     * AdminHelper.sha256 value of the stored MDN, the connection type that picks analytics keys,
     * and the Base64 email.
     */
    String primaryMdn, imeinumber, encodedOSVersion, osVersion, encodedPlatformInfo, subscriberNumber, connectionType, emailEncoded;
    Button mapButton, pincodeButton;
    RelativeLayout mapLayoutDialysis;
    Marker selectedMarker;
    private String screenName;
    MyDBHelper dbHelper;
    ConnectionDetector connectionDetector;
    /**
     * progressDialog is shared by GetAllStoresClass, GetActiveStore and GetAllStoresClass1: each
     * onPreExecute replaces it and each onPostExecute dismisses whatever it holds at that moment.
     * cityProgressDialog spans the whole location path, opened by getCityNameFromLocation and
     * dismissed only by GetAllStoresClassFromLatLng.
     */
    ProgressDialog progressDialog, cityProgressDialog;
    ArrayList<String> circles;
    /**
     * Stores from the latest search, read by the marker loops, the results label and
     * SpinnerAdapter, which keeps this same list object rather than a copy. It is cleared in
     * onResume and by the map and PIN code buttons, and the background tasks add to it from their
     * worker threads.
     */
    ArrayList<MarkerPojo> arrayList_marker;
    /**
     * Filled by ButterKnife.bind in onCreateView; it shows the current city, and tapping it calls
     * openCity.
     */
    @BindView(R.id.txtCity)
    TextView txtCity;
    SupportMapFragment mapFrag;
    ListView listView;
    Util util;
    /**
     * Loop counter shared by the result loops in the onPostExecute methods; the info windows those
     * loops install read each marker's snippet rather than this value, so where the counter ends
     * does not change what a window shows.
     */
    int number;
    Spinner spinner_circle, spinner_city;
    /**
     * circle and city hold the latest spinner selections and stay null until a spinner first
     * reports a selection; mapButton validates them and sends them in its request.
     */
    String circle, city, cardType;
    /**
     * startTimeLocateUS is taken once in onCreateView; GetAllStoresClass measures
     * timeIntervalLocateUS from it on every completion, so a repeat openCity from txtCity reports
     * the whole time since the view was created.
     */
    long startTimeLocateUS, timeIntervalLocateUS;
    /**
     * Set true once getCurrentLocation finds a last known location and starts the city lookup.
     */
    boolean isLocationFound = false;
    /**
     * Coordinates of the last known location as decimal text, written by getCurrentLocation and
     * sent as LATITUDE, LONGITUDE and token input by getCityNameFromLocation.onPostExecute; they
     * stay empty when no location was found.
     */
    String latitude = "";
    String longitude = "";
    /**
     * Written by getCityNameFromLocation on its worker thread and returned as its result; it is ""
     * when the geocode reply has no results or cannot be read.
     */
    String cityName = "";
    /**
     * Set by the getMapAsync callbacks in onResume or by onMapReady; every marker, camera and info
     * window call in this class goes through it.
     */
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before onClick, because onClick sets a listener on txtCity,
        // which only the binding fills. Util is created before init so that init's own catch block
        // can report through it. Any exception goes to Util.registerCrash and the view, possibly
        // only partly set up, is still returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_locate_us, container, false);
            ButterKnife.bind(this, rootView);
            util = new Util();
            // Start of the screen-load timing that GetAllStoresClass.onPostExecute later reports
            // as the tvc_user_timing event.
            startTimeLocateUS = util.tvc_startTimingHit();
            init(rootView);
            onClick();

            // Loads the banner for this screen into the image_banners WebView through
            // ChangeBanner; it runs after init because it passes primaryMdn, which init reads from
            // the database.
            new ChangeBanner().callBanner(getActivity(), primaryMdn, (WebView) rootView.findViewById(R.id.image_banners), getResources().getString(R.string.screen_locateus));

        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(),true);
        }
        return rootView;
    }

    private void init(View viewContainer) {
        try {
            // Sent with every analytics event in this class as the screenname value.
            screenName = this.getClass().getSimpleName();

            // The whole body sits in one try, so an exception at any step, for example from a
            // database read or from getDeviceId, leaves every later field of init unset and is
            // passed to Util.registerCrash.
            connectionDetector = new ConnectionDetector(getActivity());

            dataLayer = TagManager.getInstance(getContext()).getDataLayer();
            dbHelper = new MyDBHelper(getActivity());
            wv_locateusbanner = (WebView) viewContainer.findViewById(R.id.wvLocateUs);
            // JavaScript is switched on before the page named by the string resource is loaded, so
            // that page's scripts can run in the WebView.
            wv_locateusbanner.getSettings().setJavaScriptEnabled(true);
            wv_locateusbanner.loadUrl(getResources().getString(R.string.TataDocomoLocateUs));
            // The openScreen event is pushed once per view creation, carrying the same class name
            // that screenName holds.
            dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", this.getClass().getSimpleName()));
            System.out.println("Screen Name : " + this.getClass().getSimpleName());
            String subnum = dbHelper.fun_select_MDN();
            byte[] data = subnum.getBytes();
            // subscriberNumber is what AdminHelper.sha256 returns for the stored MDN; the
            // analytics events send it under mobilenumber, photonnumber or walkynumber depending
            // on connectionType.
            subscriberNumber = AdminHelper.sha256(dbHelper.fun_select_MDN());

            String encodedemail = dbHelper.fun_getEmail();
            byte[] data1 = encodedemail.getBytes();
            // Base64.DEFAULT wraps long output and ends it with a line break, so emailEncoded
            // carries that line break into the emailid field of every analytics event.
            String base641 = Base64.encodeToString(data1, Base64.DEFAULT);

            emailEncoded = base641;


            cardType = dbHelper.fun_select_BU();

            // connectionType is compared case-insensitively with "Mobile" and "Photon" in every
            // analytics push; any other value puts the subscriber value under walkynumber.
            connectionType = dbHelper.fun_selectAll_tbl_temp_other_mdns_service_type(dbHelper.fun_select_MDN());


            String OS = "Android" + "|" + getResources().getString(R.string.app_version);
            // Uri.encode's second argument lists extra characters to leave unescaped; letters stay
            // as they are and the "|" separator is sent as %7C, while encodedPlatformInfo below
            // keeps the raw "|" for RequestCreator.
            encodedOSVersion = Uri.encode(OS, "utf-8");
            osVersion = Build.VERSION.RELEASE;
            encodedPlatformInfo = "Android" + "|" + getResources().getString(R.string.app_version);
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            // This device id is sent as the IMEI parameter and passed into every request token
            // built in this class.
            imeinumber = telephonyManager.getDeviceId();

            dbHelper = new MyDBHelper(getActivity());
            connectionDetector = new ConnectionDetector(getActivity());

            mapLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_map);
            mapTabLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_map_main);
            pincodeTabLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_pincode_main);
            mapInnerLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_inner_map);
            pincodeTabMainLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_pincode);
            pincodeInnerLayout = (LinearLayout) viewContainer.findViewById(R.id.linear_inner_pincode);
            contentMainLayout = (LinearLayout) viewContainer.findViewById(R.id.mainlinear_locate_us_map);
            mapTabMainLayout = (LinearLayout) viewContainer.findViewById(R.id.main_locate_us_content);
            contentMainLayout.setVisibility(View.GONE);

            listView = (ListView) viewContainer.findViewById(R.id.listview);
            // The store list starts hidden and is shown only by tapping the results label.
            listView.setVisibility(View.GONE);
            mapButton = (Button) viewContainer.findViewById(R.id.button_map);
            locateusMapArrow = (ImageView) viewContainer.findViewById(R.id.image_right_map);
            pincodeArrow = (ImageView) viewContainer.findViewById(R.id.image_right_pincode);
            pincodeButton = (Button) viewContainer.findViewById(R.id.button_pincode);
            screenNameText = (TextView) viewContainer.findViewById(R.id.txt_screen_name);
            text_map = (TextView) viewContainer.findViewById(R.id.txt_map);
            pincodeTabText = (TextView) viewContainer.findViewById(R.id.txt_pincode);
            results = (TextView) viewContainer.findViewById(R.id.txt_results);
            text4 = (TextView) viewContainer.findViewById(R.id.textView4);
            pincodeEdit = (EditText) viewContainer.findViewById(R.id.edt_enter_pincode);
            header = (LinearLayout) viewContainer.findViewById(R.id.mainlinear);
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
            regularTypeface =  Typeface.createFromAsset(getActivity().getAssets(), "IstokWeb-Regular.ttf");

            // The header gets the regular typeface through FontClass, then the screen title, the
            // two section titles and textView4 are switched to the bold one.
            fontClass.setFont(header, regularTypeface);
            screenNameText.setTypeface(boldTypeface);
            text_map.setTypeface(boldTypeface);
            pincodeTabText.setTypeface(boldTypeface);
            text4.setTypeface(boldTypeface);

            // Sent as PrimaryMDN in the location search and passed to ChangeBanner in
            // onCreateView.
            primaryMdn = dbHelper.fun_select_MDN();

            arrayList_marker = new ArrayList<>();

            mapLayoutDialysis = (RelativeLayout) viewContainer.findViewById(R.id.map_container_dialysis);
            // The child fragment manager keeps the map inside this fragment. A map fragment
            // already in the container, for example after the view is recreated, is reused, and a
            // new SupportMapFragment is added only when none is found; onResume then asks it for
            // the GoogleMap.
            FragmentManager fm = getChildFragmentManager();
            mapFrag = (SupportMapFragment) fm.findFragmentById(R.id.map_container_dialysis);
            if (mapFrag == null) {
                mapFrag = SupportMapFragment.newInstance();
                fm.beginTransaction().replace(R.id.map_container_dialysis, mapFrag).commit();
            }
            spinner_circle = (Spinner) viewContainer.findViewById(R.id.spinner_circle);
            spinner_city = (Spinner) viewContainer.findViewById(R.id.spinner_city);
            // The results layout starts shown and the search panel hidden; openCity swaps the two,
            // and each successful search swaps them back.
            contentMainLayout.setVisibility(View.VISIBLE);
            mapTabMainLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            util.registerCrash(getActivity(), e.toString(),true);
        }
    }

    /**
     * Wires only the listeners that need no server data; the spinners and the map and PIN code
     * buttons are wired later, in GetAllStoresClass.onPostExecute, after the full store list
     * arrives.
     */
    private void onClick() {
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCity();
            }
        });
        // The PIN code and map sections act as an accordion: after any tap on either header
        // exactly one inner section is shown, its arrow points up and its title turns orange.
        // Tapping the PIN code header while its section is open opens the map section instead.
        pincodeTabMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pincodeInnerLayout.getVisibility() == View.VISIBLE) {
                        pincodeInnerLayout.setVisibility(View.GONE);
                        pincodeTabMainLayout.setVisibility(View.VISIBLE);
                        mapInnerLayout.setVisibility(View.VISIBLE);
                        mapTabLayout.setVisibility(View.VISIBLE);
                        locateusMapArrow.setImageResource(R.drawable.popup_arrows_up_orange);
                        pincodeArrow.setImageResource(R.drawable.popup_arrows_right);
                        text_map.setTextColor(getResources().getColor(R.color.orange));
                        pincodeTabText.setTextColor(getResources().getColor(R.color.text_color));
                    } else {
                        pincodeInnerLayout.setVisibility(View.VISIBLE);
                        mapInnerLayout.setVisibility(View.GONE);
                        text_map.setTextColor(getResources().getColor(R.color.text_color));
                        pincodeTabText.setTextColor(getResources().getColor(R.color.orange));
                        locateusMapArrow.setImageResource(R.drawable.popup_arrows_right);
                        pincodeArrow.setImageResource(R.drawable.popup_arrows_up_orange);
                        pincodeInnerLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(),true);
                }
            }
        });
        // Mirror of the PIN code header: tapping the open map section opens the PIN code section,
        // and tapping it while closed opens it and closes the PIN code section.
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mapInnerLayout.getVisibility() == View.VISIBLE) {
                        mapInnerLayout.setVisibility(View.GONE);
                        mapLayout.setVisibility(View.VISIBLE);
                        pincodeInnerLayout.setVisibility(View.VISIBLE);
                        pincodeTabLayout.setVisibility(View.VISIBLE);
                        locateusMapArrow.setImageResource(R.drawable.popup_arrows_right);
                        pincodeArrow.setImageResource(R.drawable.popup_arrows_up_orange);
                        text_map.setTextColor(getResources().getColor(R.color.text_color));
                        pincodeTabText.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        mapInnerLayout.setVisibility(View.VISIBLE);
                        text_map.setTextColor(getResources().getColor(R.color.orange));
                        pincodeTabText.setTextColor(getResources().getColor(R.color.text_color));
                        pincodeInnerLayout.setVisibility(View.GONE);
                        mapInnerLayout.setVisibility(View.VISIBLE);
                        locateusMapArrow.setImageResource(R.drawable.popup_arrows_up_orange);
                        pincodeArrow.setImageResource(R.drawable.popup_arrows_right);
                    }
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(),true);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Leaves the screen through the activity's normal back handling.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(),true);
                }

            }
        });

        // Toggles the list and builds a new adapter on every tap, so the rows always reflect
        // arrayList_marker as it is at that moment.
        results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                    SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), arrayList_marker);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    util.registerCrash(getActivity(), e.toString(),true);
                }

            }
        });
    }

    /**
     * Switches to the search panel and starts GetAllStoresClass to load every store, from which
     * the circle and city spinners are later filled. The IMEI parameter is the IMEI and a
     * timestamp joined by "|" and form-encoded, so the "|" goes out as %7C; the same touchDate is
     * passed into the token, so both come from one timestamp.
     */
    private void openCity() {

        contentMainLayout.setVisibility(View.GONE);
        mapTabMainLayout.setVisibility(View.VISIBLE);
        String getAllStores1_url = null;
        String touchDate = AdminHelper.getDateAndTime(new Date());
        String touch = imeinumber + "|" + touchDate;
        try {
            String touchedWacc = URLEncoder.encode(touch, "UTF-8");
            getAllStores1_url = getResources().getString(R.string.getCircleandCity) + "?IMEI=" + touchedWacc + "&OS=" + encodedOSVersion + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getCircleandCity(imeinumber, encodedPlatformInfo, osVersion, Uri.parse((getResources().getString(R.string.getCircleandCity))).getLastPathSegment(), touchDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Without a connection nothing is deleted and no request starts, but the search panel
        // shown above stays visible.
        if (connectionDetector.isConnectingToInternet()) {
            // Empties tbl_stores first; GetAllStoresClass then inserts every store from the reply
            // into it.
            dbHelper.fun_deleteAll("tbl_stores");
            GetAllStoresClass getAllStores = new GetAllStoresClass(getActivity());
            getAllStores.execute(getAllStores1_url);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every return to the screen, so each resume empties the result list and starts a
     * fresh location lookup or a fresh full store fetch. getArguments must hold a "locate" string:
     * "true" in any case picks the location path, and any other value picks the circle and city
     * path.
     */
    @Override
    public void onResume() {
        super.onResume();
        arrayList_marker.clear();
        bundle3 = getArguments();
        if (bundle3.getString("locate").equalsIgnoreCase("true")) {
            // A new client is built on each resume with the location and app indexing APIs; once
            // it connects, onConnected reads the last location.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(AppIndex.API).build();

            googleApiClient.connect();
            // The map is requested only while none is stored, so later resumes keep the GoogleMap
            // already in map.
            if (map == null) {
                mapFrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                    }
                });
            }
        } else {
            if (map == null) {
                mapFrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                    }
                });
            }
            // The circle and city search needs the full store list first, so openCity runs
            // straight away on this path.
            openCity();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        // On the circle and city path googleApiClient is never built and stays null; the empty
        // catch also covers that case.
        try {
            googleApiClient.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Reads the location as soon as the client connects; nothing else in this class starts the
        // location path.
        getCurrentLocation();
    }

    /**
     * Uses only the fused provider's last known location; when that is null, for example with no
     * recent fix, nothing follows: no dialog, no city lookup and no store search.
     */
    private void getCurrentLocation() {
        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());

            // The geocode URL ends with the latitude and longitude joined by a comma, then
            // "&sensor=false"; for 12.5 and 77.25 it ends with "12.5,77.25&sensor=false" after the
            // resource prefix.
            String url = getResources().getString(R.string.geocodeLatLng) + location.getLatitude()
                    + "," + location.getLongitude() + "&sensor=false";
            System.out.println("google api:" + url);

            // getCityNameFromLocation resolves the city, and its onPostExecute starts the store
            // search for the coordinates stored above.
            new getCityNameFromLocation().execute(url);

            isLocationFound = true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * No action here, so when the connection fails the location path stops: no location is read,
     * no dialog opens and no search starts.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onMapReady(GoogleMap googleMapCallback) {

        // Stores the map when this fragment itself is the callback; the callbacks passed in
        // onResume store it the same way.
        map = googleMapCallback;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }


    /**
     * Backs the results list with the stores it is given. Each row shows the store name and
     * address1; tapping it hides the list, adds a marker with an open info window for that store
     * and centres the map on it at zoom 14.
     */
    private class SpinnerAdapter extends BaseAdapter {
        Activity activity;
        List<MarkerPojo> item_marker;

        public SpinnerAdapter(Activity activity, List<MarkerPojo> item_marker) {
            this.activity = activity;
            // Keeps a reference to the caller's list rather than a copy, so the rows follow later
            // changes to arrayList_marker.
            this.item_marker = item_marker;
        }

        @Override
        public int getCount() {
            return item_marker.size();
        }

        @Override
        public Object getItem(int position) {
            return item_marker.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each call inflates listitem_locate_us and fills text with the store name and text1
            // with its address1.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.listitem_locate_us, parent, false);
            TextView textView = (TextView) view1.findViewById(R.id.text);
            ((TextView) view1.findViewById(R.id.text1)).setText(item_marker.get(position).getAddress1());
            textView.setText(item_marker.get(position).getName());
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list closes first, so the map with the new marker is uncovered.
                    listView.setVisibility(View.GONE);
                    // A store gets a marker only when its latitude is non-empty and neither
                    // coordinate is the text "null", which is how a JSON null arrives through
                    // getString; any other value that parseDouble rejects throws and is caught
                    // silently below.
                    if (item_marker.get(position).getLatitude().length() == 0) {

                    } else if (item_marker.get(position).getLatitude().equalsIgnoreCase("null") || item_marker.get(position).getLongitude().equalsIgnoreCase("null")) {
                    } else {
                        try {
                            LatLng latLng = new LatLng(Double.parseDouble(item_marker.get(position).getLatitude()), Double.parseDouble(item_marker.get(position).getLongitude()));
                            MarkerOptions marker1 = new MarkerOptions().position(latLng);
                            marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nearby));
                            // Earlier markers are left in place, so tapping two rows leaves two
                            // markers on the map.
                            Marker marker = map.addMarker(marker1);
                            marker.setSnippet(item_marker.get(position).getName());
                            // The info window reads these fields back by splitting on "$#"
                            marker.setSnippet(item_marker.get(position).getAddress2() + "$#"
                                    + item_marker.get(position).getName() + "$#"
                                    + item_marker.get(position).getLandmark() + "$#"
                                    + item_marker.get(position).getTimings() + "$#"
                                    + item_marker.get(position).getClosed());
                            // Every info window adapter in this class reads only the marker's own
                            // snippet, so replacing the map's adapter here still shows the right
                            // fields for markers added earlier.
                            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                @Override
                                public View getInfoWindow(Marker arg0) {
                                    // Returning null keeps the default window frame and makes the
                                    // map ask getInfoContents for the body instead.
                                    return null;
                                }

                                @Override
                                public View getInfoContents(final Marker arg0) {

                                    View view = getActivity().getLayoutInflater().inflate(R.layout.dailog_info_window, null);

                                    TextView popup_storename = (TextView) view.findViewById(R.id.tv_store_name);
                                    TextView address = (TextView) view.findViewById(R.id.tv_store_address);
                                    TextView landmark = (TextView) view.findViewById(R.id.tv_landmark_name);
                                    TextView timer = (TextView) view.findViewById(R.id.tv_store_ownership);
                                    TextView op_cl = (TextView) view.findViewById(R.id.tv_store_close);
                                    String CurrentString = arg0.getSnippet();
                                    System.out.println("CurrentString" + CurrentString);
                                    // For the snippet "Block A$#Main Store$#Near Park$#10 to
                                    // 8$#Open", separated[0] "Block A" is address2 shown as the
                                    // address, [1] is the name shown as the store name, [2] the
                                    // landmark, [3] the timings written to tv_store_ownership and
                                    // [4] the closed value.
                                    String[] separated = CurrentString.split("\\$#", -1);
                                    String pincodecity = separated[0].toString().trim();
                                    System.out.println("CurrentString1" + pincodecity);
                                    String storename = separated[1].toString().trim();
                                    System.out.println("CurrentString2" + storename);
                                    String shoplandmark = separated[2].toString().trim();
                                    System.out.println("CurrentString3" + shoplandmark);

                                    String ownership = separated[3].toString().trim();
                                    System.out.println("CurrentString4" + ownership);
                                    // Reading index 4 needs five parts. The negative limit keeps
                                    // trailing empty strings, so a snippet whose closed value is
                                    // empty, such as "A$#B$#C$#D$#", still gives five parts. An
                                    // empty value in the middle, as in "A$#$#C$#D$#E", also keeps
                                    // its slot.
                                    String openclose = separated[4].toString().trim();
                                    System.out.println("CurrentString5" + openclose);

                                    popup_storename.setText(storename);
                                    address.setText(pincodecity);
                                    landmark.setText(shoplandmark);
                                    timer.setText(ownership);

                                    op_cl.setText(openclose);

                                    // Each time a window's contents are drawn, the map's
                                    // window-click listener is set again; tapping a window closes
                                    // it.
                                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                        @Override
                                        public void onInfoWindowClick(Marker arg0) {
                                            arg0.hideInfoWindow();

                                        }
                                    });
                                    return view;

                                }
                            });
                            // Opens the window at once, so the tapped store's details appear
                            // without a tap on the marker.
                            marker.showInfoWindow();

                        } catch (Exception e) {

                        }

                    }

                    // The camera move is separate from the marker block: an empty latitude skips
                    // the marker above, then parseDouble("") throws here and the error is printed,
                    // so the camera stays where it was.
                    if (item_marker.get(position).getLatitude().equalsIgnoreCase("null")) {
                    } else {
                        try {
                            LatLng latLng1 = new LatLng(Double.parseDouble(item_marker.get(position).getLatitude()), Double.parseDouble(item_marker.get(position).getLongitude()));
                            // Zoom 14 matches the city and location searches; the PIN code search
                            // uses 8.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 14));

                        } catch (Exception mapException) {
                            System.out.println("mapException In Dialysis Center" + mapException.toString());
                        }
                    }
                }

            });

            return view1;
        }
    }

    /**
     * Reverse-geocodes the URL from getCurrentLocation on a worker thread, then on the main thread
     * starts GetAllStoresClassFromLatLng with the city found and the stored coordinates. The
     * cityProgressDialog opened in onPreExecute stays up until that second task finishes.
     */
    private class getCityNameFromLocation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // The reply is read as a geocoding JSON object with a "results" array; a reply that is
            // not such an object throws and the catch below gives an empty city.
            String serviceResponse = new WebServiceHandler(getActivity()).makeServiceCall(url[0].toString(), WebServiceHandler.GET);

            try {
                JSONObject jsonObject = new JSONObject(serviceResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // Only the first result is used; an empty results array gives "".
                if (jsonArray.length() > 0) {
                    JSONObject jObjAdd = jsonArray.getJSONObject(0);
                    JSONArray jsonArrayAddress = jObjAdd.getJSONArray("address_components");
                    // The city is taken from the fourth address component counted from the end
                    JSONObject jOb_address_component_One = jsonArrayAddress.getJSONObject(jsonArrayAddress.length() - 4);
                    String jOb_address_component = jOb_address_component_One.getString("long_name");
                    cityName = jOb_address_component;
                }
                else
                {
                    cityName = "";
                }
            } catch(Exception e){
                // Any failure, including an unreadable reply, ends with an empty city rather than
                // an error shown to the user.
                cityName = "";
            }

            return cityName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The city is shown whether empty or not; an empty city is still sent as City and the
            // search by coordinates runs anyway.
            txtCity.setText(result);
            String getActiveStore_url = null;
            String touchDate = AdminHelper.getDateAndTime(new Date());
            // PrimaryMDN carries the MDN and timestamp joined by "|" and form-encoded, while City
            // goes through Uri.encode, so "New Town" is sent as "New%20Town"; the same touchDate
            // feeds the token.
            String touch = primaryMdn + "|" + touchDate;
            try {
                try {
                    String touchedWacc = URLEncoder.encode(touch, "UTF-8");
                    getActiveStore_url = getResources().getString(R.string.getAllStores1FromLatLng) + "?PrimaryMDN=" + touchedWacc + "&LATITUDE=" + latitude
                            + "&LONGITUDE=" + longitude + "&City=" + Uri.encode(result, "utf-8")
                            + "&IMEI=" + imeinumber + "&OS=" + encodedOSVersion + "&OS_VERSION=" + osVersion
                            + "&token=" + RequestCreator.getAllStores1FromLatLng(primaryMdn, latitude, longitude, result, imeinumber, encodedPlatformInfo, osVersion, Uri.parse((getResources().getString(R.string.getAllStores1FromLatLng))).getLastPathSegment(), touchDate);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    getActiveStore_url = null;
                }
                // The store search starts from here on the main thread; its onPostExecute
                // dismisses the dialog this task opened.
                new GetAllStoresClassFromLatLng(getActivity()).execute(getActiveStore_url);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Not cancellable, so the user waits through both the city lookup and the store
                // search; GetAllStoresClassFromLatLng.onPostExecute dismisses it.
                cityProgressDialog = new ProgressDialog(getActivity());
                cityProgressDialog.setMessage("Loading...");
                cityProgressDialog.setCancelable(false);
                cityProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches stores near the stored coordinates, writes them to tbl_stores and arrayList_marker
     * and, on success, shows the results layout with a marker for each store after a short loading
     * dialog.
     */
    private class GetAllStoresClassFromLatLng extends AsyncTask<String, Void, String> {
        Context context;

        public GetAllStoresClassFromLatLng(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            String serviceResponse = new WebServiceHandler(getActivity()).makeServiceCall(strings[0].toString(), WebServiceHandler.GET);


            String result = "";
            // A blank reply is reported as "Failed", which onPostExecute shows as the
            // city-not-found toast; a reply that is not a JSON array fails parsing and gives
            // "Failure".
            if (!serviceResponse.trim().equalsIgnoreCase("")) {
                // The service returns a bare array; wrap it so it parses as an object
                String res = ("{ \"value\":") + serviceResponse + ("}");
                if (res != null) {
                    try {
                        System.out.println("<><>json res 2" + res.toString());

                        JSONObject jsonobject = new JSONObject(res);
                        JSONArray jsonarray = jsonobject.getJSONArray("value");

                        // Old rows are dropped only when the reply has at least one store, so an
                        // empty array leaves tbl_stores as it was and still reports "Success" with
                        // zero results.
                        if (jsonarray.length() > 0) {
                            dbHelper.fun_deleteAll("tbl_stores");
                        }

                        for (int i = 0; i < jsonarray.length(); i++) {
                            MarkerPojo markerPojo = new MarkerPojo();
                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                            // Each store goes into tbl_stores with "null" as the last column and
                            // into arrayList_marker with its timings and name, which the table
                            // call does not take. A store lacking any of these keys makes
                            // getString throw, turning the whole result into "Failure" while the
                            // stores before it stay stored.
                            dbHelper.fun_insertAll_tbl_stores(jsonobject1.getString("circle"), jsonobject1.getString("city"), jsonobject1.getString("latitude"),
                                    jsonobject1.getString("longitude"), jsonobject1.getString("address1"), jsonobject1.getString("address2"), jsonobject1.getString("pincode"),
                                    jsonobject1.getString("landmark"), jsonobject1.getString("closed"), "null");

                            markerPojo.setCircle(jsonobject1.getString("circle"));
                            markerPojo.setCity(jsonobject1.getString("city"));
                            markerPojo.setLatitude(jsonobject1.getString("latitude"));
                            markerPojo.setLongitude(jsonobject1.getString("longitude"));
                            markerPojo.setAddress1(jsonobject1.getString("address1"));
                            markerPojo.setAddress2(jsonobject1.getString("address2"));
                            markerPojo.setPincode(jsonobject1.getString("pincode"));
                            markerPojo.setLandmark(jsonobject1.getString("landmark"));
                            markerPojo.setClosed(jsonobject1.getString("closed"));
                            markerPojo.setTimings(jsonobject1.getString("timings"));
                            markerPojo.setName(jsonobject1.getString("name"));
                            System.out.println("city: " + jsonobject1.getString("city").toString() + "lat: " + jsonobject1.getString("latitude").toString() + "long: " + jsonobject1.getString("longitude").toString() + "circle: " + jsonobject1.getString("circle").toString() + "address1: " + jsonobject1.getString("address1").toString() + "address2: " + jsonobject1.getString("address2").toString() + "pincode: " + jsonobject1.getString("pincode").toString());
                            arrayList_marker.add(markerPojo);
                        }
                        // The four outcomes read by onPostExecute are "Success", "Failure" for
                        // unparsable JSON, "Failed" for a blank reply, and null.
                        result = "Success";

                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "Failure";
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    result = null;
                }
            } else {
                result = "Failed";
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog opened by getCityNameFromLocation.onPreExecute before reporting
            // the outcome; null and "Failure" both show the apidown message.
            if (cityProgressDialog.isShowing()) {
                cityProgressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failed")) {
                Toast.makeText(context, "Sorry We are not able to find the city", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                // Shows a second, indeterminate dialog while the timer task below fills the map.
                final ProgressDialog loading20 = ProgressDialog.show(getActivity(), "", "Loading..", true);
                loading20.show();
                final Timer t = new Timer();
                // Delay 0 and period 5000 ms, but the task cancels its own timer on its first run,
                // so it runs once, straight away, on the timer thread; map and view work is
                // therefore posted to the UI thread.
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loading20.dismiss();
                        t.cancel();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mapTabMainLayout.setVisibility(View.GONE);
                                contentMainLayout.setVisibility(View.VISIBLE);
                                // Three stores give the label "3 Results (List View)"; with none
                                // it reads "0 Results (List View)" and no marker is added.
                                int arraysize = arrayList_marker.size();
                                results.setText(String.valueOf(arraysize) + " Results" + " (List View)");
                                if (arrayList_marker.size() == 0) {

                                } else {
                                    System.out.println("arraylist_marker.size()" + arrayList_marker.size());
                                    System.out.println("arraylist_marker.get(0).getAddress1()" + arrayList_marker.get(0).getAddress1());
                                    for (number = 0; number < arrayList_marker.size(); number++) {
                                        try {
                                            // Same skip rules as the list rows: an empty latitude,
                                            // or either coordinate equal to "null", gets no
                                            // marker; a parse failure is caught per store, so the
                                            // remaining stores still get markers.
                                            if (arrayList_marker.get(number).getLatitude().length() == 0) {

                                            } else if (arrayList_marker.get(number).getLatitude().equalsIgnoreCase("null") || arrayList_marker.get(number).getLongitude().equalsIgnoreCase("null")) {
                                            } else {
                                                LatLng latLng = new LatLng(Double.parseDouble(arrayList_marker.get(number).getLatitude()), Double.parseDouble(arrayList_marker.get(number).getLongitude()));
                                                MarkerOptions marker = new MarkerOptions().position(latLng);

                                                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nearby));
                                                // The first store's marker is added after the loop
                                                if (number != 0) {
                                                    Marker marker1 = map.addMarker(marker);
                                                    marker1.setSnippet(arrayList_marker.get(number).getName());
                                                    marker1.setSnippet(arrayList_marker.get(number).getAddress2() + "$#"
                                                            + arrayList_marker.get(number).getName() + "$#"
                                                            + arrayList_marker.get(number).getLandmark() + "$#"
                                                            + arrayList_marker.get(number).getTimings() + "$#"
                                                            + arrayList_marker.get(number).getClosed());
                                                }

                                                // Set inside the loop for each store with usable
                                                // coordinates; the last one set serves every marker,
                                                // including the first store's.
                                                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                    @Override
                                                    public View getInfoWindow(Marker arg0) {
                                                        return null;
                                                    }

                                                    @Override
                                                    public View getInfoContents(final Marker arg0) {

                                                        View view = getActivity().getLayoutInflater().inflate(R.layout.dailog_info_window, null);

                                                        TextView popup_storename = (TextView) view.findViewById(R.id.tv_store_name);
                                                        TextView address = (TextView) view.findViewById(R.id.tv_store_address);
                                                        TextView landmark = (TextView) view.findViewById(R.id.tv_landmark_name);
                                                        TextView timer = (TextView) view.findViewById(R.id.tv_store_ownership);
                                                        TextView op_cl = (TextView) view.findViewById(R.id.tv_store_close);
                                                        ImageView dialog_close = (ImageView) view.findViewById(R.id.dialog_close);
                                                        String CurrentString = arg0.getSnippet();
                                                        System.out.println("CurrentString++++++" + CurrentString);
                                                        String[] separated = CurrentString.split("\\$#", -1);
                                                        String pincodecity = separated[0].toString().trim();
                                                        System.out.println("CurrentString1" + pincodecity);
                                                        String statename = separated[1].toString().trim();
                                                        System.out.println("CurrentString2" + statename);
                                                        String shoplandmark = separated[2].toString().trim();
                                                        System.out.println("CurrentString3" + shoplandmark);
                                                        String storetimings = separated[3].toString().trim();
                                                        System.out.println("CurrentString4" + storetimings);
                                                        String Openclosestatus = separated[4].toString().trim();
                                                        System.out.println("CurrentString5" + Openclosestatus);

                                                        popup_storename.setText(statename);
                                                        address.setText(pincodecity);
                                                        landmark.setText(shoplandmark);
                                                        timer.setText(storetimings);

                                                        op_cl.setText(Openclosestatus);

                                                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                            @Override
                                                            public void onInfoWindowClick(Marker arg0) {
                                                                arg0.hideInfoWindow();

                                                            }
                                                        });

                                                        return view;

                                                    }
                                                });

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // After the loop the first store opens its info window and the
                                    // camera centres on it at zoom 14; an empty latitude or a
                                    // "null" longitude makes parseDouble throw before the marker
                                    // is added, and only the message is printed.
                                    if (arrayList_marker.get(0).getLatitude().equalsIgnoreCase("null")) {
                                    } else {
                                        try {
                                            // Reset because this block reads the first store
                                            // through the shared counter.
                                            number = 0;
                                            LatLng latLng = new LatLng(Double.parseDouble(arrayList_marker.get(number).getLatitude()), Double.parseDouble(arrayList_marker.get(number).getLongitude()));
                                            MarkerOptions marker = new MarkerOptions().position(latLng);
                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nearby));
                                            Marker marker1 = map.addMarker(marker);
                                            marker1.setSnippet(arrayList_marker.get(number).getName());
                                            marker1.setSnippet(arrayList_marker.get(number).getAddress2() + "$#"
                                                    + arrayList_marker.get(number).getName() + "$#"
                                                    + arrayList_marker.get(number).getLandmark() + "$#"
                                                    + arrayList_marker.get(number).getTimings() + "$#"
                                                    + arrayList_marker.get(number).getClosed());
                                            marker1.showInfoWindow();

                                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(arrayList_marker.get(0).getLatitude()), Double.parseDouble(arrayList_marker.get(0).getLongitude())), 14));

                                        } catch (Exception mapException) {
                                            System.out.println("mapException In Dialysis Center" + mapException.toString());
                                        }
                                    }

                                }

                            }

                        });
                    }


                }, 0L, 5000L);


            }

        }

    }

    /**
     * Searches by PIN code. Stores that have a pincode are added to tbl_stores and
     * arrayList_marker, then a positive count from fun_select_find_pincode for the entered code
     * decides between showing the results and the no-stores toast. It draws the markers directly
     * in onPostExecute, without the extra loading dialog, and centres the first store at zoom 8.
     */
    private class GetActiveStore extends AsyncTask<String, Void, String> {
        String pincodestring;
        Context context;
        /**
         * Holds the city of the last store kept from the reply and is shown in txtCity on success;
         * it stays "" when no store is kept.
         */
        String city = "";

        public GetActiveStore(Context context, String pincodeedit) {
            this.context = context;
            pincodestring = pincodeedit;
        }

        @Override
        protected String doInBackground(String... strings) {
            String serviceResponse = new WebServiceHandler(getActivity()).makeServiceCall(strings[0].toString(), WebServiceHandler.GET);

            Log.i("json", serviceResponse);
            String result = "";
            // There is no blank-reply check here; a blank or non-array reply fails parsing and
            // gives "Failure".
            String res = ("{ \"value\":") + serviceResponse + ("}");
            if (res != null) {
                try {

                    System.out.println("Pincode new " + res.toString());

                    JSONObject jsonobject = new JSONObject(res);
                    JSONArray jsonarray = jsonobject.getJSONArray("value");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                        System.out.println("Pincode" + jsonobject1.getString("pincode"));
                        if (jsonobject1.getString("pincode").equalsIgnoreCase("null")) {
                            // stores without a pincode are skipped
                        } else {
                            MarkerPojo markerPojo = new MarkerPojo();
                            // Rows are added to tbl_stores without emptying it first, with "null"
                            // as the last column.
                            dbHelper.fun_insertAll_tbl_stores(jsonobject1.getString("circle"), jsonobject1.getString("city"), jsonobject1.getString("latitude"),
                                    jsonobject1.getString("longitude"), jsonobject1.getString("address1"), jsonobject1.getString("address2"), jsonobject1.getString("pincode"),
                                    jsonobject1.getString("landmark"), jsonobject1.getString("closed"), "null");

                            markerPojo.setCircle(jsonobject1.getString("circle"));
                            markerPojo.setCity(jsonobject1.getString("city"));
                            markerPojo.setLatitude(jsonobject1.getString("latitude"));
                            markerPojo.setLongitude(jsonobject1.getString("longitude"));
                            markerPojo.setAddress1(jsonobject1.getString("address1"));
                            markerPojo.setAddress2(jsonobject1.getString("address2"));
                            markerPojo.setPincode(jsonobject1.getString("pincode"));
                            markerPojo.setLandmark(jsonobject1.getString("landmark"));
                            markerPojo.setClosed(jsonobject1.getString("closed"));
                            markerPojo.setTimings(jsonobject1.getString("timings"));
                            markerPojo.setName(jsonobject1.getString("name"));

                            city = jsonobject1.getString("city");
                            arrayList_marker.add(markerPojo);
                        }
                    }
                    // "Success" is returned even when no store was kept; the pincode count in
                    // onPostExecute then decides what the user sees.
                    result = "Success";

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the shared dialog, which this task's onPreExecute last set.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                txtCity.setText(city);
                // Whether results are shown rests on this count, not on how many stores arrived;
                // with a count of zero the map stays as pincodeButton cleared it and the toast
                // asks for another code.
                int pincodeStatus = dbHelper.fun_select_find_pincode(pincodestring);
                if (pincodeStatus > 0) {

                    mapTabMainLayout.setVisibility(View.GONE);
                    contentMainLayout.setVisibility(View.VISIBLE);
                    int arraysize = arrayList_marker.size();
                    results.setText(String.valueOf(arraysize) + " Results" + " (List View)");
                    if (arrayList_marker.size() == 0) {

                    } else {
                        System.out.println("arraylist_marker.size()" + arrayList_marker.size());

                        for (number = 0; number < arrayList_marker.size(); number++) {
                            try {
                                if (arrayList_marker.get(number).getLatitude().length() == 0) {

                                } else if (arrayList_marker.get(number).getLatitude().equalsIgnoreCase("null") || arrayList_marker.get(number).getLongitude().equalsIgnoreCase("null")) {
                                } else {
                                    LatLng latLng = new LatLng(Double.parseDouble(arrayList_marker.get(number).getLatitude()), Double.parseDouble(arrayList_marker.get(number).getLongitude()));
                                    MarkerOptions marker = new MarkerOptions().position(latLng);

                                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nearby));
                                    Marker marker1 = map.addMarker(marker);
                                    marker1.setSnippet(arrayList_marker.get(number).getName());
                                    marker1.setSnippet(arrayList_marker.get(number).getAddress2() + "$#"
                                            + arrayList_marker.get(number).getName() + "$#"
                                            + arrayList_marker.get(number).getLandmark() + "$#"
                                            + arrayList_marker.get(number).getTimings() + "$#"
                                            + arrayList_marker.get(number).getClosed());
                                    // A window opens only when the first store has usable
                                    // coordinates; a later store never opens one.
                                    if (number == 0) {
                                        marker1.showInfoWindow();
                                    }

                                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                        @Override
                                        public View getInfoWindow(Marker arg0) {
                                            return null;
                                        }

                                        @Override
                                        public View getInfoContents(final Marker arg0) {

                                            View view = getActivity().getLayoutInflater().inflate(R.layout.dailog_info_window, null);

                                            TextView popup_storename = (TextView) view.findViewById(R.id.tv_store_name);
                                            TextView address = (TextView) view.findViewById(R.id.tv_store_address);
                                            TextView landmark = (TextView) view.findViewById(R.id.tv_landmark_name);
                                            TextView timer = (TextView) view.findViewById(R.id.tv_store_ownership);
                                            TextView op_cl = (TextView) view.findViewById(R.id.tv_store_close);

                                            String CurrentString = arg0.getSnippet();
                                            System.out.println("CurrentString" + CurrentString);
                                            String[] separated = CurrentString.split("\\$#", -1);
                                            String pincodecity = separated[0].toString().trim();
                                            System.out.println("CurrentString1" + pincodecity);
                                            String statename = separated[1].toString().trim();
                                            System.out.println("CurrentString2" + statename);
                                            String shoplandmark = separated[2].toString().trim();
                                            System.out.println("CurrentString3" + shoplandmark);
                                            String storetimings = separated[3].toString().trim();
                                            System.out.println("CurrentString4" + storetimings);
                                            String Openclosestatus = separated[4].toString().trim();
                                            System.out.println("CurrentString5" + Openclosestatus);

                                            popup_storename.setText(statename);
                                            address.setText(pincodecity);
                                            landmark.setText(shoplandmark);
                                            timer.setText(storetimings);

                                            op_cl.setText(Openclosestatus);

                                            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                @Override
                                                public void onInfoWindowClick(Marker arg0) {
                                                    arg0.hideInfoWindow();
                                                }
                                            });

                                            return view;

                                        }
                                    });

                                }
                            } catch (Exception mapException) {

                            }

                        }
                        // Centres on the first store at zoom 8, a wider view than the zoom 14 of
                        // the other searches; an empty latitude or "null" longitude makes
                        // parseDouble throw and only the message is printed.
                        if (arrayList_marker.get(0).getLatitude().equalsIgnoreCase("null")) {
                        } else {
                            try {
                                LatLng latLng1 = new LatLng(Double.parseDouble(arrayList_marker.get(0).getLatitude()), Double.parseDouble(arrayList_marker.get(0).getLongitude()));

                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 8));

                            } catch (Exception ex) {
                                System.out.println("mapException In Dialysis Center" + ex.toString());
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "We don’t have any stores at the PIN code entered by you. Kindly  enter another PIN code.", Toast.LENGTH_SHORT).show();
                }


            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Loads every store into tbl_stores, then in onPostExecute fills the circle spinner and wires
     * both spinners and both search buttons; those buttons have no listener until this task has
     * succeeded once.
     */
    private class GetAllStoresClass extends AsyncTask<String, Void, String> {
        Context context;

        public GetAllStoresClass(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            String serviceResponse = new WebServiceHandler(getActivity()).makeServiceCall(strings[0].toString(), WebServiceHandler.GET);

            String result = "";
            // No blank-reply check here; a blank or non-array reply fails parsing and gives
            // "Failure".
            String res = ("{ \"value\":") + serviceResponse + ("}");
            if (res != null) {
                try {


                    System.out.println("<><>json res 1" + res.toString());

                    JSONObject jsonobject = new JSONObject(res);
                    JSONArray jsonarray = jsonobject.getJSONArray("value");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                        // Only the table is filled, with "" as the last column where the other
                        // tasks write "null"; no MarkerPojo objects are built.
                        dbHelper.fun_insertAll_tbl_stores(jsonobject1.getString("circle"), jsonobject1.getString("city"), jsonobject1.getString("latitude"),
                                jsonobject1.getString("longitude"), jsonobject1.getString("address1"), jsonobject1.getString("address2"), jsonobject1.getString("pincode"),
                                jsonobject1.getString("landmark"), jsonobject1.getString("closed"),"");
                    }
                    result = "Success";

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs for every outcome, so the timing event below is pushed even when the request
            // failed.
            progressDialog.dismiss();

            timeIntervalLocateUS = util.tvc_calcInterval(startTimeLocateUS);

            System.out.println("Locate us <><> startTiming"+startTimeLocateUS+"<><> timeInterval"+timeIntervalLocateUS);
            // timingValue is the Util interval since onCreateView, sent with the category "screen
            // load time" and the variable "Locate us".
            dataLayer.pushEvent("tvc_user_timing", DataLayer.mapOf("timingCategory", "screen load time", "timingVariable", "Locate us", "timingLabel", "NA", "timingValue", timeIntervalLocateUS));

            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                // The circle spinner lists whatever fun_select_circles returns after the new rows
                // are in tbl_stores.
                circles = dbHelper.fun_select_circles();

                ArrayAdapter<String> listcircles = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, circles);
                listcircles.setDropDownViewResource(R.layout.spinneritem_locate_us);
                spinner_circle.setAdapter(listcircles);
                spinner_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()

                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a circle records it in circle, refills the city spinner with
                        // fun_select_citys for that circle and pushes the circle event.
                        String Selectedcircles = parent.getItemAtPosition(position).toString();
                        circle = Selectedcircles;

                        dbHelper.fun_select_citys(Selectedcircles);
                        ArrayAdapter<String> listcircles = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dbHelper.fun_select_citys(Selectedcircles));
                        listcircles.setDropDownViewResource(R.layout.spinneritem_locate_us);
                        spinner_city.setAdapter(listcircles);
                        System.out.println("GTM Firing circle");
                        // The subscriber value goes under mobilenumber for "Mobile", photonnumber
                        // for "Photon" and walkynumber for anything else, with "NA" in the other
                        // two keys; every analytics push below follows the same rule.
                        if (connectionType.equalsIgnoreCase("Mobile")) {
                            dataLayer.pushEvent("circle_select_common_locateus_1", DataLayer.mapOf("mobilenumber", subscriberNumber,
                                    "circle", Selectedcircles,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", "NA",
                                    "walkynumber", "NA"));
                        } else if (connectionType.equalsIgnoreCase("Photon")) {
                            dataLayer.pushEvent("circle_select_common_locateus_1", DataLayer.mapOf("mobilenumber", "NA",
                                    "circle", Selectedcircles,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", subscriberNumber,
                                    "walkynumber", "NA"));
                        } else {
                            dataLayer.pushEvent("circle_select_common_locateus_1", DataLayer.mapOf("mobilenumber", "NA",
                                    "circle", Selectedcircles,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", "NA",
                                    "walkynumber", subscriberNumber));
                        }

                        System.out.println("dataLayer>> " + dataLayer);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()

                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a city records it in city and pushes the city event together
                        // with the circle chosen before it.
                        String Selectedcities = parent.getItemAtPosition(position).toString();
                        city = Selectedcities;

                        System.out.println("GTM Firing city");
                        if (connectionType.equalsIgnoreCase("Mobile")) {
                            dataLayer.pushEvent("city_select_common_locateus_2", DataLayer.mapOf("mobilenumber", subscriberNumber,
                                    "circle", circle,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", "NA",
                                    "walkynumber", "NA",
                                    "city", city));
                        } else if (connectionType.equalsIgnoreCase("Photon")) {
                            dataLayer.pushEvent("city_select_common_locateus_2", DataLayer.mapOf("mobilenumber", "NA",
                                    "circle", circle,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", subscriberNumber,
                                    "walkynumber", "NA",
                                    "city", city));
                        } else {
                            dataLayer.pushEvent("city_select_common_locateus_2", DataLayer.mapOf("mobilenumber", "NA",
                                    "circle", circle,
                                    "address", "",
                                    "secondarycontactnumber", "",
                                    "emailid", emailEncoded,
                                    "cardtype", cardType,
                                    "typeofconnection", connectionType,
                                    "screenname", screenName,
                                    "photonnumber", "NA",
                                    "walkynumber", subscriberNumber,
                                    "city", city));
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // Search by circle and city; markers and results are cleared before validation, so
                // even a rejected tap empties the map.
                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        map.clear();
                        arrayList_marker.clear();

                        // && binds tighter than ||, so this first test means both placeholders or
                        // both empty. For circle "Select circle" and city "", neither pair
                        // matches, the second test does, and the toast asks only for the circle.
                        if (circle.equalsIgnoreCase("Select circle") && city.equalsIgnoreCase("Select city") || circle.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Kindly select circle and city", Toast.LENGTH_LONG).show();

                        } else if (circle.equalsIgnoreCase("Select circle") || circle.equalsIgnoreCase(""))
                        {
                            Toast.makeText(getActivity(), "Kindly select circle", Toast.LENGTH_LONG).show();


                        } else if (city.equalsIgnoreCase("Select city") || city.equalsIgnoreCase(""))
                        {
                            Toast.makeText(getActivity(), "Kindly select city", Toast.LENGTH_LONG).show();

                        } else {
                            // The submit event is pushed before the request starts, with an empty
                            // pincode value.
                            if (connectionType.equalsIgnoreCase("Mobile")) {
                                dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", subscriberNumber,
                                        "circle", circle,
                                        "address", "",
                                        "secondarycontactnumber", "",
                                        "emailid", emailEncoded,
                                        "cardtype", cardType,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "photonnumber", "NA",
                                        "walkynumber", "NA",
                                        "city", city,
                                        "pincode", ""
                                ));
                            } else if (connectionType.equalsIgnoreCase("Photon")) {
                                dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", "NA",
                                        "circle", circle,
                                        "address", "",
                                        "secondarycontactnumber", "",
                                        "emailid", emailEncoded,
                                        "cardtype", cardType,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "photonnumber", subscriberNumber,
                                        "walkynumber", "NA",
                                        "city", city,
                                        "pincode", ""
                                ));
                            } else {
                                dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", "NA",
                                        "circle", circle,
                                        "address", "",
                                        "secondarycontactnumber", "",
                                        "emailid", emailEncoded,
                                        "cardtype", cardType,
                                        "typeofconnection", connectionType,
                                        "screenname", screenName,
                                        "photonnumber", "NA",
                                        "walkynumber", subscriberNumber,
                                        "city", city,
                                        "pincode", ""
                                ));
                            }
                            String getAllStores1_url;
                            String touchDate = AdminHelper.getDateAndTime(new Date());
                            // Circle carries the circle name and timestamp joined by "|" and
                            // form-encoded; City is form-encoded too, so a space is sent as "+".
                            // The same touchDate feeds the token.
                            String touch = circle + "|" + touchDate;
                            try {
                                String touched = URLEncoder.encode(touch, "UTF-8");
                                getAllStores1_url = getResources().getString(R.string.getAllStores1) + "?Circle=" + touched
                                        + "&City=" + URLEncoder.encode(city, "UTF-8")
                                        + "&IMEI=" + imeinumber + "&OS=" + encodedOSVersion + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getAllStores1(circle, city, imeinumber, encodedPlatformInfo, osVersion, Uri.parse((getResources().getString(R.string.getAllStores1))).getLastPathSegment(), touchDate);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                getAllStores1_url = null;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                getAllStores1_url = null;
                            }

                            // The chosen city is shown at once, before any stores arrive.
                            txtCity.setText(city);
                            listView.setVisibility(View.GONE);
                            // Its onPostExecute swaps back to the results layout and draws the
                            // markers once the reply is in.
                            GetAllStoresClass1 getGetAllStores = new GetAllStoresClass1(getActivity());
                            getGetAllStores.execute(getAllStores1_url);
                        }
                    }
                });
                // The pincode search replaces the previous map markers and results and reuses the
                // same result list as the city search, hidden like there until the user taps the
                // results label.
                pincodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        map.clear();
                        arrayList_marker.clear();
                        listView.setVisibility(View.GONE);
                        String getActiveStore_url;

                        String touchDate = AdminHelper.getDateAndTime(new Date());
                        // The trimmed text is used in the URL, the token, the length check and the
                        // analytics, so " 123456 " counts as six characters.
                        String touch = pincodeEdit.getText().toString().trim() + "|" + touchDate;
                        try {
                            String touched = URLEncoder.encode(touch, "UTF-8");
                            // The URL is built before the connection and length checks, so it is
                            // discarded when either check fails.
                            getActiveStore_url = getResources().getString(R.string.getActiveStore) + "?Pincode=" + touched + "&IMEI=" + imeinumber + "&OS=" + encodedOSVersion + "&OS_VERSION=" + osVersion + "&token=" + RequestCreator.getActiveStore(pincodeEdit.getText().toString().trim(), imeinumber, encodedPlatformInfo, osVersion, Uri.parse((getResources().getString(R.string.getActiveStore))).getLastPathSegment(), touchDate);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            getActiveStore_url = null;
                        }

                        if (connectionDetector.isConnectingToInternet()) {
                            // Exactly six characters after trimming are required; five or seven
                            // show the invalid_pincode toast and nothing is sent.
                            if (pincodeEdit.getText().toString().trim().length() == 6) {
                                GetActiveStore getActiveStore = new GetActiveStore(getActivity(), pincodeEdit.getText().toString().trim());
                                getActiveStore.execute(getActiveStore_url);

                                // Two events follow the request start, submit_click and then
                                // pincode_enter, both carrying the PIN code with empty circle and
                                // city values.
                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", subscriberNumber,
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", "NA",
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", "NA",
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", subscriberNumber,
                                            "walkynumber", "NA",
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                } else {
                                    dataLayer.pushEvent("submit_click_common_locateus_4", DataLayer.mapOf("mobilenumber", "NA",
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", subscriberNumber,
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                }

                                if (connectionType.equalsIgnoreCase("Mobile")) {
                                    dataLayer.pushEvent("pincode_enter_common_locateus_3", DataLayer.mapOf("mobilenumber", subscriberNumber,
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", "NA",
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                } else if (connectionType.equalsIgnoreCase("Photon")) {
                                    dataLayer.pushEvent("pincode_enter_common_locateus_3", DataLayer.mapOf("mobilenumber", "NA",
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", subscriberNumber,
                                            "walkynumber", "NA",
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                } else {
                                    dataLayer.pushEvent("pincode_enter_common_locateus_3", DataLayer.mapOf("mobilenumber", "NA",
                                            "circle", "",
                                            "address", "",
                                            "secondarycontactnumber", "",
                                            "emailid", emailEncoded,
                                            "cardtype", cardType,
                                            "typeofconnection", connectionType,
                                            "screenname", screenName,
                                            "photonnumber", "NA",
                                            "walkynumber", subscriberNumber,
                                            "city", "",
                                            "pincode", pincodeEdit.getText().toString().trim()
                                    ));
                                }

                            } else {

                                Toast.makeText(getActivity(), getResources().getString(R.string.invalid_pincode), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Without a connection only this toast shows, though the map and
                            // results were already cleared above.
                            Toast.makeText(getActivity(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches the stores of the chosen circle and city, replaces tbl_stores when any arrive and
     * fills arrayList_marker; on success it draws one marker per store, opens the first store's
     * window and centres on the first store at zoom 14.
     */
    private class GetAllStoresClass1 extends AsyncTask<String, Void, String> {
        Context context;

        public GetAllStoresClass1(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            String serviceResponse = new WebServiceHandler(getActivity()).makeServiceCall(strings[0].toString(), WebServiceHandler.GET);

            String result = "";
            String res = ("{ \"value\":") + serviceResponse + ("}");
            if (res != null) {
                try {

                    System.out.println("<><>json res 2" + res.toString());

                    JSONObject jsonobject = new JSONObject(res);
                    JSONArray jsonarray = jsonobject.getJSONArray("value");

                    // Old rows are dropped only when the reply has at least one store; an empty
                    // array keeps tbl_stores and reports "Success" with zero results.
                    if(jsonarray.length() > 0)
                    {
                        dbHelper.fun_deleteAll("tbl_stores");
                    }

                    for (int i = 0; i < jsonarray.length(); i++) {
                        MarkerPojo markerPojo = new MarkerPojo();
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);


                        // Any store lacking one of the keys read here makes getString throw, so
                        // the result becomes "Failure" while earlier stores remain in the table
                        // and the list.
                        dbHelper.fun_insertAll_tbl_stores(jsonobject1.getString("circle"), jsonobject1.getString("city"), jsonobject1.getString("latitude"),
                                jsonobject1.getString("longitude"), jsonobject1.getString("address1"), jsonobject1.getString("address2"), jsonobject1.getString("pincode"),
                                jsonobject1.getString("landmark"), jsonobject1.getString("closed"), "null");

                        markerPojo.setCircle(jsonobject1.getString("circle"));
                        markerPojo.setCity(jsonobject1.getString("city"));
                        markerPojo.setLatitude(jsonobject1.getString("latitude"));
                        markerPojo.setLongitude(jsonobject1.getString("longitude"));
                        markerPojo.setAddress1(jsonobject1.getString("address1"));
                        markerPojo.setAddress2(jsonobject1.getString("address2"));
                        markerPojo.setPincode(jsonobject1.getString("pincode"));
                        markerPojo.setLandmark(jsonobject1.getString("landmark"));
                        markerPojo.setClosed(jsonobject1.getString("closed"));
                        markerPojo.setTimings(jsonobject1.getString("timings"));
                        markerPojo.setName(jsonobject1.getString("name"));
                        arrayList_marker.add(markerPojo);
                    }
                    result = "Success";

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "Failure";
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the shared dialog that this task's onPreExecute last set.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Failure")) {
                Toast.makeText(context, getResources().getString(R.string.apidown), Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("Success")) {
                final ProgressDialog loading20 = ProgressDialog.show(getActivity(), "", "Loading..", true);
                loading20.show();
                final Timer t = new Timer();
                // As in GetAllStoresClassFromLatLng, the task cancels its own timer on its first
                // run, so it runs once straight away and posts the view and map work to the UI
                // thread.
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loading20.dismiss();
                        t.cancel();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mapTabMainLayout.setVisibility(View.GONE);
                                contentMainLayout.setVisibility(View.VISIBLE);
                                int arraysize = arrayList_marker.size();
                                results.setText(String.valueOf(arraysize) + " Results" + " (List View)");
                                if (arrayList_marker.size() == 0) {
                                } else {
                                    System.out.println("arraylist_marker.size()" + arrayList_marker.size());

                                    for (number = 0; number < arrayList_marker.size(); number++) {
                                        try {
                                            if (arrayList_marker.get(number).getLatitude().length() == 0) {

                                            } else if (arrayList_marker.get(number).getLatitude().equalsIgnoreCase("null") || arrayList_marker.get(number).getLongitude().equalsIgnoreCase("null")) {
                                            } else {
                                                LatLng latLng = new LatLng(Double.parseDouble(arrayList_marker.get(number).getLatitude()), Double.parseDouble(arrayList_marker.get(number).getLongitude()));
                                                MarkerOptions marker = new MarkerOptions().position(latLng);
                                                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nearby));
                                                // selectedMarker ends up holding the marker of the
                                                // last store with usable coordinates.
                                                selectedMarker = map.addMarker(marker);
                                                selectedMarker.setSnippet(arrayList_marker.get(number).getName());
                                                selectedMarker.setSnippet(arrayList_marker.get(number).getAddress2() + "$#"
                                                        + arrayList_marker.get(number).getName() + "$#"
                                                        + arrayList_marker.get(number).getLandmark() + "$#"
                                                        + arrayList_marker.get(number).getTimings() + "$#"
                                                        + arrayList_marker.get(number).getClosed());
                                                // The first store's window opens only when that
                                                // store has usable coordinates.
                                                if (number == 0) {
                                                    selectedMarker.showInfoWindow();
                                                }

                                                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                                    @Override
                                                    public View getInfoWindow(Marker marker) {
                                                        return null;
                                                    }

                                                    @Override
                                                    public View getInfoContents(final Marker marker) {

                                                        View view = getActivity().getLayoutInflater().inflate(R.layout.dailog_info_window, null);

                                                        TextView popup_storename = (TextView) view.findViewById(R.id.tv_store_name);
                                                        TextView address = (TextView) view.findViewById(R.id.tv_store_address);
                                                        TextView landmark = (TextView) view.findViewById(R.id.tv_landmark_name);
                                                        TextView timer = (TextView) view.findViewById(R.id.tv_store_ownership);
                                                        TextView op_cl = (TextView) view.findViewById(R.id.tv_store_close);
                                                        ImageView dialog_close = (ImageView) view.findViewById(R.id.dialog_close);
                                                        String CurrentString = marker.getSnippet();
                                                        System.out.println("CurrentString++++++" + CurrentString);
                                                        String[] separated = CurrentString.split("\\$#", -1);
                                                        String pincodecity = separated[0].toString().trim();
                                                        System.out.println("CurrentString1" + pincodecity);
                                                        String statename = separated[1].toString().trim();
                                                        System.out.println("CurrentString2" + statename);
                                                        String shoplandmark = separated[2].toString().trim();
                                                        System.out.println("CurrentString3" + shoplandmark);
                                                        String storetimings = separated[3].toString().trim();
                                                        System.out.println("CurrentString4" + storetimings);
                                                        String Openclosestatus = separated[4].toString().trim();
                                                        System.out.println("CurrentString5" + Openclosestatus);

                                                        popup_storename.setText(statename);
                                                        address.setText(pincodecity);
                                                        landmark.setText(shoplandmark);
                                                        timer.setText(storetimings);

                                                        op_cl.setText(Openclosestatus);

                                                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                            @Override
                                                            public void onInfoWindowClick(Marker marker) {
                                                                marker.hideInfoWindow();

                                                            }
                                                        });

                                                        return view;

                                                    }
                                                });

                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Centres on the first store at zoom 14; an empty latitude or
                                    // "null" longitude makes parseDouble throw and only the
                                    // message is printed.
                                    if (arrayList_marker.get(0).getLatitude().equalsIgnoreCase("null")) {
                                    } else {
                                        try {
                                            LatLng latLng1 = new LatLng(Double.parseDouble(arrayList_marker.get(0).getLatitude()), Double.parseDouble(arrayList_marker.get(0).getLongitude()));
                                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 14));

                                        } catch (Exception ex) {
                                            System.out.println("mapException In Dialysis Center" + ex.toString());
                                        }
                                    }

                                }

                            }

                        });
                    }


                }, 0L, 5000L);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}

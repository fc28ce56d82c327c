/*
 * Calls WebServiceHandler against the local test server, using endpoint URLs taken from string
 * resources. The GET call takes its parameters with the call and is checked against the exact
 * plain-text reply. The POST1 call takes its parameters from the constructor, and its reply is
 * parsed as JSON with a status and a non-empty message.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branovo.tatadocomo.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        // This runs once for the class, because both tests need the server listening before their
        // first call.
        backend.Server.ensureStarted();
    }

    @Test
    public void getSendsTheParametersInTheQueryAndReadsThePlainAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("IMEI", "356938035643809|20261216093000"));
        params.add(new BasicNameValuePair("OS", "Android|2.3"));
        String answer = new WebServiceHandler(context).makeServiceCall(context.getString(R.string.checkDownTime), WebServiceHandler.GET, params);
        // The GET reply is plain text, not JSON, so it is compared as a whole string.
        assertEquals("FAILURE|Service is available", answer);
    }

    @Test
    public void post1SendsTheConstructorsParametersAsAFormBody() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("VersionName", "1.9|20261216093000"));
        // The two-argument constructor holds the parameters, so makeServiceCall here takes only
        // the URL and the method.
        String answer = new WebServiceHandler(context, params).makeServiceCall(context.getString(R.string.checkAppVersion), WebServiceHandler.POST1);
        JSONObject json = new JSONObject(answer);
        assertEquals("SUCCESS", json.getString("status"));
        // Only a non-empty message is required, which leaves its wording to the server.
        assertTrue(json.getString("statusMessage").length() > 0);
    }
}

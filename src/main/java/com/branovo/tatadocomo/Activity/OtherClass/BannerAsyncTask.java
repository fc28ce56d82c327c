/*
 * Runs one GET off the main thread and reads four string fields of a JSON object into a Banner.
 * Back on the main thread, it passes the Banner to the delegate only when all four fields were
 * read.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.Context;
import android.os.AsyncTask;

import com.branovo.tatadocomo.Pojo.Banner;

import org.json.JSONObject;

/**
 * Fetches the getBanner7 URL it is given and hands the parsed Banner to its callback; a failed
 * call or an unreadable answer shows no banner.
 */
public class BannerAsyncTask extends AsyncTask<Void, Void, Banner> {

    public interface BannerResponse {
        void processFinish(Banner banner);
    }

    private Context context;
    private String url;
    private BannerResponse delegate;

    public BannerAsyncTask(Context context, String url, BannerResponse delegate) {
        this.context = context;
        this.url = url;
        this.delegate = delegate;
    }

    @Override
    protected Banner doInBackground(Void... params) {
        try {
            // Any failure here, including a missing field or a body that is not a JSON object,
            // ends in the catch and yields null.
            String response = new WebServiceHandler(context).makeServiceCall(url, WebServiceHandler.GET);
            JSONObject jsonObject = new JSONObject(response);
            Banner banner = new Banner();
            banner.setBannerName(jsonObject.getString("bannerName"));
            banner.setBannerImageURL(jsonObject.getString("bannerImageURL"));
            banner.setBannerAction(jsonObject.getString("bannerAction"));
            banner.setBannerActionURL(jsonObject.getString("bannerActionURL"));
            return banner;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Banner banner) {
        // Null means failure, and then the delegate is never called, so the caller gets no
        // callback at all.
        if (banner != null) {
            delegate.processFinish(banner);
        }
    }
}

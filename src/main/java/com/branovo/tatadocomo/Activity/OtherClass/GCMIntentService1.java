/*
 * Handles push messages that a wakeful broadcast receiver passes to this IntentService, on the
 * service's background thread. Only regular GCM messages are processed. Their "message" extra is
 * JSON whose "data" field is a second JSON string. Its fields are copied into a NotificationList,
 * stamped with the receive time and stored through MyConnectionHelper, which returns the alert id.
 * A notification that opens HomeScreenActivity on the notification screen is then posted: with a
 * downloaded picture when an image URL is given, otherwise as big text. Any exception is passed to
 * Util.registerCrash. The finally block always completes the wakeful intent, so the receiver's
 * wake lock is released even on failure.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.branovo.tatadocomo.Activity.HomeScreenActivity;
import com.branovo.tatadocomo.Pojo.NotificationList;
import com.branovo.tatadocomo.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService1 extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM TataDocomo";
    Bitmap bitmap = null;

    Util crashReporter = new Util();

    public GCMIntentService1() {
        super("GCMIntentService1");
    }

    MyConnectionHelper connectionHelper;


    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // A new helper is created on every intent, so no database state carries over between
            // messages.
            connectionHelper = new MyConnectionHelper(this);
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            NotificationList notificationList = new NotificationList();


            // If the intent carries no extras, getExtras returns null and this call throws; the
            // outer catch reports that.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                /*
                 * Filter messages based on message type; only regular
                 * GCM messages are handled.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                    // send errors are ignored
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    // deleted-messages notices are ignored

                    // If it's a regular GCM message, do some work.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {

                    Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());


                    String message = extras.getString("message");
                    System.out.println("Notification::" + message);

                    try {
                        // getString throws JSONException when a key is missing. One absent field,
                        // such as "params", therefore drops the whole message before anything is
                        // stored or shown.
                        JSONObject jsonObject = new JSONObject(message);

                        String messages = jsonObject.getString("data");

                        JSONObject jsonObject1 = new JSONObject(messages);

                        notificationList.setAlert(jsonObject1.getString("message"));
                        notificationList.setAction(jsonObject1.getString("actionName"));
                        notificationList.setMdn(jsonObject1.getString("MDN"));
                        notificationList.setImage(jsonObject1.getString("image"));
                        notificationList.setButton(jsonObject1.getString("button"));
                        notificationList.setHeader(jsonObject1.getString("header"));
                        notificationList.setType(jsonObject1.getString("type"));
                        notificationList.setUrl(jsonObject1.getString("ext_url"));
                        notificationList.setParams(jsonObject1.getString("params"));

                        final String alert = jsonObject1.getString("message");
                        final String action = jsonObject1.getString("actionName");
                        final String mdn = jsonObject1.getString("MDN");
                        final String image = jsonObject1.getString("image");

                        Date todayDate = Calendar.getInstance().getTime();

                        // HH is the 24-hour clock, so 21:05:07 and 09:05:07 stay apart.
                        SimpleDateFormat dateformat = new SimpleDateFormat(
                                "dd-MM-yyyy HH.mm.ss");

                        String recordDate = dateformat.format(todayDate);
                        notificationList.setAlert_time(recordDate);

                        // The row is stored before the notification is built. The returned id is
                        // copied onto the object that travels in the notification's intent extras,
                        // so the opened screen can find the stored alert.
                        final int id = connectionHelper.fun_insertAll_tbl_alerts(notificationList);
                        notificationList.setAlert_id(id);

                        // An image value that is empty or only whitespace counts as no image.
                        if (!(image.trim().equalsIgnoreCase(""))) {

                            // downloads the image and posts the notification with it
                            Bitmap bitmap = getBitmapFromURL(image, notificationList);

                        } else {

                            // This writes the bitmap field, not a local variable, and passes null
                            // so sendNotification picks the big-text style.
                            bitmap = null;
                            sendNotification(notificationList, bitmap);
                        }


                    } catch (JSONException e) {
                        // a malformed payload is ignored
                    }


                    Log.i(TAG, "Received: " + extras.toString());
                }
            }
        } catch (Exception e) {
            crashReporter.registerCrash(getApplicationContext(), e.toString(), true);
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    /**
     * Reassigned on every send from getSystemService, so it holds no state between notifications.
     */
    private NotificationManager mNotificationManager;

    private Bitmap getBitmapFromURL(String src, NotificationList notificationList) {
        Bitmap myBitmap = null;
        try {
            Log.i("Image URL", src);
            URL url = new URL(src);
            InputStream in = url.openStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and
                // sendNotification then falls back to the text style.
                myBitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

            // Posting happens inside the try, so a failed URL, connection or read skips it: the
            // catch reports the error and returns null without any notification.
            sendNotification(notificationList, myBitmap);


            return myBitmap;
        } catch (Exception e) {
            // Log exception
            e.printStackTrace();
            crashReporter.registerCrash(getApplicationContext(), e.toString(), true);

            return null;
        }

    }

    // Put the message into a notification and post it.
    private void sendNotification(NotificationList notificationList, Bitmap bigPicture) {
        try {
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent contentIntent = new Intent(this, HomeScreenActivity.class);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent.putExtra("notificationList", notificationList);
            contentIntent.putExtra("fragment_name", "notification");
            // Casting the millisecond clock to int keeps only its low 32 bits. The result serves
            // as both the PendingIntent request code and the notification id, so notifications
            // posted in different milliseconds neither replace each other nor share one
            // PendingIntent's extras.
            int id = (int) System.currentTimeMillis();
            // FLAG_UPDATE_CURRENT replaces the extras if a PendingIntent with the same request
            // code already exists.
            PendingIntent contentIntents = PendingIntent.getActivity(this, id, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            int icon = 0;
            // API 21 (Lollipop) and later draw small icons as a white silhouette, so a separate
            // drawable is chosen there.
            if (Build.VERSION.SDK_INT >= 21) {
                icon = R.drawable.app_icon1;
            } else {
                icon = R.drawable.app_icon;
            }
            int notiColor = Color.parseColor("#421109");


            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(icon)
                            .setContentTitle("My Tata Docomo")
                            .setColor(notiColor)
                            .setGroup("myTataDocomo")
                            .setContentText(notificationList.getAlert());


            // A null picture (no image URL, or an undecodable download) selects BigTextStyle so
            // long alerts expand. Otherwise the picture is shown and the alert text becomes its
            // summary.
            if (bigPicture == null) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(notificationList.getAlert());
                mBuilder.setStyle(bigTextStyle);
            } else {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigPicture);
                bigPictureStyle.setSummaryText(notificationList.getAlert());
                mBuilder.setStyle(bigPictureStyle);
            }

            mBuilder.setContentIntent(contentIntents);

            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setAutoCancel(true);

            AtomicInteger integer = new AtomicInteger(0);
            mNotificationManager.notify(id, mBuilder.build());

        } catch (Exception e) {
            crashReporter.registerCrash(getApplicationContext(), e.toString(), true);


        }
    }


    /**
     * Posts a text-only notification. Its PendingIntent request code is random, from 0 up to but
     * not including 543254, so two calls rarely share extras.
     */
    private void sendNotification(NotificationList notification) {
        try {


            String alert = notification.getAlert();
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, HomeScreenActivity.class);

            intent.putExtra("fragment_name", "notification");
            intent.putExtra("notificationList", notification);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            Random myRandom = new Random();
            PendingIntent contentIntent = PendingIntent.getActivity(this, myRandom.nextInt(543254), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = 0;
            if (Build.VERSION.SDK_INT >= 21) {
                icon = R.drawable.app_icon1;
            } else {
                icon = R.drawable.app_icon_new;
            }
            int notiColor = Color.parseColor("#421109");

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(icon)
                            .setContentTitle("My Tata Docomo")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                            .setColor(notiColor)
                            .setContentText(alert);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setAutoCancel(true);


            AtomicInteger integer = new AtomicInteger(0);
            // A new AtomicInteger starting at 0 gives id 1 on every call, so each notification
            // posted here replaces the previous one posted here.
            int id = integer.incrementAndGet();
            mNotificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {
            crashReporter.registerCrash(getApplicationContext(), e.toString(), true);
        }

    }

}

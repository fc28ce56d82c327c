/*
 * Pushes exception events to the Tag Manager data layer and measures elapsed wall-clock
 * milliseconds. A caller keeps the value from tvc_startTimingHit and passes it to
 * tvc_calcInterval.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class Util {

    public void registerCrash(Context context, String desc, Boolean isFatal){
        // isFatal must be non-null, since it is sent as a string through toString.
        TagManager.getInstance(context).getDataLayer().pushEvent("exceptionOccured", DataLayer.mapOf(
                "exdesc", desc,
                "isFetal", isFatal.toString()));
    }

    public long tvc_startTimingHit(){
        return System.currentTimeMillis();
    }
    /**
     * For example, a start of 1000 with the clock now at 1250 returns 250.
     */
    public long tvc_calcInterval(long st){
        return System.currentTimeMillis() - st;
    }
}

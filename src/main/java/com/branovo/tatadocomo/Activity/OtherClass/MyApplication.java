/*
 * Application subclass that installs MultiDex when its base context is attached. It holds one
 * DataLayer and one TagManager for app-wide access. Both stay null until a caller sets them, and
 * the getters simply return the stored references.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class MyApplication extends Application {
    DataLayer dataLayer;

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setDataLayer(DataLayer dataLayer) {
        this.dataLayer = dataLayer;
    }

    TagManager tagManager;

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setTagManager(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }
}

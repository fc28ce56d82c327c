/*
 * Stand-in for App Indexing's AndroidAppUri (no registry serves the library): an
 * "android-app://<package>/..." referrer URI, whose host is the referring app's package name.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }
}

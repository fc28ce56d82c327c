/*
 * Callback type whose single method, getRefresh, is given a Fragment.
 */
package com.branovo.tatadocomo.Fragment;

import android.support.v4.app.Fragment;

public interface RefreshListener {
    public void getRefresh(Fragment fragment);
}

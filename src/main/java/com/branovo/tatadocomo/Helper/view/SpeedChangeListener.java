/*
 * Callback through which a listener receives each new float speed value.
 */
package com.branovo.tatadocomo.Helper.view;

public interface SpeedChangeListener {
    void onSpeedChanged(float speed);
}

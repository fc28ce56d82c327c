package com.branovo.tatadocomo.Activity;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the tag container that SplashActivity loaded, for the rest of the process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}

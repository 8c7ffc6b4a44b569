/*
 * Holds one static ContainerHolder; the private constructor prevents instances, so the holder is
 * only set through the static setter.
 */
package com.evraro.autobiz;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderSingleton {
    private static ContainerHolder containerHolder;
    private ContainerHolderSingleton() {

    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}

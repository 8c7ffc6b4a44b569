// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.Container: holds no values.
package com.google.android.gms.tagmanager;

public class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }
}

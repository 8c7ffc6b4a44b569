// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.Container: holds no values.
package com.google.android.gms.tagmanager;

public class Container {
    Container() {
    }
}

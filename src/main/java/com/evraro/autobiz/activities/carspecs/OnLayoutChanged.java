/*
 * Callback that the spec tab fragments use to report their content height by tab index.
 */
package com.evraro.autobiz.activities.carspecs;

public interface OnLayoutChanged {
    void notifyHeightChanged(int tab, int currentHeight);
}

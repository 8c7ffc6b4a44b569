// Stand-in for React Native's com.facebook.react.ReactRootView.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * An empty FrameLayout where the named JS component would render (the JS bundle is not part of the
 * project).
 */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    }

    public void unmountReactApplication() {
    }
}

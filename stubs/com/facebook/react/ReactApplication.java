// Stand-in for React Native's com.facebook.react.ReactApplication (the React Native host is not rebuilt).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

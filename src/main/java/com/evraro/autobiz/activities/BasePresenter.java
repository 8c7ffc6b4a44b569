/*
 * Presenter contract with a single start hook.
 */
package com.evraro.autobiz.activities;

public interface BasePresenter {
    void start();
}

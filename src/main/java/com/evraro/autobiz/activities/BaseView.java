/*
 * View contract that receives its presenter of type T.
 */
package com.evraro.autobiz.activities;

public interface BaseView<T> {
    void setPresenter(T presenter);
}

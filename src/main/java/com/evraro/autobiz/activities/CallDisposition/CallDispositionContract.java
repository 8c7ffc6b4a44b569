/*
 * Pairs a view that shows either an error or a result string with its request code, and a
 * presenter that accepts a disposition map.
 */
package com.evraro.autobiz.activities.CallDisposition;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

public interface CallDispositionContract {

    interface View extends BaseView<Presenter> {

        void showError();

        void showResult(String res, int requestCode);
    }
    interface Presenter extends BasePresenter{
        void submitDisposition(CallDispositionMap map);
    }

}

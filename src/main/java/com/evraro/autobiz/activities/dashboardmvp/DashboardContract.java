/*
 * Pairs the dashboard view, which receives either a result object or an error object, with a
 * presenter that adds nothing to BasePresenter.
 */
package com.evraro.autobiz.activities.dashboardmvp;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

public interface DashboardContract {

    interface View extends BaseView<Presenter> {

        void showResult(Object result);

        void showError(Object error);

    }

    interface Presenter extends BasePresenter {
    }
}

/*
 * Declares a lead search presenter that takes a lead collection and query text, and a view that
 * displays the results.
 */
package com.evraro.autobiz.activities.LeadsSearch;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

public class SearchContract {

    public interface Presenter extends BasePresenter{
        void search(Object leads, String searchQuery);
    }

    public interface View extends BaseView<Presenter> {
        void showResults(Object results);
    }
}

/*
 * Pairs a view that shows customer lists with a presenter that searches by action id; the
 * presenter registers itself with the view through setPresenter.
 */
package com.evraro.autobiz.activities.activeCustomers;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;

import java.util.ArrayList;

public class ActiveCustomerContract {
    public interface View extends BaseView<Presenter> {
        void showCustomers(ArrayList<Object> customers,int id);
    }
    public interface Presenter extends BasePresenter {
        void search(int id,String searchString);
    }
    public interface ActionId {

    }
}

/*
 * Groups the interfaces for the lead disposition screens. The presenter loads dispositions and
 * subdispositions from string maps and saves a choice from an object map, and the view receives
 * lists, save results, progress, messages and states in return. NetworkId declares no members.
 */
package com.evraro.autobiz.activities.leaddisposition;

import com.evraro.autobiz.activities.BasePresenter;
import com.evraro.autobiz.activities.BaseView;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadDispositionContract {

  public interface Presenter extends BasePresenter {

    void loadDispositions(HashMap<String, String> data);

    void loadSubdispositions(HashMap<String, String> data);

    void saveDisposition(HashMap<String, Object> data);
  }

  public interface View extends BaseView<Presenter> {

    void showDispositions(ArrayList<CloseLeadDispositionsData> list);

    void showSubdispositions(ArrayList<CloseLeadDispositionsData> subdispositions);

    void onSaveResult(boolean isSuccess);

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showStates(ArrayList<States> states);
  }

  public interface NetworkId{

  }
}

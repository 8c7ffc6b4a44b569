/*
 * Callback that receives the component list when the dialog's Add button is pressed.
 */
package com.evraro.autobiz.pricequote;

import java.util.List;

public interface AddCompInterface {

    void onComponentsAdded(List<AdditionalComponents> updatedList);

}

/*
 * Callback that hands back a list of string results from asynchronous work.
 */
package com.evraro.autobiz.activities;

import java.util.ArrayList;

public interface AsyncResponse {
     void onResponse(ArrayList<String> response);
}

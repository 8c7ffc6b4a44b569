// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    String getService();

    Bundle getExtras();
}

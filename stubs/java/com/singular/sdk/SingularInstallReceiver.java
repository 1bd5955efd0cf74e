// Stand-in for the Singular SDK's install referrer receiver (com.singular.sdk): records the referrer.
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Singular.record("referrer", intent.getStringExtra("referrer"));
    }
}

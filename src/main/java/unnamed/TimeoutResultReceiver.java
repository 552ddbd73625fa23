/*
 * Takes the timeout JSON collected in an ordered broadcast's result extras and passes it to
 * handleResult through negotiator, which must be assigned before a broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TimeoutResultReceiver extends BroadcastReceiver {
    TimeoutNegotiator negotiator;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = getResultExtras(true);
        String timeout = bundle.getString("extra_data_timeout");
        TimeoutNegotiator.deliverResult(negotiator, timeout);
    }

}

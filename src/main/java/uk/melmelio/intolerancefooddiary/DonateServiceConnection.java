/*
 * Keeps the donate activity's billingService field in step with the service binding: on connect it
 * stores b.a applied to the binder, and on disconnect it clears the field.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.a.a.a.b;

class DonateServiceConnection implements ServiceConnection {

    final DonateActivity donateActivity;

    DonateServiceConnection(DonateActivity donateActivity)
    {
        this.donateActivity = donateActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder binder) {
        donateActivity.billingService = b.a(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Any code that uses billingService after a disconnect has to expect null here.
        donateActivity.billingService = null;
    }

}

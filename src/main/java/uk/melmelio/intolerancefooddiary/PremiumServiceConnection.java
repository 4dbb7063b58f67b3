/*
 * Tracks the premium activity's billing binding: on connect it stores b.a applied to the binder in
 * billingService, and on disconnect it sets that field back to null.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.a.a.a.b;

class PremiumServiceConnection implements ServiceConnection {
    final PremiumActivity premiumActivity;

    PremiumServiceConnection(PremiumActivity premiumActivity)
    {
        this.premiumActivity = premiumActivity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        premiumActivity.billingService = b.a(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        premiumActivity.billingService = null;
    }
}

package uk.melmelio.intolerancefooddiary.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.a.a.a.b;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (API 3, in-app items). Queries and consumes run on a
 * background thread; their listeners are called on the main thread. A purchase counts only when
 * its signature verifies against the public key, so a key that doesn't decode verifies nothing.
 */
public class BillingHelper implements ServiceConnection {
    final Context context;
    private final String publicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    IInAppBillingService service;
    private PurchaseListener setupListener;
    private boolean bound;
    boolean disposed;
    private boolean debugLog;
    private String debugTag;
    private int requestCode = -1;
    private PurchaseResultListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    /**
     * Binds the billing service; the listener hears whether in-app billing is supported.
     */
    public void startSetup(PurchaseListener listener) {
        setupListener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bound = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            listener.onPurchase(new LicenseResult(3, "Billing service unavailable on device"));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = b.a(binder);
        int response;
        try {
            response = service.isBillingSupported(3, context.getPackageName(), "inapp");
        } catch (RemoteException e) {
            response = -1001;
        }
        setupListener.onPurchase(new LicenseResult(response, "Billing setup"));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void queryInventoryAsync(PurchaseFinishedListener listener) {
        new Thread(new BillingSource(this, listener, handler)).start();
    }

    /**
     * A refused buy reaches the listener as a failure at once; otherwise the result comes back
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseResultListener listener, String extraData) {
        this.requestCode = requestCode;
        purchaseListener = listener;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseResult(new LicenseResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (SendIntentException e) {
            listener.onPurchaseResult(new LicenseResult(-1004, "Failed to send buy intent"), null);
        } catch (RemoteException e) {
            listener.onPurchaseResult(new LicenseResult(-1001, "Remote exception while buying"), null);
        }
    }

    /**
     * Returns false for a request code that isn't the purchase flow's. A purchase is reported only
     * when the result is OK and its signature verifies; anything else is reported as a failure.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (verify(json, signature)) {
                try {
                    purchaseListener.onPurchaseResult(new LicenseResult(0, "Purchase successful"),
                            new Purchase("inapp", json, signature));
                    return true;
                } catch (JSONException e) {
                    // reported as a failure below
                }
            }
        }
        purchaseListener.onPurchaseResult(new LicenseResult(-1002, "Purchase failed or not verified"), null);
        return true;
    }

    public void consumePurchase(Purchase purchase, ConsumeListener listener) {
        List purchases = new ArrayList();
        purchases.add(purchase);
        new Thread(new ConsumeTask(this, purchases, listener, handler, null)).start();
    }

    /**
     * Throws BillingException when the purchase is missing or the service doesn't answer OK.
     */
    void consume(Purchase purchase) throws BillingException {
        if (purchase == null) {
            throw new BillingException(new LicenseResult(-1007, "No purchase to consume"));
        }
        int response;
        try {
            response = service.consumePurchase(3, context.getPackageName(), purchase.token);
        } catch (RemoteException e) {
            response = -1001;
        }
        if (response != 0) {
            throw new BillingException(new LicenseResult(response, "Error consuming sku " + purchase.getSku()));
        }
    }

    void finishConsume() {
        if (debugLog) {
            Log.d(debugTag, "Consume finished.");
        }
    }

    boolean verify(String json, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A key, purchase or signature that doesn't decode verifies nothing.
            return false;
        }
    }

    public void dispose() {
        disposed = true;
        if (bound) {
            context.unbindService(this);
        }
        bound = false;
    }
}

/*
 * Offers one in-app product that removes ads, and shows either its price or a purchased state on a
 * single button. onCreate builds BillingHelper with a public key joined from string resources and
 * literals, starts the helper's setup, and also binds the billing service directly through
 * billingConnection. The listener fields are each built with this activity, so their callbacks can
 * reach its methods. billingService is not assigned in this class; fetchPrice and onDestroy use
 * whatever value has been stored in it. markPurchased and refreshPurchaseState both set the button
 * and the stored no-ads flag, in opposite directions.
 */
package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.vending.billing.IInAppBillingService;

import uk.melmelio.intolerancefooddiary.billing.BillingHelper;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;
import uk.melmelio.intolerancefooddiary.billing.PurchaseResultListener;
import uk.melmelio.intolerancefooddiary.billing.ConsumeListener;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;

public class PremiumActivity extends Activity {

	BillingHelper billingHelper;
	/**
	 * Used by fetchPrice for direct price queries; onDestroy unbinds only when this is non-null.
	 */
	IInAppBillingService billingService;
	boolean isPurchased = false;
	AppPreferences adsPreferences;
	
	/**
	 * Passed as the extra data string of the purchase flow.
	 */
	private String purchaseTokenKey = "PurchaseTokenNoAds";
	
	ServiceConnection billingConnection = new PremiumServiceConnection(this);
	
	PurchaseFinishedListener inventoryListener = new PremiumBillingQueryListener(this);
	
	/**
	 * Starts an asynchronous inventory query. Results reach inventoryListener instead of being
	 * returned here.
	 */
	final void queryInventory() {
		billingHelper.queryInventoryAsync(inventoryListener);
	}
	
	PurchaseResultListener purchaseListener = new PremiumPurchaseListener(this);
	
	PurchaseFinishedListener consumeListener = new PremiumOwnedItemsListener(this);
	
	/**
	 * Runs the same asynchronous query as queryInventory but reports to consumeListener, so what
	 * happens to an owned item is decided there.
	 */
	public void consumePurchase() {
		billingHelper.queryInventoryAsync(consumeListener);	
	}
	
	ConsumeListener setupListener = new PremiumConsumeListener(this);
	
	public void consumeButton(View view) {
		consumePurchase();
	}
	
	/**
	 * Asks the billing service (API version 3, in-app type) for the details of the one product and
	 * returns its price text. It returns "Not found" when the response code is not 0 or when no
	 * listed product id matches, and JSON parse errors propagate to the caller.
	 */
	public String fetchPrice(String packName) throws RemoteException, JSONException {
		String price = "Not found";
		ArrayList<String> skuList = new ArrayList<String>();
        	skuList.add("uk.melmelio.intolerancefooddiary.noads");
        Bundle skuDetail = new Bundle();
        	skuDetail.putStringArrayList("ITEM_ID_LIST", skuList);
		Log.d("Premium Before Bundle", "Package Name= " + packName);
		Bundle bundle = billingService.getSkuDetails(3, packName, "inapp", skuDetail);
		if (bundle.getInt("RESPONSE_CODE") == 0) {
			ArrayList<String> list = bundle.getStringArrayList("DETAILS_LIST");
			for (String str : list) {
				JSONObject jsonObject = new JSONObject(str);
				String sku = jsonObject.getString("productId");
				String skuPrice = jsonObject.getString("price");
				// Uses contains rather than equals, so any id that includes the product name
				// matches, and the loop stops at the first such id.
				if (sku.contains("uk.melmelio.intolerancefooddiary.noads")) {
					price = skuPrice;
					break;
                }
            }
		} else {
            price = "Not found";
		}
		return price;
	}

	/**
	 * Labels and disables the button, then records in app preferences that the no-ads product has
	 * been paid for.
	 */
	public void markPurchased() {
		noAdsButton.setText("Purchased");
		noAdsButton.setTextColor(this.getResources().getColor(R.color.ifd_text_button_purchased));
		noAdsButton.setEnabled(false);
		adsPreferences = new AppPreferences(getApplicationContext());
		adsPreferences.setHasPaidForNoAds(true);
	}
	
	/**
	 * Shows the price, enables the button and clears the paid flag. If fetchPrice throws, str
	 * stays "", so the button is blank but still enabled.
	 */
	public void refreshPurchaseState() {
		String str = "";
		try {
			str = fetchPrice(getPackageName());
		} catch (RemoteException e) {
			e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
        noAdsButton.setText(str);
        noAdsButton.setTextColor(this.getResources().getColor(R.color.ifd_text_action_button));
        noAdsButton.setEnabled(true);
        adsPreferences = new AppPreferences(getApplicationContext());
        adsPreferences.setHasPaidForNoAds(false);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
	private Button noAdsButton;
	
	public void openDiary() {
		Long selectedTime = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
		Intent diaryIntent = new Intent(this, DiaryActivity.class);
		diaryIntent.putExtra(getString(R.string.user_cal_final_intent), selectedTime); 
		startActivity(diaryIntent);
	}
	
	public void openSettings() {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	}

	public void openIntolerance() {
		startActivity(new Intent(getApplicationContext(), IntoleranceActivity.class));
	}
	
	public void openExport() {
		startActivity(new Intent(getApplicationContext(), ExportActivity.class));
	}

	public void openDonate() {
		startActivity(new Intent(getApplicationContext(), DonateActivity.class));
	}
	
	public void removeAds(View view) {
		// Request code 10001 returns through onActivityResult, which offers the result to the
		// helper first.
		billingHelper.launchPurchaseFlow(PremiumActivity.this,
				"uk.melmelio.intolerancefooddiary.noads", 10001, 
				purchaseListener, purchaseTokenKey);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the first chance at each result; only results it does not handle go to
		// the superclass.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// If MainActivity is already in the task, CLEAR_TOP closes the activities above it,
		// including this one.
		Intent goHomeIntent = new Intent(this, MainActivity.class);
		goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goHomeIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium);
		
		enableHomeUp();
		
		//Prepare Button
        noAdsButton = (Button) findViewById(R.id.button_no_ads);
        //Prepare BillingHelper:
        String base64EncodedPublicKey = (String)
		 		this.getResources().getText(R.string.security_pubKey1) + 
		 		"Nc/F/bpLptvIjp4/Yeumim/7i2sEYlBeJ1PIhDIIHkwZ9OsppwC0Ukw8QJkgyzua3cPWHg+wTQG39N"+
		 		"vowAMLB7ZhaqugjP0NDgwL2rWTUOE1USMHXGa9jYPXxNgBisOCP+G4BtYF4enlEK2sQzm6SkwGU" + 
		 		(String)this.getResources().getText(R.string.security_pubKey4);
    	billingHelper = new BillingHelper(this, base64EncodedPublicKey);
    	//Start setup
    	Log.d("IFD Premium TAG", "Starting setup.");
    	billingHelper.startSetup(new PremiumSetupListener(this));
    	
    	// Enable verbose IAB logging
        billingHelper.enableDebugLogging(true, "IAB Logging in IFD");
	
        // Binds to the Google Play billing service directly, separately from the helper.
        // setPackage limits the intent to that package, and BIND_AUTO_CREATE starts the service if
        // it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.premium, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposes the helper and drops the reference, then unbinds the direct connection only if
		// a service was stored.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Stays true for every item handled here; any other item returns the superclass result.
    	boolean selected = true;
    	
	        switch (item.getItemId()) {
	        	case android.R.id.home:
	        		NavUtils.navigateUpFromSameTask(this);
			        break;
	            case R.id.action_intolerance:
	            	openIntolerance();
	                break;
	            case R.id.action_export:
	            	openExport();
	                break;
	            case R.id.action_settings:
	            	openSettings();
	                break;
	            case R.id.action_donate:
	            	openDonate();
	            	break;
	            case R.id.action_gotodiary:
	            	openDiary();
	                break;
	            default:
	                selected = super.onOptionsItemSelected(item);
	        }
	        return selected;
	    }

}

package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import com.android.vending.billing.IInAppBillingService;

import uk.melmelio.intolerancefooddiary.billing.BillingHelper;
import uk.melmelio.intolerancefooddiary.billing.ConsumeListener;

/**
 * Screen for the three donation levels. Donations go through BillingHelper and are consumed
 * once bought, so they can be given again; donations still owned are consumed when it opens.
 */
public class DonateActivity extends Activity {

	BillingHelper billingHelper;
	IInAppBillingService billingService;
	String purchasedSku;
	String itemSku;
	
	/**
	 * Passed as the last argument of launchPurchaseFlow for each donation.
	 */
	private String purchaseTokenKey = "PurchaseTokenDonate";
	
	ServiceConnection billingConnection = new DonateServiceConnection(this);
	
	ConsumeListener item1ConsumeListener = new Item1ConsumeListener(this);
	ConsumeListener item2ConsumeListener = new Item2ConsumeListener(this);
	ConsumeListener item3ConsumeListener = new Item3ConsumeListener(this);
	ConsumeListener consumeListener = item3ConsumeListener;
	
	private Button donate1Button;
	private Button donate2Button;
	private Button donate3Button;
	private TextView statusText;
	
	void onBillingSetupFinished() {
		billingHelper.queryInventoryAsync(new InventoryQueryListener(this));
	}
	
	void onInventoryChecked() {
		donate1Button.setEnabled(true);
		donate2Button.setEnabled(true);
		donate3Button.setEnabled(true);
	}
	
	/**
	 * Level 0 means no donation yet; 1 to 3 thank the user for that donation.
	 */
	void showDonationStatus(int level) {
		if (level == 0) {
			statusText.setText("No donation yet.");
		} else {
			statusText.setText("Thank you for your donation (level " + level + ")!");
		}
	}
	
	void onDonate1Purchased() {
		billingHelper.queryInventoryAsync(new Item1InventoryListener(this));
	}
	
	void onDonate2Purchased() {
		billingHelper.queryInventoryAsync(new Item2InventoryListener(this));
	}
	
	void onDonate3Purchased() {
		itemSku = purchasedSku;
		billingHelper.queryInventoryAsync(new DonatePurchaseListener(this));
	}
	
	public void donate1(View view) {
		billingHelper.launchPurchaseFlow(this, "uk.melmelio.intolerancefooddiary.donate1", 10001,
				new Donate1PurchaseListener(this), purchaseTokenKey);
	}
	
	public void donate2(View view) {
		billingHelper.launchPurchaseFlow(this, "uk.melmelio.intolerancefooddiary.donate2", 10001,
				new Donate2PurchaseListener(this), purchaseTokenKey);
	}
	
	public void donate3(View view) {
		billingHelper.launchPurchaseFlow(this, "uk.melmelio.intolerancefooddiary.donate3", 10001,
				new Donate3PurchaseListener(this), purchaseTokenKey);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
	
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

	public void openPremium() {
		startActivity(new Intent(getApplicationContext(), PremiumActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent goHomeIntent = new Intent(this, MainActivity.class);
		goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goHomeIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);
		
		enableHomeUp();
		
		donate1Button = (Button) findViewById(R.id.button_donate1);
		donate2Button = (Button) findViewById(R.id.button_donate2);
		donate3Button = (Button) findViewById(R.id.button_donate3);
		statusText = (TextView) findViewById(R.id.donate_status);
		
		// The key is assembled exactly as PremiumActivity assembles it.
		String base64EncodedPublicKey = (String)
				this.getResources().getText(R.string.security_pubKey1) + 
				"Nc/F/bpLptvIjp4/Yeumim/7i2sEYlBeJ1PIhDIIHkwZ9OsppwC0Ukw8QJkgyzua3cPWHg+wTQG39N"+
				"vowAMLB7ZhaqugjP0NDgwL2rWTUOE1USMHXGa9jYPXxNgBisOCP+G4BtYF4enlEK2sQzm6SkwGU" + 
				(String)this.getResources().getText(R.string.security_pubKey4);
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);
		billingHelper.startSetup(new SetupFinishedListener(this));
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.donate, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	            case R.id.action_premium:
	            	openPremium();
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

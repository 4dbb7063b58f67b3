/*
 * Robolectric tests that drive the main, premium and donate screens through BillingHelper. They
 * check the stored no-ads flag, the AdView count in the ads container, button labels and toasts.
 * Before each test Steps.skipStartDialogs runs. Billing answers are posted from background
 * threads, so the tests poll with idleUntil rather than idling once. The last test swaps
 * BillingHelper's service by reflection for a proxy that lists an owned no-ads item whose
 * signature doesn't verify. It then checks that neither the inventory query nor the purchase flow
 * grants that item.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.melmelio.intolerancefooddiary.billing.BillingHelper;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;

/**
 * Jobs 2, 12 and 13: the no-ads check, the remove-ads purchase and donations, all through
 * BillingHelper and the stand-in billing service of stubs/, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	/**
	 * The application the activities run in, so prefs and the SharedPreferences check read what
	 * the screens stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPreferences prefs = new AppPreferences(app);

	@Before
	public void skipEula() {
		Steps.skipStartDialogs();
	}

	/** Billing answers come from background threads: idle the main looper until they are in. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 300 times with 10 ms sleeps, about three seconds before the assertion
		// fails. Each pass idles the main looper so a listener call posted meanwhile runs.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Steps.idle();
		}
		assertTrue("billing answer in time", done.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start and resume, so its billing setup has
	 * already begun when this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that the given menu item of the main screen opens. */
	private static <T extends Activity> T fromMainMenu(int item, Class<T> screen) {
		MainActivity main = start(MainActivity.class);
		// The click only records the started intent; the screen is then built from that same
		// intent so it gets its extras.
		shadowOf(main).clickMenuItem(item);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Only AdView children count, so other views placed in the container don't change the result.
	 */
	private static int adViews(Activity screen) {
		ViewGroup container = (ViewGroup) screen.findViewById(R.id.adsContainer);
		int count = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof AdView) count++;
		}
		return count;
	}

	@Test
	public void job2NoAdsCheckThenAdsFromTheStoredFlag() throws Exception {
		MainActivity first = start(MainActivity.class);
		// With no stored flag the first start shows an ad only after the billing check answers,
		// hence the wait.
		idleUntil(() -> adViews(first) > 0);
		assertEquals(1, adViews(first));
		assertFalse(prefs.isFirstRun());
		assertTrue(app.getSharedPreferences("uk.melmelio.intolerancefooddiary.PREF_FILE_KEY",
				Context.MODE_PRIVATE).contains("pref_has_user_paid_for_no_ads"));
		assertFalse(prefs.hasPaidForNoAds());

		// the next start shows the ad at once from the stored flag, without a new check
		assertEquals(1, adViews(start(MainActivity.class)));

		// With the flag stored, the main, results and backup screens all add no AdView.
		prefs.setHasPaidForNoAds(true);
		MainActivity paid = start(MainActivity.class);
		Steps.idle();
		assertEquals(0, adViews(paid));
		assertEquals(0, adViews(start(IntoleranceActivity.class)));
		assertEquals(0, adViews(start(ExportImportActivity.class)));
		assertTrue(prefs.hasPaidForNoAds());
	}

	@Test
	public void job12RemoveAdsIsRefusedAndConsumeFails() throws Exception {
		PremiumActivity premium = fromMainMenu(R.id.action_premium, PremiumActivity.class);
		Button buy = (Button) premium.findViewById(R.id.button_no_ads);
		// The buy button stays disabled until the inventory query answers; with nothing owned the
		// test expects the label "Not found".
		idleUntil(buy::isEnabled);
		assertEquals("Not found", buy.getText().toString());
		assertFalse(prefs.hasPaidForNoAds());

		// launchPurchaseFlow reports a refused buy intent to the listener at once, so the toast is
		// checked without waiting.
		buy.performClick();
		assertEquals("Purchasing Error!", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.hasPaidForNoAds());

		// no no-ads item is owned: the consume reaches the screen's listener as a failure
		LicenseResult[] consumed = new LicenseResult[1];
		// Replacing setupListener captures the consume result. The one-element array lets the
		// lambda write it.
		premium.setupListener = (purchase, result) -> consumed[0] = result;
		premium.consumeButton(null);
		idleUntil(() -> consumed[0] != null);
		assertTrue(consumed[0].isFailure());
	}

	@Test
	public void job13DonationsAreRefused() throws Exception {
		DonateActivity donate = fromMainMenu(R.id.action_donate, DonateActivity.class);
		TextView status = (TextView) donate.findViewById(R.id.donate_status);
		idleUntil(() -> status.getText().length() > 0);
		assertEquals("No donation yet.", status.getText().toString());
		// Each donation button must be enabled. ShadowToast.reset first keeps a toast from an
		// earlier button from passing the check.
		for (int id : new int[] {R.id.button_donate1, R.id.button_donate2, R.id.button_donate3}) {
			Button button = (Button) donate.findViewById(id);
			assertTrue(button.isEnabled());
			ShadowToast.reset();
			button.performClick();
			assertEquals("Purchase Abandoned", ShadowToast.getTextOfLatestToast());
		}

		// after a buy, the bought donation is looked up and consumed; not owned, that fails
		donate.purchasedSku = "uk.melmelio.intolerancefooddiary.donate1";
		donate.onDonate1Purchased();
		idleUntil(() -> "Item 1 Payment Consumption Error 2!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("No donation yet.", status.getText().toString());
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyIsNotKept() throws Exception {
		PremiumActivity premium = start(PremiumActivity.class);
		Button buy = (Button) premium.findViewById(R.id.button_no_ads);
		idleUntil(buy::isEnabled);
		buy.performClick();
		// Purchase reads productId into its sku and purchaseToken into its token.
		String json = "{\"productId\":\"uk.melmelio.intolerancefooddiary.noads\",\"purchaseToken\":\"t1\"}";
		String signature = "c2lnbmF0dXJl";
		// a service that says the no-ads item is owned
		Field service = BillingHelper.class.getDeclaredField("service");
		service.setAccessible(true);
		service.set(premium.billingHelper, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {IInAppBillingService.class}, (proxy, method, args) -> {
					Bundle owned = new Bundle();
					owned.putInt("RESPONSE_CODE", 0);
					owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(json)));
					owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList(signature)));
					return owned;
				}));
		// Clearing the label lets the wait below tell when this new query has answered.
		buy.setText("");
		premium.queryInventory();
		idleUntil(() -> buy.getText().length() > 0);
		// verify rejects the signature, so BillingSource drops the item, the label stays "Not
		// found" and no flag is stored.
		assertEquals("Not found", buy.getText().toString());
		assertFalse(prefs.hasPaidForNoAds());

		// nor is one that comes back from the purchase flow
		ShadowToast.reset();
		// handleActivityResult accepts only the request code that the earlier buy click stored.
		// With RESULT_OK and no RESPONSE_CODE extra, read as 0, it checks the signature, fails,
		// and reports -1002, which the screen shows as "Purchasing Error!".
		premium.onActivityResult(10001, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
		assertEquals("Purchasing Error!", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.hasPaidForNoAds());
	}
}

/*
 * Starts the app the way a launcher does and reports its first screen. The launcher activity is
 * found through the package manager's launch intent and built under Robolectric, with native
 * graphics so views really draw. After the main looper idles, it prints the application class, the
 * title, every shown button and any showing dialog's title and buttons, then draws the window,
 * with the dialog centred over it, into a PNG.
 */
package uk.melmelio.intolerancefooddiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a start: Robolectric stands in for Android and launches the manifest's
 * launcher activity, with the manifest's Application. It prints what the first screen shows and
 * writes a picture of it to target/start.png. Run it with the README's run command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded from the name in the launch intent, so whichever activity the
		// manifest marks as launcher is the one started.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs posted work so that a dialog shown during start is up before it is looked for.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getTitle());
		View window = activity.getWindow().getDecorView();
		printButtons(window);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			// Dialog buttons are printed in the fixed order positive, neutral, negative; absent or
			// hidden ones are skipped.
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
					AlertDialog.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("  dialog button: " + button.getText());
				}
			}
		}

		// Each side is at least 1 pixel because createBitmap refuses a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1),
				Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View dialogWindow = dialog.getWindow().getDecorView();
			// Centres the dialog by shifting the canvas half the size difference; for a window
			// 1080 wide and a dialog 900 wide the shift is 90.
			canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f,
					(window.getHeight() - dialogWindow.getHeight()) / 2f);
			dialogWindow.draw(canvas);
		}
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	private static void printButtons(View view) {
		// Shown buttons are printed; groups are walked even when hidden, but isShown leaves out
		// any button inside one.
		if (view instanceof Button && view.isShown()) {
			System.out.println("  button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printButtons(group.getChildAt(i));
			}
		}
	}
}

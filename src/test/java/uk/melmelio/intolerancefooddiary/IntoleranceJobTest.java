/*
 * Tests the intolerance calculator on a diary built through MainActivity and MealActivity. A fresh
 * MainActivity is started in @Before, enter adds entries for a given button, day and hour through
 * Steps.enter, and calculate opens IntoleranceActivity from the intent the main menu starts and
 * runs the calculation. The scores are read back from the result list's adapter as
 * IntoleranceEntry items, and the error paths are checked through the latest toast.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.melmelio.intolerancefooddiary.other.IntoleranceEntry;

/** Job 7: the intolerance calculator, on entries made through MainActivity and MealActivity. */
@RunWith(RobolectricTestRunner.class)
public class IntoleranceJobTest {

	private MainActivity main;

	@Before
	public void startMain() {
		Steps.skipStartDialogs();
		main = Steps.startMain();
	}

	private void enter(int buttonId, int day, int hour, String... items) {
		Steps.enter(main, buttonId, day, hour, items);
	}

	/** Opens the calculator from the main menu, picks the first symptom and presses Calculate. */
	private IntoleranceActivity calculate() {
		shadowOf(main).clickMenuItem(R.id.action_intolerance);
		IntoleranceActivity screen = Robolectric.buildActivity(IntoleranceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Steps.idle();
		// Called directly with no view, in place of pressing Calculate, once the screen has idled
		// with its symptom chosen.
		screen.calculateIntolerances(null);
		return screen;
	}

	@Test
	public void calculateScoresEachFoodForTheChosenSymptomAndWindow() {
		// Day 1 has bread and milk at 08:00, a headache at 10:00, bread and ham at 13:00 and rice
		// at 20:00; day 2 has milk at 08:00 and a headache at 10:00. The expected scores are milk
		// 100%, bread 25%, ham 0% and rice 0%.
		enter(R.id.button_meal1, 1, 8, "bread", "milk");
		enter(R.id.button_meal5symptom, 1, 10, "headache");
		enter(R.id.button_meal2, 1, 13, "bread", "ham");
		enter(R.id.button_meal3, 1, 20, "rice");
		enter(R.id.button_meal1, 2, 8, "milk");
		enter(R.id.button_meal5symptom, 2, 10, "headache");

		IntoleranceActivity screen = calculate();
		Spinner symptoms = (Spinner) screen.findViewById(R.id.intolerance_spinner_select_symptom);
		assertEquals(1, symptoms.getCount());
		TextView symptom = (TextView) symptoms.getSelectedView();
		assertEquals("headache", symptom.getText().toString());

		ListAdapter results = ((ListView) screen.findViewById(R.id.list_intolerances)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < results.getCount(); i++) {
			IntoleranceEntry entry = (IntoleranceEntry) results.getItem(i);
			rows.add(entry.getFoodItem() + " " + entry.getPercentage());
		}
		// Only the first two rows have a fixed order; the two 0% rows may come in either order, so
		// they are checked with containsAll.
		assertEquals("milk 100%", rows.get(0));
		assertEquals("bread 25%", rows.get(1));
		assertEquals(4, rows.size());
		assertTrue(rows.containsAll(Arrays.asList("ham 0%", "rice 0%")));

		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar1);
		// With the bar at its maximum the hours label must read "48".
		seekBar.setProgress(seekBar.getMax());
		assertEquals("48", ((TextView) screen.findViewById(R.id.textView_intolerance_hours_value)).getText().toString());
	}

	@Test
	public void calculateNeedsFoodsAndSymptoms() {
		enter(R.id.button_meal5symptom, 1, 10, "headache");
		// With only a symptom in the diary the calculation stops on the missing-food error.
		calculate();
		assertEquals("ERROR!\nNo food entries in diary yet.", ShadowToast.getTextOfLatestToast());

		// Deleting the diary database clears the first half's entries, so the second half holds
		// only a food and stops on the missing-symptom error with no adapter set.
		RuntimeEnvironment.getApplication().deleteDatabase("ifdDatabase");
		enter(R.id.button_meal1, 1, 8, "bread");
		IntoleranceActivity screen = calculate();
		assertEquals("ERROR!\nNo Symptoms in diary yet.", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) screen.findViewById(R.id.list_intolerances)).getAdapter());
	}
}

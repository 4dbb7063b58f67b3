/*
 * When the report preference is clicked, builds a send intent with a fixed recipient, subject and
 * body and starts it from the settings activity.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;

/**
 * An OnPreferenceClickListener for the email report in settings preferences
 */
class EmailReportClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity settingsActivity;

    EmailReportClickListener(SettingsActivity settingsActivity)
    {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@sampledev.example" });
        send.putExtra(Intent.EXTRA_SUBJECT, "Intolerance Food Diary: In-app email report");
        send.putExtra(Intent.EXTRA_TEXT, "Intolerance Food Diary:\nMy comments or bug reports are..");
        send.setType("text/html");
        // If no installed app handles the send intent, startActivity throws
        // ActivityNotFoundException and the user gets a toast instead of a crash.
        try {
            settingsActivity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            settingsActivity.showNoEmailClientsMessage();
        }

        // Returning true tells the preference framework the click was handled.
        return true;

    }
}

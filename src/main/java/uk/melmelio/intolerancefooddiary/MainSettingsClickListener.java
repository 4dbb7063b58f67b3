/*
 * Dialog click listener that opens SettingsActivity through the application context for any button
 * position, without finishing the main activity.
 */
package uk.melmelio.intolerancefooddiary;

import android.content.DialogInterface;
import android.content.Intent;

class MainSettingsClickListener implements DialogInterface.OnClickListener
{
    final MainActivity mainActivity;

    MainSettingsClickListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent settingsIntent = new Intent(mainActivity.getApplicationContext(), SettingsActivity.class);
        mainActivity.startActivity(settingsIntent);
    }
}

package uk.melmelio.intolerancefooddiary.other;

import android.view.View;

/**
 * FoodCursorAdapter.newView attaches this to every header separator it inflates.
 */
class HeaderClickListener implements View.OnClickListener{
  final FoodCursorAdapter adapter;

  HeaderClickListener(final FoodCursorAdapter adapter) {
      this.adapter = adapter;
  }

  // Header clicks are consumed without any action.
  public void onClick(View v) {

  }
}

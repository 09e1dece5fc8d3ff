/*
 * Declares an activity that adds nothing to Activity's default behaviour.
 */
package com.valtaza.candyfloss;

import android.app.Activity;

public class MainActivity extends Activity {
}

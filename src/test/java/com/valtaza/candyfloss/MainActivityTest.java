/*
 * Builds the activity through its lifecycle to check its title and splash background, then checks
 * the manifest requests no permissions.
 */
package com.valtaza.candyfloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheAppsNameAndTheme() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        // When the theme lacks this attribute, getColor falls back to 0, so the check fails unless
        // splashColor is itself 0.
        TypedArray splash = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowSplashScreenBackground});
        assertEquals(activity.getColor(R.color.splashColor), splash.getColor(0, 0));
        // Recycling releases the TypedArray once its value has been read.
        splash.recycle();
    }

    @Test
    public void installsAskingForNoPermissions() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // requestedPermissions is null when the manifest declares no uses-permission.
        assertNull(pm.getPackageInfo("com.valtaza.candyfloss", PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
    }
}

/*
 * Robolectric tests that act as a launcher would against this package's manifest and resources.
 * The application, its resources and its package name are read once per test instance and never
 * changed. Each xml check walks a compiled xml resource event by event with XmlResourceParser
 * until END_DOCUMENT. The icon checks share iconsLoadIn, which first gathers icon names from one
 * xml file and then resolves and loads each one as a drawable. Every xml test also asserts a
 * nonzero count, so an empty file fails rather than passing with nothing checked.
 */
package com.valtaza.candyfloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does a launcher's part: finds the pack, reads its xml files by name and loads the icons they name. */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    /**
     * Namespace of the android: prefix; shortcut xml stores action and target attributes under it,
     * so reading them with a null namespace would not find them.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Each test instance gets a fresh Robolectric application; res and pkg depend on it, so they
     * must be declared after it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final String pkg = context.getPackageName();

    @Test
    public void launchersFindThePackForEachIconPackAction() {
        // Intent actions that launchers query for icon packs; each must resolve to exactly one
        // activity, so no match and a duplicate match both fail, with the action as the message.
        String[] actions = {"org.adw.launcher.THEMES", "org.adw.ActivityStarter.THEMES",
                "com.novalauncher.THEME", "com.teslacoilsw.launcher.THEME",
                "com.anddoes.launcher.THEME", "com.gau.go.launcherex.theme"};
        for (String action : actions) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
            assertEquals(action, 1, found.size());
            assertEquals(action, MainActivity.class.getName(), found.get(0).activityInfo.name);
        }
    }

    @Test
    public void everyIconThatThePackFilesNameLoads() throws Exception {
        // The drawable xml must name exactly one fewer icon than R.drawable has fields; with 100
        // fields it needs 99 names, counting each repeated name.
        assertEquals(R.drawable.class.getFields().length - 1, iconsLoadIn("drawable"));
        // These files need only name at least one icon, but every icon they name must still load.
        for (String xml : new String[] {"appfilter", "theme_resources", "themecfg", "themeinfo"}) {
            assertTrue(xml, iconsLoadIn(xml) > 0);
        }
    }

    @Test
    public void appfilterNamesComponentsThatLaunchersCanParse() throws Exception {
        XmlResourceParser parser = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
        int items = 0;
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlResourceParser.START_TAG && parser.getName().equals("item")) {
                String component = parser.getAttributeValue(null, "component");
                // A component is written as ComponentInfo{package/class}; stripping the wrapper
                // leaves package/class, and unflattenFromString returns null when there is no
                // slash.
                assertTrue(component, component.startsWith("ComponentInfo{") && component.endsWith("}"));
                assertNotNull(component, ComponentName.unflattenFromString(
                        component.substring("ComponentInfo{".length(), component.length() - 1)));
                items++;
            }
        }
        assertTrue(items > 0);
    }

    @Test
    public void eachShortcutOpensMainActivity() throws Exception {
        PackageManager pm = context.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(pkg, MainActivity.class.getName()),
                PackageManager.GET_META_DATA);
        // The shortcuts meta-data holds the resource id of the shortcuts xml, so getInt yields an
        // id that getXml can open.
        XmlResourceParser parser = res.getXml(info.metaData.getInt("android.app.shortcuts"));
        int intents = 0;
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlResourceParser.START_TAG && parser.getName().equals("intent")) {
                // setClassName makes the intent explicit, so it resolves only if the target class
                // is a declared activity that accepts the action.
                Intent intent = new Intent(parser.getAttributeValue(ANDROID, "action")).setClassName(
                        parser.getAttributeValue(ANDROID, "targetPackage"),
                        parser.getAttributeValue(ANDROID, "targetClass"));
                // resolveActivity returns null when nothing matches, which the next assertion
                // reports.
                ResolveInfo target = pm.resolveActivity(intent, 0);
                assertNotNull(target);
                assertEquals(MainActivity.class.getName(), target.activityInfo.name);
                intents++;
            }
        }
        assertTrue(intents > 0);
    }

    /** Loads every drawable that an attribute of the xml names, as a launcher would; returns how many. */
    private int iconsLoadIn(String xml) throws Exception {
        // getIdentifier returns 0 for an unknown name, and getXml then throws, so a missing file
        // fails the test.
        XmlResourceParser parser = res.getXml(res.getIdentifier(xml, "xml", pkg));
        List<String> names = new ArrayList<>();
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            // The loop condition also requires a start tag, so attributes are read only on start
            // tags; other events skip the loop.
            for (int i = 0; event == XmlResourceParser.START_TAG && i < parser.getAttributeCount(); i++) {
                String attribute = parser.getAttributeName(i);
                // Icon attributes are drawable, image, or any name starting with img.
                if (attribute.equals("drawable") || attribute.equals("image") || attribute.startsWith("img")) {
                    // A value that is not a resource reference gives the default 0, so the literal
                    // text is used; @string/x is first resolved through getString.
                    int ref = parser.getAttributeResourceValue(i, 0);
                    names.add(ref != 0 ? res.getString(ref) : parser.getAttributeValue(i));
                }
            }
        }
        // Names are gathered first and looked up afterwards; getIdentifier gives 0 for a name with
        // no drawable, which fails with file and name.
        for (String name : names) {
            int id = res.getIdentifier(name, "drawable", pkg);
            assertNotEquals(xml + ": " + name, 0, id);
            assertNotNull(xml + ": " + name, res.getDrawable(id, null));
        }
        // The count includes repeated names, which is what the exact drawable assertion compares.
        return names.size();
    }
}

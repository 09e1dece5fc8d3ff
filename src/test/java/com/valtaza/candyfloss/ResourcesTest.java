/*
 * Walks every nested class of R by reflection, checks that each id maps back to its type and entry
 * name, and loads the resource it names. load picks how to load from the nested class's simple
 * name, which matches the resource type name. The total is pinned, so adding or removing any
 * resource changes the expected count.
 */
package com.valtaza.candyfloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyIdOfRAnswersItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // R fields are static ints, so they are read with a null instance.
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(where, field.getName(), res.getResourceEntryName(id));
                load(res, type.getSimpleName(), id);
                count++;
            }
        }
        // Exact count of all R fields; every resource added or removed must change this number.
        assertEquals(1691, count);
    }

    private static void load(Resources res, String type, int id) throws Exception {
        // An unlisted type throws, so a new resource type fails until a case is added here.
        switch (type) {
            case "array": assertNotNull(res.getStringArray(id)); break;
            // For bool, color and integer there is no null to check; the call only proves the
            // lookup does not throw.
            case "bool": res.getBoolean(id); break;
            case "color": res.getColor(id, null); break;
            case "drawable":
            case "mipmap": assertNotNull(res.getDrawable(id, null)); break;
            case "font": assertNotNull(res.getFont(id)); break;
            case "integer": res.getInteger(id); break;
            case "string": assertNotNull(res.getString(id)); break;
            case "style": res.newTheme().applyStyle(id, true); break;
            case "xml":
                XmlResourceParser parser = res.getXml(id);
                // A readable xml resource gives START_DOCUMENT and then its root START_TAG.
                assertEquals(XmlResourceParser.START_DOCUMENT, parser.next());
                assertEquals(XmlResourceParser.START_TAG, parser.next());
                break;
            default: throw new AssertionError("unknown type " + type);
        }
    }
}

/*
 * Checks that SharedData saves each value by its runtime type and reads it back through the type
 * of the given default. A key never set yields the default.
 */
package io.dcloud.uniplugin.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {

    @Test
    public void valuesAreStoredByTheirTypeAndReadByTheDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        SharedData.setParam(context, "int", 2);
        SharedData.setParam(context, "bool", true);
        SharedData.setParam(context, "long", 5L);
        SharedData.setParam(context, "float", 1.5f);
        SharedData.setParam(context, "text", "a");
        // Each read passes a default of the stored type, such as 0L for the long, because the
        // default's type picks the reader.
        assertEquals(2, SharedData.getParam(context, "int", 0));
        assertEquals(true, SharedData.getParam(context, "bool", false));
        assertEquals(5L, SharedData.getParam(context, "long", 0L));
        assertEquals(1.5f, SharedData.getParam(context, "float", 0f));
        assertEquals("a", SharedData.getParam(context, "text", ""));
        assertEquals(0, SharedData.getParam(context, "absent", 0));
    }
}

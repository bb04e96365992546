/*
 * Checks that StringIds.app_name, a numeric id held in code, names the string resource app_name
 * and equals the id the build generated in R.
 */
package com.welvelia.android.vvm;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alert.StringIds;

/** The code's numeric id tables and the resources that aapt builds agree. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void pinnedTableIdResolvesToResourceOfSameName() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(StringIds.app_name));
        assertEquals(R.string.app_name, StringIds.app_name);
    }
}

package com.quarovex.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildPackagingTest {

    @Test
    public void manifestPackageAndResourcesArePackaged() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.as.quarovex", context.getPackageName());
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        assertEquals("Quarovex", context.getString(id));
    }
}

/*
 * Runs BridgeActivity under the package com.rentetor.xinwu.huawei. The runner makes Robolectric
 * load a resource apk whose name has "huawei.ap_" in place of "bridge.ap_". In that package a
 * stored "no_privacy" still shows the dialog and stays as it is. Refusing the dialog shown over a
 * refusal one minute old still inits once. The test reuses BridgeActivityTest's helpers, so each
 * launch first clears the latest dialog.
 */
package com.rentetor.bridge;

import static com.rentetor.bridge.BridgeActivityTest.inits;
import static com.rentetor.bridge.BridgeActivityTest.launch;
import static com.rentetor.bridge.BridgeActivityTest.record;
import static com.rentetor.bridge.BridgeActivityTest.shownDialog;
import static com.rentetor.bridge.BridgeActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

/**
 * BridgeActivity in com.rentetor.xinwu.huawei, one of the packages that onCreate asks again.
 */
@RunWith(ListedPackageTest.HuaweiRunner.class)
public class ListedPackageTest
{
    public static class HuaweiRunner extends RobolectricTestRunner
    {
        public HuaweiRunner(Class<?> testClass) throws InitializationError
        {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties()
        {
            Properties properties = new Properties();
            properties.putAll(super.getBuildSystemApiProperties());
            // Only the resource apk path changes; every other build property is copied from the
            // default runner's set.
            properties.setProperty("android_resource_apk",
                    properties.getProperty("android_resource_apk").replace("bridge.ap_", "huawei.ap_"));
            return properties;
        }
    }

    @Test
    public void refusalRecordsAskAgain()
    {
        assertEquals("com.rentetor.xinwu.huawei", RuntimeEnvironment.getApplication().getPackageName());
        store("no_privacy");
        launch();
        assertTrue(shownDialog() != null);
        assertEquals("no_privacy", record());

        // Here even a fresh refusal time brings the dialog back, where BridgeActivityTest expects
        // it to be skipped.
        store(String.valueOf(System.currentTimeMillis() - 60_000));
        launch();
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        BridgeActivityTest.idle();
        assertEquals(1L, inits());
    }
}

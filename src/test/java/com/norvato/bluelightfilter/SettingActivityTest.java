package com.norvato.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void launchBindsTheFilterService() {
        SettingActivity activity = Host.launch(true).get();
        assertNotNull(activity.filterBinder);
        assertTrue(FilterService.isFilterShown);
        assertEquals("50%", activity.intensityLabel.getText().toString());
    }
}

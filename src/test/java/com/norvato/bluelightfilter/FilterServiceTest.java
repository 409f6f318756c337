/*
 * Robolectric tests of FilterService and the receivers that reach it: overlay setup from stored
 * settings, cleanup on destroy, notification buttons, intensity steps, the daily alarm's default
 * filter and boot handling. Each test writes SettingsStore values before the service exists,
 * because the overlay is set from them at creation. It then builds the service either alone
 * through createService or with the screen through Host. tearDown destroys any
 * FilterService.instance left behind, so the static instance, isFilterShown and alphaHex don't
 * carry into the next test.
 */
package com.norvato.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Host.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private FilterService createService() {
        ShadowSettings.setCanDrawOverlays(true);
        // Only onCreate runs here: no screen binds and onStartCommand is never delivered.
        return Robolectric.buildService(FilterService.class).create().get();
    }

    private boolean receiverRegistered(FilterService service) {
        // Matches by identity against the receiver object that the service keeps in its receiver
        // field.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == service.receiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serviceLoadsTheStoredOverlayAndCleansUpOnDestroy() {
        SettingsStore.setAlpha(app, 10);
        SettingsStore.setColorString(app, "FF6699");
        FilterService service = createService();
        // Stored alpha 10 becomes the two-digit hex "0a", which goes in front of the stored colour
        // to make the overlay colour #0aFF6699.
        assertEquals("0a", FilterService.alphaHex);
        assertEquals(Color.parseColor("#0aFF6699"), ((ColorDrawable) service.filterView.getBackground()).getColor());
        int navigationBar = service.getNavigationBarHeight();
        // The overlay is taller than the display by the navigation bar height and moved up by the
        // same amount; an 800-pixel display with a 48-pixel bar gives height 848 and y -48.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels + navigationBar, service.layoutParams.height);
        assertEquals(-navigationBar, service.layoutParams.y);
        assertTrue(receiverRegistered(service));
        service.showFilter();
        service.onDestroy();
        assertFalse(FilterService.isFilterShown);
        assertNull(service.filterView.getParent());
        assertFalse(receiverRegistered(service));
        assertNull(FilterService.instance);
    }

    @Test
    public void notificationControlsToggleAndStepTheFilterAndTellTheScreen() throws Exception {
        // A first launch turns the filter on at the default alpha 100, shown as 50% of the 200
        // maximum, so the stop image shows and the start image is gone.
        SettingActivity activity = Host.launch(true).get();
        View notification = Host.notification();
        assertEquals("Vegan BlueLight Filter", text(notification, R.id.noti_title));
        assertEquals("50%", text(notification, R.id.noti_percent));
        assertEquals(View.VISIBLE, notification.findViewById(R.id.stpimg).getVisibility());
        assertEquals(View.GONE, notification.findViewById(R.id.starpimg).getVisibility());

        // The tap delivers the button's PendingIntent to a new receiver, which turns the filter
        // off, and the switch follows; the notification is read again to see the views posted
        // after the change.
        notification.findViewById(R.id.stpimg).performClick();
        assertFalse(FilterService.isFilterShown);
        assertFalse(activity.onOffSwitch.isChecked());
        notification = Host.notification();
        assertEquals(View.VISIBLE, notification.findViewById(R.id.tv_no_turn_on).getVisibility());
        assertEquals(app.getString(R.string.turn_on), text(notification, R.id.noti_on));

        // Raising from off both turns the filter on and steps alpha 100 to 120, shown as 60% on
        // the label, the seek bar and the notification.
        notification.findViewById(R.id.noti_addi).performClick();
        assertTrue(FilterService.isFilterShown);
        assertEquals(120, SettingsStore.getAlpha(app));
        assertEquals("60%", activity.intensityLabel.getText().toString());
        assertEquals(120, activity.intensitySeekBar.getProgress());
        assertEquals("60%", text(Host.notification(), R.id.noti_percent));

        Host.notification().findViewById(R.id.noti_minusi).performClick();
        assertEquals(100, SettingsStore.getAlpha(app));
        assertEquals("50%", activity.intensityLabel.getText().toString());

        // With the overlay right gone, the stop button leaves the filter as it is and opens
        // SettingActivity instead.
        ShadowSettings.setCanDrawOverlays(false);
        Host.notification().findViewById(R.id.stpimg).performClick();
        assertTrue(FilterService.isFilterShown);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void intensityStepsGoToTheNextTenPercentWithinZeroToHundred() {
        FilterService service = createService();
        // Increase goes to the next multiple of 20 above and decrease to the next one below, so
        // 110 rises to 120 and 120 to 140, while 110 falls to 100 and 100 to 80; 200 and 0 stay
        // put.
        int[][] steps = {
                // stored alpha, +1 for increase or -1 for decrease, stored alpha after
                {110, 1, 120}, {120, 1, 140}, {200, 1, 200},
                {110, -1, 100}, {100, -1, 80}, {0, -1, 0}};
        for (int[] step : steps) {
            SettingsStore.setAlpha(app, step[0]);
            if (step[1] > 0) {
                service.increaseIntensity();
            } else {
                service.decreaseIntensity();
            }
            assertEquals(step[2], SettingsStore.getAlpha(app));
            // alphaHex is the new alpha as two lowercase hex digits, for example 140 gives "8c",
            // and every step shows the filter, even at a bound.
            assertEquals(String.format("%02x", step[2]), FilterService.alphaHex);
            assertTrue(FilterService.isFilterShown);
        }
    }

    @Test
    public void dailyAlarmCapsABlackFilterAtSeventyPercentAndTurnsItOn() throws Exception {
        // A nonzero open count makes this a later launch, so the screen starts with the filter
        // off.
        SettingsStore.setOpenTimeCount(app, 1);
        SettingsStore.setColorString(app, "000000");
        SettingsStore.setAlpha(app, 180);
        SettingActivity activity = Host.launch(true).get();
        assertFalse(FilterService.isFilterShown);
        // Clicking the label schedules the alarm; deliver then hands its PendingIntent to a new
        // AlarmReceiver, as the system would.
        activity.alarmLabel.performClick();
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        Host.deliver(shadowOf(alarmManager).getNextScheduledAlarm().operation);
        // Black at 180 (90%) is lowered to 140 (70%) and shown, and both the screen and the
        // notification are told.
        assertEquals(140, SettingsStore.getAlpha(app));
        assertTrue(FilterService.isFilterShown);
        assertTrue(activity.onOffSwitch.isChecked());
        assertEquals("70%", activity.intensityLabel.getText().toString());
        assertEquals("70%", text(Host.notification(), R.id.noti_percent));
    }

    @Test
    public void defaultFilterKeepsLowerIntensityAndSkipsOtherColours() {
        SettingsStore.setColorString(app, "000000");
        SettingsStore.setAlpha(app, 100);
        FilterService service = createService();
        service.applyDefaultFilter();
        assertEquals(100, SettingsStore.getAlpha(app));
        assertTrue(FilterService.isFilterShown);
        service.onDestroy();

        SettingsStore.setColorString(app, "FFC800");
        SettingsStore.setAlpha(app, 180);
        service = createService();
        // For a colour other than black nothing changes: alpha stays 180 and the filter stays
        // hidden.
        service.applyDefaultFilter();
        assertEquals(180, SettingsStore.getAlpha(app));
        assertFalse(FilterService.isFilterShown);
    }

    @Test
    public void receiversDropBroadcastsWhileTheServiceIsDown() {
        SettingsStore.setColorString(app, "000000");
        SettingsStore.setAlpha(app, 180);
        // No service was created here, so FilterService.instance is null and all three receivers
        // return without touching the store.
        new MyBroadcastReceiver().onReceive(app, new Intent("ADJUST_INTENSITY").putExtra("intensity", "add"));
        new MyBroadcastReceiver().onReceive(app, new Intent("ACTION_SWTICH_FILTER"));
        new AlarmReceiver().onReceive(app, new Intent("ALARM_ADJUST_INTENSITY"));
        assertEquals(180, SettingsStore.getAlpha(app));
        assertFalse(FilterService.isFilterShown);
    }

    @Test
    public void bootStartsTheServiceAndReschedulesTheAlarmOnlyWhenTheyAreOn() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        SettingsStore.setAutoLaunch(app, false);
        // With auto-launch off, boot neither starts the service nor schedules the alarm.
        new StartMyServiceAtBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        SettingsStore.setAutoLaunch(app, true);
        SettingsStore.setAlarmStatus(app, true);
        // With both settings on, boot starts FilterService and schedules the alarm again as an
        // explicit broadcast to AlarmReceiver.
        new StartMyServiceAtBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(FilterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("ALARM_ADJUST_INTENSITY", alarm.getAction());
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
    }
}

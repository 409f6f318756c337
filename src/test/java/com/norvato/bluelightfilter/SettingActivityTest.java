/*
 * Robolectric tests of SettingActivity with the real FilterService behind it through Host. They
 * cover first and later launches, the on/off switch, seek bar, colour presets and picker,
 * check-box labels, daily alarm, menus, share and rate buttons, back dialog, interstitial timing,
 * fonts and the path without the overlay right. Before each test, HttpHelper's static client is
 * swapped for one that only records GET URLs in pings, so no request leaves the test. tearDown
 * destroys the service so that its static state doesn't carry over. Most tests launch with the
 * overlay right granted and read the overlay colour from Host.service.
 */
package com.norvato.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norvato.bluelightfilter.colorpicker.ColorPickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> pings = new ArrayList<>();

    @Before
    public void recordInstallPings() throws Exception {
        // client is a private static field, so it is opened by reflection and set with a null
        // target.
        Field client = HttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, new AsyncHttpClient() {
            @Override
            public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
                // Only the URL is kept; params and handler are dropped and no request is made.
                pings.add(url);
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static int overlayColor() {
        // The overlay's current ARGB colour, read from the service that Host.launch stored.
        return ((ColorDrawable) Host.service.filterView.getBackground()).getColor();
    }

    /** A tap on the switch, as its touch handler does: toggle, then the animation's end. */
    private static void tapSwitch(SettingActivity activity) {
        activity.onOffSwitch.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A tap on a dialog's button, whose handler runs on the main thread. */
    private static void click(View button) {
        button.performClick();
        Host.idle();
    }

    /** Picks an entry from the spinner's list, which leaves out the selected entry. */
    private static void pick(SettingActivity activity, int position) {
        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        int selected = spinner.getSelectedIndex();
        // Entries after the selected one move up one row: with entry 0 selected, entry 5 is list
        // row 4, while entries before the selected one keep their row.
        spinner.getListView().performItemClick(null, position > selected ? position - 1 : position, 0);
    }

    @Test
    public void firstLaunchShowsDefaultsTurnsTheFilterOnAndPingsOnce() {
        // A first launch with an empty store shows alpha 100 of the 200 maximum as 50%, raises the
        // open count from 0 to 1, turns the filter on, creates a uuid and sends one install ping.
        SettingActivity activity = Host.launch(true).get();
        assertEquals("50%", activity.intensityLabel.getText().toString());
        assertEquals(activity.purposeNames[0], activity.purposeLabel.getText().toString());
        assertEquals(200, activity.intensitySeekBar.getMax());
        assertEquals(100, activity.intensitySeekBar.getProgress());
        assertTrue(activity.autoLaunchCheckBox.isChecked());
        assertTrue(activity.showIconCheckBox.isChecked());
        assertFalse(activity.alarmCheckBox.isChecked());
        assertEquals(1, SettingsStore.getOpenTimeCount(app));
        assertTrue(activity.onOffSwitch.isChecked());
        assertTrue(FilterService.isFilterShown);
        assertNotNull(activity.filterBinder);
        assertFalse(SettingsStore.getUuid(app).isEmpty());
        assertTrue(SettingsStore.getHasSentBitly(app));
        assertEquals(List.of("http://installs.example/track"), pings);
    }

    @Test
    public void laterLaunchShowsStoredValuesAndLeavesTheFilterOff() {
        // A later launch: open count 4 becomes 5, alpha 150 of 200 reads 75%, preset 3 and the
        // stored check boxes are shown, and the filter stays off; since the ping was already sent,
        // none is made.
        SettingsStore.setOpenTimeCount(app, 4);
        SettingsStore.setAlpha(app, 150);
        SettingsStore.setColorIndex(app, 3);
        SettingsStore.setAutoLaunch(app, false);
        SettingsStore.setShowIcon(app, false);
        SettingsStore.setAlarmStatus(app, true);
        SettingsStore.setUuid(app, "42");
        SettingsStore.setHasSentBitly(app, true);
        SettingActivity activity = Host.launch(true).get();
        assertEquals("75%", activity.intensityLabel.getText().toString());
        assertEquals(activity.purposeNames[3], activity.purposeLabel.getText().toString());
        assertEquals(150, activity.intensitySeekBar.getProgress());
        assertFalse(activity.autoLaunchCheckBox.isChecked());
        assertFalse(activity.showIconCheckBox.isChecked());
        assertTrue(activity.alarmCheckBox.isChecked());
        assertEquals(5, SettingsStore.getOpenTimeCount(app));
        assertFalse(activity.onOffSwitch.isChecked());
        assertFalse(FilterService.isFilterShown);
        assertNotNull(activity.filterBinder);
        assertEquals("42", SettingsStore.getUuid(app));
        assertTrue(pings.isEmpty());
    }

    @Test
    public void switchShowsAndHidesTheOverlayAndFollowsTheService() {
        SettingActivity activity = Host.launch(true).get();
        // The first launch left the filter on, so the first tap hides it and the notification
        // offers to turn it on.
        tapSwitch(activity);
        assertFalse(FilterService.isFilterShown);
        assertNull(Host.service.filterView.getParent());
        assertEquals(app.getString(R.string.turn_on),
                ((TextView) Host.notification().findViewById(R.id.noti_on)).getText().toString());
        tapSwitch(activity);
        assertTrue(FilterService.isFilterShown);
        assertNotNull(Host.service.filterView.getParent());
        // 0x64 is the default alpha 100 and FFC800 is the default colour.
        assertEquals(Color.parseColor("#64FFC800"), overlayColor());
        // Toggling from the service posts to the screen; idling lets the switch follow.
        Host.service.toggleFilter();
        Host.idle();
        assertFalse(activity.onOffSwitch.isChecked());
        Host.service.toggleFilter();
        Host.idle();
        assertTrue(activity.onOffSwitch.isChecked());
    }

    @Test
    public void seekBarSetsTheOverlayAlphaAndStoresOnRelease() {
        SettingActivity activity = Host.launch(true).get();
        SeekBar seekBar = activity.intensitySeekBar;
        // Each progress change recolours at once, 10 as 0x0a and 150 as 0x96, but the store keeps
        // 100 until tracking stops.
        seekBar.setProgress(10);
        assertEquals(Color.parseColor("#0aFFC800"), overlayColor());
        seekBar.setProgress(150);
        assertEquals(Color.parseColor("#96FFC800"), overlayColor());
        assertEquals("75%", activity.intensityLabel.getText().toString());
        assertEquals(100, SettingsStore.getAlpha(app));
        // setProgress doesn't call onStopTrackingTouch, so the listener is called directly to
        // store 150 and update the notification.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(150, SettingsStore.getAlpha(app));
        assertEquals("75%", ((TextView) Host.notification().findViewById(R.id.noti_percent)).getText().toString());
    }

    @Test
    public void presetColourColoursTheOverlayAndIsStored() {
        SettingActivity activity = Host.launch(true).get();
        // Preset 5 is 37b9eb, shown at the default alpha.
        pick(activity, 5);
        assertColour(activity, 5, "37b9eb");
    }

    /** The overlay shows the colour at the current alpha, and the purpose, index and hex are stored. */
    private void assertColour(SettingActivity activity, int index, String hex) {
        // The 64 prefix is alpha 100 in hex, since these tests leave the alpha at its default.
        assertEquals(Color.parseColor("#64" + hex), overlayColor());
        assertEquals(activity.purposeNames[index], activity.purposeLabel.getText().toString());
        assertEquals(index, SettingsStore.getColorIndex(app));
        assertEquals(hex, SettingsStore.getColorString(app));
    }

    @Test
    public void customColourOkGivesASixDigitHexAndCancelOnlyDismisses() {
        SettingActivity activity = Host.launch(true).get();
        // Entry 7 opens the colour picker; after a second of looper time the switch reads off.
        pick(activity, 7);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.onOffSwitch.isChecked());
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the stored colour is still the default FFC800.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertEquals("FFC800", SettingsStore.getColorString(app));

        pick(activity, 7);
        dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Color.BLUE on the wheel is stored as "0000ff": six lowercase digits with no alpha.
        dialog.colorWheel.setColor(Color.BLUE);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertColour(activity, 7, "0000ff");
    }

    @Test
    public void labelsToggleAutoLaunchAndShowIcon() {
        SettingActivity activity = Host.launch(true).get();
        // A click on the label flips its check box from the default true and stores the new value.
        activity.autoLaunchLabel.performClick();
        assertFalse(activity.autoLaunchCheckBox.isChecked());
        assertFalse(SettingsStore.getAutoLaunch(app));
        activity.showIconLabel.performClick();
        assertFalse(activity.showIconCheckBox.isChecked());
        assertFalse(SettingsStore.getShowIcon(app));
    }

    @Test
    public void alarmLabelSchedulesTheDailySixOClockAlarmAndCancelsIt() {
        SettingActivity activity = Host.launch(true).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The first click turns the alarm on: an RTC alarm repeating daily at the next 6:00 local
        // time, sent as an explicit broadcast to AlarmReceiver. The second click turns it off and
        // cancels it.
        activity.alarmLabel.performClick();
        assertTrue(SettingsStore.getAlarmStatus(app));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // At 7:00 the next trigger is 6:00 the following day, a wait of 23 hours; at 5:00 the wait
        // is one hour.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ALARM_ADJUST_INTENSITY", intent.getAction());
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        activity.alarmLabel.performClick();
        assertFalse(SettingsStore.getAlarmStatus(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void menuExitAsksThenStopsTheServiceAndShareSendsTheStoreLink() {
        SettingActivity activity = Host.launch(true).get();
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // No keeps both the activity and the service.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share goes through a chooser, whose EXTRA_INTENT holds the text intent with the
        // store link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // Yes stops FilterService and finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(FilterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static Intent sharedImage(SettingActivity activity) {
        // Shared check for the image share: the chooser's inner intent carries an image stream and
        // the playstoreadd text followed by the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.playstoreadd) + "com.norvato.bluelightfilter",
                share.getStringExtra(Intent.EXTRA_TEXT));
        return share;
    }

    @Test
    public void shareImageAsksForStorageAndSharesTheIconWhenAllowed() {
        SettingActivity activity = Host.launch(true).get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.shareButton.performClick();
        // Without the storage right the button only asks for it, with request code 10; the result
        // callback then shares.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        sharedImage(activity);

        // Once the right is held, a click shares straight away.
        activity.shareButton.performClick();
        sharedImage(activity);
    }

    @Test
    public void shareImageRefusedShowsTheToast() {
        SettingActivity activity = Host.launch(true).get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.shareButton.performClick();
        activity.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result shows the toast instead of sharing.
        assertEquals("Please grant the Permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStoreOrTheWebPage() {
        SettingActivity activity = Host.launch(true).get();
        activity.rateButton.performClick();
        // By default Robolectric doesn't check that any activity handles a started intent, so the
        // market link is started as is.
        assertEquals("market://details?id=com.norvato.bluelightfilter",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checks on and only an https browser registered, the market intent has no handler,
        // and the screen opens the web page instead.
        shadowOf(app).checkActivities(true);
        activity.rateButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.norvato.bluelightfilter",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeFinishingAndLeavesTheServiceRunning() {
        SettingActivity activity = Host.launch(true).get();
        // Back shows a dialog with its own no and yes views: no closes it, and yes finishes the
        // activity but leaves the service running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notxt).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yestxt).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        assertNotNull(FilterService.instance);
    }

    private static boolean adShown() {
        // The ad counts as shown once its log line appears under the interstitialAd tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("interstitialAd")) {
            if (item.msg.equals("Interstitial ad displayed.")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialShowsAfterFiveSecondsUnlessTheScreenIsGone() {
        Host.launch(true);
        // Four seconds of looper time is not yet enough; the fifth second shows the ad.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(adShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(adShown());
    }

    @Test
    public void destroyedScreenShowsNoInterstitial() {
        ActivityController<SettingActivity> controller = Host.launch(true);
        // Destroying the screen before five seconds pass means no ad is shown.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(adShown());
    }

    private static int countFonts(View view, Object font) {
        int count = 0;
        // Compares by identity, so each CustomFontview must hold the very Typeface that getFont
        // returned; the count shows that at least one was found.
        if (view instanceof CustomFontview) {
            assertTrue(((TextView) view).getTypeface() == font);
            count++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countFonts(((ViewGroup) view).getChildAt(i), font);
            }
        }
        return count;
    }

    @Test
    public void everyCustomFontviewUsesPoppinsLight() {
        SettingActivity activity = Host.launch(true).get();
        Object font = ResourcesCompat.getFont(activity, R.font.poppinslight);
        assertNotNull(font);
        assertTrue(countFonts(activity.getWindow().getDecorView(), font) > 0);
        activity.onBackPressed();
        // The back dialog's views are checked too.
        assertTrue(countFonts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), font) > 0);
    }

    @Test
    public void withoutTheOverlayRightTheDialogAsksForIt() {
        SettingActivity activity = Host.launch(false).get();
        // Without the overlay right, filterBinder stays null, the filter stays off and a dialog
        // asks for the right; No finishes without opening anything.
        assertNull(activity.filterBinder);
        assertFalse(FilterService.isFilterShown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second launch in the same test: tapping the switch asks again, and Yes opens the
        // system overlay settings and finishes.
        activity = Host.launch(false).get();
        tapSwitch(activity);
        assertFalse(FilterService.isFilterShown);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}

/*
 * launch builds the real FilterService, keeps it in the static service field, registers its binder
 * for bindService and starts SettingActivity; the other helpers then drive that same service and
 * the main looper. A test calls launch before the others, because runStartedServices and
 * notification use the stored service, and calls stop in tearDown.
 */
package com.norvato.bluelightfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Plays Android's part that Robolectric leaves to the app's host: the overlay right, the real
 * FilterService behind bindService and startService, the launch through the manifest's launcher
 * intent, and explicit broadcasts handed to a new instance of the receiver named in the intent.
 */
final class Host {
    /**
     * Replaced by every launch, and null until the first launch in the JVM.
     */
    static FilterService service;

    static ActivityController<SettingActivity> launch(boolean overlayAllowed) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        Intent bind = new Intent(app, FilterService.class);
        // Built and created before the activity, so its binder exists when the activity binds
        // during setup.
        service = Robolectric.buildService(FilterService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FilterService.class), service.onBind(bind));
        // Uses the manifest's launcher intent, the one the home screen would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, launcher).setup();
        // Robolectric only records the activity's startService calls; this runs them on the
        // service after setup.
        runStartedServices();
        return controller;
    }

    /** Passes each intent that startService was given to the service's onStartCommand. */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every queued intent gets flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
        idle();
    }

    /** Runs what is posted to the main thread, such as the service's messages to the screen. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a broadcast PendingIntent as Android does: to a new instance of its receiver. */
    static void deliver(PendingIntent pendingIntent) throws Exception {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        // The intent must name its receiver class, which needs a no-argument constructor; each
        // delivery makes a new instance.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(
                intent.getComponent().getClassName()).getDeclaredConstructor().newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        idle();
    }

    /** The service's notification as shown; a tap on a view delivers its PendingIntent. */
    static View notification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of the notification posted under id 9216 into real views. The
        // handler replaces the system's sending of a clicked view's PendingIntent with deliver,
        // and returning true marks the click as handled.
        return shadowOf(manager).getNotification(9216).contentView.apply(app, null,
                (view, pendingIntent, response) -> {
                    try {
                        deliver(pendingIntent);
                    } catch (Exception e) {
                        // Wrapped because the handler can't throw checked exceptions; the test
                        // then fails at the click.
                        throw new AssertionError(e);
                    }
                    return true;
                });
    }

    /** Ends the service, as Android does when the app's process ends between tests. */
    static void stop() {
        // Null when no service was created or it was already destroyed, since onDestroy clears
        // instance.
        if (FilterService.instance != null) {
            FilterService.instance.onDestroy();
        }
    }
}

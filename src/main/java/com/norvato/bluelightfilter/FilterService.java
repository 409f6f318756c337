/*
 * Keeps a full-screen, click-through colored overlay window above other apps, plus a foreground
 * notification that mirrors its state. Opacity and color live in static hex strings that
 * updateColor joins into one #AARRGGBB background, and loadColors seeds them from SettingsStore
 * when the service is created. Notification buttons reach the service as broadcasts routed through
 * the static instance. A bound client drives it through LocalBinder and receives show, hide and
 * intensity events on the Messenger it supplies. showFilter and hideFilter keep isFilterShown in
 * step with the overlay's attachment to the window manager, and toggleFilter and the binder's
 * setFilter rebuild the notification after a change.
 */
package com.norvato.bluelightfilter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

@SuppressLint({"WrongConstant"})
public class FilterService extends Service {
    // Two lowercase hex digits of overlay opacity, zero-padded, which updateColor places in front
    // of rgbHex.
    public static String alphaHex = "00";
    // Set in onCreate and cleared in onDestroy; while it is null, MyBroadcastReceiver ignores its
    // broadcasts.
    public static FilterService instance = null;
    public static boolean isActive = false;
    public static boolean isEnabled = true;
    // True while filterView is attached to the window manager; only showFilter and hideFilter
    // change it.
    public static boolean isFilterShown = false;
    // Six hex digits of RGB with no leading '#', the form updateColor requires.
    public static String rgbHex = "000000";
    LocalBinder binder;
    RelativeLayout filterView;
    WindowManager.LayoutParams layoutParams;
    // Client messenger set through LocalBinder.setMessenger; until one is set, each send throws
    // and the exception is swallowed, so events are dropped without breaking the service.
    Messenger messenger;
    MyBroadcastReceiver receiver;
    WindowManager windowManager;

    @Override
    public void onCreate() {
        instance = this;
        this.windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        // initFilterView must create filterView before updateColor paints it, and loadColors must
        // fill both hex strings before the color is parsed.
        initFilterView();
        loadColors();
        updateColor();
        // Registered at runtime for switch broadcasts and unregistered again in onDestroy.
        IntentFilter intentFilter = new IntentFilter("ACTION_SWTICH_FILTER");
        this.receiver = new MyBroadcastReceiver();
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is shown only when the starting intent carries turn_on set to true, but the
        // notification is posted on every start so the service runs in the foreground.
        if (intent.hasExtra("turn_on") && intent.getBooleanExtra("turn_on", false)) {
            showFilter();
        }
        showNotification();
        // Not sticky, so after killing the process the system does not restart the service on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh LocalBinder, and all of them act on this same service
        // instance.
        this.binder = new LocalBinder();
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // The overlay window is removed before the service goes away; then the receiver and the
        // static reference are dropped.
        hideFilter();
        unregisterReceiver(this.receiver);
        instance = null;
    }

    private void initFilterView() {
        this.filterView = new RelativeLayout(this);
        this.filterView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // initLayoutParams creates layoutParams, so it must run before the gravity and offset
        // assignments below.
        initLayoutParams();
        // Anchor bottom-left and shift down so the overlay also covers the navigation bar
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.layoutParams.x = 0;
        this.layoutParams.y = -getNavigationBarHeight();
    }

    private void loadColors() {
        // Stored alpha 0..200 becomes lowercase hex: 145 gives "91", while 9 gives "9", which is
        // padded below to "09" so parseColor sees exactly two alpha digits.
        alphaHex = Integer.toString(SettingsStore.getAlpha(this), 16);
        if (alphaHex.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            sb.append(alphaHex);
            alphaHex = sb.toString();
        }
        rgbHex = SettingsStore.getColorString(this);
    }

    public void updateColor() {
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(alphaHex);
        sb.append(rgbHex);
        // With alphaHex "91" and rgbHex "000000" this parses "#91000000", a black layer at about
        // 57 percent opacity; a string of any other length makes parseColor throw.
        this.filterView.setBackgroundColor(Color.parseColor(sb.toString()));
    }

    public void showNotification() {
        Intent switchIntent = new Intent(this, MyBroadcastReceiver.class);
        switchIntent.setAction("ACTION_SWTICH_FILTER");
        // Each PendingIntent has its own request code because add and minus share an action and
        // differ only in extras, which intent matching ignores; with equal codes they would
        // collapse into one PendingIntent.
        PendingIntent switchBroadcast = PendingIntent.getBroadcast(this, 0, switchIntent, 0);
        Intent addIntent = new Intent(this, MyBroadcastReceiver.class);
        addIntent.setAction("ADJUST_INTENSITY");
        addIntent.putExtra("intensity", "add");
        PendingIntent addBroadcast = PendingIntent.getBroadcast(this, 1, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent minusIntent = new Intent(this, MyBroadcastReceiver.class);
        minusIntent.setAction("ADJUST_INTENSITY");
        minusIntent.putExtra("intensity", "minus");
        PendingIntent minusBroadcast = PendingIntent.getBroadcast(this, 2, minusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent.getActivity(this, 0, new Intent(this, SettingActivity.class), 0);
        // The percent label truncates, so a stored 145 is shown as 72%.
        int alpha = SettingsStore.getAlpha(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification_sr);
        remoteViews.setTextViewText(R.id.noti_title, "Vegan BlueLight Filter");
        StringBuilder sb = new StringBuilder();
        // Stored alpha ranges 0..200, shown as a percentage
        sb.append((int) (alpha * 100.0d / 200.0d));
        sb.append("%");
        remoteViews.setTextViewText(R.id.noti_percent, sb.toString());
        // Both switch icons fire the same broadcast, and the visibility block below shows only the
        // icon that matches the current state.
        remoteViews.setOnClickPendingIntent(R.id.stpimg, switchBroadcast);
        remoteViews.setOnClickPendingIntent(R.id.starpimg, switchBroadcast);
        remoteViews.setOnClickPendingIntent(R.id.noti_addi, addBroadcast);
        remoteViews.setOnClickPendingIntent(R.id.noti_minusi, minusBroadcast);
        if (isFilterShown) {
            remoteViews.setViewVisibility(R.id.tv_no_turn_on, View.GONE);
            remoteViews.setViewVisibility(R.id.percent_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.starpimg, View.GONE);
            remoteViews.setViewVisibility(R.id.stpimg, View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_off, getResources().getString(R.string.turn_off));
        } else {
            remoteViews.setViewVisibility(R.id.tv_no_turn_on, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.percent_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.stpimg, View.GONE);
            remoteViews.setViewVisibility(R.id.starpimg, View.VISIBLE);
            remoteViews.setTextViewText(R.id.noti_on, getResources().getString(R.string.turn_on));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_eye);
        builder.setPriority(-3);
        builder.setOngoing(true);
        builder.setContentTitle("Screen Recorder").setTicker("App running smothly");
        // From API 26 a notification needs a channel, and this id must match the one that
        // createNotificationChannel registers.
        if (isOreoOrAbove()) {
            createNotificationChannel();
            builder.setChannelId("blue_channal");
        }
        builder.setCustomContentView(remoteViews);
        // Reusing one id replaces the previous notification, so each call refreshes it in place
        // and keeps the service in the foreground.
        startForeground(9216, builder.build());
    }

    public void applyDefaultFilter() {
        // Acts only while the color is plain black; for any other rgbHex the call does nothing.
        if (rgbHex.equals("000000")) {
            // Cap the intensity at 70 percent
            int percent = Math.min((int) (SettingsStore.getAlpha(this) * 100.0d / 200.0d), 70);
            // Converts the percent back to the stored scale: a stored 180 is 90 percent, which is
            // capped to 70, saved as 140 and written as hex "8c".
            int intensity = (percent * 200) / 100;
            SettingsStore.setAlpha(this, intensity);
            String hexString = Integer.toString(intensity, 16);
            if (hexString.length() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(hexString);
                hexString = sb.toString();
            }
            alphaHex = hexString;
            updateColor();
            // Showing may open SettingActivity instead when overlay permission is missing, so the
            // state is checked again before it is reported.
            if (!isFilterShown) {
                toggleFilter();
            }
            if (isFilterShown) {
                // Message code 3 carries the new percent and the stored intensity to the bound
                // client.
                Message message = Message.obtain(null, 3);
                Bundle bundle = new Bundle();
                bundle.putInt("percent", percent);
                bundle.putInt("intensity", intensity);
                message.setData(bundle);
                try {
                    this.messenger.send(message);
                } catch (Exception unused) {
                }
                showNotification();
            }
        }
    }

    public void increaseIntensity() {
        // Works in whole percent: a stored 145 gives 72 with remainder 2, so the result is 80,
        // which is stored as 160.
        int alpha = (int) (SettingsStore.getAlpha(this) * 100.0d / 200.0d);
        // Step up to the next multiple of 10 percent
        int remainder = alpha % 10;
        // At 100 percent neither branch runs, and the same value is written back unchanged.
        if (remainder == 0 && alpha < 100) {
            alpha += 10;
        } else if (alpha < 100) {
            alpha += 10;
            alpha -= remainder;
        }
        int intensity = (alpha * 200) / 100;
        // The value is saved before the notification is rebuilt at the end, because
        // showNotification reads its percent from SettingsStore.
        SettingsStore.setAlpha(this, intensity);
        String hexString = Integer.toString(intensity, 16);
        if (hexString.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            sb.append(hexString);
            hexString = sb.toString();
        }
        alphaHex = hexString;
        // Raising or lowering the intensity also turns the filter on if it is hidden.
        if (!isFilterShown) {
            toggleFilter();
        }
        updateColor();
        Message message = Message.obtain(null, 3);
        Bundle bundle = new Bundle();
        bundle.putInt("percent", alpha);
        bundle.putInt("intensity", intensity);
        message.setData(bundle);
        try {
            this.messenger.send(message);
        } catch (Exception unused) {
        }
        showNotification();
    }

    public void decreaseIntensity() {
        // 72 drops to 70 and 70 drops to 60; at 0 neither branch runs, so the result never goes
        // below 0.
        int alpha = (int) (SettingsStore.getAlpha(this) * 100.0d / 200.0d);
        // Step down to the previous multiple of 10 percent
        int remainder = alpha % 10;
        if (remainder == 0 && alpha > 0) {
            alpha -= 10;
        } else if (alpha > 0) {
            alpha -= remainder;
        }
        int intensity = (alpha * 200) / 100;
        SettingsStore.setAlpha(this, intensity);
        String hexString = Integer.toString(intensity, 16);
        if (hexString.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            sb.append(hexString);
            hexString = sb.toString();
        }
        alphaHex = hexString;
        if (!isFilterShown) {
            toggleFilter();
        }
        updateColor();
        Message message = Message.obtain(null, 3);
        Bundle bundle = new Bundle();
        bundle.putInt("percent", alpha);
        bundle.putInt("intensity", intensity);
        message.setData(bundle);
        try {
            this.messenger.send(message);
        } catch (Exception unused) {
        }
        showNotification();
    }

    public void toggleFilter() {
        // Without overlay permission nothing is toggled and SettingActivity opens instead;
        // NEW_TASK is needed because it is started from a service context.
        if (!hasOverlayPermission()) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (isFilterShown) {
            hideFilter();
            showNotification();
        } else {
            showFilter();
            showNotification();
        }
    }

    public void showFilter() {
        // Both checks stop the same view from being added twice; the flag is set before addView,
        // and message 1 tells the client the overlay appeared.
        if (this.filterView.getParent() == null && !isFilterShown) {
            isFilterShown = true;
            this.windowManager.addView(this.filterView, this.layoutParams);
            try {
                this.messenger.send(Message.obtain(null, 1));
            } catch (Exception unused) {
            }
        }
    }

    public void hideFilter() {
        // Mirrors showFilter: only an attached overlay is removed, and message 2 is sent.
        if (this.filterView.getParent() != null && isFilterShown) {
            isFilterShown = false;
            this.windowManager.removeView(this.filterView);
            try {
                this.messenger.send(Message.obtain(null, 2));
            } catch (Exception unused) {
            }
        }
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void initLayoutParams() {
        // The height is the display height plus the navigation bar, so the overlay, which
        // initFilterView shifts downward, can cover the bar as well.
        int screenHeight = getScreenHeight() + getNavigationBarHeight();
        // Overlay window type: application overlay on API 26+, system alert before
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // NOT_FOCUSABLE and NOT_TOUCHABLE let key and touch input pass through to apps below, and
        // TRANSLUCENT lets the alpha in the background color blend.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, screenHeight, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
    }

    public int getNavigationBarHeight() {
        int resourceId;
        int height = 0;
        try {
            // A hardware menu or back key is taken as meaning there is no on-screen bar, so the
            // height is 0.
            boolean hasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (hasPermanentMenuKey || deviceHasKey) {
                return 0;
            }
            Resources resources = getResources();
            int orientation = getResources().getConfiguration().orientation;
            if (isLargeScreen()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                } else {
                    resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            } else {
                // Smaller screens in landscape read the framework's bar width dimension rather
                // than a height.
                resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            }
            // getIdentifier returns 0 when the framework has no such dimension, which leaves the
            // height at 0; any exception also yields 0.
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }
            return height;
        } catch (Exception unused) {
            return 0;
        }
    }

    private boolean isLargeScreen() {
        try {
            // Compares the size bits of screenLayout, so both large and xlarge screens count.
            return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception unused) {
            return false;
        }
    }

    private boolean hasOverlayPermission() {
        // From API 23 the overlay right is a runtime setting checked with canDrawOverlays; on
        // earlier versions the granted manifest permission is checked.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(this);
        }
        if (checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @SuppressLint({"WrongConstant"})
    @TargetApi(26)
    private void createNotificationChannel() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every notification is harmless; the id must equal the one passed to
            // setChannelId.
            NotificationChannel notificationChannel = new NotificationChannel("blue_channal", "BlueLight Filter",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("filter background service");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception unused) {
        }
    }

    public static boolean isOreoOrAbove() {
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        }
        return false;
    }

    // Handed to bound clients; its methods act directly on the outer service and its static state.
    public class LocalBinder extends Binder {
        /**
         * Stores the messenger that show, hide and intensity changes are reported to.
         */
        public void setMessenger(Messenger messenger) {
            FilterService.this.messenger = messenger;
        }

        /**
         * Expects one or two hex digits; it changes only the in-memory alpha without saving it,
         * turns the filter on if it is hidden, and then repaints.
         */
        public void setAlpha(String hex) {
            if (hex.length() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(hex);
                hex = sb.toString();
            }
            FilterService.alphaHex = hex;
            if (!FilterService.isFilterShown) {
                FilterService.this.toggleFilter();
            }
            FilterService.this.updateColor();
        }

        /**
         * Expects six hex digits without '#'; like setAlpha, it does not save the value.
         */
        public void setColor(String hex) {
            FilterService.rgbHex = hex;
            if (!FilterService.isFilterShown) {
                FilterService.this.toggleFilter();
            }
            FilterService.this.updateColor();
        }

        /**
         * Unlike toggleFilter, this calls showFilter or hideFilter directly, then refreshes the
         * notification.
         */
        public void setFilter(boolean show) {
            if (show) {
                FilterService.this.showFilter();
            } else {
                FilterService.this.hideFilter();
            }
            FilterService.this.showNotification();
        }

        public void refresh() {
            FilterService.this.showNotification();
        }
    }
}

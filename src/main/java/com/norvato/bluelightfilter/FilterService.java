package com.norvato.bluelightfilter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

@SuppressLint({"WrongConstant"})
public class FilterService extends Service {
    public static String alphaHex = "00";
    public static FilterService instance = null;
    public static boolean isActive = false;
    public static boolean isEnabled = true;
    public static boolean isFilterShown = false;
    public static String rgbHex = "000000";
    LocalBinder binder;
    RelativeLayout filterView;
    WindowManager.LayoutParams layoutParams;
    Messenger messenger;
    MyBroadcastReceiver receiver;
    WindowManager windowManager;

    @Override
    public void onCreate() {
        instance = this;
        // Must be set before initFilterView, which measures the screen through it.
        this.windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        initFilterView();
        // updateColor reads alphaHex and rgbHex, so they are loaded first.
        loadColors();
        updateColor();
        IntentFilter intentFilter = new IntentFilter("ACTION_SWTICH_FILTER");
        this.receiver = new MyBroadcastReceiver();
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // The filter is shown before the notification is built, so the notification reflects the
        // new state.
        if (intent.hasExtra("turn_on") && intent.getBooleanExtra("turn_on", false)) {
            showFilter();
        }
        showNotification();
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.binder = new LocalBinder();
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Detaches the overlay first; clearing instance then makes the receiver ignore later
        // broadcasts.
        hideFilter();
        unregisterReceiver(this.receiver);
        instance = null;
    }

    private void initFilterView() {
        this.filterView = new RelativeLayout(this);
        this.filterView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        initLayoutParams();
        WindowManager.LayoutParams layoutParams2 = this.layoutParams;
        // Anchor bottom-left and shift down so the overlay also covers the navigation bar
        layoutParams2.gravity = 83;
        layoutParams2.x = 0;
        // The window is taller than the screen by the same amount (see initLayoutParams).
        layoutParams2.y = -getNavigationBarHeight();
    }

    private void loadColors() {
        // Pads to two hex digits: stored 10 gives "a", then "0a"; 200 gives "c8".
        alphaHex = Integer.toString(SettingsStore.getAlpha(this), 16);
        String str = "0";
        if (alphaHex.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(alphaHex);
            alphaHex = sb.toString();
        }
        rgbHex = SettingsStore.getColorString(this);
    }

    public void updateColor() {
        RelativeLayout relativeLayout = this.filterView;
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(alphaHex);
        sb.append(rgbHex);
        // Builds "#AARRGGBB", for example "#c8000000". rgbHex must hold exactly six hex digits or
        // parseColor throws.
        relativeLayout.setBackgroundColor(Color.parseColor(sb.toString()));
    }

    public void showNotification() {
        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        intent.setAction("ACTION_SWTICH_FILTER");
        // Both intensity intents share one action and differ only in extras, which Intent equality
        // ignores. Distinct request codes 1 and 2 keep them as separate PendingIntents.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, 0);
        Intent intent2 = new Intent(this, MyBroadcastReceiver.class);
        intent2.setAction("ADJUST_INTENSITY");
        intent2.putExtra("intensity", "add");
        PendingIntent broadcast2 = PendingIntent.getBroadcast(this, 1, intent2, 134217728);
        Intent intent3 = new Intent(this, MyBroadcastReceiver.class);
        intent3.setAction("ADJUST_INTENSITY");
        intent3.putExtra("intensity", "minus");
        PendingIntent broadcast3 = PendingIntent.getBroadcast(this, 2, intent3, 134217728);
        PendingIntent.getActivity(this, 0, new Intent(this, SettingActivity.class), 0);
        int alpha = SettingsStore.getAlpha(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification_sr);
        remoteViews.setTextViewText(R.id.noti_title, "Vegan BlueLight Filter");
        StringBuilder sb = new StringBuilder();
        // Stored alpha ranges 0..200, shown as a percentage
        sb.append((int) ((((double) alpha) * 100.0d) / 200.0d));
        sb.append("%");
        remoteViews.setTextViewText(R.id.noti_percent, sb.toString());
        // Both buttons fire the same toggle; which one is visible depends on isFilterShown.
        remoteViews.setOnClickPendingIntent(R.id.stpimg, broadcast);
        remoteViews.setOnClickPendingIntent(R.id.starpimg, broadcast);
        remoteViews.setOnClickPendingIntent(R.id.noti_addi, broadcast2);
        remoteViews.setOnClickPendingIntent(R.id.noti_minusi, broadcast3);
        if (isFilterShown) {
            remoteViews.setViewVisibility(R.id.tv_no_turn_on, 8);
            remoteViews.setViewVisibility(R.id.percent_layout, 0);
            remoteViews.setViewVisibility(R.id.starpimg, 8);
            remoteViews.setViewVisibility(R.id.stpimg, 0);
            remoteViews.setTextViewText(R.id.noti_off, getResources().getString(R.string.turn_off));
        } else {
            remoteViews.setViewVisibility(R.id.tv_no_turn_on, 0);
            remoteViews.setViewVisibility(R.id.percent_layout, 8);
            remoteViews.setViewVisibility(R.id.stpimg, 8);
            remoteViews.setViewVisibility(R.id.starpimg, 0);
            remoteViews.setTextViewText(R.id.noti_on, getResources().getString(R.string.turn_on));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_eye);
        builder.setPriority(-3);
        builder.setOngoing(true);
        builder.setContentTitle("Screen Recorder").setTicker("App running smothly");
        if (isOreoOrAbove()) {
            createNotificationChannel();
            builder.setChannelId("blue_channal");
        }
        builder.setCustomContentView(remoteViews);
        // Reusing the same id replaces the notification on each call rather than stacking copies.
        startForeground(9216, builder.build());
    }

    public void applyDefaultFilter() {
        // Only runs while the color is black.
        if (rgbHex.equals("000000")) {
            // Cap the intensity at 70 percent
            int min = Math.min((int) ((((double) SettingsStore.getAlpha(this)) * 100.0d) / 200.0d), 70);
            int i2 = (min * 200) / 100;
            SettingsStore.setAlpha(this, i2);
            String hexString = Integer.toString(i2, 16);
            if (hexString.length() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(hexString);
                hexString = sb.toString();
            }
            alphaHex = hexString;
            updateColor();
            // toggleFilter may open settings instead of showing the overlay, hence the second
            // check.
            if (!isFilterShown) {
                toggleFilter();
            }
            if (isFilterShown) {
                Message obtain = Message.obtain(null, 3);
                Bundle bundle = new Bundle();
                bundle.putInt("percent", min);
                bundle.putInt("intensity", i2);
                obtain.setData(bundle);
                // Message 3 carries percent and raw intensity; any exception from send is ignored.
                try {
                    this.messenger.send(obtain);
                } catch (Exception unused) {
                }
                showNotification();
            }
        }
    }

    public void increaseIntensity() {
        int alpha = (int) ((((double) SettingsStore.getAlpha(this)) * 100.0d) / 200.0d);
        // Step up to the next multiple of 10 percent
        int i = alpha % 10;
        if (i == 0 && alpha < 100) {
            alpha += 10;
        } else if (alpha < 100) {
            alpha += 10;
            alpha -= i;
        }
        // Converts back to the 0..200 range. Stored values are therefore always even: 60% is 120,
        // hex "78".
        int i2 = (alpha * 200) / 100;
        SettingsStore.setAlpha(this, i2);
        String hexString = Integer.toString(i2, 16);
        String str = "0";
        if (hexString.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(hexString);
            hexString = sb.toString();
        }
        alphaHex = hexString;
        // Adjusting intensity also turns the filter on if it is off.
        if (!isFilterShown) {
            toggleFilter();
        }
        updateColor();
        Message obtain = Message.obtain(null, 3);
        Bundle bundle = new Bundle();
        bundle.putInt("percent", alpha);
        bundle.putInt("intensity", i2);
        obtain.setData(bundle);
        try {
            this.messenger.send(obtain);
        } catch (Exception unused) {
        }
        showNotification();
    }

    public void decreaseIntensity() {
        int alpha = (int) ((((double) SettingsStore.getAlpha(this)) * 100.0d) / 200.0d);
        // Step down to the previous multiple of 10 percent
        int i = alpha % 10;
        if (i == 0 && alpha > 0) {
            alpha -= 10;
        } else if (alpha > 0) {
            alpha -= i;
        }
        int i2 = (alpha * 200) / 100;
        SettingsStore.setAlpha(this, i2);
        String hexString = Integer.toString(i2, 16);
        String str = "0";
        if (hexString.length() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(hexString);
            hexString = sb.toString();
        }
        alphaHex = hexString;
        if (!isFilterShown) {
            toggleFilter();
        }
        updateColor();
        Message obtain = Message.obtain(null, 3);
        Bundle bundle = new Bundle();
        bundle.putInt("percent", alpha);
        bundle.putInt("intensity", i2);
        obtain.setData(bundle);
        try {
            this.messenger.send(obtain);
        } catch (Exception unused) {
        }
        showNotification();
    }

    public void toggleFilter() {
        // Without overlay permission the state is left unchanged, and the settings screen opens
        // instead.
        if (!hasOverlayPermission()) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setFlags(268468224);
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
        // Both checks guard against adding a view that is already attached, which the window
        // manager rejects. Messages 1 and 2 report shown and hidden.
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
        // Removing a view that isn't attached would throw, hence the parent check.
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
        // Extends past the screen height so the overlay also reaches under the navigation bar.
        int screenHeight = getScreenHeight() + getNavigationBarHeight();
        // Overlay window type: application overlay on API 26+, system alert before
        int i = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        int i2 = i;
        this.layoutParams = new WindowManager.LayoutParams(-1, screenHeight, i2, 280, -3);
    }

    public int getNavigationBarHeight() {
        int i;
        int i2 = 0;
        try {
            boolean hasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean deviceHasKey = KeyCharacterMap.deviceHasKey(4);
            // Devices reporting these keys are treated as having no navigation bar, so the overlay
            // gets no extra height.
            if (hasPermanentMenuKey || deviceHasKey) {
                return 0;
            }
            Resources resources = getResources();
            int i3 = getResources().getConfiguration().orientation;
            String str = "android";
            String str2 = "dimen";
            if (isLargeScreen()) {
                if (i3 == 1) {
                    i = resources.getIdentifier("navigation_bar_height", str2, str);
                } else {
                    i = resources.getIdentifier("navigation_bar_height_landscape", str2, str);
                }
            } else if (i3 == 1) {
                i = resources.getIdentifier("navigation_bar_height", str2, str);
            } else {
                i = resources.getIdentifier("navigation_bar_width", str2, str);
            }
            // getIdentifier returns 0 for a missing resource; that case, and any exception, yield
            // height 0.
            if (i > 0) {
                i2 = getResources().getDimensionPixelSize(i);
            }
            return i2;
        } catch (Exception unused) {
            return 0;
        }
    }

    private boolean isLargeScreen() {
        try {
            boolean z = false;
            // Compares the masked screenLayout value against 3.
            if ((getResources().getConfiguration().screenLayout & 15) >= 3) {
                z = true;
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    private boolean hasOverlayPermission() {
        // API 23 and later need the runtime overlay grant. Earlier versions check the manifest
        // permission.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(this);
        }
        if (checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == 0) {
            return true;
        }
        return false;
    }

    @SuppressLint({"WrongConstant"})
    @TargetApi(26)
    private void createNotificationChannel() {
        // Runs on every notification update; re-creating an existing channel id does not duplicate
        // it. Failures are ignored.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            NotificationChannel notificationChannel = new NotificationChannel("blue_channal", "BlueLight Filter", 3);
            notificationChannel.setDescription("filter background service");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(-65536);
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

    public class LocalBinder extends Binder {
        public void setMessenger(Messenger messenger) {
            FilterService.this.messenger = messenger;
        }

        /**
         * Takes one or two hex digits and pads them like loadColors. The value is not written to
         * SettingsStore.
         */
        public void setAlpha(String str) {
            if (str.length() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("0");
                sb.append(str);
                str = sb.toString();
            }
            FilterService.alphaHex = str;
            if (!FilterService.isFilterShown) {
                FilterService.this.toggleFilter();
            }
            FilterService.this.updateColor();
        }

        public void setColor(String str) {
            // Must be six hex digits for updateColor's parseColor.
            FilterService.rgbHex = str;
            if (!FilterService.isFilterShown) {
                FilterService.this.toggleFilter();
            }
            FilterService.this.updateColor();
        }

        public void setFilter(boolean z) {
            if (z) {
                FilterService.this.showFilter();
            } else {
                FilterService.this.hideFilter();
            }
            // Refreshes the notification whether or not the state changed.
            FilterService.this.showNotification();
        }

        public void refresh() {
            FilterService.this.showNotification();
        }
    }
}

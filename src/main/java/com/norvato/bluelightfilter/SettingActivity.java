/*
 * Settings screen for the screen filter. It loads saved choices into its controls, starts and
 * binds FilterService once the overlay permission is present, and sends each change to
 * SettingsStore and, when bound, to the service's LocalBinder. The binder is null until
 * onServiceConnected and again after onServiceDisconnected, so each control checks it and still
 * saves its value when unbound. The service reports back through a Messenger whose messages flip
 * the on/off switch or move the intensity seekbar. Around this it counts launches, schedules or
 * cancels a daily 6:00 broadcast to AlarmReceiver, shows a delayed interstitial ad, and offers
 * share, rate and exit actions.
 */
package com.norvato.bluelightfilter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.suke.widget.SwitchButton;
import com.norvato.bluelightfilter.colorpicker.ColorPickerDialog;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Lint's WrongConstant check is suppressed for the whole activity.
 */
@SuppressLint("WrongConstant")
public class SettingActivity extends AppCompatActivity {
    SwitchButton onOffSwitch;
    SeekBar intensitySeekBar;
    TextView intensityLabel;
    CheckBox autoLaunchCheckBox;
    TextView autoLaunchLabel;
    AlarmManager alarmManager;
    RelativeLayout alarmLayout;
    CheckBox alarmCheckBox;
    TextView alarmLabel;
    CheckBox showIconCheckBox;
    TextView showIconLabel;
    TextView purposeLabel;
    String[] purposeNames;
    String[] colorNames;

    /**
     * Launch count read from SettingsStore and incremented in onCreate; the value 1 marks the
     * first launch, which turns the switch on and makes onResume ask the service to turn on.
     */
    int launchCount;
    Boolean isFirstResume;
    /**
     * Set once onResume has started and bound the service, so later resumes skip that step and
     * onDestroy knows it must unbind.
     */
    Boolean isFilterStarted;
    Boolean isOverlayDialogShown;

    private FirebaseAnalytics analytics;

    private InterstitialAd interstitialAd;

    CustomFontview shareButton, rateButton;
    /**
     * Created anew on each share tap; onRequestPermissionsResult forwards results to the most
     * recent one.
     */
    PermissionRequester permissionHelper;

    FilterService.LocalBinder filterBinder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Fullscreen hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        onOffSwitch = (SwitchButton) findViewById(R.id.switch_on_off);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        purposeNames = getResources().getStringArray(R.array.purpose_array);
        colorNames = getResources().getStringArray(R.array.colors_array);
        intensityLabel = (TextView) findViewById(R.id.tv_intensity);
        purposeLabel = (TextView) findViewById(R.id.tv_purpose);
        autoLaunchCheckBox = (CheckBox) findViewById(R.id.cb_auto_launch);
        autoLaunchLabel = (TextView) findViewById(R.id.tv_auto_launch);
        intensitySeekBar = (SeekBar) findViewById(R.id.seekbar);
        showIconCheckBox = (CheckBox) findViewById(R.id.cb_show_icon);
        showIconLabel = (TextView) findViewById(R.id.tv_show_icon);
        alarmCheckBox = (CheckBox) findViewById(R.id.cb_alarm);
        alarmLabel = (TextView) findViewById(R.id.tv_alarm);
        alarmLayout = (RelativeLayout) findViewById(R.id.ll_alarm);
        isFilterStarted = false;
        isOverlayDialogShown = false;
        // Runs after every view above has been looked up, because setupControls reads and wires
        // all of them.
        setupControls();


      analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "MainActivity");

        // The ad SDK is initialized before the ad is loaded; the delayed show runs five seconds
        // later and only shows the ad if loading finished by then.
        AudienceNetworkAds.initialize(this);
        loadInterstitialAd();
        showInterstitialDelayed();


        // The count is saved right away, so a stored 0 becomes 1 on the very first launch and 2 on
        // the next one.
        launchCount = SettingsStore.getOpenTimeCount(this);
        launchCount++;
        SettingsStore.setOpenTimeCount(this, launchCount);

        // The binder is not yet bound at this point, so the first-launch turn-on also reaches the
        // service through the turn_on extra in onResume.
        if (launchCount == 1) {
            onOffSwitch.setChecked(true);
        }
        isFirstResume = true;


        shareButton = findViewById(R.id.bottomShare);
        rateButton = findViewById(R.id.bottomRateUs);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is requested before sharing because shareImage writes the
                // icon into MediaStore.
                permissionHelper = new PermissionRequester(SettingActivity.this);

                String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                permissionHelper.checkPermissions(perm, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        shareImage();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(getApplicationContext(),
                                "Please grant the Permission", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
            }
        });


        // The selected position indexes purposeNames, colorNames and ColorPalette.HEX_COLORS in
        // parallel, so these arrays must stay in the same order.
        final MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_color, getResources().getStringArray(R.array.colors_array));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The last entry lets the user pick a custom color
                if (position == 7) {
                    // If the filter is showing, the switch is turned off before the picker opens.
                    if (FilterService.isFilterShown) {
                        onOffSwitch.setChecked(false);
                    }

                    // The picker starts at white.
                    new ColorPickerDialog(SettingActivity.this, 0xFFFFFF,
                            new ColorPickerDialog.OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int color) {
                                    // The mask drops the alpha byte and short results are
                                    // left-padded with zeros, e.g. 0xFF00A0FF becomes "a0ff" and
                                    // then "00a0ff".
                                    String hexString = Integer.toHexString(color & 0xFFFFFF);
                                    if (hexString.length() > 6) {
                                        hexString = hexString.substring(hexString.length() - 6);
                                    } else if (hexString.length() < 6) {
                                        while (hexString.length() < 6) {
                                            hexString = "0" + hexString;
                                        }
                                    }

                                    // When the service is unbound, only the stored values below
                                    // change.
                                    if (filterBinder != null) {
                                        filterBinder.setColor(hexString);
                                    }
                                    purposeLabel.setText(purposeNames[7]);
                                    // Index 7 is stored together with the hex string, so
                                    // setupControls can show the custom purpose label on the next
                                    // start.
                                    SettingsStore.setColorIndex(SettingActivity.this, 7);
                                    SettingsStore.setColorString(SettingActivity.this, hexString);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("Color_Name", colorNames[7]);
                                }
                            }).show();
                } else {
                    if (filterBinder != null) {
                        // Positions 0 to 6 map straight to a palette entry.
                        filterBinder.setColor(ColorPalette.HEX_COLORS[position]);
                    }
                    purposeLabel.setText(purposeNames[position]);
                    // Both the index and its hex string are saved, keeping the stored color in
                    // step with the label shown.
                    SettingsStore.setColorIndex(SettingActivity.this, position);
                    SettingsStore.setColorString(SettingActivity.this, ColorPalette.HEX_COLORS[position]);

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Color_Name", colorNames[position]);
                }
            }
        });


        // One-time GET request; both response handlers are empty.
        if (!SettingsStore.getHasSentBitly(SettingActivity.this)) {
            HttpHelper.get("http://installs.example/track", null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] responseBody,
                                              Throwable error) {

                        }
                    });
            // The flag is set as soon as the request is sent, not in a callback, so the request is
            // not repeated even if it fails.
            SettingsStore.setHasSentBitly(SettingActivity.this, true);
        }


        // The ID is created once from the current time in milliseconds and kept from then on.
        if (SettingsStore.getUuid(this).length() == 0) {
            SettingsStore.setUuid(this, String.valueOf(System.currentTimeMillis()));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs only until the service has been started once for this activity instance.
        if (!isFilterStarted) {
            if (isOverlayPermissionGranted()) {
                Intent intent = new Intent(this, FilterService.class);
                // On the first launch the start intent asks the service to turn the filter on.
                if (launchCount == 1) {
                    intent.putExtra("turn_on", true);
                }
                // The flag is set before starting, so a second resume does not start or bind
                // again.
                isFilterStarted = true;
                startService(intent);
                // The service is both started and bound; because it was started, it keeps running
                // after this activity unbinds, until it is stopped.
                bindService(new Intent(this, FilterService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // The dialog finishes the activity on either button, so the permission is checked
                // again when the screen is reopened.
                isOverlayDialogShown = true;
                createOverlayPermissionDialog().show();
            }

            PreferenceManager.getDefaultSharedPreferences(this).getInt("iaaId", -1);

        }

    }


    @Override
    public void onDestroy() {
        // The ad is released before the service connection is dropped.
        destroyInterstitialAd();
        // Unbinds whenever onResume bound, even before the connection was made or after it was lost.
        if (isFilterStarted) {
            unbindService(this.serviceConnection);
        }
        super.onDestroy();
    }

    private void setupControls() {
        // Alpha runs from 0 to 200 and the label shows half of it as a percent, e.g. 150 shows
        // "75%".
        int alpha = SettingsStore.getAlpha(this);
        intensityLabel.setText((int) (alpha * 100.0 / 200.0) + "%");
        // The stored color index picks the purpose label; index 7 shows the custom-color entry.
        purposeLabel.setText(purposeNames[SettingsStore.getColorIndex(this)]);
        // The maximum is raised before the progress is set, so a saved alpha above the default
        // maximum of 100 is not clamped.
        intensitySeekBar.setMax(200);
        intensitySeekBar.setProgress(alpha);


        // Stored flags are copied into FilterService's static fields before the service is started
        // in onResume.
        FilterService.isEnabled = SettingsStore.getShowResetText(this);


        FilterService.isActive = SettingsStore.getDisableTouchThrough(this);


        // Saved states are applied before any change listener is attached, so restoring them does
        // not write back, refresh the service or reschedule the alarm.
        autoLaunchCheckBox.setChecked(SettingsStore.getAutoLaunch(this));
        autoLaunchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label toggles the box, which runs the box's change listener attached
                // below.
                autoLaunchCheckBox.setChecked(!autoLaunchCheckBox.isChecked());
            }
        });
        showIconCheckBox.setChecked(SettingsStore.getShowIcon(this));
        showIconLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconCheckBox.setChecked(!showIconCheckBox.isChecked());
            }
        });


        alarmCheckBox.setChecked(SettingsStore.getAlarmStatus(this));
        alarmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmCheckBox.setChecked(!alarmCheckBox.isChecked());
            }
        });


        // While dragging, each change goes to the service at once, but it is saved only when the
        // touch ends.
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (filterBinder != null) {
                    // The alpha goes to the service as a lowercase hex string without padding,
                    // e.g. 150 becomes "96" and 10 becomes "a".
                    filterBinder.setAlpha(Integer.toString(progress, 16));
                }
                intensityLabel.setText((int) (progress * 100.0 / 200.0) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // It is saved on release, then refresh lets the running filter pick up the stored
                // value.
                SettingsStore.setAlpha(SettingActivity.this, seekBar.getProgress());
                if (filterBinder != null) {
                    filterBinder.refresh();
                }
            }
        });


        autoLaunchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.setAutoLaunch(SettingActivity.this, isChecked);
            }
        });
        showIconCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The icon setting is saved before refresh so the service sees the new value.
                SettingsStore.setShowIcon(SettingActivity.this, isChecked);

                if (filterBinder != null) {
                    filterBinder.refresh();
                }

                HashMap<String, String> hashMap = new HashMap<>();
                if (isChecked) {
                    hashMap.put("Show", "True");
                } else {
                    hashMap.put("Show", "False");
                }
            }
        });
        alarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.setAlarmStatus(SettingActivity.this, isChecked);
                // Action, receiver and request code 217 match the ones in
                // StartMyServiceAtBootReceiver, so both build the same broadcast.
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                intent.setAction("ALARM_ADJUST_INTENSITY");
                PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(),
                        217, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                if (isChecked) {
                    // Schedule the daily adjustment for the next 6:00
                    Calendar startCalendar = Calendar.getInstance();
                    // Only hour and minute are reset, so seconds and milliseconds carry over from
                    // now, e.g. 14:30:42 schedules 06:00:42.
                    startCalendar.setTimeInMillis(System.currentTimeMillis());
                    long now = startCalendar.getTimeInMillis();
                    startCalendar.set(Calendar.HOUR_OF_DAY, 6);
                    startCalendar.set(Calendar.MINUTE, 0);
                    // If 6:00 today has passed, it moves to tomorrow: at 14:30 the first run is
                    // tomorrow 06:00, at 05:10 it is today 06:00.
                    if (now > startCalendar.getTimeInMillis()) {
                        startCalendar.add(Calendar.DATE, 1);
                    }
                    // RTC does not wake the device, and inexact repeating lets the system shift
                    // each daily delivery.
                    alarmManager.setInexactRepeating(
                            AlarmManager.RTC, startCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                } else {
                    // Unchecking removes the repeating alarm for this broadcast.
                    alarmManager.cancel(alarmIntent);
                }


                HashMap<String, String> hashMap = new HashMap<>();
                if (isChecked) {
                    hashMap.put("status", "True");
                } else {
                    hashMap.put("status", "False");
                }
            }
        });
        // The switch is restored before its listener is attached, so showing the current state
        // does not call setFilter.
        if (FilterService.isFilterShown) {
            onOffSwitch.setChecked(true);
        }
        onOffSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Without the overlay permission the dialog appears instead, and the toggle does
                // not reach the service.
                if (!isOverlayPermissionGranted()) {
                    createOverlayPermissionDialog().show();
                } else if (filterBinder != null) {
                    // The toggle reaches the service only when it is bound.
                    filterBinder.setFilter(isChecked);

                    HashMap<String, String> hashMap = new HashMap<>();
                    if (isChecked) {
                        hashMap.put("State", "On");
                    } else {
                        hashMap.put("State", "Off");
                    }
                }
            }
        });


    }

    /**
     * Shares a text recommendation plus a store page for a fixed package ID.
     */
    private void shareApp() {
        String mess1 = getResources().getString(R.string.recommendation1);
        String mess2 = getResources().getString(R.string.recommendation2)
                + " \nhttps://play.google.com/store/apps/details?id=" +
                "app.bluemonsterprotectyou";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mess1);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mess2);
        // A null title leaves the chooser's heading to the system.
        startActivity(Intent.createChooser(sharingIntent, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exit:
                new AlertDialog.Builder(SettingActivity.this).setMessage(
                        getResources().getString(R.string.complete_close))
                        .setPositiveButton(getResources().getString(R.string.dialog_ok), new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Exit stops the filter service and then closes this
                                        // screen.
                                        stopService(new Intent(SettingActivity.this, FilterService.class));
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("From", "Action Bar");
                                        finish();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
                return true;
            case R.id.action_share:
                shareApp();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("From", "Action Bar");
                return true;
            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Keeps filterBinder in step with the connection, and on connect gives the service a Messenger
     * through which it drives the switch and seekbar.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            filterBinder = ((FilterService.LocalBinder) service);
            // The Handler is created on the main thread, where connection callbacks run, so its
            // messages can update views directly.
            filterBinder.setMessenger(new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Message codes: 1 switches on, 2 switches off, 3 sets the percent label
                        // and the seekbar position.
                        case 1:
                            onOffSwitch.setChecked(true);
                            break;
                        case 2:
                            onOffSwitch.setChecked(false);
                            break;
                        case 3:
                            Bundle data = msg.getData();
                            // The update is skipped unless the bundle holds both keys.
                            if (data != null && data.containsKey("percent") && data.containsKey("intensity")) {
                                int percent = data.getInt("percent");
                                int intensity = data.getInt("intensity");
                                intensityLabel.setText(percent + "%");
                                // When the value changes, setProgress runs the seekbar listener,
                                // which sends the alpha back to the service and rewrites the label
                                // from the progress.
                                intensitySeekBar.setProgress(intensity);
                            }
                            break;
                        default:
                    }
                }
            }));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the binder makes every control skip service calls until the next
            // connection.
            filterBinder = null;
        }
    };


    public boolean isOverlayPermissionGranted() {
        // From API 23 the overlay right is a user setting; before that it is checked as a normal
        // granted permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        }
        return checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") ==
                PackageManager.PERMISSION_GRANTED;
    }

    public AlertDialog createOverlayPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick a button, and both buttons finish
        // the activity.
        builder.setMessage(R.string.error_no_system_overlay_permission)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 23 this opens the overlay permission page; older versions open
                        // the general settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                        } else {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                        dialog.cancel();
                        finish();
                    }
                });


        return builder.create();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the helper from the last share tap run its granted or denied callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void openPlayStore() {
        // The market URI opens the store app page for this package.
        Uri uri = Uri.parse("market://details?id=com.norvato.bluelightfilter");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // The store opens as a separate document task and is not kept in the back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.norvato.bluelightfilter")),
                    102);


        }
    }


    public void shareImage() {
        // The launcher icon is decoded and compressed to JPEG in memory.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);


        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // A freshly decoded copy of the icon is inserted into MediaStore to get a shareable
        // content URI.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher), null, null);
        // insertImage returns null when MediaStore refuses the image; the link is then shared alone.
        Uri imageUri = path == null ? null : Uri.parse(path);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(imageUri == null ? "text/plain" : "image/*");
        // The text is the playstoreadd string followed by this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.playstoreadd) + getPackageName());
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }


    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation first.
        showExitDialog();
    }


    public void showExitDialog() {

        // The dialog is cancelable, so back or an outside tap also dismisses it without finishing.
        final Dialog baseDialog = new Dialog(this, R.style.WideDialog);

        baseDialog.setCancelable(true);
        baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        baseDialog.setContentView(R.layout.dialog_exit_ios);


        CustomFontview No_TXT = baseDialog.findViewById(R.id.notxt);

        CustomFontview yes_TXT = baseDialog.findViewById(R.id.yestxt);


        No_TXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseDialog.dismiss();
            }
        });

        yes_TXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                // Yes dismisses the dialog before finishing, so the dialog does not outlive the
                // activity.
                finish();
            }
        });


        baseDialog.show();

    }


    public void loadInterstitialAd() {

        // The placement ID comes from a string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.intertitial_ad_id));
        // The listener only logs ad events; showing is handled separately by
        // showInterstitialDelayed.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("interstitialAd", "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e("interstitialAd", "Interstitial ad dismissed.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("interstitialAd", "Interstitial ad failed to load: " + adError.getErrorMessage());


            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("interstitialAd", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.d("interstitialAd", "Interstitial ad clicked!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.d("interstitialAd", "Interstitial ad impression logged!");

            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        // Loading is asynchronous; isAdLoaded reports when it is done.
        interstitialAd.loadAd();

    }

    public void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    private void showInterstitialDelayed() {
        // Created on the main thread, so the runnable runs there after five seconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad is skipped if it has not loaded within five seconds or has been
                // invalidated; it is not retried.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                if (interstitialAd.isAdInvalidated()) {
                    return;
                }
                interstitialAd.show();
            }
        }, 5000);
    }
}

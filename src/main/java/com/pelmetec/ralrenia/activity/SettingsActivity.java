/*
 * Shows the app's settings, reading watch-side values on each start. onStart sends one request per
 * setting through the inherited messageClient, using an int or bool path plus a setting key. Each
 * request carries a binder built with the views that setting affects. It also wires the
 * update-check and contact rows and writes a fixed version string.
 */
package com.pelmetec.ralrenia.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelmetec.ralrenia.R;

import app.mobile.ui.AmbientBrightnessBinder;
import app.mobile.ui.BaseActivity;
import app.mobile.ui.CheckUpdateClick;
import app.mobile.ui.GrayscaleSwitchBinder;
import app.mobile.ui.InstagramLinkClick;
import app.mobile.ui.SwitchBinder;

public class SettingsActivity extends BaseActivity {



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
    }

    @Override
    public final void onStart() {
        // Views are bound in onStart rather than onCreate, so the values are requested again every
        // time the screen becomes visible.
        super.onStart();

        SeekBar ambientBrightnessSeek = findViewById(R.id.aod_brightness_seek);
        TextView ambientBrightnessTv = findViewById(R.id.aod_brightness_val);

        // The int-settings path is used because brightness is numeric; the seek bar and its value
        // label are passed to the binder sent with the request.
        messageClient.sendMessage(
                "/get_int_settings",
                "AMBIENT_BRIGHTNESS",
                new AmbientBrightnessBinder(this, ambientBrightnessSeek, ambientBrightnessTv));

        ViewGroup hideCompAmbientLt = findViewById(R.id.hide_comp_ambient_lt);
        SwitchCompat hideCompSwitch = findViewById(R.id.hide_comp_ambient_switch);

        // Boolean settings use a separate path; the switch and its row are passed together to the
        // binder.
        messageClient.sendMessage(
                "/get_bool_settings",
                "HIDE_COMP_AMBIENT",
                new SwitchBinder(this, hideCompSwitch, hideCompAmbientLt));

        ViewGroup grayscaleAmbientLt = findViewById(R.id.grayscale_ambient_lt);
        SwitchCompat grayscaleAmbientSwitch = findViewById(R.id.grayscale_ambient_switch);

        messageClient.sendMessage(
                "/get_bool_settings",
                "GRAYSCALE_AMBIENT",
                new GrayscaleSwitchBinder(this, grayscaleAmbientSwitch, grayscaleAmbientLt));

        findViewById(R.id.check_update_lt).setOnClickListener(new CheckUpdateClick(this));

        findViewById(R.id.contact_lt).setOnClickListener(new InstagramLinkClick(this));

        TextView appVerTv = findViewById(R.id.app_ver_tv);
        // The version shown is this fixed text, not a value read from the package.
        appVerTv.setText("1.1.2.0");
    }
}

/*
 * Shows the About screen with a title, the app version from DistanceFormatter and rows that each
 * open another activity when tapped. On every resume, the weixin row is hidden and shown again
 * only when the stored settings and the GPS check allow it. Taps on textview01 feed a twelve-slot
 * tap history that flips toastToggle when the taps come fast enough. The activity registers with
 * ActivityHelper on creation, and the back button finishes it through that helper.
 */
package com.melrenia.agptek.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.agptek.R;
import com.melrenia.agptek.application.BaseApplication;
import com.melrenia.agptek.settings.AppSettings;
import com.melrenia.agptek.table.ActivityHelper;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.LocationUtils;

public class AboutActivity extends Activity implements View.OnClickListener {
    TextView titleView;
    private TextView versionView;
    private AppSettings prefs;
    private RelativeLayout weixinLayout;
    private View weixinView;
    private TextView easterEggView;
    private ActivityHelper activityHelper;
    /**
     * Uptime stamps of the last twelve taps on textview01, oldest at index 0. The array is null
     * until the first tap and is reset to null after each trigger.
     */
    long[] clickTimes = null;
    /**
     * Flipped on each trigger; its value before the flip picks which toast text is shown.
     */
    boolean toastToggle = false;
    /**
     * Tag removed from BaseApplication in onStop.
     */
    private static final String FEEDBACK_TAG = "FeedBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.prefs = new AppSettings(this);
        this.activityHelper = ActivityHelper.getInstance();
        // This registration pairs with finishActivity in the back-button case of onClick.
        this.activityHelper.addActivity(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.public_head_title);
        this.titleView.setText(getString(R.string.about));
        this.versionView = (TextView) findViewById(R.id.about_app_version);
        this.versionView.setText(DistanceFormatter.getAppVersion(this));
        findViewById(R.id.rl_about_instructions).setOnClickListener(this);
        findViewById(R.id.rl_about_common_problem).setOnClickListener(this);
        findViewById(R.id.rl_about_feedback).setOnClickListener(this);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        this.weixinView = findViewById(R.id.view_weixin);
        this.weixinLayout = (RelativeLayout) findViewById(R.id.rela_weixin);
        this.weixinLayout.setOnClickListener(this);
        this.easterEggView = (TextView) findViewById(R.id.textview01);
        this.easterEggView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once, so one tap starts at most one screen; ids not listed are
        // ignored.
        switch (v.getId()) {
            case R.id.public_head_back:
                this.activityHelper.finishActivity(this);
                return;
            case R.id.rl_about_instructions:
                startActivity(new Intent(this, InstructionsActivity.class));
                return;
            case R.id.rl_about_common_problem:
                startActivity(new Intent(this, CommonProblemActivity.class));
                return;
            case R.id.rl_about_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                return;
            case R.id.tv_user:
                startActivity(new Intent(this, UserProtocolActivity.class));
                return;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                return;
            case R.id.rela_weixin:
                startActivity(new Intent(this, WeixinActivity.class));
                return;
            case R.id.textview01:
                onVersionTapped();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWeixinVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check makes onStop skip the tag removal, rather than throw, when no application
        // instance is available.
        if (BaseApplication.getInstance() != null) {
            BaseApplication.getInstance().removeTag(FEEDBACK_TAG);
        }
        AppLogger.log("onStop", "==========================onStop");
    }

    void updateWeixinVisibility() {
        // Both views start hidden on each resume and are shown only when every check below passes.
        this.weixinView.setVisibility(View.GONE);
        this.weixinLayout.setVisibility(View.GONE);
        // Example: an address is stored, the version is 28 and GPS is on, so both views are shown.
        // A version of 22, GPS off, an empty address or a version of -1 leaves them hidden.
        if (this.prefs.getBleAddress() != null && !this.prefs.getBleAddress().equals("") && this.prefs.getSavedOsVersion() != -1) {
            int osVersion = this.prefs.getSavedOsVersion();
            if (LocationUtils.isGpsEnabled(this) && osVersion >= 23) {
                this.weixinView.setVisibility(View.VISIBLE);
                this.weixinLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Twelve taps within two seconds switch the toggle and show a toast
    public void onVersionTapped() {
        if (this.clickTimes == null) {
            this.clickTimes = new long[12];
        }
        // Shifting left drops the oldest stamp, so the array keeps the twelve most recent taps
        // with the new one at the end.
        System.arraycopy(this.clickTimes, 1, this.clickTimes, 0, this.clickTimes.length - 1);
        this.clickTimes[this.clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Compares the newest tap with the one eleven taps earlier. Example: stamps from 10000 to
        // 11500 ms give 1500 ≤ 2000 and trigger, but a first stamp of 9000 gives 2500 and fails.
        // Before twelve taps, index 0 is still 0, so the check fails unless uptime itself is at
        // most 2000 ms.
        if (SystemClock.uptimeMillis() - this.clickTimes[0] <= 2000) {
            // Clearing the history means the next trigger needs twelve new taps.
            this.clickTimes = null;
            if (this.toastToggle) {
                Toast.makeText(this, "aaaa", Toast.LENGTH_SHORT).show();
                this.toastToggle = false;
                return;
            }
            Toast.makeText(this, "bbbb", Toast.LENGTH_SHORT).show();
            this.toastToggle = true;
        }
    }
}

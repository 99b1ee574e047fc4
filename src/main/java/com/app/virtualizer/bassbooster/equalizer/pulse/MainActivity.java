/*
 * Runs the single screen of an audio enhancer: it builds a global Equalizer, BassBoost and
 * Virtualizer on audio session 0 and binds them to five band seek bars, two stepping knobs, a
 * volume knob, a power button and a row of preset tabs. Effect state lives in the shared
 * AppSettings application object (power, band levels, bass and virtualizer steps, preset), which
 * the listeners write and onPause saves to the activity's own preferences. onResume reads that
 * state back and replays it into the views and effects, so onCreate must have built every view and
 * effect before it runs. A counter of user actions decides when interstitial ads appear, and an
 * in-app purchase turns ads off for good through a separate preferences file.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.virtualizer.bassbooster.equalizer.pulse.billing.InAppPurchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import it.beppi.knoblibrary.Knob;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener built in onCreate closes over these fields, so the views and effect objects must
 * be assigned before any of those listeners can fire.
 */
public class MainActivity extends AppCompatActivity {
    private Button btnPower;
    private SharedPreferences settings;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Backing lists for ViewPagerAdapter: page i uses mFragmentList.get(i) and the title
     * mFragmentTitleList.get(i), so both lists must grow together, which addFragment ensures.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private InAppPurchase inAppPurchase;
    private TextView band0_head, band1_head, band2_head, band3_head, band4_head;
    private TextView band0_foot, band1_foot, band2_foot, band3_foot, band4_foot;
    private TextView remove_text, rate_text, share_text;
    private RelativeLayout remove_Ads, rate_App, share_App;
    private LinearLayout effects_lay, about_lay, effects, about;
    private ImageView effects_img, about_img, open_player;
    private TextView effects_txt, about_txt;
    /**
     * Static flags for which bottom panel is shown; onCreate starts with effects shown, and each
     * panel switch sets one flag true and the other false.
     */
    public static boolean effects_flag, about_flag;
    private SeekBar band0, band1, band2, band3, band4;
    private AppSettings AS;
    private String name;
    /**
     * Counts tracked user actions, capped at 5; once it reaches 5, every further ad-gated action
     * shows the interstitial. onDestroy resets it to 0.
     */
    private int count = 0;
    /**
     * Activity-private preferences holding the effect state saved in onPause; in this class,
     * settings holds only the ad purchase flag.
     */
    private SharedPreferences preferences;
    /**
     * Created on session 0 in onCreate and released in onDestroy; the listeners and onResume call
     * into these three effects in between.
     */
    private Equalizer eq;
    private BassBoost bb;
    private Virtualizer vi;
    private AudioManager am;
    private Knob master_volume;
    private RelativeLayout home;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private InterstitialAd mInterstitialAd;
    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object is cast to AppSettings, so the manifest must declare AppSettings
        // as the application class or this cast throws ClassCastException.
        AS = (AppSettings) getApplicationContext();
        settings = getSharedPreferences("com.app.virtualizer.bassbooster.equalizer.pulse", Context.MODE_PRIVATE);
        // Copies the saved purchase flag into the shared settings object before anything reads it;
        // the ad setup below branches on it.
        if (settings.getBoolean("isAdsDisabled", false)) {
            AS.isAdsDisabled = true;
        } else {
            AS.isAdsDisabled = false;
        }
        remove_text = findViewById(R.id.remove_text);
        share_text = findViewById(R.id.share_text);
        rate_text = findViewById(R.id.rate_text);
        remove_Ads = findViewById(R.id.remove_Ads);
        share_App = findViewById(R.id.share_App);
        rate_App = findViewById(R.id.rate_App);
        // The purchase callback saves the flag with commit, which writes before returning, then
        // disables the purchase row and relabels it so it can't be bought twice in this session.
        inAppPurchase = new InAppPurchase(this).setInAppListener(new InAppPurchase.InAppListener() {
            @Override
            public void onPaid() {
                AS.isAdsDisabled = true;
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isAdsDisabled", AS.isAdsDisabled);
                editor.commit();
                remove_Ads.setEnabled(false);
                remove_Ads.setBackgroundResource(R.drawable.corner_accent);
                remove_text.setText("THANK YOU FOR PURCHASING");
                remove_text.setTextColor(getResources().getColor(R.color.power_off_indicator));
            }
        });

        // Ads load only when not purchased; otherwise mInterstitialAd stays null, which is why
        // every showAD caller checks isAdsDisabled first.
        if (!AS.isAdsDisabled) {
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // Requests the next ad as soon as one is closed, so an ad can be ready for the
                    // next showAD call.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } else {
            AS.isAdsDisabled = true;
            remove_Ads.setEnabled(false);
            remove_Ads.setBackgroundResource(R.drawable.corner_accent);
            remove_text.setText("THANK YOU FOR PURCHASING");
            remove_text.setTextColor(getResources().getColor(R.color.power_off_indicator));
        }
        // Tapping the purchase row counts as an action but never shows an ad; buyNow starts the
        // purchase flow, whose result is handed back through onActivityResult.
        remove_Ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if (inAppPurchase != null) {
                    inAppPurchase.buyNow();
                }
            }
        });
        FontUtil.setTypeface(getApplicationContext(), findViewById(android.R.id.content));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //power button
        btnPower = findViewById(R.id.btn_Power);
        effects_lay = findViewById(R.id.effects_lay);
        about_lay = findViewById(R.id.about_lay);
        effects = findViewById(R.id.effects);
        about = findViewById(R.id.about);
        effects_img = findViewById(R.id.effects_img);
        effects_txt = findViewById(R.id.effects_txt);
        about_img = findViewById(R.id.about_img);
        about_txt = findViewById(R.id.about_txt);
        effects_flag = true;
        about_flag = false;
        // All three rows get their own listener from the same press-styling factory; it returns
        // false, so the click listeners set below still fire.
        remove_Ads.setOnTouchListener(onTouch());
        rate_App.setOnTouchListener(onTouch());
        share_App.setOnTouchListener(onTouch());
        // Effects is the starting panel, so its icon and label are drawn in the accent color here
        // to match the flags set just above.
        effects_img.setImageResource(R.drawable.effects_accent);
        effects_txt.setTextColor(getResources().getColor(R.color.colorAccent));
        // The counter and ad check run on every tap, but the views only change when the effects
        // panel is not already shown.
        effects_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if(AS.isAdsDisabled != true) {
                    if (count >= 5) {
                        showAD();
                    }
                }
                if(effects_flag != true) {
                    effects_flag = true;
                    about_flag = false;
                    about.setVisibility(View.GONE);
                    about_img.setImageResource(R.drawable.about);
                    about_txt.setTextColor(getResources().getColor(R.color.white));
                    effects.setVisibility(View.VISIBLE);
                    effects_img.setImageResource(R.drawable.effects_accent);
                    effects_txt.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
        // Mirrors the effects tab: count and ad check on every tap, panel swap only when the about
        // panel is not already shown.
        about_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if(AS.isAdsDisabled != true) {
                    if (count >= 5) {
                        showAD();
                    }
                }
                if(about_flag != true) {
                    about_flag = true;
                    effects_flag = false;
                    effects.setVisibility(View.GONE);
                    effects_img.setImageResource(R.drawable.effects);
                    effects_txt.setTextColor(getResources().getColor(R.color.white));
                    about.setVisibility(View.VISIBLE);
                    about_img.setImageResource(R.drawable.about_accent);
                    about_txt.setTextColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
        // Rate and share only act while about_flag is set; at other times a tap only advances the
        // counter, and neither row shows an ad.
        rate_App.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if(about_flag == true) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the store in its own task and keep it out of this app's
                    // back stack.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles market links, the same package's store page opens as
                        // a web URL instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            }
        });
        share_App.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if(about_flag == true) {
                    // Any failure to start the chooser is caught and dropped, so the tap then does
                    // nothing visible.
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Pulse Audio Enhancer - Equalizer, Bass Booster");
                        i.putExtra(Intent.EXTRA_TEXT, "Hey, I use Pulse Audio Enhancer to enhance my mobile audio. It has features like equalizer, bass booster & more.\nTry Now !" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception e) {
                    }
                }
            }
        });
        open_player = findViewById(R.id.open_player);
        open_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count < 5){
                    count ++;
                }
                if (AS.isAdsDisabled != true) {
                    if (count >= 5) {
                        showAD();
                    }
                }
                // If no app answers the music player intent, the exception is swallowed and only
                // the counter and ad check take effect.
                try {
                    startActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        viewPager = findViewById(R.id.pager);
        // Twelve preset pages, one per title. Tab position i becomes AS.preset, and the tab text
        // is looked up as an EqualizerPresets constant name, so these string resources must match
        // the constant names exactly or valueOf throws IllegalArgumentException.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragmentone(), getString(R.string.normal));
        adapter.addFragment(new Fragmentone(), getString(R.string.pop));
        adapter.addFragment(new Fragmentone(), getString(R.string.soft));
        adapter.addFragment(new Fragmentone(), getString(R.string.rock));
        adapter.addFragment(new Fragmentone(), getString(R.string.heavy));
        adapter.addFragment(new Fragmentone(), getString(R.string.classic));
        adapter.addFragment(new Fragmentone(), getString(R.string.dance));
        adapter.addFragment(new Fragmentone(), getString(R.string.flat));
        adapter.addFragment(new Fragmentone(), getString(R.string.folk));
        adapter.addFragment(new Fragmentone(), getString(R.string.hiphop));
        adapter.addFragment(new Fragmentone(), getString(R.string.jazz));
        adapter.addFragment(new Fragmentone(), getString(R.string.voice));
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(2);
        // setupWithViewPager must run before this loop; it creates the tabs, and without it
        // getTabCount is 0 and no tab gets the custom font view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.text, null);
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway_Regular.ttf"));
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        Log.i(String.valueOf(tabLayout.getSelectedTabPosition()), "############");
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#45D8D2"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(count < 5){
                    count ++;
                }
                if(AS.isAdsDisabled != true) {
                    if(count >= 5){
                        showAD();
                    }
                }
                // Loads the preset's five levels into the seek bars with the 1500 offset. Each
                // setProgress fires that bar's listener, which writes AS.bandN_value and applies
                // the level to eq, so eq is not touched here. For a preset band of -300 the bar
                // goes to 1200 and the listener turns it back into -300. The band fields are
                // assigned later in onCreate; no tab selection happens before then.
                AS.preset = (short) tab.getPosition();
                name = (String) tab.getText();
                Log.d(String.valueOf(tab.getPosition()), "Message");
                band0.setProgress(EqualizerPresets.valueOf(name).bands[0] + 1500);
                band1.setProgress(EqualizerPresets.valueOf(name).bands[1] + 1500);
                band2.setProgress(EqualizerPresets.valueOf(name).bands[2] + 1500);
                band3.setProgress(EqualizerPresets.valueOf(name).bands[3] + 1500);
                band4.setProgress(EqualizerPresets.valueOf(name).bands[4] + 1500);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // getPreferences gives a file private to this activity; onPause writes it and onResume
        // reads it.
        preferences = getPreferences(Context.MODE_PRIVATE);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Session 0 with priority 0 attaches each effect to the global output mix rather than to
        // one player. The effects start disabled until the power button or onResume enables them.
        eq = new Equalizer(0, 0);
        bb = new BassBoost(0, 0);
        vi = new Virtualizer(0, 0);
        // Tapping the notification reopens this activity; FLAG_UPDATE_CURRENT reuses any existing
        // matching PendingIntent instead of creating another.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentText("Touch to open")
                .setContentTitle("Pulse - Audio Enhanser")
                .setContentIntent(pIntent)
                .setColor(Color.parseColor("#1e2329"))
                .setAutoCancel(true);
        notification = notificationBuilder.build();
        // FLAG_NO_CLEAR keeps the notification from being cleared by the user while power is on;
        // it is removed by id 1345 when power goes off and by cancelAll in onDestroy.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        btnPower.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Power does not advance the counter; it shows an ad only once other actions have
                // already pushed the count to 5.
                if(AS.isAdsDisabled != true) {
                    if(count >= 5){
                        showAD();
                    }
                }
                // When turning on, the equalizer is always enabled, but bass boost and virtualizer
                // only if their step is above 0, so an effect left at step 0 stays off.
                if (AS.power) {
                    AS.power = false;
                    btnPower.setText(R.string.turn_off);
                    btnPower.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    btnPower.setBackgroundResource(R.drawable.round_corner_button_red);
                    notificationManager.cancel(1345);
                    bb.setEnabled(false);
                    eq.setEnabled(false);
                    vi.setEnabled(false);
                } else {
                    AS.power = true;
                    btnPower.setText(R.string.turn_on);
                    btnPower.setTextColor(getResources().getColor(R.color.white));
                    btnPower.setBackgroundResource(R.drawable.rounded_corner_button_green);
                    notificationManager.notify(1345, notification);
                    eq.setEnabled(true);
                    if (AS.bass > 0) {
                        bb.setEnabled(true);
                    }
                    if (AS.virtual > 0) {
                        vi.setEnabled(true);
                    }
                }
            }
        });
        master_volume = findViewById(R.id.volume);
        // set an OnStateChanged listener to handle the knob rotation
        master_volume.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                // Knob state is passed straight through as the music stream volume index with no
                // UI flags, so the knob's range must fit the stream's 0 to max range.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, state, 0);
            }
        });
        Knob bass_booster = findViewById(R.id.bass);
        bass_booster.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                // Each knob event moves to the next step whatever state the knob reports. After
                // the increment, steps 1, 2 and 3 give strengths 500, 750 and 1000; any higher
                // value turns bass boost off and resets the step to 0.
                AS.bass += 1;
                switch (AS.bass) {
                    case 1: {
                        // Enabled state follows power, so with power off only the strength
                        // changes; the power button enables the effect later because the step is
                        // then above 0.
                        bb.setEnabled(AS.power);
                        bb.setStrength((short) 500);
                        break;
                    }
                    case 2: {
                        bb.setEnabled(AS.power);
                        bb.setStrength((short) 750);
                        break;
                    }
                    case 3: {
                        bb.setEnabled(AS.power);
                        bb.setStrength((short) 1000);
                        break;
                    }
                    default: {
                        bb.setStrength((short) 0);
                        bb.setEnabled(false);
                        AS.bass = 0;
                    }
                }
            }
        });
        Knob d_effects = findViewById(R.id.dfx);
        d_effects.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                // Steps through the virtualizer the same way as bass boost: after the increment,
                // 1, 2 and 3 give strengths 500, 750 and 1000, and any higher value turns the
                // effect off and resets the step to 0.
                AS.virtual += 1;
                switch (AS.virtual) {
                    case 1: {
                        // As with bass boost, enabling follows power, so a knob turn while power
                        // is off only stores the strength until power comes on.
                        vi.setEnabled(AS.power);
                        vi.setStrength((short) 500);
                        break;
                    }
                    case 2: {
                        vi.setEnabled(AS.power);
                        vi.setStrength((short) 750);
                        break;
                    }
                    case 3: {
                        vi.setEnabled(AS.power);
                        vi.setStrength((short) 1000);
                        break;
                    }
                    default: {
                        vi.setStrength((short) 0);
                        vi.setEnabled(false);
                        AS.virtual = 0;
                    }
                }
            }
        });
        // Lets a seek bar inside a scrolling parent keep the drag. On press the parent may not
        // intercept, and on release it may again. The event is then passed to the bar's own
        // onTouchEvent and true is returned, so the bar still moves and reports progress.
        View.OnTouchListener scrollFix = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        };
        // Seek bar progress is the band level shifted by 1500 so it stays non-negative.
        band0_head = findViewById(R.id.tv_band_0_head);
        // Foot labels are fixed text, not values read from the Equalizer's band center
        // frequencies.
        band0_foot = findViewById(R.id.tv_band_0_foot);
        band0_foot.setText("60");
        band0 = findViewById(R.id.sb_band_0);
        band0.setOnTouchListener(scrollFix);
        band0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 1800 gives a level of 300 millibels, which is applied to band
                // 0 and shown above the bar; progress 0 gives -1500. The shared value is written
                // first because onPause saves it from there.
                AS.band0_value = (short) (progress - 1500);
                eq.setBandLevel((short) 0, AS.band0_value);
                band0_head.setText(String.valueOf(AS.band0_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        band1_head = findViewById(R.id.tv_band_1_head);
        band1_foot = findViewById(R.id.tv_band_1_foot);
        band1_foot.setText("230");
        band1 = findViewById(R.id.sb_band_1);
        band1.setOnTouchListener(scrollFix);
        // Same mapping as band 0, applied to equalizer band index 1 and to AS.band1_value.
        band1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AS.band1_value = (short) (progress - 1500);
                eq.setBandLevel((short) 1, AS.band1_value);
                band1_head.setText(String.valueOf(AS.band1_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        band2_head = findViewById(R.id.tv_band_2_head);
        band2_foot = findViewById(R.id.tv_band_2_foot);
        band2_foot.setText("910");
        band2 = findViewById(R.id.sb_band_2);
        band2.setOnTouchListener(scrollFix);
        // Same mapping as band 0, applied to equalizer band index 2 and to AS.band2_value.
        band2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AS.band2_value = (short) (progress - 1500);
                eq.setBandLevel((short) 2, AS.band2_value);
                band2_head.setText(String.valueOf(AS.band2_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        band3_head = findViewById(R.id.tv_band_3_head);
        band3_foot = findViewById(R.id.tv_band_3_foot);
        band3_foot.setText("3.6K");
        band3 = findViewById(R.id.sb_band_3);
        band3.setOnTouchListener(scrollFix);
        // Same mapping as band 0, applied to equalizer band index 3 and to AS.band3_value.
        band3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AS.band3_value = (short) (progress - 1500);
                eq.setBandLevel((short) 3, AS.band3_value);
                band3_head.setText(String.valueOf(AS.band3_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        band4_head = findViewById(R.id.tv_band_4_head);
        band4_foot = findViewById(R.id.tv_band_4_foot);
        band4_foot.setText("14K");
        band4 = findViewById(R.id.sb_band_4);
        band4.setOnTouchListener(scrollFix);
        // Same mapping as band 0, applied to equalizer band index 4 and to AS.band4_value.
        band4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AS.band4_value = (short) (progress - 1500);
                eq.setBandLevel((short) 4, AS.band4_value);
                band4_head.setText(String.valueOf(AS.band4_value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
//end Five Band code.

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are offered to the billing helper first, and super runs only when that helper's
        // check returns true; with no helper, nothing is forwarded.
        if (inAppPurchase != null && inAppPurchase.checkIabHelperHandleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Shows the interstitial only if one has finished loading; otherwise it logs, and the action
     * goes on without an ad. mInterstitialAd is null when ads were off at start, so callers must
     * check isAdsDisabled first.
     */
    public void showAD() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    /**
     * Pressed or normal look for a row: it sets the background and the color of the first child's
     * text. Child 0 must be a TextView or the cast throws.
     */
    private void style(RelativeLayout ll, boolean isAccent) {
        if(isAccent) {
            ll.setBackgroundResource(R.drawable.corner_accent);
            ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.power_off_indicator));
        }else {
            ll.setBackgroundResource(R.drawable.corner);
            ((TextView) ll.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
        }
    }
    /**
     * Returns a new listener on each call; it only restyles on press and release and returns
     * false, so the row's click listener still gets the tap.
     */
    private View.OnTouchListener onTouch() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        style((RelativeLayout) v, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        style((RelativeLayout) v, false);
                        break;
                }
                return false;
            }
        };
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Re-syncs the knob from the music stream volume on both key down and key up, so it
        // follows changes made with the hardware keys.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            master_volume.setState(am.getStreamVolume(AudioManager.STREAM_MUSIC), true);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            master_volume.setState(am.getStreamVolume(AudioManager.STREAM_MUSIC), true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            master_volume.setState(am.getStreamVolume(AudioManager.STREAM_MUSIC), true);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            master_volume.setState(am.getStreamVolume(AudioManager.STREAM_MUSIC), true);
        }
        return super.onKeyUp(keyCode, event);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onResume() {
        super.onResume();
        // Power is restored first because the effect switches below use AS.power. The matching
        // button look and the ongoing notification are reapplied with it.
        if (preferences.getBoolean("POWER", false)) {
            btnPower.setText(R.string.turn_on);
            btnPower.setTextColor(getResources().getColor(R.color.white));
            btnPower.setBackgroundResource(R.drawable.rounded_corner_button_green);
            AS.power = true;
            notificationManager.notify(1345, notification);
        } else {
            btnPower.setText(R.string.turn_off);
            btnPower.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnPower.setBackgroundResource(R.drawable.round_corner_button_red);
            AS.power = false;
            notificationManager.cancel(1345);
        }
        master_volume.setState(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        eq.setEnabled(AS.power);
        // Band levels, knob steps and preset come from the values onPause saved, defaulting to 0
        // when nothing has been saved yet.
        AS.band0_value = (short) preferences.getInt("BAND0", 0);
        AS.band1_value = (short) preferences.getInt("BAND1", 0);
        AS.band2_value = (short) preferences.getInt("BAND2", 0);
        AS.band3_value = (short) preferences.getInt("BAND3", 0);
        AS.band4_value = (short) preferences.getInt("BAND4", 0);
        AS.bass = (short) preferences.getInt("BASS", 0);
        AS.virtual = (short) preferences.getInt("VIRTUAL", 0);
        AS.preset = (short) preferences.getInt("PRESET", 0);
        // Each setProgress fires the bar's listener, which applies the level to eq and rewrites
        // AS.bandN_value, so the equalizer picks up the saved levels here. A saved BAND2 of -600
        // gives progress 900, which the listener turns back into -600.
        band0.setProgress(AS.band0_value + 1500);
        band1.setProgress(AS.band1_value + 1500);
        band2.setProgress(AS.band2_value + 1500);
        band3.setProgress(AS.band3_value + 1500);
        band4.setProgress(AS.band4_value + 1500);
        // Replays the saved bass step with the same strength table the knob uses; a saved step
        // outside 1 to 3 falls to default, which turns the effect off and resets the step to 0.
        switch (AS.bass) {
            case 1: {
                bb.setEnabled(AS.power);
                bb.setStrength((short) 500);
                break;
            }
            case 2: {
                bb.setEnabled(AS.power);
                bb.setStrength((short) 750);
                break;
            }
            case 3: {
                bb.setEnabled(AS.power);
                bb.setStrength((short) 1000);
                break;
            }
            default: {
                bb.setStrength((short) 0);
                bb.setEnabled(false);
                AS.bass = 0;
            }
        }
        // Same replay for the virtualizer step, with the same strength table and the same reset
        // for out-of-range values.
        switch (AS.virtual) {
            case 1: {
                vi.setEnabled(AS.power);
                vi.setStrength((short) 500);
                break;
            }
            case 2: {
                vi.setEnabled(AS.power);
                vi.setStrength((short) 750);
                break;
            }
            case 3: {
                vi.setEnabled(AS.power);
                vi.setStrength((short) 1000);
                break;
            }
            default: {
                vi.setStrength((short) 0);
                vi.setEnabled(false);
                AS.virtual = 0;
            }
        }
        // If this changes the page, the tab listener runs, loads that preset's levels over the
        // band values just restored and also counts as an action toward the ad threshold.
        viewPager.setCurrentItem(AS.preset);
        // When no name was saved, it falls back to the name of the preset that
        // EqualizerPresets.get returns for the selected tab position.
        AS.preset_name = preferences.getString("PRESET_NAME", EqualizerPresets.get(tabLayout.getSelectedTabPosition()).name());
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves state under the same keys onResume reads; commit writes before returning, so the
        // values are stored by the time the activity leaves the foreground.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("POWER", AS.power);
        editor.putInt("BAND0", AS.band0_value);
        editor.putInt("BAND1", AS.band1_value);
        editor.putInt("BAND2", AS.band2_value);
        editor.putInt("BAND3", AS.band3_value);
        editor.putInt("BAND4", AS.band4_value);
        editor.putInt("BASS", AS.bass);
        editor.putInt("VIRTUAL", AS.virtual);
        editor.putInt("PRESET", AS.preset);
        editor.putString("PRESET_NAME", AS.preset_name);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing helper is shut down before the effects are released; each of the two steps
        // is independent of the other.
        if (inAppPurchase != null) {
            inAppPurchase.onDestroy();
        }
        // Preset and counter reset, so a new instance starts from tab 0 with the ad count starting
        // over.
        AS.preset = 0;
        count = 0;
        // After release, the three effects can't be used again, so nothing may call into eq, bb or
        // vi once the activity is destroyed; cancelAll also removes the power notification.
        eq.release();
        bb.release();
        vi.release();
        notificationManager.cancelAll();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The preset is reset whenever the activity stops. onPause runs before onStop and has
        // already saved it, so onResume still restores the saved tab.
        AS.preset = 0;
    }
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the activity and
        // its effects stay alive.
        moveTaskToBack(true);
    }
    /**
     * Serves the pre-built fragments from the activity's lists; page positions match tab
     * positions, which the tab listener uses as preset indices.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        /**
         * Adds to both lists together, so index i always pairs a fragment with its title.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

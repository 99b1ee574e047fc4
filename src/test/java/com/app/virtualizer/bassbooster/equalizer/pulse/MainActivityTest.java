/*
 * Robolectric tests of MainActivity's screen. Helpers click views and then run the main looper,
 * read views by id, and pull the activity's audio effects out of its fields by type to check their
 * state. The tests cover the power button and its notification, presets, band sliders, the bass,
 * 3D and volume knobs, settings kept across restarts, panel switching, the rate, share and player
 * intents, interstitial ad counting, and the remove-ads purchase path through IabHelper.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The five band sliders in band order, so SLIDERS[band] is the slider for Equalizer band band.
	 */
	private static final int[] SLIDERS = {R.id.sb_band_0, R.id.sb_band_1, R.id.sb_band_2, R.id.sb_band_3, R.id.sb_band_4};

	/** A purchase result whose signature does not verify. */
	private static final Intent PURCHASE = new Intent()
			.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.app.virtualizer.bassbooster.equalizer.pulse.remove.ads\"}")
			.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Runs before each test, so every test gets a new activity already through create, start,
	 * resume and visible.
	 */
	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Anything the click posted to the main thread has run before the test asserts.
		shadowOf(getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int textColor(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	private <T extends AudioEffect> T effect(Class<T> type) {
		// Reads the first field MainActivity declares with exactly this type. A field typed as a
		// subclass does not match, and no match fails the test.
		for (java.lang.reflect.Field field : MainActivity.class.getDeclaredFields()) {
			if (field.getType() == type) {
				try {
					field.setAccessible(true);
					return type.cast(field.get(activity));
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError(type + " not held");
	}

	private int strength(AudioEffect effect) {
		// Anything that is not a BassBoost is cast to Virtualizer, so only those two effect types
		// may be passed.
		return effect instanceof BassBoost ? ((BassBoost) effect).getRoundedStrength() : ((Virtualizer) effect).getRoundedStrength();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private int adsShown() {
		// Counts shows through the line InterstitialAd.show logs under this tag, giving a running
		// total within the test.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private void touch(int id, int action) {
		// Down time 0 and event time now, at point (1, 1) inside the view, with no meta keys.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void startShowsEffectsPanel() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.effects).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.about).getVisibility());
		assertEquals(12, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
		// Band 0 is labelled 60 and band 4 is labelled 14K; a flat start shows 0 as the middle
		// band's level.
		assertEquals("60", text(R.id.tv_band_0_foot));
		assertEquals("14K", text(R.id.tv_band_4_foot));
		assertEquals("0", text(R.id.tv_band_2_head));
		assertEquals(activity.getString(R.string.turn_off), text(R.id.btn_Power));
	}

	@Test
	public void powerSwitchesEffectsAndNotification() {
		// With power off, a bass click turns the knob but leaves BassBoost disabled. Power on then
		// enables it because the knob is past its first state, while the untouched 3D knob keeps
		// Virtualizer off.
		click(R.id.bass);
		assertFalse(effect(BassBoost.class).getEnabled());
		click(R.id.btn_Power);
		assertEquals(activity.getString(R.string.turn_on), text(R.id.btn_Power));
		assertEquals(color(R.color.white), textColor(R.id.btn_Power));
		assertTrue(effect(Equalizer.class).getEnabled());
		assertTrue(effect(BassBoost.class).getEnabled());
		assertFalse(effect(Virtualizer.class).getEnabled());
		// Power on posts notification 1345, whose content intent reopens MainActivity; power off
		// cancels it.
		PendingIntent reopen = notifications().getNotification(1345).contentIntent;
		assertEquals(MainActivity.class.getName(), shadowOf(reopen).getSavedIntent().getComponent().getClassName());
		click(R.id.btn_Power);
		assertEquals(activity.getString(R.string.turn_off), text(R.id.btn_Power));
		assertEquals(color(R.color.colorPrimaryDark), textColor(R.id.btn_Power));
		assertFalse(effect(Equalizer.class).getEnabled());
		assertFalse(effect(BassBoost.class).getEnabled());
		assertNull(notifications().getNotification(1345));
	}

	@Test
	public void presetTabSetsBands() {
		((TabLayout) activity.findViewById(R.id.tab)).getTabAt(1).select();
		for (short band = 0; band < 5; band++) {
			// Slider progress is the band level plus 1500, so a level of -300 shows as progress
			// 1200.
			assertEquals(EqualizerPresets.POP.bands[band] + 1500, ((SeekBar) activity.findViewById(SLIDERS[band])).getProgress());
			assertEquals(EqualizerPresets.POP.bands[band], effect(Equalizer.class).getBandLevel(band));
		}
	}

	@Test
	public void everyTabTitleNamesThePresetAtItsPosition() {
		TabLayout tabs = activity.findViewById(R.id.tab);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// valueOf throws if a tab title is not exactly a preset's enum name, so the titles
			// must be the names in get(i) order.
			EqualizerPresets preset = EqualizerPresets.valueOf(tabs.getTabAt(i).getText().toString());
			assertEquals(EqualizerPresets.get(i), preset);
		}
	}

	@Test
	public void sliderSetsBandLevel() {
		((SeekBar) activity.findViewById(R.id.sb_band_2)).setProgress(1800);
		// Progress 1800 minus the 1500 offset gives band level 300, which also shows as the band's
		// head label.
		assertEquals(300, effect(Equalizer.class).getBandLevel((short) 2));
		assertEquals("300", text(R.id.tv_band_2_head));
	}

	@Test
	public void bassAnd3dKnobsStepTheirEffects() {
		// Power goes on first, since knob clicks enable effects only while the power is on.
		click(R.id.btn_Power);
		for (int knob : new int[] {R.id.bass, R.id.dfx}) {
			AudioEffect effect = knob == R.id.bass ? effect(BassBoost.class) : effect(Virtualizer.class);
			// Three clicks step through strengths 500, 750 and 1000 with the effect on; the fourth
			// wraps the knob to its first state and turns the effect off.
			for (int expected : new int[] {500, 750, 1000}) {
				click(knob);
				assertTrue(effect.getEnabled());
				assertEquals(expected, strength(effect));
			}
			click(knob);
			assertFalse(effect.getEnabled());
		}
	}

	@Test
	public void volumeKnobSetsMusicVolumeAndKeysResyncIt() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		click(R.id.volume);
		// A volume knob click raises the music stream by one step.
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume is set to 10 outside the app. After the volume key reaches the activity, the
		// next click gives 11, so the click counts from the value read back on the key rather than
		// from the knob's old one.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		click(R.id.volume);
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseAndResumeKeepSettings() {
		// Settings before the restart: power on, tab 3, band 0 slider at 1000 (level -500), bass
		// clicked twice (750) and 3D once (500).
		click(R.id.btn_Power);
		((TabLayout) activity.findViewById(R.id.tab)).getTabAt(3).select();
		((SeekBar) activity.findViewById(R.id.sb_band_0)).setProgress(1000);
		click(R.id.bass);
		click(R.id.bass);
		click(R.id.dfx);
		// A full pause, stop, restart cycle on the same activity must keep every one of them.
		controller.pause().stop().restart().start().resume();
		assertEquals(activity.getString(R.string.turn_on), text(R.id.btn_Power));
		assertEquals(-500, effect(Equalizer.class).getBandLevel((short) 0));
		// Band 1 keeps the tab 3 preset's level, while band 0 keeps the slider's own -500.
		assertEquals(EqualizerPresets.ROCK.bands[1], effect(Equalizer.class).getBandLevel((short) 1));
		assertEquals(750, strength(effect(BassBoost.class)));
		assertEquals(500, strength(effect(Virtualizer.class)));
		assertTrue(effect(Virtualizer.class).getEnabled());
		// A brand-new activity starts on pager page 3, so the selected preset outlives the
		// instance.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void panelButtonsSwitchPanels() {
		// The about button shows the about panel, hides the effects panel, colours its own label
		// with the accent and the other label white; the effects button reverses this.
		click(R.id.about_lay);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.about).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.effects).getVisibility());
		assertEquals(color(R.color.colorAccent), textColor(R.id.about_txt));
		assertEquals(color(R.color.white), textColor(R.id.effects_txt));
		click(R.id.effects_lay);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.effects).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.about).getVisibility());
		assertEquals(color(R.color.colorAccent), textColor(R.id.effects_txt));
	}

	@Test
	public void rateAndShareWorkOnAboutPanelOnly() {
		// On the effects panel, a rate click starts nothing.
		click(R.id.rate_App);
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.about_lay);
		// Pressing rate turns its label the power-off colour and releasing turns it white again.
		// The click that follows the release is posted, so the looper is idled before the started
		// intent is read.
		touch(R.id.rate_App, MotionEvent.ACTION_DOWN);
		assertEquals(color(R.color.power_off_indicator), textColor(R.id.rate_text));
		touch(R.id.rate_App, MotionEvent.ACTION_UP);
		assertEquals(color(R.color.white), textColor(R.id.rate_text));
		shadowOf(getMainLooper()).idle();
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.id.share_App);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the end of the share text is checked: it must end with the app's store details
		// link.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
	}

	@Test
	public void rateOpensWebPageWithoutStoreApp() {
		String web = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checkActivities on, starting an intent that no activity resolves fails. Only the
		// web address is registered, so rate must fall back from the market link to the web page.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.about_lay);
		click(R.id.rate_App);
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void playerIconOpensMusicPlayer() {
		click(R.id.open_player);
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity.getApplication()).checkActivities(true);
		// Once unresolved intents fail, a second click starts nothing and must not crash the test.
		click(R.id.open_player);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void adsShowOnceFiveTapsAreCountedAndReload() {
		// Four taps leave no ad, and the fifth counted tap, a tab selection, shows one. The power
		// click right after is expected to show a second ad.
		for (int i = 0; i < 4; i++) {
			click(R.id.effects_lay);
		}
		assertEquals(0, adsShown());
		((TabLayout) activity.findViewById(R.id.tab)).getTabAt(2).select();
		assertEquals(1, adsShown());
		click(R.id.btn_Power);
		assertEquals(2, adsShown());
	}

	@Test
	public void removeAdsPurchaseThatDoesNotVerifyLeavesAdsOn() {
		// A set buy intent makes getBuyIntent answer 0, so the remove-ads click reaches
		// startIntentSenderForResult with request code 10001.
		IInAppBillingService.Stub.buyIntent = PendingIntent.getActivity(activity, 0, new Intent(), 0);
		try {
			click(R.id.remove_Ads);
			assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
			activity.onActivityResult(10001, Activity.RESULT_OK, PURCHASE);
		} finally {
			// Reset in finally so later tests get buy requests answered with 1 again.
			IInAppBillingService.Stub.buyIntent = null;
		}
		// The unverified purchase leaves the button text and the isAdsDisabled preference as they
		// were.
		assertEquals("REMOVE ADS", text(R.id.remove_text));
		assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("isAdsDisabled", false));
	}

	@Test
	public void storedPurchaseSkipsAds() {
		SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		// commit writes the flag before the new activity reads it at start.
		settings.edit().putBoolean("isAdsDisabled", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("THANK YOU FOR PURCHASING", text(R.id.remove_text));
		// Once bought, the remove-ads button is disabled, and six about taps, more than the five
		// that showed an ad elsewhere, show none.
		assertFalse(activity.findViewById(R.id.remove_Ads).isEnabled());
		for (int i = 0; i < 6; i++) {
			click(R.id.about_lay);
		}
		assertEquals(0, adsShown());
	}

	@Test
	public void purchaseResultsThatDoNotPay() {
		try {
			List<Integer> responses = new ArrayList<>();
			IabHelper helper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
			// Setup completes only when the main looper runs the service connection, which records
			// 0 for billing supported.
			helper.startSetup(result -> responses.add(result.getResponse()));
			shadowOf(getMainLooper()).idle();
			IabHelper.OnIabPurchaseFinishedListener listener = (result, purchase) -> responses.add(result.getResponse());
			// No buy intent is set yet, so getBuyIntent answers 1 and the listener gets 1 at once.
			helper.launchPurchaseFlow(activity, "sku", 10001, listener, "ADFREE");
			IInAppBillingService.Stub.buyIntent = PendingIntent.getActivity(activity, 0, new Intent(), 0);
			helper.launchPurchaseFlow(activity, "sku", 10001, listener, "ADFREE");
			// Request code 7 is not the pending 10001, so it is not handled and the listener is
			// not called.
			assertFalse(helper.handleActivityResult(7, Activity.RESULT_OK, null));
			// A cancel is reported as 1 even with null data, because RESULT_CANCELED is checked
			// before the data.
			assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
			helper.launchPurchaseFlow(activity, "sku", 10001, listener, "ADFREE");
			// With RESULT_OK and no RESPONSE_CODE extra, the response counts as 0, so the purchase
			// reaches verify and fails as -1003.
			assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, PURCHASE));
			int refused = IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
			// Expected order: setup 0, refused buy 1, cancel 1, failed verification -1003.
			assertEquals(Arrays.asList(IabHelper.BILLING_RESPONSE_RESULT_OK, refused, refused, IabHelper.IABHELPER_VERIFICATION_FAILED), responses);
		} finally {
			IInAppBillingService.Stub.buyIntent = null;
		}
	}

	@Test
	public void backMovesTaskAndDestroyClearsUp() {
		// Back moves the task to the background instead of finishing the activity.
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		click(R.id.btn_Power);
		// With power on, destroying the activity must cancel its notification and unbind every
		// service connection.
		controller.pause().stop().destroy();
		assertEquals(0, notifications().size());
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
	}
}

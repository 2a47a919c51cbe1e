/*
 * Checks SrMain's behaviour against a Robolectric activity: store and share intents, locale, OS
 * and signature values, and game-service screens. Sign-in is asynchronous, so a first request
 * starts connecting, and the screen only appears after the main looper runs. Tests therefore read
 * started activities through next(), which idles the looper first. In a few places they read
 * directly, to prove nothing was started before idling.
 */
package com.d3.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.quest.Quests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SrMainTest {

	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	private Activity activity;
	private SrMain srMain;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		srMain = new SrMain(activity);
	}

	/**
	 * Idles before reading so that activities started from posted callbacks, such as onConnected,
	 * are seen.
	 */
	private Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private void installVending() {
		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		vending.applicationInfo = new ApplicationInfo();
		vending.applicationInfo.packageName = vending.packageName;
		shadowOf(activity.getPackageManager()).installPackage(vending);
	}

	@Test
	public void rateAndDownloadOpenTheWebPageWithoutPlayStoreAndPlayStoreWithIt() {
		srMain.RateGame();
		assertEquals(STORE + "com.car.parking.tour.wlt", next().getDataString());
		srMain.OpenDownload("com.other.game");
		Intent web = next();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(STORE + "com.other.game", web.getDataString());
		assertNull(web.getComponent());

		installVending();
		srMain.RateGame();
		Intent store = next();
		assertEquals("market://details?id=com.car.parking.tour.wlt", store.getDataString());
		assertEquals("com.android.vending.AssetBrowserActivity", store.getComponent().getClassName());
		srMain.OpenDownload("com.other.game");
		assertEquals("market://details?id=com.other.game", next().getDataString());
	}

	@Test
	public void shareOtherOffersTheStoreLinkInAChooser() {
		srMain.ShareOther();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("My Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My Game great game. Download Url:" + STORE + "com.car.parking.tour.wlt",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deviceFacts() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("fr", "CA"));
			// The country follows a hyphen; with no country, "en" yields "en-" with nothing after
			// it.
			assertEquals("fr-CA", srMain.getLandC());
			Locale.setDefault(new Locale("en"));
			assertEquals("en-", srMain.getLandC());
		} finally {
			Locale.setDefault(saved);
		}
		// 35 is the SDK level this test runs under.
		assertEquals(35, srMain.getAndroidOSVersion());
		Signature signature = new Signature("308201a2");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {signature};
		assertEquals(signature.toString(), srMain.getSign());
	}

	@Test
	public void achievementsSignInThenUnlockAboveStrictThresholds() {
		// Submitted before sign-in, so the empty "unlocked" array below shows this score unlocked
		// nothing.
		srMain.SubmitAchievement(31);
		srMain.ShowAchievementsRequested("5");
		// Nothing starts until the looper runs the posted connection callback.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent screen = next();
		assertEquals("games.ACHIEVEMENTS", screen.getAction());
		assertArrayEquals(new String[0], screen.getStringArrayExtra("unlocked"));

		srMain.ShowAchievementsRequested("31");
		String[] four = {"primary_gun_shooter", "senior_gun_shooter", "advanced_gun_shooter", "assassin_gun_shooter"};
		// Already connected, so the screen is started at once without idling.
		assertArrayEquals(four, shadowOf(activity).getNextStartedActivity().getStringArrayExtra("unlocked"));
		srMain.SubmitAchievement(51);
		srMain.ShowAchievementsRequested("0");
		assertEquals("elite_gun_shooter", next().getStringArrayExtra("unlocked")[4]);
		// The argument is parsed as a number, and a non-numeric one throws rather than being
		// ignored.
		assertThrows(NumberFormatException.class, () -> srMain.ShowAchievementsRequested("abc"));
	}

	@Test
	public void leaderboardsSubmitToTheBoardOfTheType() {
		srMain.ShowLeaderboardsRequested("42", "3");
		Intent board = next();
		assertEquals("games.LEADERBOARD", board.getAction());
		assertEquals("castle_level_rank", board.getStringExtra("leaderboard"));
		// The best score is 42, the value passed for board type 3.
		assertEquals(42, board.getLongExtra("best", 0));

		srMain.submitScore(50, 12);
		srMain.ShowLeaderboardsRequested("60", "13");
		board = next();
		assertEquals("cave_defuse_rank", board.getStringExtra("leaderboard"));
		// The expected best is 50, the score sent with type 12, not the 60 passed here.
		assertEquals(50, board.getLongExtra("best", 0));
	}

	@Test
	public void questsOpenOnlyWhenSignedIn() {
		srMain.showQuests("1");
		// The first call only triggers sign-in; the quests screen is not opened once the
		// connection arrives.
		assertNull(next());
		srMain.showQuests("1");
		Intent quests = next();
		assertEquals("games.QUESTS", quests.getAction());
		assertArrayEquals(new int[] {2, 101, 3}, quests.getIntArrayExtra("selectors"));
	}

	@Test
	public void suspendedConnectionReconnectsWithoutReopeningTheLastScreen() {
		srMain.ShowAchievementsRequested("11");
		next();
		srMain.onConnectionSuspended(1);
		// A reconnect is posted rather than run at once, so the looper has pending work.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		assertNull(next());
	}

	@Test
	public void milestoneClaimToastsTheRewardOrTheError() {
		srMain.onMilestoneClaimed(new Quests.ClaimMilestoneResult(new Quests.Status(true),
				new Quests.Quest(new Quests.Milestone("gold coin".getBytes(StandardCharsets.UTF_8)))));
		assertEquals("Congratulations, you got a gold coin", ShadowToast.getTextOfLatestToast());
		srMain.onMilestoneClaimed(new Quests.ClaimMilestoneResult(new Quests.Status(false), null));
		assertEquals("Reward was not claimed due to error.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectionFailureStartsItsResolutionOrShowsTheError() {
		PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		srMain.onConnectionFailed(new ConnectionResult(signIn));
		// The resolution is started for result with request code 9001.
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		srMain.ShowAchievementsRequested("1");
		next();
		// Makes sending the resolution fail, so BaseGameUtils falls back to client.connect(); the
		// resulting connection starts the achievements screen again.
		shadowOf(activity).setThrowIntentSenderException(true);
		srMain.onConnectionFailed(new ConnectionResult(signIn));
		assertEquals("games.ACHIEVEMENTS", next().getAction());

		// With no resolution, the error text is shown in a dialog instead.
		srMain.onConnectionFailed(new ConnectionResult(null));
		assertEquals("Sign-in failed. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}

/*
 * Drives ImagesActivity under Robolectric and checks what it shows and does: gallery and switcher
 * images, the age dialog, the info panel, locale ad texts and links, the banner, analytics logs,
 * process exit, and ad settings from a served JSON file. Tests change the activity's public static
 * fields, the image id array, the default locale or the security manager. saveStatics snapshots
 * those fields before each test and restore puts everything back afterwards. launch builds the
 * activity and waits for a banner; serve must run before launch for the served config to be read.
 */
package play.pic.hot.view1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import im.playing.reader.android.ImagesIds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {
	/**
	 * Keys are the activity's fields whose modifiers are exactly public and static, so final or
	 * volatile fields are left out; the values are what those fields held before the test.
	 */
	private final Map<Field, Object> savedStatics = new HashMap<>();
	/**
	 * Read when JUnit builds this instance, which it does for each test, so it holds the array as
	 * it was before the test ran.
	 */
	private final int[] savedImageIds = ImagesIds.mImageIds;
	private final Locale savedLocale = Locale.getDefault();
	private HttpServer server;

	@Before
	public void saveStatics() throws Exception {
		for (Field f : ImagesActivity.class.getDeclaredFields())
			if (f.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC))
				savedStatics.put(f, f.get(null));
	}

	/**
	 * The server is stopped first so port 443 is free for the next test's serve. Clearing the
	 * security manager works because the one backAndExit installs grants every permission.
	 */
	@After
	public void restore() throws Exception {
		if (server != null)
			server.stop(0);
		for (Map.Entry<Field, Object> e : savedStatics.entrySet())
			e.getKey().set(null, e.getValue());
		ImagesIds.mImageIds = savedImageIds;
		Locale.setDefault(savedLocale);
		System.setSecurityManager(null);
	}

	/** Launches the activity and waits, a bounded while, for its ad-config thread to load the banner. */
	private ImagesActivity launch() throws InterruptedException {
		return launch(Robolectric.buildActivity(ImagesActivity.class));
	}

	/**
	 * Waits at most 200 rounds of 50 ms, about 10 seconds, and idles the main looper each round so
	 * work posted from the config thread gets run. It returns even if no banner appears, leaving
	 * the test's own assertions to fail.
	 */
	private ImagesActivity launch(ActivityController<ImagesActivity> controller) throws InterruptedException {
		ImagesActivity activity = controller.setup().get();
		LinearLayout banner = activity.findViewById(R.id.banner_adview);
		for (int i = 0; i < 200 && banner.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Serves body as https://images.example/info.json, which the tests' hosts file puts on 127.0.0.1,
	 * with the key in images.example.p12, the tests' trust store.
	 */
	private void serve(String body) throws Exception {
		char[] password = "testpass".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getResourceAsStream("/images.example.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		// No trust managers or random source are given, so the JVM defaults are used.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Binds the standard HTTPS port on the loopback address, so the URL needs no port. Only
		// one server can hold the port, which is why restore and the loop in badOrEmptyAdConfig
		// stop it.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		server = https;
		server.createContext("/info.json", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is counted in UTF-8 bytes, not characters, so a body with non-ASCII text
			// still ends in the right place.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	private static int shownImage(ImageView view) {
		// Returns the resource id the drawable was made from, for comparison with entries of
		// ImagesIds.mImageIds.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(ImagesActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The ad unit ids of the banners that banner_adview holds. */
	private static List<String> banners(ImagesActivity activity) {
		// The stub AdView is a TextView whose text becomes its ad unit id once loadAd runs, so
		// each child's text names the unit of a loaded banner.
		LinearLayout banner = activity.findViewById(R.id.banner_adview);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < banner.getChildCount(); i++)
			ids.add(((TextView) banner.getChildAt(i)).getText().toString());
		return ids;
	}

	@Test
	public void launchShowsTheGalleryFirstImageAndLocaleAdText() throws Exception {
		ImagesActivity activity = launch();
		Gallery gallery = activity.findViewById(R.id.gallery);
		// The adapter must give one view per id, in array order, because gallery positions index
		// that same array.
		assertEquals(ImagesIds.mImageIds.length, gallery.getAdapter().getCount());
		for (int p = 0; p < ImagesIds.mImageIds.length; p++)
			assertEquals(ImagesIds.mImageIds[p], shownImage((ImageView) gallery.getAdapter().getView(p, null, gallery)));
		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		assertEquals(ImagesIds.mImageIds[0], shownImage((ImageView) switcher.getCurrentView()));
		assertEquals(View.GONE, activity.findViewById(R.id.info_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.debug_hint).getVisibility());
		assertEquals(ImagesActivity.AD_EN, text(activity, R.id.btn_more));
		// The age warning must already be showing once setup returns.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(List.of(ImagesActivity.MY_AD_UNIT_ID), banners(activity));
		// Index 1 is the second log under the analytics tag; it must be the page view for the
		// current version.
		assertEquals("trackPageView /image/" + ImagesActivity.VERSION,
				ShadowLog.getLogsForTag("analytics").get(1).msg);
	}

	@Test
	public void debugShowsTheHint() throws Exception {
		// DEBUG is a public static, so restore resets it after this test.
		ImagesActivity.DEBUG = true;
		assertEquals(View.VISIBLE, launch().findViewById(R.id.debug_hint).getVisibility());
	}

	@Test
	public void ageWarningClosesForAdults() throws Exception {
		ImagesActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.warning), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.hint_18), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.more_than_18), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Idling lets any work posted by the click run before the checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void selectingAGalleryPositionShowsThatImage() throws Exception {
		ImagesActivity activity = launch();
		Gallery gallery = activity.findViewById(R.id.gallery);
		// Needs at least 43 images; idling the looper runs the selection callback that updates the
		// switcher.
		gallery.setSelection(42);
		shadowOf(Looper.getMainLooper()).idle();
		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		assertEquals(ImagesIds.mImageIds[42], shownImage((ImageView) switcher.getCurrentView()));
	}

	@Test
	public void tappingAGalleryImageToastsItsNumber() throws Exception {
		Gallery gallery = launch().findViewById(R.id.gallery);
		// Position 4 must toast number 5, because the toast counts images from one.
		gallery.performItemClick(gallery.getSelectedView(), 4, 4);
		assertEquals("选择了5号图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoButtonTogglesThePanelAndCancelHidesIt() throws Exception {
		ImagesActivity activity = launch();
		View info = activity.findViewById(R.id.info_content);
		// Each info_button click flips the panel, and btn_cancel hides it when it is showing.
		activity.findViewById(R.id.info_button).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		activity.findViewById(R.id.info_button).performClick();
		assertEquals(View.GONE, info.getVisibility());
		activity.findViewById(R.id.info_button).performClick();
		activity.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void moreButtonShowsAndOpensTheLocalesAd() throws Exception {
		// Known links replace whatever the statics hold so each case can be checked against a
		// fixed URL; restore resets them afterwards.
		ImagesActivity.AD_URL_JA = "http://links.example/ja";
		ImagesActivity.AD_URL_ZH_TW = "http://links.example/tw";
		ImagesActivity.AD_URL_ZH_CN = "http://links.example/cn";
		ImagesActivity.AD_URL_EN = "http://links.example/en";
		Object[][] cases = {
				{ Locale.JAPAN, ImagesActivity.AD_JA, ImagesActivity.AD_URL_JA },
				{ Locale.TAIWAN, ImagesActivity.AD_ZH_TW, ImagesActivity.AD_URL_ZH_TW },
				{ Locale.CHINA, ImagesActivity.AD_ZH_CN, ImagesActivity.AD_URL_ZH_CN },
				{ Locale.US, ImagesActivity.AD_EN, ImagesActivity.AD_URL_EN } };
		// Each case sets the default locale before launching a new activity, so the button text
		// and link are read under that locale.
		for (Object[] c : cases) {
			Locale.setDefault((Locale) c[0]);
			ImagesActivity activity = launch();
			assertEquals(c[1], text(activity, R.id.btn_more));
			activity.findViewById(R.id.btn_more).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(c[2], intent.getDataString());
		}
	}

	@Test
	public void switcherOpensTheAdOnlyOnTheMoreImage() throws Exception {
		// Only two images, the second being the more drawable, so position 1 is the ad image.
		ImagesIds.mImageIds = new int[] { savedImageIds[0], R.drawable.more };
		ImagesActivity activity = launch();
		View switcher = activity.findViewById(R.id.switcher);
		// A click while an ordinary image shows must start nothing.
		switcher.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		((Gallery) activity.findViewById(R.id.gallery)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		switcher.performClick();
		assertEquals(ImagesActivity.AD_URL_EN, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void changingTheAdIdReplacesTheBanner() throws Exception {
		ImagesActivity activity = launch();
		// Both messages are queued before the looper runs, and only the last id may remain, so
		// each change replaces the banner rather than adding another one.
		activity.sendAnyMessage(ImagesActivity.CHANGE_ADMOB_ID, "first-id");
		activity.sendAnyMessage(ImagesActivity.CHANGE_ADMOB_ID, "second-id");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("second-id"), banners(activity));
	}

	@Test
	public void analyticsTracksPagesAndStopsOnDestroy() throws Exception {
		ActivityController<ImagesActivity> controller = Robolectric.buildActivity(ImagesActivity.class);
		// The page tracked after launch must be logged just before the stopSession that destroy
		// triggers.
		launch(controller).trackPage("/image/next");
		controller.destroy();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("analytics");
		assertEquals("trackPageView /image/next", logs.get(logs.size() - 2).msg);
		assertEquals("stopSession", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void backAndExitFinishAndEndTheProcess() throws Exception {
		// checkPermission allows everything, so only System.exit is blocked. checkExit turns an
		// exit into a SecurityException carrying the status, which the test expects to be 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		ImagesActivity activity = launch();
		try {
			// Back must finish the activity and then call System.exit; if the call returns
			// normally, fail reports it.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("Back did not end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(activity.isFinishing());

		activity = launch();
		try {
			// The age dialog's negative button must end the process the same way.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("Exit did not end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void servedAdConfigUpdatesLinksTextsAndBanner() throws Exception {
		// The config is keyed by the app's package name; each inner key must land in the matching
		// public static field.
		serve("{\"play.pic.hot.view1\": {\"adid\": \"served-id\","
				+ " \"adurl_ja\": \"http://ja.example/\", \"adurl_en\": \"http://en.example/\","
				+ " \"adurl_zh_cn\": \"http://cn.example/\", \"adurl_zh_tw\": \"http://tw.example/\","
				+ " \"ad_ja\": \"ja text\", \"ad_en\": \"en text\", \"ad_zh_CN\": \"cn text\", \"ad_zh_TW\": \"tw text\"}}");
		// launch returns once a banner exists, and the asserts expect the served values to be in
		// place by then.
		ImagesActivity activity = launch();
		assertEquals("served-id", ImagesActivity.MY_AD_UNIT_ID);
		assertEquals(List.of("http://ja.example/", "http://en.example/", "http://cn.example/", "http://tw.example/"),
				List.of(ImagesActivity.AD_URL_JA, ImagesActivity.AD_URL_EN, ImagesActivity.AD_URL_ZH_CN, ImagesActivity.AD_URL_ZH_TW));
		assertEquals(List.of("ja text", "en text", "cn text", "tw text"),
				List.of(ImagesActivity.AD_JA, ImagesActivity.AD_EN, ImagesActivity.AD_ZH_CN, ImagesActivity.AD_ZH_TW));
		assertEquals("en text", text(activity, R.id.btn_more));
		assertEquals(List.of("served-id"), banners(activity));
	}

	@Test
	public void badOrEmptyAdConfigChangesNothingAndStillLoadsTheBanner() throws Exception {
		// The cases are text that is not JSON, a config only for another package, and this package
		// with empty values.
		String[] bodies = { "not json", "{\"other.package\": {\"adid\": \"other-id\", \"ad_en\": \"other\"}}",
				"{\"play.pic.hot.view1\": {\"adid\": \"\", \"adurl_en\": \"\", \"ad_en\": \"\"}}" };
		for (String body : bodies) {
			serve(body);
			ImagesActivity activity = launch();
			// Stopping and clearing the server each round frees port 443 for the next serve and
			// keeps restore from stopping it a second time.
			server.stop(0);
			server = null;
			// Every saved public static must still hold the value it had before the test.
			assertEquals(savedStatics, currentStatics());
			assertEquals(List.of(ImagesActivity.MY_AD_UNIT_ID), banners(activity));
		}
	}

	private Map<Field, Object> currentStatics() throws Exception {
		// Reads the same fields as the snapshot so the two maps compare key by key.
		Map<Field, Object> now = new HashMap<>();
		for (Field f : savedStatics.keySet())
			now.put(f, f.get(null));
		return now;
	}
}

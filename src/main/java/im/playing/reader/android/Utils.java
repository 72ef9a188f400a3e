/*
 * Static helpers: an empty-string test, checks of the default Locale for Chinese, Taiwan and
 * Japanese, a language_country tag, and Android log wrappers. Each locale call reads
 * Locale.getDefault() afresh.
 */
package im.playing.reader.android;

import android.util.Log;

import java.util.Locale;

import play.pic.hot.view1.ImagesActivity;

/**
 * String, locale and logging helpers
 */
public class Utils
{

	public static boolean isNotEmpty(final String s) {
		return !isEmpty(s);
	}
	
	/**
	 * null and "" count as empty, while " " does not.
	 */
	public static boolean isEmpty(final String s) {
		if (s == null || s.length() <= 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isZh()
	{
		String lancode = Locale.getDefault().getLanguage();
		if (lancode.startsWith("zh")) {
			return true;
		}
		return false;
	}

	// 如果其中有一个是，就返回真
	public static boolean isZhTw()
	{
		// getLanguage holds only the language, such as "zh", so the country test decides: zh_TW
		// and en_TW give true, zh_CN false.
		String lancode = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if (lancode.equalsIgnoreCase("zh-tw")
				|| lancode.equalsIgnoreCase("zh_tw")
				|| country.equalsIgnoreCase("tw")
				) {
			return true;
		}

		return false;
	}

	public static boolean isJa()
	{
		String lancode = Locale.getDefault().getLanguage();
		if (lancode.startsWith("ja")) {
			return true;
		}
		return false;
	}

	public static String getLang() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// For example "en_US", or "en_" when the locale has no country.
		String langString = lang + "_" + country;

		return langString;
	}
	
	public static void error_log(String msg, Throwable th)
	{
		Log.e("images", msg, th);
	}
	
	public static void debug_log(String msg, String infos)
	{
		if (ImagesActivity.DEBUG) {
			// Here msg serves as the log tag.
			Log.d(msg, infos);
		}
	}
	
}

/*
 * Fetches a remote JSON document on a background thread and copies this app's ad settings from it
 * into ImagesActivity's static fields. run selects the entry keyed by ImagesActivity's package
 * name and copies each non-empty ad id, per-language ad URL and per-language ad text. After
 * copying, it sends CHANGE_AD_TEXT to the activity. The finally block sends INIT_ADMOB_ID whether
 * or not the fetch or parse failed. Only GET_INFO_ALL is handled, so any other changeType does
 * nothing and sends nothing.
 */
package im.playing.reader.android;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import play.pic.hot.view1.ImagesActivity;

public class NetworkThread extends Thread
{
	/**
	 * The one operation code that run and its finally block act on.
	 */
	public static final int GET_INFO_ALL = 7 ; 
	private static final String INFO_JSON_URL = "https://images.example/info.json";
	
	private int changeType;// 网络操作分类
	
	/**
	 * holds the ImagesActivity instance
	 */
	private ImagesActivity mainActivity;

	/**
	 * aMainActivity may be null, in which case the statics are still updated but no message is
	 * sent.
	 */
	public NetworkThread(final ImagesActivity aMainActivity, final int changeType) {
		super();
		this.mainActivity = aMainActivity;
		this.changeType = changeType;
	}

	public void run() {
		try {
			switch (changeType) {
				case GET_INFO_ALL: {
					// The package name is the key of this app's entry in the top-level JSON
					// object, so entries for other packages are ignored.
					String packId = ImagesActivity.class.getPackage().getName();
					String json = downloadStringFromUrl(INFO_JSON_URL);
					if (json != null) {
						JSONObject jsonObj = new JSONObject(json);
						if (jsonObj != null) {						
							// optJSONObject gives null for a missing or non-object key, so a feed
							// without this entry changes nothing and skips CHANGE_AD_TEXT.
							JSONObject myInfo = jsonObj.optJSONObject(packId);
							if (myInfo != null) {
								// optString gives "" for a missing key, and isNotEmpty rejects
								// that, so each absent field keeps its current value.
								String adid = myInfo.optString("adid");
								// The assignment is skipped only when DEBUG is off and the id
								// already matches.
								if (Utils.isNotEmpty(adid) && (ImagesActivity.DEBUG || !adid.equals(ImagesActivity.MY_AD_UNIT_ID))) {
									ImagesActivity.MY_AD_UNIT_ID = adid;
								}
								String adurl_ja = myInfo.optString("adurl_ja");
								if (Utils.isNotEmpty(adurl_ja)) {
									ImagesActivity.AD_URL_JA = adurl_ja;
								}
								String adurl_en = myInfo.optString("adurl_en");
								if (Utils.isNotEmpty(adurl_en)) {
									ImagesActivity.AD_URL_EN = adurl_en;
								}
								String adurl_zh_cn = myInfo.optString("adurl_zh_cn");
								if (Utils.isNotEmpty(adurl_zh_cn)) {
									ImagesActivity.AD_URL_ZH_CN = adurl_zh_cn;
								}
								String adurl_zh_tw = myInfo.optString("adurl_zh_tw");
								if (Utils.isNotEmpty(adurl_zh_tw)) {
									ImagesActivity.AD_URL_ZH_TW = adurl_zh_tw;
								}								
								
								String ad_zh_CN = myInfo.optString("ad_zh_CN");
								if (Utils.isNotEmpty(ad_zh_CN)) {
									ImagesActivity.AD_ZH_CN = ad_zh_CN;
								}	
								String ad_zh_TW = myInfo.optString("ad_zh_TW");
								if (Utils.isNotEmpty(ad_zh_TW)) {
									ImagesActivity.AD_ZH_TW = ad_zh_TW;
								}	
								String ad_en = myInfo.optString("ad_en");
								if (Utils.isNotEmpty(ad_en)) {
									ImagesActivity.AD_EN = ad_en;
								}	
								String ad_ja = myInfo.optString("ad_ja");
								if (Utils.isNotEmpty(ad_ja)) {
									ImagesActivity.AD_JA = ad_ja;
								}
								// Sent once, after all eight fields have been considered.
								if (mainActivity != null) mainActivity.sendAnyMessage(ImagesActivity.CHANGE_AD_TEXT);
							}
						}
					}
				}
				break;
			
			}
			
		} catch (final Exception e) {
			e.printStackTrace();
			
		} finally {
			// Runs on success and on failure, so the activity always gets INIT_ADMOB_ID, carrying
			// whatever ids are current.
			if (mainActivity != null) {
				switch (changeType) {
					case GET_INFO_ALL:
						mainActivity.sendAnyMessage(ImagesActivity.INIT_ADMOB_ID);
						break;
				
				}
				
			}
		}
	}

	/**
	 * Returns the body stream without shutting down the client, so the caller reads and closes it.
	 */
	private InputStream downloadFromUrl(final String urlString) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(urlString);
		HttpResponse getResponse = client.execute(getRequest);
		HttpEntity getResponseEntity = getResponse.getEntity();
		return getResponseEntity.getContent();
	}

	/**
	 * Decodes with the charset the entity declares, or UTF-8 if it declares none, and shuts down
	 * the connection manager even if execute or reading throws.
	 */
	private String downloadStringFromUrl(final String urlString) throws Exception {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet getRequest = new HttpGet(urlString);
			HttpResponse getResponse = client.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			return EntityUtils.toString(getResponseEntity, "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}

/*
 * Shows a full-screen image switcher driven by a gallery strip, with a banner ad, an info panel
 * and a button that opens a locale-chosen web link. onCreate binds the views, starts an analytics
 * session, shows an age-confirmation dialog and then starts a background info thread. Ad and
 * button-text updates arrive as messages on mHandler, posted through sendAnyMessage, which runs
 * initAd or setMenuAdString on the handler's thread. The button label and ad state live in static
 * fields, so setMenuAdString can run before or after the button exists.
 */
package play.pic.hot.view1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import im.playing.reader.android.ImagesIds;
import im.playing.reader.android.NetworkThread;
import im.playing.reader.android.Utils;

public class ImagesActivity extends Activity implements
	AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener , ViewSwitcher.ViewFactory{
	
	/**
	 * Controls the visible debug hint and whether ad requests add the emulator as a test device;
	 * it is separate from BuildConfig.DEBUG.
	 */
	public static boolean DEBUG = false;
	private static final String GOOGLE_ANALYTICS ="UA-XXXXXX-X";
	public static String VERSION = "7.9";
	public static String AD_URL_ZH_CN = "http://links.example/cn";
	public static String AD_URL_ZH_TW = "http://links.example/photos";
	public static String AD_URL_EN = "http://links.example/photos";
	public static String AD_URL_JA = "http://links.example/photos";
	
	public static String AD_ZH_CN = "美女写真集";
	public static String AD_ZH_TW = "靚女寫真集";
	public static String AD_EN = "Sexy Photos";
	public static String AD_JA = "写真集";
	private static String MENU_AD_TEXT = null;
	/**
	 * Static so the static setMenuAdString can reach it; it stays null until initButtons runs, and
	 * the label is then only stored in MENU_AD_TEXT.
	 */
	private static Button moreButton = null;
	
	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private GoogleAnalyticsTracker tracker;
	/**
	 * Message codes understood by mHandler; any other code is only logged as an error.
	 */
	public static final int CHANGE_ADMOB_ID = 1;
	public static final int CHANGE_AD_TEXT = 2;
	public static final int INIT_ADMOB_ID = 3;
	private LinearLayout bannerAdview;
	private AdView adView;
	/**
	 * Created with no explicit looper, so messages are handled on the looper of the thread that
	 * builds this activity, which lets other threads trigger view changes through sendAnyMessage.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case CHANGE_ADMOB_ID:
				// CHANGE_ADMOB_ID expects msg.obj to be the new ad unit id as a String.
				initAd((String)(msg.obj));
				break;
			case INIT_ADMOB_ID:
				initAd(MY_AD_UNIT_ID);
				break;
			case CHANGE_AD_TEXT:
				setMenuAdString();
				break;
			default:
				Utils.error_log("error message id",null);
				break;
			}
		}
	};
	
	public void sendAnyMessage(int anyMsg)
	{
		sendAnyMessage(anyMsg,null);
	}
	public void sendAnyMessage(int anyMsg,Object obj)
	{
		Message msg = new Message();
		msg.what = anyMsg;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        bannerAdview = (LinearLayout)findViewById(R.id.banner_adview);
        // Analytics failures are caught so startup continues; trackPage also checks tracker for
        // null when this block fails early.
        try {
        	tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(GOOGLE_ANALYTICS, 5, this);
			trackPage("/image/"+VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		debugHint = (TextView)findViewById(R.id.debug_hint);
		if(DEBUG)
			debugHint.setVisibility(View.VISIBLE);
		else
			debugHint.setVisibility(View.GONE);
        
        // Must run before any selection event, since onItemSelected and onClick use switcher and
        // currentPosition set here.
        initListView();
        initButtons();
        check18();
        
        // Runs in the background with this activity as context, started only after the views and
        // listeners exist.
        NetworkThread infoThread = new NetworkThread(this,NetworkThread.GET_INFO_ALL);
        infoThread.start();
    }
    
    private ImageView infoImgButton;
    private LinearLayout infoContent;
    private Button cancelButton;
    
    private void initButtons(){
    	infoImgButton = (ImageView)findViewById(R.id.info_button);
    	infoImgButton.setOnClickListener(this);
    	
    	infoContent = (LinearLayout)findViewById(R.id.info_content);
    	cancelButton = (Button)findViewById(R.id.btn_cancel);
    	cancelButton.setOnClickListener(this);
    	
    	moreButton = (Button)findViewById(R.id.btn_more);
    	moreButton.setOnClickListener(this);
    	setMenuAdString();
    }
    
    public void trackPage(String url)
	{
		Utils.debug_log("track page",url);
		try{
			if(tracker!=null)
				tracker.trackPageView(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    private ImageSwitcher switcher;
    private Gallery imageContent;
    /**
     * Index into ImagesIds.mImageIds of the image in the switcher, kept in step with the gallery
     * selection.
     */
    private int currentPosition;
    private TextView debugHint;
    
    public void initListView(){
    	currentPosition = 0;
    	switcher = (ImageSwitcher) findViewById(R.id.switcher);
        switcher.setFactory(this);
        switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        switcher.setOnClickListener(this);
        
        imageContent = (Gallery) findViewById(R.id.gallery);
        imageContent.setAdapter(new ImageAdapter(this));
        imageContent.setOnItemSelectedListener(this);
        imageContent.setOnItemClickListener(this);
    }
    
    /**
     * 显示广告
     */
    public void initAd(String adId){
    	// Removes the previous banner so repeated calls replace the ad instead of stacking views
    	// in the container.
    	if(adView != null )
    		bannerAdview.removeView(adView);
        adView = new AdView(this, AdSize.BANNER, adId);
        AdRequest adRequest = new AdRequest();
        if(DEBUG)
        	adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        // 加入到layout里面
        bannerAdview.addView(adView);
        // 开始加载
        adView.loadAd(adRequest);
        
        adView.setVisibility(View.VISIBLE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows a 1-based number, so position 0 is shown as 1.
		Toast.makeText(ImagesActivity.this, "选择了" + (position + 1) + "号图片",
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back always exits the whole process rather than returning to a previous screen.
		case KeyEvent.KEYCODE_BACK:
			back();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.switcher:
			// Taps outside the valid range, for example currentPosition -1, or on the image marked
			// as the "more" drawable open the link; taps on other images do nothing.
			if(currentPosition<0||currentPosition>=ImagesIds.mImageIds.length)
				goMore();
			else if(ImagesIds.mImageIds[currentPosition]==R.drawable.more)
				goMore();
			break;
		case R.id.info_button:
			// Toggles the info panel; btn_cancel below only hides it.
			if(infoContent.getVisibility() == View.GONE){
				infoContent.setVisibility(View.VISIBLE);
			}else{
				infoContent.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_more:
			goMore();
			break;
		case R.id.btn_cancel:
			infoContent.setVisibility(View.GONE);
			break;
		}
	}
	
	public void goMore(){
		goUrl(getAdUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tracker!=null)
			tracker.stopSession();
	}
	
	/**
	 * finish alone would leave the process alive; System.exit(0) ends it too, so static state such
	 * as moreButton starts fresh on the next launch.
	 */
	private void exit(){
		this.finish();
		System.exit(0);
	}
	
	private void back(){
		exit();
	}
	
	private void goUrl(String url){
		Uri uri = Uri.parse(url);  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it); 
	}
	
	public void check18(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.warning))
	    	.setMessage(getString(R.string.hint_18))
	    	.setCancelable(false)
		   .setPositiveButton(getString(R.string.more_than_18), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		   }
		   })
		   .setNegativeButton(getString(R.string.btn_exit), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		        exit();
		   }
		   });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * Called by the ImageSwitcher to build its child views; each is a full-size black ImageView
	 * that scales the image to fit.
	 */
	public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,  
                FrameLayout.LayoutParams.FILL_PARENT));  
        return i;  
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Assumes the gallery adapter's positions match the indexes of ImagesIds.mImageIds; a
		// larger position would throw.
		switcher.setImageResource(ImagesIds.mImageIds[position]);
		currentPosition = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Locales are checked in this order and the first match wins; any other locale falls back to
	 * the English label.
	 */
	public static void setMenuAdString(){
		String adStr = null;
		if(Utils.isJa()){
			adStr = AD_JA;
		}else if(Utils.isZhTw()){
			adStr = AD_ZH_TW;
		}else if(Utils.isZh()){
			adStr = AD_ZH_CN;
		}else{
			adStr = AD_EN;
		}
		// The check keeps an empty label from replacing an earlier value; the button text is set
		// only once the button exists.
		if(Utils.isNotEmpty(adStr)){
			MENU_AD_TEXT = adStr;
			if(moreButton!=null){
				Utils.debug_log("init menu","ad menu:"+MENU_AD_TEXT);
				moreButton.setText(MENU_AD_TEXT);
			}
		}
	}
	
	
	/**
	 * Uses the same locale order as setMenuAdString, so the link always matches the language of
	 * the button label.
	 */
	private String getAdUrl(){
		String adUrl = null;
		if(Utils.isJa()){
			adUrl = AD_URL_JA;
		}else if(Utils.isZhTw()){
			adUrl = AD_URL_ZH_TW;
		}else if(Utils.isZh()){
			adUrl = AD_URL_ZH_CN;
		}else{
			adUrl = AD_URL_EN;
		}
		return adUrl;
	}
}

/*
 * Forwards a game's analytics calls to the AppsFlyer SDK as tracked events. init must run first:
 * on non-pad devices it reads the dev key from manifest meta-data, starts the SDK and records
 * launch-based retention events; on pads it only stores mActivity and returns false. Lifecycle,
 * payment, item, level and ad methods each build a value map and pass it to trackEvent. Two
 * SharedPreferences files hold state across launches: "appsflyer_tj" keeps the first-launch time,
 * one-shot retention flags and the payment count, and "vigame_tenjin" keeps the organic type,
 * which is written once.
 */
package com.melleTo.Agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.google.extra.platform.Utils;
import com.melleTo.BaseTJAgent;
import com.melleTo.DataTJManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class AppsFlyerAgent extends BaseTJAgent{
	/**
	 * Set in init and later used by payCountsTj, finishLevel and setOrganicType, so those methods
	 * need init to have run first.
	 */
	private Activity mActivity;
	private boolean isPad = true;
	private String TAG="AppsFlyerAgent";
	@Override
	public boolean init(Activity context) {
		try {
			mActivity = context;
			// When Utils.isPad() is true the whole setup block is skipped and init falls through
			// to return false.
			isPad = Utils.isPad();
			if (!isPad) {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// The key comes from the application meta-data entry AppsFlyer_DevKey; a missing
				// package throws NameNotFoundException, which is caught below and returns false.
				String devkey = appInfo.metaData
						.getString("AppsFlyer_DevKey");

				if (Utils.getChannel().contains("google")) {
					// On channels whose name contains "google", IMEI, Android ID and OAID
					// collection are turned off before init and startTracking are called.
					AppsFlyerLib.getInstance().setCollectIMEI(false);
					AppsFlyerLib.getInstance().setCollectAndroidID(false);
					AppsFlyerLib.getInstance().setCollectOaid(false);
				}
				AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
				AppsFlyerLib.getInstance().setDebugLog(true);
				AppsFlyerLib.getInstance().init(devkey, new AppsFlyerConversionListener() {
					@Override
					public void onConversionDataSuccess(Map<String, Object> conversionData) {
						for (String attrName : conversionData.keySet()) {
							Log.d(TAG, "onInstallConversionDataLoaded attribute: " + attrName + " = " + conversionData.get(attrName));
						}

						// The af_status value goes to setOrganicType, which stores only the first
						// status it is given.
						if(conversionData.containsKey("af_status")){
							setOrganicType((String)conversionData.get("af_status"));
						}
					}

					@Override
					public void onConversionDataFail(String error) {
						Log.d(TAG, "error getting conversion data: " + error);
					}

					@Override
					public void onAppOpenAttribution(Map<String, String> attributionData) {
						for (String attrName : attributionData.keySet()) {
							Log.d(TAG, "onAppOpenAttribution attribute: " + attrName + " = " + attributionData.get(attrName));
						}
					}

					@Override
					public void onAttributionFailure(String errorMessage) {
						Log.d(TAG, "error onAttributionFailure : " +errorMessage );
					}
				}, context.getApplicationContext());
				AppsFlyerLib.getInstance().startTracking(context.getApplication());

				AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
					@Override
					public void onValidateInApp() {
						Log.i(TAG, "Purchase validated successfully");
					}
					@Override
					public void onValidateInAppFailure(String errorMsg) {
						Log.i(TAG, "Purchase validated failed,errorMsg=" + errorMsg);
					}
				});

				// Mode 0 is Context.MODE_PRIVATE; payCountsTj uses this same file.
				SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("appsflyer_tj",0);
				long firstTime = preferences.getLong("firstTime", 0);

				// Seconds rather than milliseconds, matching the stored firstTime.
				long currentTime = System.currentTimeMillis()/1000;
				// A stored value of 0 means no launch has been recorded yet.
				if (firstTime != 0) {
					long span = currentTime - firstTime;

					// firstTime is the start of the first launch's day, so span is positive on
					// every later launch, even one on that same day. Because setOrganicType writes
					// only when nothing is stored, whichever of this call and the conversion
					// callback comes first decides the type.
					if(span>0){
						setOrganicType("unOrganic");
					}

					// The windows are open intervals. For example, a launch 30 hours after
					// firstTime gives span 108000, which lies between 86400 and 172800 and sends
					// keep_second. A span of exactly 86400, or days 4 to 6, match no window. Each
					// flag is set before its event is sent, so each event goes out at most once
					// per install.
					if (span > 24 * 3600 && span < 2 * 24 * 3600) // 2 day
					{
						if (!preferences.getBoolean("keep_second", false)) {
							preferences.edit().putBoolean("keep_second", true).apply();

							event(context, "keep_second");
						}
					} else if (span > 2 * 24 * 3600 && span < 3 * 24 * 3600) // 3 days
					{
						if (!preferences.getBoolean("keep_third", false)) {
							preferences.edit().putBoolean("keep_third", true).apply();
							event(context, "keep_third");
						}
					} else if (span > 6 * 24 * 3600 && span < 7 * 24 * 3600) // a week
					{
						if (!preferences.getBoolean("keep_week", false)) {
							preferences.edit().putBoolean("keep_week", true).apply();
							event(context, "keep_week");
						}
					} else if (span > 14 * 24 * 3600 && span < 15 * 24 * 3600) // 15 days
					{
						if (!preferences.getBoolean("keep_fifteen", false)) {
							preferences.edit().putBoolean("keep_fifteen", true).apply();
							event(context, "keep_fifteen");
						}
					} else if (span > 29 * 24 * 3600 && span < 30 * 24 * 3600) // a month
					{
						if (!preferences.getBoolean("keep_month", false)) {
							preferences.edit().putBoolean("keep_month", true).apply();
							event(context, "keep_month");
						}
					}
				} else {
					// Start of today (00:00)
					Calendar calendar = Calendar.getInstance();
					// Subtracting today's hours, minutes and seconds moves the time back to local
					// midnight. For example, at 14:30:15 the code subtracts 15 + 1800 + 50400 =
					// 52215 seconds.
					currentTime = currentTime
							- calendar.get(Calendar.SECOND)
							- calendar.get(Calendar.MINUTE) * 60
							- calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;

					preferences.edit().putLong("firstTime", currentTime).apply();

					// Track first launch event
					event(context, "tj_first_launch");
				}


				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}
	@Override
	public void onActivityResult(Activity context, int requestCode,
								 int resultCode, Intent intent) {
		
	}
	@Override
	public void onCreate(Activity context) {
		// Each lifecycle callback sends an "activity" event whose single key names the callback,
		// with the value 1.
		AppsFlyerLib.getInstance().sendDeepLinkData(context);

		Map<String, Object> m = new HashMap<String, Object>();
		m.put("onCreate", 1);
		AppsFlyerLib.getInstance().trackEvent(context, "activity", m);
	}

	@Override
	public void onResume(Activity context) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("onResume", 1);
		AppsFlyerLib.getInstance().trackEvent(context, "activity", m);
	}

	@Override
	public void onPause(Activity context) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("onPause", 1);
		AppsFlyerLib.getInstance().trackEvent(context, "activity", m);
	}

	@Override
	public void onDestroy(Activity context) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("onDestroy", 1);
		AppsFlyerLib.getInstance().trackEvent(context, "activity", m);
	}

	@Override
	public void setPlayerLevel(int level) {
		
	}

	@Override
	public void startLevel(String levelId) {
	}
	
	@Override
	/**
	 * 支付统计.
	 * @param money 支付金额
	 * @param virtual_currency 游戏虚拟货币数量
	 */
	public void pay(double money, double virtual_currency, int payType) {
		{
			// 谷歌渠道不上报IAP

			if(Utils.getChannel().contains("google")){
			}else{
				// Purchases with payType 112 send no PURCHASE event, and neither do google
				// channels (the empty branch above), yet both still reach payCountsTj.
				if (payType != 112) {
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put(AFInAppEventParameterName.REVENUE, money);  // 用户支付金额
					eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "coin");  // 购买商品或消耗动作描述
					// The content id is the amount as text; for example, 6.0 becomes "6.0".
					eventValue.put(AFInAppEventParameterName.CONTENT_ID, "" + money);
					eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
					AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), AFInAppEventType.PURCHASE, eventValue);
				}
			}

		}

		// Counting runs whatever the channel or payType.
		payCountsTj();
	}

	@Override
	public void pay(double money, String item, int number, double price, int payType) {
		{
			// 谷歌渠道不上报IAP

			if(Utils.getChannel().contains("google")){
			}else{

				// Same rules as the other pay overload; this one also attaches item, quantity,
				// unit price and payType.
				if (payType != 112) {
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_item", item);
					eventValue.put("af_number", number);
					eventValue.put("af_price", price);
					eventValue.put("af_paytype", payType);
					eventValue.put(AFInAppEventParameterName.REVENUE, money);  // 用户支付金额
					eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "item");  // 购买商品或消耗动作描述
					eventValue.put(AFInAppEventParameterName.CONTENT_ID, "" + money);
					eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
					AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), AFInAppEventType.PURCHASE, eventValue);
				}
			}



		}

		payCountsTj();
	}

	/**
	 * Reads, increments and saves the lifetime payment count. It then sends purchase_1,
	 * purchase_3, purchase_5 or purchase_10 with no values when the new count hits one of those
	 * numbers. After 10 the count keeps growing, but no more milestone events are sent.
	 */
	private void payCountsTj() {
		SharedPreferences preferences = mActivity.getApplicationContext().getSharedPreferences("appsflyer_tj",0);
		int countPays = preferences.getInt("payTimes",0);
		countPays++;
		preferences.edit().putInt("payTimes",countPays).apply();
		if(countPays==1 || countPays==3 || countPays==5 || countPays==10){
			AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "purchase_"+countPays, null);
		}
	}


	@Override
	public void buy(String item, int number, double price) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// These item events use the literal key "af_currency" instead of the SDK constant used in
		// pay.
		eventValue.put("af_currency", "CNY");
		eventValue.put("af_item", item);
		eventValue.put("af_number", number);
		eventValue.put("af_price", price);

		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_buy", eventValue);
	}

	@Override
	public void use(String item, int number, double price) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_currency", "CNY");
		eventValue.put("af_item", item);
		eventValue.put("af_number", number);
		eventValue.put("af_price", price);

		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_use", eventValue);
	}

	@Override
	public void bonus(double coin, int trigger) {
		// A coin bonus reports its amount and trigger code under af_bonus_coin; the item overload
		// below uses af_bonus_props.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_currency", "CNY");
		eventValue.put("af_coin", coin);
		eventValue.put("af_trigger", trigger);

		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_bonus_coin", eventValue);
	}

	@Override
	public void bonus(String item, int number, double price, int trigger) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_currency", "CNY");
		eventValue.put("af_item", item);
		eventValue.put("af_number", number);
		eventValue.put("af_price", price);
		eventValue.put("af_trigger", trigger);

		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_bonus_props", eventValue);
	}

	/**
	 * Scans from the last character back to the first, and returns false on the first non-digit.
	 * Null or empty input gives false. Character.isDigit also accepts non-ASCII Unicode digits.
	 * For example, "12" gives true, while "-1" and "1a" give false.
	 */
	boolean isNumeric(String str)
	{
		if (str == null || str.length() == 0){
			return false;
		}
		int sz = str.length();
		for (int i = sz; --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}

	@Override
	public void finishLevel(String level, String statistics) {

		// 关卡完成统计
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", level); // 关卡数
		// Null or empty statistics give a score of 0. Any other text must be an integer, or
		// Integer.parseInt throws NumberFormatException; for example, "12.5" throws.
		eventValue.put("af_score", statistics != null && statistics.length()>0 ? Integer.parseInt(statistics) : 0); // 分数
		eventValue.put("af_success", true);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_level_achieved", eventValue);

		// A numeric level such as "3" also sends an event named "level3"; any other level string
		// is used as the event name as it stands.
		if (isNumeric(level)) {
			AppsFlyerLib.getInstance().trackEvent(mActivity,
					"level" + level, null);
		} else {
			AppsFlyerLib.getInstance().trackEvent(mActivity, level, null);
		}
	}

	@Override
	public void failLevel(String level, String statistics) {

		// 关卡失败统计
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", level); // 关卡数
		// Failures share the af_level_achieved event name with successes and differ only in
		// af_success being false.
		eventValue.put("af_score", statistics != null && statistics.length()>0 ? Integer.parseInt(statistics) : 0); // 分数
		eventValue.put("af_success", false);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "af_level_achieved", eventValue);

	}

	@Override
	public void event(Context context, String eventId) {
		Log.i("Appsflyer", "eventId = " + eventId);
		// Sends the event with no value map.
		AppsFlyerLib.getInstance().trackEvent(context, eventId, null);
	}

	@Override
	public void event(Context context, String eventId, String label) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("label", label);
		AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValue);
	}

	@Override
	public void event(Context context, String eventId,HashMap<String, String> attributes) {
		// Copied into an Object-valued map because trackEvent takes Map<String, Object>.
		AppsFlyerLib.getInstance().trackEvent(context, eventId, new HashMap<String, Object>(attributes));
	}

	@Override
	public void eventValue(Context context, String eventId,
						   HashMap<String, String> attributes, int durations) {
		Map<String, Object> eventValue = new HashMap<String, Object>(attributes);
		// An attribute already named "duration" is overwritten by this value.
		eventValue.put("duration", durations);
		AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValue);
	}
	
	@Override
	public void setOpenGLContext(GL10 gl10) {
	}

	@Override
	public void profileSignIn(String provider, String uid) {
	}

	@Override
	public void profileSignIn(String provider) {
	}

	@Override
	public void profileSignOff() {

	}
	
	/**
	 * 广告事件
	 * @param sid
	 * @param adPositionName
	 * @param type
	 * @param param
	 */
	@Override
	public void adShowTJ(String sid,String adPositionName,String type,String param){
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		// For example, type "video" gives the event name "ad_video". Each call sends that event
		// plus a value-less "ad_all", so "ad_all" counts every ad shown.
		String ad = "ad_" + type;
		valueMap.put("sid", sid);
		valueMap.put("adPositionName", adPositionName);
		valueMap.put("type", type);
		valueMap.put("param", param);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), ad, valueMap);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getApplication(), "ad_all", null);
	}
	
	private void setOrganicType(String status) {
		// Uses a different preferences file from "appsflyer_tj".
		SharedPreferences preferences = mActivity.getSharedPreferences("vigame_tenjin", 0);
		// Writes only when status is non-empty and no type is stored yet (the -1 default), so the
		// first status given is kept for good.
		if(status.length() > 0 && -1 == preferences.getInt("organic_type",-1)){
			SharedPreferences.Editor ed = preferences.edit();
			// organic yes/no
			if(status.equalsIgnoreCase("Organic")){
				ed.putInt("organic_type", 0);
				DataTJManager.getInstance().event(mActivity, "wb_organic_type", "organic");
			}else{
				ed.putInt("organic_type", 1);
				DataTJManager.getInstance().event(mActivity, "wb_organic_type", "unorganic");
			}
			ed.apply();
		}

	}

	@Override
	public void setDebugMode(boolean enable) {
		
	}
}

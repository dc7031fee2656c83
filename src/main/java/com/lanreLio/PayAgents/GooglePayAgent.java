/*
 * Connects the app's pay framework to Google Play Billing. init loads fee data and connects a
 * BillingClient. pay looks up the fee item for the requested id and price, queries its SKU details
 * and launches the billing flow. One PurchasesUpdatedListener turns each outcome into a pay result
 * code (0 success, 1 failure, 2 pending or cancelled) and reports it through onPayFinish. Products
 * whose code contains "dy" are treated as subscriptions and never consumed; other purchases are
 * acknowledged and then consumed. When the connection opens without a pay waiting,
 * queryAndConsumePurchase consumes leftover items and reports subscription ownership through
 * PayManager.onGotInventoryFinish.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayAgent extends BasePayAgent {

	// 计费类型：Google计费平台，内购。
	private static final int PAYTYPE = 112;
	// 计费属性
	private static final int PAYATTR = 0;
	// 默认计费数据
	private static final String PAYFILE = "feedata_googleplay.xml";
	// TAG
	private static final String TAG = "GooglePayAgent";

	/**
	 * Built in init only when fee info loads; pay, queryAndConsumePurchase, consumePurchase and
	 * acknowledgePurchase all assume init has built it.
	 */
	private BillingClient billingClient;

	// 产品中具体的对应的SKU
	private String mSKU;
	/**
	 * Used for the 2 s delayed consume after a live purchase and the 5 s re-query after a consume
	 * server error.
	 */
	private Handler handler;

	/**
	 * Passed to consumePurchase for leftovers consumed at startup; only this mode reports a
	 * successful consume to PayManager as a restored item.
	 */
	private final int consumeImmediately = 0;
	/**
	 * Passed to consumePurchase for a live purchase; only this mode schedules a re-query when the
	 * consume fails with a server error.
	 */
	private final int consumeDelay = 1;

	/**
	 * Set at the start of every pay call and read by the purchase listener and
	 * appsFlyerHandlerPurchase, so results are always reported on the object the latest pay call
	 * stored.
	 */
	private PayParams payParams; //保存支付参数

	private String appKey;
	private Activity activity;
	/**
	 * Replaced by the SKU's own currency each time a billing flow launches successfully, and sent
	 * with every AppsFlyer event.
	 */
	private String mCurrencyCode = "USD";
	/**
	 * Maps SKU to the formatted price string from the SKU details query; a SKU not queried since
	 * start gives a null price for tracking.
	 */
	private HashMap<String,String> priceMap;

	/**
	 * Set only when pay triggers init, so the network-error toast appears only for a connection
	 * the user started by paying.
	 */
	private boolean initFromPay = false;

	/**
	 * 构造函数
	 */
	public GooglePayAgent() {
		// The no-argument Handler binds to the looper of the thread that constructs the agent, and
		// delayed tasks run there.
		handler = new Handler();
		priceMap = new HashMap<>();
	}

	/*
	 * 初始化Google Pay
	 */
	@Override
	public boolean init(final Activity activity) {
		this.activity = activity;
		// The activity is stored before this early return, so a later call still keeps the newest
		// activity.
		if (mIsInited) {
			return true;
		}

		// If fee info fails to load, no client is built and no connection starts, but init still
		// returns true.
		boolean feeInfoRet = initFeeInfo(activity);
		if (feeInfoRet) {
			appKey = mFeeInfo.getValue("AppKey");

			// The listener receives the result of every billing flow this client launches,
			// including purchases completed after a pending state.
			billingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
					.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult billingResult,
							@Nullable List<Purchase> purchases) {

					// With OK, each purchase is handled on its own; purchases that are neither
					// PURCHASED nor PENDING produce no pay result.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
						for (final Purchase purchase : purchases) {
							appsFlyerHandlerPurchase(activity, purchase);
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
								Log.i(TAG, "Purchase success，purchase.getSku()=" + purchase.getSku());
								if (!purchase.isAcknowledged()) {
									acknowledgePurchase(purchase);
								}
								// Non-"dy" items are consumed 2 s after the acknowledge request is
								// sent; with consumeDelay a successful consume only clears saved
								// params and reports nothing more.
								if (!purchase.getSku().contains("dy")) {
									//延迟2秒后再消耗
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											consumePurchase(purchase, consumeDelay);
										}
									}, 2000);
								}
								// Success is reported at once, before the acknowledge or consume
								// callbacks arrive.
								payParams.setPayResult(0);
								GooglePayAgent.this.onPayFinish(payParams);

							} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
								Log.i(TAG, "Purchase pending,need to check");
								// Pending uses result 2, the same code as a user cancel.
								payParams.setPayResult(2);
								GooglePayAgent.this.onPayFinish(payParams);
							}
						}
					} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
						// 取消付款,发送支付结果
						payParams.setPayResult(2);
						GooglePayAgent.this.onPayFinish(payParams);
						// Clears the params saved under mSKU, which is the SKU of the last flow
						// that launched successfully.
						removePayParamsPref(mActivity, mSKU);
					} else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED &&
							payParams.getPayCode().contains("dy")){
						Log.i(TAG,"Pay result fail,user already owned,code="+billingResult.getResponseCode());
						//如果抛出alreadyOwned，则标记为支付失败
						payParams.setPayResult(1);
						GooglePayAgent.this.onPayFinish(payParams);
						//恢复该订阅
						Log.i(TAG,"Pay result fail,user already owned,recover it");
						payParams.setPayResult(0);
						PayManager.getInstance().onGotInventoryFinish(payParams);
					} else {
						// 如果不是取消支付，则都为支付失败
						Log.i(TAG, "Pay result error,code=" + billingResult.getResponseCode() +"\nerrorMsg="+billingResult.getDebugMessage());
						// Any other response code is a failure, and the saved params for mSKU are
						// removed.
						payParams.setPayResult(1);
						removePayParamsPref(mActivity, mSKU);
						GooglePayAgent.this.onPayFinish(payParams);
					}

					//AppsFlyer统计
					if (purchases != null) {
						for (final Purchase purchase : purchases) {
							appsFlyerHandlerPurchase(activity, purchase);
						}
					}

				}
			}).build();

		// The connection is asynchronous; its callback either resumes a waiting pay or runs the
		// startup restore.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.i(TAG, "billingResult Code="+billingResult.getResponseCode());
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// the BillingClient is ready.
					Log.i(TAG,"Init success,The BillingClient is ready");
					//若初始化由支付触发，则继续支付
					if(payParams != null && !mIsInited) {
						GooglePayAgent.this.onInitFinish();
						pay(activity, payParams);
					}else {
						//查询已购商品并消耗
						queryAndConsumePurchase();
					}
					//初始化完成
					GooglePayAgent.this.onInitFinish();
				}else {
					// On failure nothing is retried; the user sees a toast only when a pay started
					// this connection.
					if(initFromPay){
						Toast.makeText(mActivity, "Network error, please try again later", Toast.LENGTH_SHORT).show();
						initFromPay = false;
					}
					Log.i(TAG,"Init failed,The BillingClient is not ready,code="+billingResult.getResponseCode()+"\nMsg="+billingResult.getDebugMessage());
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A disconnect is only logged; no reconnect is attempted here.
				Log.i(TAG,"Init failed,Billing Service Disconnected,The BillingClient is not ready");
			}
		});
			
		}

		return true;
	}

	@Override
	public void pay(final Activity activity, final PayParams payParams) {
		//点击下单时赋值
		this.payParams = payParams;

		// 没有初始化前再初始化
		if(!mIsInited){
			initFromPay = true;
			init(activity);
			return;
		}

		// The fee item is matched by pay id and price; if there is no match, pay fails with result
		// 1 and no toast.
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
		if (feeItem != null) {
			final String payCode = feeItem.getCode();
			Log.d(TAG, "payCode=" + payCode+",Desc="+feeItem.getDesc());

			List<String> skuList = new ArrayList<String>();
			skuList.add(payCode);
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			// Uses the same "dy" substring rule as the rest of the class to choose between the
			// subscription and in-app SKU types.
			if (payCode.contains("dy")) {
				params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
			}else {
				params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			}

				billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

						Log.i(TAG, "querySkuDetailsAsync:getResponseCode=" + billingResult.getResponseCode());

						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

							// An OK response with no details means the code is not known to the
							// store, so pay fails with result 1.
							if (skuDetailsList == null || skuDetailsList.size() <= 0) {
								Log.i(TAG, "skuDetailsList is empty.");
								Toast.makeText(mActivity, "Google pay error2", Toast.LENGTH_SHORT).show();
								payParams.setPayResult(1);
								GooglePayAgent.this.onPayFinish(payParams);
								return;
							}
							Log.i(TAG, "skuDetailsList.size=" + skuDetailsList.size());

							// Only one SKU is requested, so normally one flow launches; its
							// outcome arrives later through the listener set in init.
							for (SkuDetails skuDetails : skuDetailsList) {
								String sku = skuDetails.getSku();
								String price = skuDetails.getPrice();
								priceMap.put(sku,price);
								Log.i(TAG, "Sku=" + sku + ",price=" + price);
								BillingFlowParams flowParams = BillingFlowParams.newBuilder()
										.setSkuDetails(skuDetails)
										.build();
								BillingResult launchResult = billingClient.launchBillingFlow(mActivity, flowParams);
								int launchCode = launchResult.getResponseCode();
								if (launchCode == BillingClient.BillingResponseCode.OK) {
									Log.i(TAG, "LaunchBillingFlow successfully");
									// mSKU, the currency and the saved params change only on a
									// successful launch; the listener's cancel and failure
									// branches later clear the prefs stored under mSKU.
									mSKU = sku;
									//成功设置currencyCode
									mCurrencyCode = skuDetails.getPriceCurrencyCode();
									// 在每一次开启内购时，都须将payParams对象保存到sharepreference中
									savePayParamsPref(mActivity, sku, payParams);
								} else if(launchCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED &&
										payCode.contains("dy")){
									// An already-owned subscription at launch is restored through
									// onGotInventoryFinish without an onPayFinish call, and the
									// pay result stays whatever the caller set.
									Log.i(TAG, "LaunchBillingFlow Fail,user already have this one");
									//如果抛出alreadyOwned，则恢复该订阅
									PayManager.getInstance().onGotInventoryFinish(payParams);
								}else {
									Log.i(TAG, "LaunchBillingFlow Fail,code="+launchCode);
									Toast.makeText(mActivity, "Google pay error1", Toast.LENGTH_SHORT).show();
									payParams.setPayResult(1);
									GooglePayAgent.this.onPayFinish(payParams);
								}
							}

						} else {
							// A failed details query reports failure (1) and shows the library's
							// debug message.
							payParams.setPayResult(1);
							GooglePayAgent.this.onPayFinish(payParams);
							Toast.makeText(mActivity, "Google pay error," + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
							Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
						}
					}
				});
		} else {
			payParams.setPayResult(1);
			onPayFinish(payParams);
		}

	}

	//查询已购商品并消耗，同时恢复订阅
	private void queryAndConsumePurchase() {
		//inapp
		Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		// queryPurchases returns cached purchases synchronously; this pass covers in-app items.
		List<Purchase> purchasesList = result.getPurchasesList();
		if (purchasesList != null && purchasesList.size() > 0) {
			for (Purchase purchase : purchasesList) {
				// Only PURCHASED items are acknowledged and consumed; pending ones are left for a
				// later query.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (!purchase.isAcknowledged()) {
						acknowledgePurchase(purchase);
					}
					//订阅商品不消耗
					Log.i(TAG,"queryAndConsumePurchase，purchase.getSku()="+purchase.getSku());
					if(purchase.getSku().contains("dy")){
						continue;
					}
					// consumeImmediately makes a successful consume report the item to PayManager
					// as restored.
					consumePurchase(purchase, consumeImmediately);
				}
			}
		}

		Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
		List<Purchase> subsPurchasesList = subsResult.getPurchasesList();
		// The fee items whose code contains "dy"; only these are reported for subscriptions.
		List<FeeInfo.FeeItem> subsItems = getSubsItemList();
		if (subsPurchasesList != null && subsPurchasesList.size() > 0) {
			for (Purchase purchase : subsPurchasesList) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (!purchase.isAcknowledged()) {
						Log.i(TAG,"SUBS Purchase not acknowledge");
						acknowledgePurchase(purchase);
					}else{
						Log.i(TAG,"SUBS Purchase already acknowledge");
					}
					// Each owned subscription is reported with result 0 for every fee item whose
					// code equals its SKU exactly.
					for(FeeInfo.FeeItem item : subsItems){
						if(item.getCode().equals(purchase.getSku())){
							recoverSubs(item,0);
						}
					}
				} else {
					//不是已购买状态，标识订阅不可用
					Log.e(TAG,"SUBS Purchase user not owned");
					// A subscription that is listed but not purchased is reported with result 1.
					for(FeeInfo.FeeItem item : subsItems){
						if(item.getCode().equals(purchase.getSku())){
							recoverSubs(item,1);
						}
					}
				}
			}
		} else {
			Log.e(TAG, "SUBS purchasesList is null");
			// When no subscriptions are returned, every "dy" fee item is reported as not owned
			// (1); in the branch above, fee items with no matching purchase are not reported at
			// all.
			for(FeeInfo.FeeItem item : subsItems){
				recoverSubs(item,1);
			}
		}

	}

	/**
	 * Builds a new PayParams from the fee item, so the shared payParams field is never touched.
	 */
	private void recoverSubs(FeeInfo.FeeItem item,int payResult){
		PayParams payParams = new PayParams();
		payParams.setPayId(item.getID());
		payParams.setPayCode(item.getCode());
		payParams.setPayPrice(item.getPrice());
		payParams.setPayDesc(item.getDesc());
		payParams.setPayResult(payResult);
		PayManager.getInstance().onGotInventoryFinish(payParams);
	}

	//获取订阅计费点列表
	private List<FeeInfo.FeeItem> getSubsItemList(){
		List<FeeInfo.FeeItem> list = new ArrayList<>();
		List<FeeInfo.FeeItem> feeList = mFeeInfo.getFeeItemList();
		for(FeeInfo.FeeItem item : feeList){
			// Items with a null code are skipped, so the contains check never sees null.
			if(item.getCode() != null && item.getCode().contains("dy")){
				list.add(item);
			}
		}
		return list;
	}

	private void consumePurchase(final Purchase purchase, final int state) {
		ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
		// Consumption works by purchase token, so the same purchase can also be acknowledged
		// separately.
		consumeParams.setPurchaseToken(purchase.getPurchaseToken());
		billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String s) {
				Log.i(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");

					PayParams restoredParams;
					//仅在查询后立即消耗时回调恢复的商品
					if(state == consumeImmediately){
						// Every non-"dy" fee item whose code equals the SKU is reported; duplicate
						// codes in the fee list give one report each.
						List<FeeInfo.FeeItem> list = mFeeInfo.getFeeItemList();
						for (FeeInfo.FeeItem feeItem : list) {
							if (feeItem.getCode() != null) {
								if (!feeItem.getCode().contains("dy") && feeItem.getCode().equals(purchase.getSku())) {
									restoredParams = new PayParams();
									restoredParams.setPayId(feeItem.getID());
									restoredParams.setPayCode(feeItem.getCode());
									restoredParams.setPayPrice(feeItem.getPrice());
									restoredParams.setPayDesc(feeItem.getDesc());
									restoredParams.setPayResult(0);
									PayManager.getInstance().onGotInventoryFinish(restoredParams);
								}
							}
						}
					}
					// On success the saved params for this SKU are removed in both modes.
					removePayParamsPref(mActivity, purchase.getSku());
				}else {
					Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
					// The retry runs queryAndConsumePurchase, which consumes with
					// consumeImmediately, so an item that succeeds on retry is then reported as
					// restored.
					if(state == consumeDelay && billingResult.getDebugMessage().contains("Server error, please try again")){
						//5秒后再次查询
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								queryAndConsumePurchase();
							}
						},5000);
					}
				}
			}
		});

	}

	// 确认购买
	private void acknowledgePurchase(final Purchase purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken()).build();

		AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					Log.i(TAG, "Acknowledge purchase success");
				} else {
					Log.i(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode()+",\nerrorMsg="+billingResult.getDebugMessage());
				}
			}
		};

		// The result is only logged; a failed acknowledge is not retried here.
		billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
	}

	private void savePayParamsPref(Context context, String sku, PayParams payParams) {
		SharedPreferences paramsPref = context.getSharedPreferences("payparams_" + sku,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = paramsPref.edit();
		// Each field returned by PayParams2HashMap becomes one string entry in that SKU's file.
		HashMap<String, String> paramsHash = PayParams.PayParams2HashMap(payParams);
		for (Map.Entry<String, String> entry : paramsHash.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	private void removePayParamsPref(Context context, String sku) {
		// Clears the entries first, then deletes a file with that name under the app's
		// shared_prefs directory if one exists.
		context.getSharedPreferences("payparams_" + sku,
				Context.MODE_PRIVATE).edit().clear().apply();

		File file = new File("/data/data/"+context.getPackageName()+"/shared_prefs",
				"payparams_" + sku);
		if (file.exists()) {
			file.delete();
		}
	}

	private PayParams getPayParamsPref(Context context, String sku) {
		Map prefs = context
				.getSharedPreferences("payparams_" + sku, Context.MODE_PRIVATE).getAll();
		// Returns null when nothing is stored, so an empty file and a missing file look the same.
		HashMap<String, String> paramsHash = new HashMap<String, String>(prefs);
		if(paramsHash.size() > 0) {
			return new PayParams(paramsHash);
		}else {
			return null;
		}
	}

	private void setFirstPayFalse(Activity activity){
		// The FirstPay flag defaults to true until this stores false in the "googlePAY"
		// preferences.
		SharedPreferences preferences = activity.getSharedPreferences("googlePAY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("FirstPay",false);
		editor.apply();
	}

	private boolean isFirstPay(Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences("googlePAY", Context.MODE_PRIVATE);
		// True until setFirstPayFalse has stored false.
		return preferences.getBoolean("FirstPay",true);
	}

	private void setFirstQueryFalse(Activity activity){
		// The FirstQuery flag follows the same pattern as FirstPay in the same "googlePAY"
		// preferences.
		SharedPreferences preferences = activity.getSharedPreferences("googlePAY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("FirstQuery",false);
		editor.apply();
	}

	private boolean isFirstQuery(Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences("googlePAY", Context.MODE_PRIVATE);
		// True until setFirstQueryFalse has stored false.
		return preferences.getBoolean("FirstQuery",true);
	}

	private void appsFlyerHandlerPurchase(Activity activity,Purchase purchase){
		Log.i(TAG,"appsFlyer handler purchase!");
		Map<String, String> additionalParameters = new HashMap<String, String>();
		// Reads the description from the shared payParams field, so a pay call must already have
		// set it.
		additionalParameters.put("desc", payParams.getPayDesc());
		// The price comes from the details query and the currency from the last successful launch,
		// not from the purchase itself.
		String price = priceMap.get(purchase.getSku());
		AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(
				activity.getApplicationContext(),
				appKey,
				purchase.getSignature(),
				purchase.getOriginalJson(),
				price,
				mCurrencyCode,
				additionalParameters);
	}

	private String getMetaValue(Context context, String metaKey) {
		String metaValue = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// String concatenation turns a missing key into the text "null"; a missing metaData
			// bundle throws and is caught, giving "".
			metaValue = "" + appInfo.metaData.get(metaKey);
		} catch (Exception e) {
			e.printStackTrace();
			metaValue = "";
		}

		return metaValue;

	}

	@Override
	public String getMarketPackage() {
		// Package name of the Play Store app.
		return "com.android.vending";
	}

	@Override
	public int getPayType() {
		return PAYTYPE;
	}

	@Override
	public String getFeeInfoFileName() {
		return PAYFILE;
	}

	@Override
	public int getPayAttribute() {
		return PAYATTR;
	}

}

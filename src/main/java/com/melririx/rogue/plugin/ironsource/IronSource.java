/*
 * Bridges Godot script calls to LevelPlay interstitial ads on Android. initAdProvider only stores
 * the IDs and test flag. The SDK is started lazily by the first preloadAd or showDebugger call,
 * and that call is replayed once init succeeds. Interstitials are cached per external key, and
 * this plugin is the listener for every one of them, so the signals carry the provider name and ad
 * info but not the key. Impression revenue is forwarded to Firebase Analytics.
 */
package com.melririx.rogue.plugin.ironsource;

import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.collection.ArraySet;

public class IronSource extends GodotPlugin implements LevelPlayInterstitialAdListener, ImpressionDataListener {
	static private final String mAdProvider = "IronSource";
	static private final String TAG = IronSource.class.getSimpleName();
	private boolean mIronsourceInitialized = false;
	private String mAppId;
	private String mAdQualityAppId;
	private boolean mTestMode;

	/**
	 * One ad object per external key, created on the first preload and reused for later reloads.
	 * It is read and written only inside runOnUiThread lambdas.
	 */
	private Map<String, LevelPlayInterstitialAd> mInterstitialAdsMap = new HashMap<String, LevelPlayInterstitialAd>();

	public IronSource(Godot godot) {
		super(godot);
	}

	/**
	 * Returns "{}" when adInfo is null or JSON building fails, so the second argument of
	 * ad_displayed is always a JSON object string.
	 */
	private String convertAdInfoToJson(LevelPlayAdInfo adInfo) {
		if (adInfo == null) {
			return "{}";
		}

		try {
			JSONObject json = new JSONObject();
			json.put("adUnitName", adInfo.getAdUnitName());
			json.put("auctionId", adInfo.getAuctionId());
			json.put("adNetwork", adInfo.getAdNetwork());
			json.put("ab", adInfo.getAb());
			json.put("instanceId", adInfo.getInstanceId());
			json.put("creativeId", adInfo.getCreativeId());
			json.put("segmentName", adInfo.getSegmentName());
			return json.toString();
		} catch (JSONException e) {
			Log.e(TAG, "Failed to convert ad info to JSON", e);
			return "{}";
		}
	}

	static String getLogTag() {
		return TAG;
	}

	/**
	 * Reads mAppId, mAdQualityAppId and mTestMode, so initAdProvider must have run first.
	 */
	private void initIronsource(LevelPlayInitListener initListener) {
		if (mIronsourceInitialized) {
			return;
		}

		// The flag is set before LevelPlay.init reports back, so it means init was started, not
		// that it succeeded; a failed init clears it, so the next call starts init again. Only the
		// caller that started init hears about it; later calls return here at once.
		mIronsourceInitialized = true;

		// Test-suite metadata is set before LevelPlay.init is called, in the same pass.
		if (mTestMode) {
			com.ironsource.mediationsdk.IronSource.setMetaData("is_test_suite", "enable");
			IntegrationHelper.validateIntegration(getGodot().getActivity());
		}

		ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
		if (mTestMode) {
			builder.setTestMode(true);
		}
		ISAdQualityConfig config = builder.build();

		// Ad quality is initialized and the impression listener is registered before mediation
		// init. A failed init removes the listener, so a retry adds it back without leaving a
		// duplicate.
		IronSourceAdQuality.getInstance().initialize(getGodot().getActivity(), mAdQualityAppId, config);
		com.ironsource.mediationsdk.IronSource.addImpressionDataListener(this);

		LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(mAppId).build();
		LevelPlay.init(getGodot().getActivity(), initRequest, initListener);
	}

	@Override
	public List<String> getPluginMethods() {
		// These names must match the public methods below, since Godot calls them by name.
		return Arrays.asList("initAdProvider", "preloadAd", "showDebugger", "showInterstitialAd");
	}

	@Override
	public Set<SignalInfo> getPluginSignals() {
		// ad_closed carries the provider name; ad_displayed carries the provider name and the ad
		// info JSON.
		Set<SignalInfo> signals = new ArraySet<>();
		signals.add(new SignalInfo("ad_closed", String.class));
		signals.add(new SignalInfo("ad_displayed", String.class, String.class));
		return signals;
	}

	@Override
	public String getPluginName() {
		return mAdProvider;
	}

	// Called by Godot function initAdProvider(variant params...)
	public void initAdProvider(String appId, String adQualityAppId, String iosAppId, String iosAdQualityAppId,
			boolean testMode) {
		Log.d(TAG, "initAdProvider appId: " + appId + "  testMode: " + testMode);

		// Only stores values here; no ad SDK init happens until a later preloadAd or showDebugger
		// call.
		mAppId = appId;
		mAdQualityAppId = adQualityAppId;
		mTestMode = testMode;

		runOnUiThread(() -> AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0));
	}

	@Override
	public void onAdClicked(LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdClicked " + adInfo);
	}

	@Override
	public void onAdClosed(LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdClosed " + adInfo);
		// Emits the same ad_closed signal as onAdDisplayFailed.
		emitSignal("ad_closed", mAdProvider);
	}

	@Override
	public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdDisplayFailed " + adError + " adinfo: " + adInfo);
		// A failed display also emits ad_closed, so the script sees the same end signal as after a
		// shown ad.
		emitSignal("ad_closed", mAdProvider);
	}

	@Override
	public void onAdDisplayed(LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdDisplayed " + adInfo);
		emitSignal("ad_displayed", mAdProvider, convertAdInfoToJson(adInfo));
	}

	@Override
	public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdInfoChanged " + adInfo);
	}

	@Override
	public void onAdLoadFailed(LevelPlayAdError adError) {
		// Load failures only log. A later showInterstitialAd finds the ad not ready and emits
		// ad_closed.
		Log.d(TAG, "onAdLoadFailed " + adError);
	}

	@Override
	public void onAdLoaded(LevelPlayAdInfo adInfo) {
		Log.d(TAG, "onAdLoaded " + adInfo);
	}

	@Override
	public void onImpressionSuccess(ImpressionData impressionData) {
		Log.d(TAG, "onImpressionSuccess " + impressionData);
		// Null impression data is only logged. Otherwise revenue is logged as an ad impression
		// with the currency fixed to USD.
		if (impressionData != null) {
			Bundle bundle = new Bundle();
			bundle.putString("ad_platform", "ironSource");
			bundle.putString("ad_source", impressionData.getAdNetwork());
			bundle.putString("ad_format", impressionData.getAdUnit());
			bundle.putString("ad_unit_name", impressionData.getInstanceName());
			bundle.putString("currency", "USD");
			bundle.putDouble("value", impressionData.getRevenue());

			FirebaseAnalytics.getInstance(getGodot().getActivity()).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
		}
	}

	@Override
	public void onMainPause() {
		// Forwards the activity lifecycle to the mediation SDK.
		com.ironsource.mediationsdk.IronSource.onPause(getGodot().getActivity());
	}

	@Override
	public void onMainResume() {
		com.ironsource.mediationsdk.IronSource.onResume(getGodot().getActivity());
	}

	// ------------------------- SDK API ------------------------------

	// Called by Godot function preloadAd(variant param)
	public void preloadAd(String targetName, String externalAdKey, String placementId, boolean bIncentiveAd) {
		// Copies captured by the lambda and by the init listener, which replays this call with the
		// same arguments.
		final String mTargetName = targetName;
		final String mPlacementId = placementId;
		final String mExternalAdKey = externalAdKey;
		final boolean mIncentiveAd = bIncentiveAd;

		runOnUiThread(() -> {
			Log.d(TAG, "preloadAd  targetName: " + mTargetName + "   externalAdKey: " + mExternalAdKey);

			// The flag means init was started. On the first call it is false, so init runs instead
			// of a load.
			if (mIronsourceInitialized) {
				LevelPlayInterstitialAd ad = mInterstitialAdsMap.get(mExternalAdKey);
				// A map miss creates the ad and sets this plugin as its listener. A hit reloads
				// the existing object.
				if (ad == null) {
					ad = new LevelPlayInterstitialAd(mExternalAdKey);
					ad.setListener(this);
					mInterstitialAdsMap.put(mExternalAdKey, ad);
				}
				ad.loadAd();
			} else {
				// Example: preloadAd("InterstitialMain", "k1", ...) before init starts init, and
				// onInitSuccess calls preloadAd again. That call sees the flag set, misses "k1" in
				// the map, creates the ad and loads it.
				initIronsource(new LevelPlayInitListener() {
					@Override
					public void onInitFailed(LevelPlayInitError error) {
						Log.d(getLogTag(), "preloadAd onInitFailed " + error);
						// Clearing the flag lets the next preloadAd or showDebugger start init
						// again.
						mIronsourceInitialized = false;
						com.ironsource.mediationsdk.IronSource.removeImpressionDataListener(IronSource.this);
					}

					@Override
					public void onInitSuccess(LevelPlayConfiguration configuration) {
						preloadAd(mTargetName, mExternalAdKey, mPlacementId, mIncentiveAd);
					}
				});
			}
		});
	}

	// Called by Godot function showDebugger()
	public void showDebugger() {
		Log.d(TAG, "showDebugger");

		// Same lazy pattern as preloadAd: the first call starts init, and success calls
		// showDebugger again to launch the test suite.
		if (mIronsourceInitialized) {
			com.ironsource.mediationsdk.IronSource.launchTestSuite(getGodot().getActivity());
		} else {
			initIronsource(new LevelPlayInitListener() {
				@Override
				public void onInitFailed(LevelPlayInitError error) {
					Log.d(getLogTag(), "showDebugger onInitFailed " + error);
					mIronsourceInitialized = false;
					com.ironsource.mediationsdk.IronSource.removeImpressionDataListener(IronSource.this);
				}

				@Override
				public void onInitSuccess(LevelPlayConfiguration configuration) {
					showDebugger();
				}
			});
		}
	}

	// Called by Godot function showInterstitialAd(variant param)
	public boolean showInterstitialAd(String targetName, String externalAdKey) {
		// Always returns true at once. The outcome reaches the script only through the ad_closed
		// and ad_displayed signals.
		runOnUiThread(() -> {
			LevelPlayInterstitialAd ad = mInterstitialAdsMap.get(externalAdKey);
			// A key never preloaded, or an ad not yet loaded, emits ad_closed so the script is not
			// left waiting for one.
			if (ad == null || !ad.isAdReady()) {
				Log.d(TAG,
						"showInterstitialAd preloadAd not called yet or ad not ready.  targetName: " + targetName
								+ "   externalAdKey: " + externalAdKey);
				emitSignal("ad_closed", mAdProvider);
			} else {
				// Every "Interstitial" is removed to form the placement name, e.g.
				// "InterstitialMain" becomes "Main", and "Interstitial" alone becomes "".
				String placementName = targetName.replace("Interstitial", "");
				ad.showAd(getGodot().getActivity(), placementName);
			}
		});

		return true;
	}

}

/*
 * A Godot Android plugin that forwards script analytics calls to Firebase Analytics and delivers
 * Remote Config values to scripts. The constructor gets the analytics instance and starts
 * fetchAndActivate. When that fetch completes, the listener marks it done and emits
 * remote_config_loaded with every config key and its string value in a Dictionary.
 * CheckRemoteConfig lets a script ask again after the fetch has finished, which re-emits the
 * current values. Before completion it does nothing, so the first emission always comes from the
 * listener.
 */
package com.melririx.rogue.plugin.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class Firebase extends GodotPlugin {
    private static final String TAG = "Firebase";

    private FirebaseAnalytics m_FirebaseAnalytics;

    private FirebaseRemoteConfig m_FirebaseRemoteConfig;
    /**
     * Written by the completion listener whether the fetch succeeded or failed, and read by
     * CheckRemoteConfig to decide whether values may be emitted yet.
     */
    boolean m_FirebaseRemoteConfigFetchCompleted = false;

    public Firebase(Godot godot) {
        super(godot);

        Log.d(TAG, "Firebase");
        m_FirebaseAnalytics = FirebaseAnalytics.getInstance(godot.getActivity());
        InitRemoteConfig();
    }

    private void InitRemoteConfig() {
        m_FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        m_FirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(getGodot().getActivity(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(getTag(), "FirebaseRemoteConfig fetch updated: " + updated);
                            OnRemoteConfigLoaded();
                        } else {
                            Log.d(getTag(), "FirebaseRemoteConfig fetch failed");
                        }
                        // Also set on failure, so scripts still receive the values Remote Config
                        // currently holds, and CheckRemoteConfig works afterwards.
                        m_FirebaseRemoteConfigFetchCompleted = true;
                        OnRemoteConfigLoaded(); // signal
                    }
                });
    }

    static String getTag() {
        return TAG;
    }

    public void AnalyticsSetVar(String name, String value)
    {
        Log.d(TAG, "[AnalyticsSetVar]  var: " + name + "   value: " + value);
        m_FirebaseAnalytics.setUserProperty(name, value);
    }


    public void AnalyticsTrackEvent(String eventName, Dictionary dictUserData) {
        Log.d(TAG, "[AnalyticsTrackEvent] " + eventName);
        Bundle params = new Bundle();
        // Each entry becomes a string parameter through toString, so an integer value 5 is logged
        // as "5".
        for (Object key : dictUserData.get_keys()) {
            String strKey = key.toString();
            Object value = dictUserData.get(strKey);
            String strValue = value.toString();
            params.putString(strKey, strValue);
        }
        m_FirebaseAnalytics.logEvent(eventName, params);
    }

    public void AnalyticsTrackSocial(String platform, String action, String target, String object)
    {
        Log.d(TAG, "[AnalyticsTrackSocial] " + platform + "  " + action + "  " + object);
        // Only "share" and "invite" produce events; any other action is ignored. For share,
        // platform, target and object map to service, content_type and item_id.
        if (action.equals("share")) {
            Bundle params = new Bundle();
            {
                params.putString("service", platform);
                params.putString("content_type", target);
                params.putString("item_id", object);
                m_FirebaseAnalytics.logEvent("share", params);
            }
        }
        else if (action.equals("invite")) {
            Bundle params = new Bundle();
            {
                params.putString("service", platform);
                m_FirebaseAnalytics.logEvent("invite", params);
            }
        }
    }

    public void AnalyticsTrackPurchase(String title, float amount, float value, String currency1, String currency2, String transaction_id, float max, String product_id) {
    }

    public void AnalyticsTrackView(String screenName, boolean vipstatus)
    {
        Log.d(TAG, "[AnalyticsTrackView] " + screenName);
    }

    public void CheckRemoteConfig()
    {
        // Before the fetch completes, nothing is emitted here; the listener emits once the fetch
        // finishes.
        if (m_FirebaseRemoteConfigFetchCompleted) {
            OnRemoteConfigLoaded();
        }
    }

    void OnRemoteConfigLoaded() {
        // Copy all remote config values into a Godot Dictionary
        Dictionary dictionary = new Dictionary();
        Set<String> keys = m_FirebaseRemoteConfig.getKeysByPrefix(null);
        for(String k : keys) {
            // Every value is read with getString, so numbers and booleans reach scripts as
            // strings.
            dictionary.put(k, m_FirebaseRemoteConfig.getString(k));
        }

        // Signal
        emitSignal("remote_config_loaded", dictionary);
    }

    @Override
    public String getPluginName() {
        return "Firebase";
    }

    @Override
    public List<String> getPluginMethods() {
        return Arrays.asList(
            "AnalyticsSetVar",
            "AnalyticsTrackView",
            "AnalyticsTrackEvent",
            "AnalyticsTrackSocial",
            "AnalyticsTrackPurchase",
            "CheckRemoteConfig"
        );
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new androidx.collection.ArraySet<>();
        // The single Dictionary parameter matches the one argument OnRemoteConfigLoaded passes to
        // emitSignal.
        signals.add(new SignalInfo("remote_config_loaded", Dictionary.class));
        return signals;
    }
}

/*
 * Bridges a Godot game to Android services as a plugin, exposing named methods and three signals
 * to Godot. The constructor installs a persistent cookie handler and a disk HTTP cache. Deep links
 * arrive by two paths: the launch intent in onMainResume, or, on the first run only, the install
 * referrer. Both paths store the link in mLastUri and emit deep_link. A global layout listener
 * derives the on-screen keyboard height and emits keyboard_shown or keyboard_hidden. The first-run
 * check and sharing run on one background executor thread, and UI work is posted back to the main
 * thread.
 */
package com.melririx.rogue.plugin.rogueandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.melririx.rogue.PersistentCookieManager;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

import androidx.collection.ArraySet;

public class RogueAndroid extends GodotPlugin {
    private static final String TAG = "RogueAndroid";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the maximum cache size passed to
     * HttpResponseCache.install.
     */
    private static final int HTTP_CACHE_SIZE = 100 * 1024 * 1024; // 100MB
    /**
     * Single thread, so the first-run referrer check and every shareMessage task run one at a time
     * in submission order.
     */
    private final ExecutorService executorService;
    /**
     * Set on the first positive keyboard height; until then non-positive heights emit nothing, so
     * keyboard_hidden is never sent before a keyboard_shown.
     */
    boolean mKeyboardShownOnce = false;
    /**
     * Only written, by deleteSplash, within this class.
     */
    boolean mHideSplash = false;
    /**
     * Last deep link seen from the install referrer or the launch intent; empty string until one
     * arrives, and returned by getDeepLink.
     */
    String mLastUri = "";
    /**
     * Most recent non-positive raw height (screen height minus visible frame bottom); its absolute
     * value is added to later positive readings as an offset.
     */
    int mVirtualKeyboardHeightError;
    int mVirtualKeyboardHeight;
    /**
     * Installed as the process-wide default CookieHandler in the constructor and told about
     * activity pauses in onMainPause.
     */
    private PersistentCookieManager mCookieManager;

    /**
     * The cookie manager becomes the default CookieHandler, so java.net HTTP connections in the
     * process use it, and the response cache is installed here before any request that should be
     * cached.
     */
    public RogueAndroid(Godot godot) {
        super(godot);
        executorService = Executors.newSingleThreadExecutor();
        mCookieManager = new PersistentCookieManager(this.getGodot().getActivity().getApplicationContext());
        CookieHandler.setDefault(mCookieManager);

        setupHttpCache();
    }

    /**
     * Creates cacheDir/http-cache if absent; if install throws IOException the error is only
     * logged and requests proceed without a cache.
     */
    private void setupHttpCache() {
        Context context = this.getGodot().getActivity().getApplicationContext();
        File httpCacheDir = new File(context.getCacheDir(), "http-cache");
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }
        try {
            HttpResponseCache.install(httpCacheDir, HTTP_CACHE_SIZE);
        } catch (IOException e) {
            Log.e(TAG, "Failed to install HTTP cache", e);
        }
    }

    /**
     * Connects to the install referrer service asynchronously; only an OK response leads to a
     * lookup, and that lookup, a remote call that can throw RemoteException, runs on a new thread.
     */
    public void checkForReferrer() {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this.getGodot().getActivity().getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        new Thread(() ->
                        {
                            try {
                                String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                                // Prefixing a URL and "?" lets Uri treat the referrer as a query
                                // string: for "utm_source=ad&deep_link=abc" getQueryParameter
                                // returns "abc", and a referrer without deep_link gives null,
                                // which is skipped below.
                                String deepLink = Uri.parse("http://dummy.com?" + referrerUrl).getQueryParameter("deep_link");
                                Log.d(TAG, "Install referrer: " + referrerUrl + " deep_link: " + deepLink);

                                if (deepLink != null && !deepLink.isEmpty()) {
                                    // mLastUri is written from this worker thread, while the
                                    // signal is posted to the UI thread with the same false flag
                                    // that onMainResume passes.
                                    mLastUri = deepLink;
                                    getActivity().runOnUiThread(() -> emitSignal("deep_link", deepLink, false));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }).start();
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.d(TAG, "Install Referrer API not supported");
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.d(TAG, "Install Referrer unable to connect to the service");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    public void deleteSplash() {
        mHideSplash = true;
    }

    /**
     * Also installs, on the calling thread, a StrictMode policy that only logs disk reads, disk
     * writes and other detected violations from then on.
     */
    public String getAppDataDir() {
        Log.d(TAG, String.format("getAppDataDir isMain: " + (Looper.getMainLooper().getThread() == Thread.currentThread())));

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .detectDiskReads()
                .detectDiskWrites()
                .penaltyLog()
                .build());

        return getGodot().getActivity().getApplicationInfo().dataDir;
    }

    /**
     * availMem is in bytes, returned as a plain decimal string such as "2147483648".
     */
    public String getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager)getGodot().getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memInfo );
        return String.format("%d", memInfo.availMem);
    }

    /**
     * Returns the value last computed by the layout listener in onMainCreate; 0 before the first
     * layout pass and after any non-positive reading.
     */
    public int getVirtualKeyboardHeight() {
        return mVirtualKeyboardHeight;
    }

    public String getDeepLink() {
        return mLastUri;
    }

    /**
     * Returns one readable line of Build fields, each labelled and separated by two spaces.
     */
    public String getModel() {
        return String.format("Manu: %s  Product: %s  Model: %s  " +
                        "Brand: %s  Device: %s  Display: %s  Hardware: %s",
                Build.MANUFACTURER, Build.PRODUCT, Build.MODEL,
                Build.BRAND, Build.DEVICE, Build.DISPLAY,
                Build.HARDWARE);
    }

    public String getOsName() {
        return String.format("Android %s api: %d", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    @Override
    public List<String> getPluginMethods() {
        // Only these names are callable from Godot; isFirstRun and checkForReferrer are public but
        // not listed, and in this class they are reached only through onMainCreate.
        return Arrays.asList("deleteSplash", "getAppDataDir", "getAvailableMemory", "getDeepLink",
                "getTotalMemory", "getModel", "getVirtualKeyboardHeight", "getOsName", "shareMessage",
                "isFullscreen", "isTV", "haveExternalWebBrowser");
    }

    @Override
    public String getPluginName() {
        return TAG;
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        // Names and argument types here must match the emitSignal calls: deep_link carries a
        // String and a Boolean, the keyboard signals carry none.
        Set<SignalInfo> signals = new ArraySet<>();

        signals.add(new SignalInfo("deep_link", String.class, Boolean.class));
        signals.add(new SignalInfo("keyboard_shown"));
        signals.add(new SignalInfo("keyboard_hidden"));
        return signals;
    }

    /**
     * Logs available memory, the low-memory flag, threshold and total in readable units, but
     * returns only totalMem in bytes as a decimal string.
     */
    public String getTotalMemory() {
        Activity activity = getGodot().getActivity();

        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memInfo );
        String deviceInfo = String.format("MemoryInfo: Available: %s, Is Low: %b, Threshold: %s, Total: %s",
                Formatter.formatFileSize(activity, memInfo.availMem),
                memInfo.lowMemory,
                Formatter.formatFileSize(activity, memInfo.threshold),
                Formatter.formatFileSize(activity, memInfo.totalMem)
        );

        Log.d(TAG, deviceInfo);
        return String.format("%d", memInfo.totalMem);
    }

    /**
     * True unless the device reports the leanback (TV) feature.
     */
    public boolean haveExternalWebBrowser() {
        return !isTV();
    }

    /**
     * Reads the flag with default true and at once stores false, so only the first call after
     * install or after app data is cleared returns true; apply() writes to disk later, but the
     * in-memory preferences see false immediately, so a second call returns false.
     */
    public boolean isFirstRun() {
        SharedPreferences prefs = this.getGodot().getActivity().getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstRun", false);
            editor.apply();
        }
        return isFirstRun;
    }

    /**
     * False while the activity is in multi-window mode, true otherwise.
     */
    public boolean isFullscreen() {
        return !getGodot().getActivity().isInMultiWindowMode();
    }

    public boolean isTV() {
        return this.getGodot().getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    @Override
    public View onMainCreate(Activity activity)
    {
        Log.d(TAG, String.format("onMainCreate isMain: " + (Looper.getMainLooper().getThread() == Thread.currentThread())));

        // Same logging-only StrictMode policy as getAppDataDir, applied to whichever thread runs
        // onMainCreate.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .detectDiskReads()
                .detectDiskWrites()
                .penaltyLog()
                .build());

        // isFirstRun reads preferences from disk, so it runs on the executor thread; since it
        // clears the flag, the referrer is checked at most once per install.
        executorService.execute(() ->
        {
            if (isFirstRun())
            {
                checkForReferrer();
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On API 26 and later this turns off the system focus highlight on Godot's render
            // view; older versions lack the method.
            getGodot().getRenderView().getView().setDefaultFocusHighlightEnabled(false);
        }

        //Compute the keyboard height from the screen height and the visible display frame
        final View contentView = getGodot().getRenderView().getView();
        // Runs on every layout pass of the render view, so keyboard_hidden is sent on each
        // non-positive pass after the first shown, not only on the transition.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Get screen height
            Point screenSize = new Point();
            getGodot().getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);

            Rect visibleDisplayFrame = new Rect();
            getGodot().getRenderView().getView().getWindowVisibleDisplayFrame(visibleDisplayFrame);

            // Compute the virtual keyboard height
            int virtualKeyboardHeight = screenSize.y - visibleDisplayFrame.bottom;
            // This branch does not return, so the checks below still run for the same reading.
            if (virtualKeyboardHeight <= 0)
            {
                mVirtualKeyboardHeightError = virtualKeyboardHeight;
                mVirtualKeyboardHeight = 0;
            }

            //Ignore implausibly large keyboard heights on Amazon TV devices
            if (!(Build.MANUFACTURER.equals("Amazon") && isTV() && virtualKeyboardHeight > screenSize.y * 0.75))
            {
                // If virtual keyboard height compute to a non zero value
                if (virtualKeyboardHeight > 0)
                {
                    // Compensates with the last stored error: after a -48 reading, a later raw 900
                    // is reported as 948.
                    mVirtualKeyboardHeight = virtualKeyboardHeight + Math.abs(mVirtualKeyboardHeightError);
                    mKeyboardShownOnce = true;
                    emitSignal("keyboard_shown");
                } else
                if (mKeyboardShownOnce)
                {
                    emitSignal("keyboard_hidden");
                }
            }
        });

        // Null means the plugin adds no view of its own to the activity.
        return null;
    }

    @Override
    public void onMainDestroy() {
        // Flushing writes buffered cache entries to the filesystem before the activity goes away.
        HttpResponseCache httpCache = HttpResponseCache.getInstalled();

        if (httpCache != null) {
            httpCache.flush();
        }
    }

    @Override
    public void onMainPause() {
        mCookieManager.onMainPause();
    }

    @Override
    public void onMainResume() {
        Intent intent = getGodot().getActivity().getIntent();
        intent.getAction();
        // Any launch intent data URI is treated as a deep link; an intent with no data gives ""
        // and nothing is emitted.
        String scheme = intent.getData() != null ? intent.getData().toString() : "";

        if (!scheme.isEmpty()) {
            mLastUri = scheme;
            Log.d(TAG, String.format("onMainResume deep_link: %s", mLastUri));
            emitSignal("deep_link", mLastUri, false);
            // Replaces the consumed intent with a bare one for the same activity class, so the
            // next resume finds no data and does not emit the same link again.
            intent = new Intent(getGodot().getActivity(), getGodot().getActivity().getClass());
            getGodot().getActivity().setIntent(intent);
        }
    }

    //shareType is "EMail" for EMail sharing
    //text is optional
    //filePath is optional
    public boolean shareMessage(String subject, String bodyText, String chooserTitle, String email, String shareType, String text, String filePath) {
        // Builds and launches the chooser on the executor thread and returns true at once, whether
        // or not sharing succeeds; shareType and email must be non-null, as a null throws inside
        // the task and no chooser opens.
        executorService.execute(() ->
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            // "EMail" selects message/rfc822; any other value, including "", gives text/plain.
            if (shareType.equals("EMail")) {
                sendIntent.setType("message/rfc822");
            } else {
                sendIntent.setType("text/plain");
            }

            if (!email.isEmpty()) {
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            }

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // A non-empty text wins over bodyText; when text is null or empty, bodyText is sent
            // even if it is empty too.
            if (text != null && !text.isEmpty()) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                // bodyText becomes the main content if text is missing
                sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            }

            sendIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle);

            // A missing or unreadable file is only logged; the share still opens with subject and
            // text.
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                if (file.exists()) {
                    try {
                        // The authority is the package name plus ".fileprovider" and must match a
                        // FileProvider declared for the app; a file outside its configured paths
                        // makes getUriForFile throw, which is caught and logged.
                        Uri fileUri = FileProvider.getUriForFile(this.getGodot().getActivity().getApplicationContext(), this.getGodot().getActivity().getApplicationContext().getPackageName() + ".fileprovider",  file);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // Lets the receiving app read the content URI.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // For EMail or an empty share type, try to determine the mime type from the file
                        if (shareType.equals("EMail") || shareType.isEmpty()) {
                            String determinedMimeType = this.getGodot().getActivity().getApplicationContext().getContentResolver().getType(fileUri);
                            if (determinedMimeType != null) {
                                sendIntent.setType(determinedMimeType);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error sharing file: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "File to share does not exist: " + filePath);
                }
            }

            // The application context is not an activity, so starting the chooser needs
            // FLAG_ACTIVITY_NEW_TASK; the start itself is posted to the UI thread.
            Intent chooser = Intent.createChooser(sendIntent, chooserTitle);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().runOnUiThread(() -> this.getGodot().getActivity().getApplicationContext().startActivity(chooser));
        });
        return true;
    }
}

/*
 * Bridges Firebase Cloud Messaging into a Godot Android game as a plugin. The constructor stores
 * itself as the static instance, starts an asynchronous fetch of the registration token into
 * mToken, and creates the notification channel. showNotification posts a notification whose tap
 * reopens the game activity with the message data as intent extras. processLaunchIntent turns
 * those extras into a Dictionary for the received_message signal, both when the game reports its
 * tree ready and on resume when the activity's intent object has changed since the last pause.
 * setToken replaces the token and emits received_contact; on API 33+ the notification permission
 * is checked and requested at runtime.
 */
package com.melririx.rogue.plugin.firebasecloudmessaging;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

import androidx.collection.ArraySet;

public class FirebaseCloudMessaging extends GodotPlugin {
    /**
     * Stays empty until the token fetch succeeds or setToken is called, so getContact can return
     * an empty string early on.
     */
    private String mToken = "";
    /**
     * Gives code without a plugin reference access to the most recently constructed plugin; null
     * before any construction, and replaced by each new one.
     */
    private static FirebaseCloudMessaging mInstance;
    /**
     * Intent captured at pause, compared by reference in onMainResume.
     */
    private Intent mLastIntent;
    private static final String TAG = FirebaseCloudMessaging.class.getSimpleName();
    /**
     * Sent as the second argument of both signals.
     */
    private static final String mType = "fcm";
    /**
     * The same id is used to create the channel and to build notifications, so the two must stay
     * in step.
     */
    private String mNotificationChannelId = "1";
    private String mNotificationChannelName = "Default";
    private String mNotificationChannelDescription = "Default";
    /**
     * Matched in onMainRequestPermissionsResult to pick out this plugin's own permission request.
     */
    private int permissionRequestCode = 772986;


    public FirebaseCloudMessaging(Godot godot) {
        super(godot);
        mInstance = this;
        Log.d(TAG, "FirebaseCloudMessaging");
        // Asynchronous: mToken is set only when the task completes successfully, and this path
        // does not emit received_contact the way setToken does. On failure the token stays as it
        // was.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(FirebaseCloudMessaging.TAG, "[FirebaseCloudMessaging] getToken failed", task.getException());
                            return;
                        }

                        mToken = task.getResult();
                        Log.d(FirebaseCloudMessaging.TAG, "[FirebaseCloudMessaging] getToken success: " + mToken);
                    }
                }
        );
        // Created up front so the channel exists before showNotification posts to it on API 26+.
        createNotificationChannel();
    }

    public static FirebaseCloudMessaging instance() {
        return mInstance;
    }

    public String getContact() {
        return mToken;
    }

    public String getContactType() {
        return mType;
    }

    @Override
    public List<String> getPluginMethods() {
        // Only these names are callable from Godot; onMessageReceived, setToken and
        // showNotification are reached from Java only.
        return Arrays.asList(
                "getContact"
                , "getContactType"
                , "onGameTreeReady"
                , "needToAskPermission"
                , "askPermission"
        );
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "FirebaseCloudMessaging";
    }

    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        Set<SignalInfo> signals = new ArraySet<>();
        // Arguments are the token string and the contact type.
        signals.add(new SignalInfo("received_contact", String.class, String.class));
        // Arguments are the intent extras as a Dictionary and the contact type.
        signals.add(new SignalInfo("received_message", Dictionary.class, String.class));
        return signals;
    }

    /**
     * True only on API 33+ while POST_NOTIFICATIONS is not granted; earlier versions have no
     * runtime notification permission.
     */
    public boolean needToAskPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13以下不需要
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission is already granted
                Log.d(TAG, "[shouldAskPermission]  permission already granted");

                return false;
            } else {
                // Permission is not granted
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing below API 33 or when already granted; the user's answer arrives later in
     * onMainRequestPermissionsResult.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission is already granted
                Log.d(TAG, "[askPermission]  permission already granted");
            } else {
                // Permission is not granted
                Log.d(TAG, "[askPermission]  Asking for permission ");
                getActivity().requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
            }
        }
    }

    /**
     * Invoked from the game once its scene tree is ready, so extras from the launching intent are
     * emitted when scripts can receive the signal.
     */
    public void onGameTreeReady() {
        processLaunchIntent(getActivity().getIntent());
    }

    @Override
    public void onMainPause() {
        // Remembered so a resume with the same intent object is not processed again.
        mLastIntent = getActivity().getIntent();
    }

    @Override
    public void onMainRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
        // The result is only logged; nothing else depends on it.
        if (requestCode == permissionRequestCode) {
            // Check whether the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                Log.d(TAG, "FirebaseCloudMessaging permission granted");
            } else {
                // Permission denied
                Log.d(TAG, "FirebaseCloudMessaging permission not granted");
            }
        }
    }

    @Override
    public void onMainResume() {
        Intent newIntent = getActivity().getIntent();
        Log.d(TAG, "[onMainResume] newIntent " + newIntent.toUri(0));

        // Reference comparison: an ordinary pause and resume keeps the same intent object and
        // emits nothing. Before any pause mLastIntent is null, so the first resume processes the
        // current intent.
        if (newIntent != mLastIntent) {
            processLaunchIntent(newIntent);
        }
    }

    public void onMessageReceived(Dictionary data) {
        Log.d(TAG, "[onMessageReceived] data.size: " + data.size());
        emitSignal("received_message", data, mType);
    }

    void processLaunchIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "[processLaunchIntent] No intent to process");
            return;
        }

        Log.d(TAG, "[processLaunchIntent] Intent: " + intent.toUri(0));
        // An intent with no extras carries no message data, so nothing is emitted and no URI is
        // opened.
        if (null == intent.getExtras()) {
            Log.d(TAG, "[processLaunchIntent] intent.getExtras is null");
            return;
        }

        Log.d(TAG, "[processLaunchIntent] intent.extras: " + intent.getExtras());
        Dictionary data = new Dictionary();
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        // Every extra is copied as its raw value, so the Dictionary mirrors the bundle key for
        // key, including action_uri.
        for (String key : keys) {
            data.put(key, bundle.get(key));
        }

        // The bundle can exist yet be empty; the signal is sent only when at least one key was
        // copied.
        if (data.size() > 0) {
            onMessageReceived(data);
        }

        // Handled independently of the signal: a message carrying action_uri also opens that URI
        // through Godot's IO layer.
        String actionUri = intent.getExtras().getString("action_uri");
        if (actionUri != null) {
            getGodot().getIo().openURI(actionUri);
        }
    }

    public void setToken(String token) {
        Log.d(TAG, "[setToken] token: " + token);
        mToken = token;
        emitSignal("received_contact", mToken, mType);
    }

    /**
     * The message data is put into the tap intent's extras so that tapping the notification brings
     * it back through processLaunchIntent.
     */
    public void showNotification(RemoteMessage msg) {
        Log.d(TAG, "[showNotification]");

        Map<String, String> data = msg.getData();

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        RemoteMessage.Notification noti = msg.getNotification();
        final String title = noti.getTitle();
        final String body = noti.getBody();
        final Context context = getGodot().getActivity().getApplicationContext();

        // Icon and color are looked up by name in the app package at runtime.
        int iconResId = context.getResources().getIdentifier("@drawable/notification_icon", "mipmap", context.getPackageName());
        int iconColor = context.getResources().getIdentifier("@color/icon_color", "color", context.getPackageName());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Class cls = null;
        try {
            // The activity to reopen is loaded by name; if that class is missing, no notification
            // is shown.
            cls = Class.forName("com.godot.game.GodotApp");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "[showNotification] com.godot.game.GodotApp not found");
            return;
        }

        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        // With SINGLE_TOP, an activity already on top receives the intent as a new intent instead
        // of a new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the extras
        // of the previous pending intent. FLAG_ONE_SHOT lets it fire once, and an explicit
        // mutability flag is required on API 31+.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) (
                new NotificationCompat.Builder(context, mNotificationChannelId)
                        .setSmallIcon(iconResId)
                        .setColor(ContextCompat.getColor(context, iconColor))
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
        );

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Creating a channel that already exists with this id only updates its name and
        // description, so calling this on every construction is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(mNotificationChannelId, mNotificationChannelName, importance);
            channel.setDescription(mNotificationChannelDescription);

            // Register the channel with the system
            NotificationManager notificationManager = getGodot().getActivity().getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}

package com.melririx.rogue.plugin.firebasecloudmessaging;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's messaging service: hands each new token and each incoming message to the loaded
 * FirebaseCloudMessaging plugin.
 */
public class FirebaseCloudMessagingService extends FirebaseMessagingService {
    private static final String TAG = FirebaseCloudMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "[onNewToken]");
        FirebaseCloudMessaging.instance().setToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Log.d(TAG, "[onMessageReceived] data.size: " + message.getData().size());
        FirebaseCloudMessaging.instance().showNotification(message);
    }
}

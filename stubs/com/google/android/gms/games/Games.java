package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Play Games' entry point (a service, not rebuilt): its players client answers the
 * current player with the signed-in account's ID and display name. A test's own call
 * holdNextPlayerRequest() keeps the next request pending until the Runnable it returns is run.
 */
public final class Games {
    private static HeldRequest nextHeld;

    private Games() {
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    /** Holds back the next player request; the returned Runnable completes it. */
    public static synchronized Runnable holdNextPlayerRequest() {
        HeldRequest held = new HeldRequest();
        nextHeld = held;
        return held::release;
    }

    private static synchronized HeldRequest takeHeld() {
        HeldRequest held = nextHeld;
        nextHeld = null;
        return held;
    }

    public static final class PlayersClient {
        private final GoogleSignInAccount account;

        PlayersClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public Task<Player> getCurrentPlayer() {
            TaskCompletionSource<Player> source = new TaskCompletionSource<>();
            Player player = new Player() {
                @Override
                public String getPlayerId() {
                    return account.getId();
                }

                @Override
                public String getDisplayName() {
                    return account.getDisplayName();
                }
            };
            HeldRequest held = takeHeld();
            if (held != null) {
                held.hold(source, player);
            } else {
                source.setResult(player);
            }
            return source.getTask();
        }
    }

    private static final class HeldRequest {
        private TaskCompletionSource<Player> source;
        private Player player;

        synchronized void hold(TaskCompletionSource<Player> source, Player player) {
            this.source = source;
            this.player = player;
        }

        synchronized void release() {
            if (source == null) {
                throw new IllegalStateException("No player request is held");
            }
            source.setResult(player);
        }
    }
}

package com.google.android.gms.games;

/**
 * Stand-in for Play Games' Player (a service, not rebuilt): the signed-in player's ID and display
 * name.
 */
public interface Player {
    String getPlayerId();

    String getDisplayName();
}

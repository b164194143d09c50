package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init listener (a service, not rebuilt): told how init ended.
 */
public interface LevelPlayInitListener {
    void onInitFailed(LevelPlayInitError error);

    void onInitSuccess(LevelPlayConfiguration configuration);
}

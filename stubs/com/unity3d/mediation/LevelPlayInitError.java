package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init error (a service, not rebuilt): made when init finds no network.
 */
public class LevelPlayInitError {
    LevelPlayInitError() {
    }
}

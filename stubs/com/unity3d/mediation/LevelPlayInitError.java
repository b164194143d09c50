package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init error (a service, not rebuilt): init always succeeds here, so
 * none is ever made.
 */
public class LevelPlayInitError {
    private LevelPlayInitError() {
    }
}

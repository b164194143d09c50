package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's configuration after init (a service, not rebuilt): the plugin reads
 * nothing from it.
 */
public class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}

package com.google.android.gms.ads.internal.util;

/**
 * Stand-in for a Play services ads helper (a service, not rebuilt; minified name c_2): a() has no
 * job here.
 */
public final class c_2 {
    private c_2() {
    }

    public static void a() {
    }
}

package com.melririx.rogue;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Resolves resource names that start with '@' as a device does (Robolectric returns 0). */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AtNameAssetManagerShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        if (name != null && name.startsWith("@")) {
            name = name.substring(1);
        }
        return ShadowArscAssetManager10.nativeGetResourceIdentifier(ptr, name, defType, defPackage);
    }
}

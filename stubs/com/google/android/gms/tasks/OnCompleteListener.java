package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Replacement for Play services' OnCompleteListener: told once its task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}

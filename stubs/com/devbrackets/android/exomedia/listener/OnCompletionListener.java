/*
 * Stand-in for the ExoMedia library (no usable version is served): only what the app calls.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}

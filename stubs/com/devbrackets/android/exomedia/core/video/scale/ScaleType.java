/*
 * Stand-in for the ExoMedia library (no usable version is served): only what the app calls.
 */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    /**
     * Only FIT_CENTER exists here. ExoMedia's enum also has others, such as CENTER_CROP.
     */
    FIT_CENTER
}

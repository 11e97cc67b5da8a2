package com.elriria.baseapp.utils;

/**
 * Animation of the loading dialog; the name is the AVLoadingIndicatorView indicator name.
 */
public enum DialogStyle {
    BallBeatIndicator
}

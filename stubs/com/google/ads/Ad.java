/*
 * Stand-in for the ad SDK's Ad (com.google.ads), with only what the app calls: the ad service is
 * not rebuilt here, so nothing is shown or loaded.
 */
package com.google.ads;

public interface Ad {
}

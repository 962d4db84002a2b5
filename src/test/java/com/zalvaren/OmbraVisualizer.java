/*
 * A Robolectric Visualizer shadow that supplies a capture size range and a maximum capture rate.
 * It stores in ultimo the last visualizer given a capture listener, so tests can feed it a
 * waveform and trigger captures; reale is its real object.
 */
package com.zalvaren;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The host's Visualizer: Robolectric's leaves the capture range and rate unset. ultimo is the last
 * one the app gave a capture listener, for the waveform to be fed to; reale is its Visualizer.
 */
@Implements(Visualizer.class)
public class OmbraVisualizer extends ShadowVisualizer {

	static OmbraVisualizer ultimo;
	@RealObject
	Visualizer reale;

	@Implementation
	public static int[] getCaptureSizeRange() {
		// The upper bound matches the 1024-byte waveform the tests feed.
		return new int[] {128, 1024};
	}

	@Implementation
	public static int getMaxCaptureRate() {
		return 20000;
	}

	@Implementation
	protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
		ultimo = this;
		return super.setDataCaptureListener(listener, rate, waveform, fft);
	}
}

/*
 * Stand-in for the ad SDK's AdRequest (com.google.ads), with only what the app calls.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}

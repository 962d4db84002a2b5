/*
 * Stand-in for the ad SDK's AdView (com.google.ads): an empty view that the layout inflates. The
 * ad service is not rebuilt here, so each request ends, as one with nothing to show does, with
 * onFailedToReceiveAd(NO_FILL) on the listener set by then.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener ascoltatore;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The request is ignored, unlike the SDK, which fetches an ad with it.
	 */
	public void loadAd(AdRequest richiesta) {
		post(new Runnable() {
			public void run() {
				if (ascoltatore != null) {
					ascoltatore.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void setAdListener(AdListener ascoltatore) {
		this.ascoltatore = ascoltatore;
	}
}

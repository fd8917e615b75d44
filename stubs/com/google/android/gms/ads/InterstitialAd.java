// Stand-in for Google Mobile Ads' interstitial: with no ad service here, loadAd loads nothing and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	public void show()
	{
	}
}

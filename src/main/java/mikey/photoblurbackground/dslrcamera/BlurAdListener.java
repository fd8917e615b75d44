package mikey.photoblurbackground.dslrcamera;

import com.google.android.gms.ads.AdListener;

/** Shows the blur screen's interstitial once it has loaded. */
public class BlurAdListener extends AdListener
{
	MyBlurActivity activity;

	public BlurAdListener(MyBlurActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdLoaded()
	{
		activity.interstitialAd.show();
	}
}

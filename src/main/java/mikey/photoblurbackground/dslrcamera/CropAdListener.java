package mikey.photoblurbackground.dslrcamera;

import com.google.android.gms.ads.AdListener;

/** Shows the crop screen's interstitial once it has loaded. */
public class CropAdListener extends AdListener
{
	MyCropActivity activity;

	public CropAdListener(MyCropActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdLoaded()
	{
		activity.interstitialAd.show();
	}
}

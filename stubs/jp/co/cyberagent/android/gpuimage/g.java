// Stand-in for the blur filter that the app names g: a(float) sets the blur size that GPUImage's stand-in blurs with.
package jp.co.cyberagent.android.gpuimage;

public class g
{
	float blurSize;

	public void a(float blurSize)
	{
		this.blurSize = blurSize;
	}
}

// Stand-in for GPUImage's box blur filter: setBlurSize(float) sets the blur size that GPUImage's stand-in blurs with.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter
{
	float blurSize;

	public void setBlurSize(float blurSize)
	{
		this.blurSize = blurSize;
	}
}

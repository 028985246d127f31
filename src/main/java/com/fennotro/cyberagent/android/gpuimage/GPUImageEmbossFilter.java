/*
 * Emboss filter that turns one intensity value into a 3x3 convolution kernel for the parent
 * filter, rebuilt on init and on each setIntensity call.
 */
package com.fennotro.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        setIntensity(mIntensity);
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
        
        // Weights sum to 1 for any intensity (at 1: -2-1-1+1+1+1+2 = 1), so flat regions keep
        // their colour.
        float[] mat = new float[]{
        -2.0f*intensity,-intensity, 0.0f,
        -intensity, 1.0f, intensity,
         0.0f, intensity, intensity*2.0f,
        };
        setConvolutionKernel(mat);
    }

    public float getIntensity() {
        return mIntensity;
    }
}

package com.fennotro.cyberagent.android.gpuimage;

public final class R {
}

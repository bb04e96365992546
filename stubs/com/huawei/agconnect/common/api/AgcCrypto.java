package com.huawei.agconnect.common.api;

/**
 * Stand-in for AppGallery Connect's cipher class (the AGConnect SDK is not on the class path): only
 * named in SharedPreference annotations, never called.
 */
public class AgcCrypto {
}

package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS's connection failure result (the HMS SDK is not on the class path): only
 * the type is used, as a callback parameter.
 */
public class ConnectionResult {
}

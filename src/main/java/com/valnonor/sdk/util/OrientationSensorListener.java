package com.valnonor.sdk.util;

/**
 * 重力监听 (only the type of ValnonorSDKManager's unused listener field)
 */
public class OrientationSensorListener {
}

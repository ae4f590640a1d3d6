/*
 * Reuses the push SDK's PushService unchanged under a class name in this package.
 */
package com.galrorio.smartsteward.task;

public class CustomPushService extends com.igexin.sdk.PushService {}

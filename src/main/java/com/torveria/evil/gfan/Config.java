/*
 * Holds the Flurry app ID used when each session starts, and the Tapjoy ID and key used to
 * connect.
 */
package com.torveria.evil.gfan;

public class Config
{
	public static final String FLURRY_APPID         = "YOUR_FLURRY_APP_ID";
	public static final String TAPJOY_APPID         = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_APPKEY        = "YOUR_TAPJOY_APP_KEY";
}

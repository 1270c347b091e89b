package com.torveria.evil.gfan;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

package com.valnovo.EBT_V1;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

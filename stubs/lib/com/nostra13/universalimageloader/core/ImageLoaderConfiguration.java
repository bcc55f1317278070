/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), the older modified
 * version the app was built against: the loader's configuration (the app only builds the default
 * one).
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

	final Context context;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
	}

	public static class Builder {

		private final Context context;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}

/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), the older modified
 * version the app was built against: options of a displayImage call. Images of a call with
 * cacheInMemory or cacheOnDisc are kept for the run; the stand-in has no disc cache and keeps
 * both in memory.
 */
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
	}

	public static class Builder {

		private boolean cacheInMemory = false;
		private boolean cacheOnDisc = false;

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}

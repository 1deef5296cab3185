// Stand-in for the Qiniu upload SDK (com.qiniu.android), only the members this app calls: the served 7.0.x SDK needs
// Apache HTTP, which Android 15 (API 35) lacks. Uploads go through HttpURLConnection to the upload host, so the proxy setting reaches them.
package com.qiniu.android.storage;

/** Upload settings (sizes in bytes, timeouts in seconds). */
public final class Configuration {

	public final int chunkSize;
	public final int putThreshold;
	public final int connectTimeout;
	public final int responseTimeout;
	public final Zone zone;

	private Configuration(Builder builder) {
		chunkSize = builder.chunkSize;
		putThreshold = builder.putThreshold;
		connectTimeout = builder.connectTimeout;
		responseTimeout = builder.responseTimeout;
		zone = builder.zone;
	}

	public static class Builder {
		private int chunkSize;
		private int putThreshold;
		private int connectTimeout;
		private int responseTimeout;
		private Zone zone = Zone.zone0;

		public Builder chunkSize(int size) {
			chunkSize = size;
			return this;
		}

		public Builder putThreshhold(int size) {
			putThreshold = size;
			return this;
		}

		public Builder connectTimeout(int seconds) {
			connectTimeout = seconds;
			return this;
		}

		public Builder responseTimeout(int seconds) {
			responseTimeout = seconds;
			return this;
		}

		public Builder zone(Zone zone) {
			this.zone = zone;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}

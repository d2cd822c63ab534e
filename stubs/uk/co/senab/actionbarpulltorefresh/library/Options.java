/*
 * Stand-in for ActionBar-PullToRefresh's Options, not the library's code: carries the header
 * transformer from the Builder to PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {
	public final HeaderTransformer headerTransformer;

	private Options(HeaderTransformer headerTransformer) {
		this.headerTransformer = headerTransformer;
	}

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		private HeaderTransformer mHeaderTransformer;

		public Builder headerTransformer(HeaderTransformer headerTransformer) {
			mHeaderTransformer = headerTransformer;
			return this;
		}

		public Options build() {
			return new Options(mHeaderTransformer);
		}
	}
}

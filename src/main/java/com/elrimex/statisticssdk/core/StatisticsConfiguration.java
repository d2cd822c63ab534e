/*
 * Holds the settings LoadData reads: context, base info, a FileUtil for the user's uid and a
 * thread factory for the pool, all assembled through Builder; createDefault gives an empty uid.
 */
package com.elrimex.statisticssdk.core;

import android.content.Context;

import com.elrimex.statisticssdk.model.BaseInfo;
import com.elrimex.statisticssdk.util.FileUtil;

import java.util.concurrent.ThreadFactory;

public final class StatisticsConfiguration {
	public final Context					context;
	/**
	 * Always 5, since the field is final with an initializer; LoadData uses it for both core and
	 * maximum pool size.
	 */
	public final int						threadPoolSize		= 5;

	public final BaseInfo					baseInfo;
	public final FileUtil					fileUtil;

	public final ThreadFactory				loadDataThreadFactory;

	private StatisticsConfiguration(final Builder builder) {
		fileUtil = builder.fileUtil;
		baseInfo = builder.baseInfo;
		context = builder.context;
		// Each pool thread gets the Builder's threadPriority, 4 unless changed, read when the
		// thread is created.
		loadDataThreadFactory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				thread.setPriority(builder.threadPriority);
				return thread;
			}
		};

	}

	public static StatisticsConfiguration createDefault(Context context) {
		BaseInfo baseInfo = new BaseInfo();
		// Only uid is set; the other BaseInfo fields stay null and reach the request map as such.
		baseInfo.uid = "";
		return new Builder(context).setBaseInfo(baseInfo).setFileUtil().build();
	}

	public static class Builder {
		private static final int	DEFAULT_THREAD_PRIORITY	= 4;

		private FileUtil			fileUtil;
		private BaseInfo			baseInfo;
		private Context				context;
		private int					threadPriority			= DEFAULT_THREAD_PRIORITY;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setBaseInfo(BaseInfo baseInfo) {
			this.baseInfo = baseInfo;
			return this;
		}

		/**
		 * Call after setBaseInfo, because the uid is read here. Without baseInfo the FileUtil is
		 * created for an empty uid.
		 */
		public Builder setFileUtil() {
			fileUtil = FileUtil.getInstance(baseInfo == null ? "" : baseInfo.uid, context);
			return this;
		}

		public StatisticsConfiguration build() {
			return new StatisticsConfiguration(this);
		}
	}
}

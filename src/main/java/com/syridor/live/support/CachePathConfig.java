/*
 * Groups the path fragments, file extensions and age labels used to find cached and stored files
 * of the messaging app. The directory constants are suffixes, each with a leading slash. They are
 * joined by plain string concatenation into per-category arrays. Most arrays list the same folder
 * twice: once under the Tencent micromsg root and once under the Android/data package folder, so
 * both storage layouts are covered.
 */
package com.syridor.live.support;

/**
 * 微信缓存路径配置
 */
public interface CachePathConfig extends BaseConfig{

	/**
	 * 微信根目录
	 */
	public static final String WECHAT_MICROMSG_DIR = "/Tencent/micromsg/";

	/**
	 * Has no trailing slash, unlike the micromsg roots, so a child name appended to it needs its
	 * own separator.
	 */
	public static final String WEIXIN_DIR = "/Tencent/micromsg/weixin";

	/**
	 * Ends with a slash, so the arrays below can append a bare folder name such as "wvtemp"
	 * without adding a separator.
	 */
	public static final String ANDROID_MICROMSG_DIR = "/Android/data/com.tencent.mm/MicroMsg/";

	public static final String WECHAT_EXPORT_DIR = "/DCIM/wxexport";

	/**
	 * Used for sns_ad_landingpages and in SNS_DIRS, alongside the two MicroMsg roots.
	 */
	public static final String ANDROID_CACHE_DIR = "/android/data/com.tencent.mm/cache/";

	/**
	 * Written in lower case, unlike WECHAT_MICROMSG_DIR, so the two constants are different
	 * strings.
	 */
	public static final String WEIXIN_MMEXPORT_PATH = "/tencent/micromsg/weixin/mmexport";

	/**
	 * 1个月前
	 */
	public static final String RETENTION_1_MONTH = "1个月前";
	/**
	 * 1个月内
	 */
	public static final String RETENTION_1_MONTH_INNER = "1个月内";
	/**
	 * 3个月前
	 */
	public static final String RETENTION_3_MONTHS = "3个月前";
	/**
	 * 6个月前
	 */
	public static final String RETENTION_6_MONTHS = "6个月前";

	/**
	 * wvtemp
	 */
	public static final String[] WVTEMP_DIRS = {
			WECHAT_MICROMSG_DIR + "wvtemp", // ROOT目录
			ANDROID_MICROMSG_DIR + "wvtemp" // Android目录
	};
	
	/**
	 * cache
	 */
	public static final String[] TEMP_CACHE_DIRS = {
			WECHAT_MICROMSG_DIR + ".tmp",
			ANDROID_MICROMSG_DIR + ".tmp",
			
			WECHAT_MICROMSG_DIR + "crash", // wechat崩溃缓存文件
			ANDROID_MICROMSG_DIR + "crash",

			WECHAT_MICROMSG_DIR + "Cache",
			ANDROID_MICROMSG_DIR + "Cache",
			WECHAT_MICROMSG_DIR + "CDNTemp",
			ANDROID_MICROMSG_DIR + "CDNTemp",
			WECHAT_MICROMSG_DIR + "CheckResUpdate",
			ANDROID_MICROMSG_DIR + "CheckResUpdate",
			WECHAT_MICROMSG_DIR + "diskcache",
			
			WECHAT_MICROMSG_DIR + "FailMsgFileCache",
			ANDROID_MICROMSG_DIR + "FailMsgFileCache",
			
			WECHAT_MICROMSG_DIR + "handler",
			
			WECHAT_MICROMSG_DIR + "locallog",
			WECHAT_MICROMSG_DIR + "spltrace",
			WECHAT_MICROMSG_DIR + "sns_ad_landingpages",
			ANDROID_CACHE_DIR + "sns_ad_landingpages",
			
			WECHAT_MICROMSG_DIR + "vusericon",
			ANDROID_MICROMSG_DIR + "vusericon",
			WECHAT_MICROMSG_DIR + "wallet",
			ANDROID_MICROMSG_DIR + "wallet",
			WECHAT_MICROMSG_DIR + "WebviewCache",
			ANDROID_MICROMSG_DIR + "WebviewCache",
			WECHAT_MICROMSG_DIR + "xlog",
			ANDROID_MICROMSG_DIR + "xlog",
			
			WECHAT_MICROMSG_DIR + "***/bizmsg",
			ANDROID_MICROMSG_DIR + "***/bizmsg",
			WECHAT_MICROMSG_DIR + "***/openapi",
			ANDROID_MICROMSG_DIR + "***/openapi",
			WECHAT_MICROMSG_DIR + "***/favorite",
			ANDROID_MICROMSG_DIR + "***/favorite",
			WECHAT_MICROMSG_DIR + "***/avatar",
			ANDROID_MICROMSG_DIR + "***/avatar",
			WECHAT_MICROMSG_DIR + "***/brandicon",
			ANDROID_MICROMSG_DIR + "***/brandicon",
			WECHAT_MICROMSG_DIR + "***/music",
			ANDROID_MICROMSG_DIR + "***/music",
			WECHAT_MICROMSG_DIR + "***/image",
			ANDROID_MICROMSG_DIR + "***/image",
			
			WECHAT_MICROMSG_DIR + "VideoCache",
			ANDROID_MICROMSG_DIR + "VideoCache",
		};

		/**
		 * sns目录
		 */
		public static final String[] SNS_DIRS = {
				WECHAT_MICROMSG_DIR + "***/sns",
				ANDROID_MICROMSG_DIR + "***/sns",
				ANDROID_CACHE_DIR + "***/sns"
		};

		/**
		 * 图片后缀名
		 */
		public static final String[] IMAGE_EXTENSIONS = new String[] { ".jpg", ".webp", ".jpg.tmp", ".jpeg"};

		/**
		 * 微信图片
		 */
		public static final String[] WEIXIN_PICTURE_DIRS = {
				WECHAT_MICROMSG_DIR + "weixin",
				"/Pictures/WeiXin",
		};
		/**
		 * 聊天图片
		 */
		public static final String[] IMAGE2_DIRS = {
				WECHAT_MICROMSG_DIR + "***/image2",
				ANDROID_MICROMSG_DIR + "***/image2",
		};

		/**
		 * 聊天语音
		 */
		public static final String[] VOICE_DIRS = {
			WECHAT_MICROMSG_DIR + "***/voice2",
			ANDROID_MICROMSG_DIR + "***/voice2",
		};

		/**
		 * Extension lists are plain suffixes with the leading dot; IMAGE_EXTENSIONS also includes
		 * the compound suffix ".jpg.tmp".
		 */
		public static final String[] MP4_EXTENSIONS = new String[] { ".mp4"};

		/**
		 * Mixes an image suffix and a video suffix, for folders that hold both kinds of media.
		 */
		public static final String[] JPEG_MP4_EXTENSIONS = new String[] { ".jpeg", ".mp4"};

		/**
		 * Holds only the root-layout weixin folder; WEIXIN_PICTURE_DIRS adds the Pictures folder
		 * next to it.
		 */
		public static final String[] WEIXIN_DIRS = {
				WECHAT_MICROMSG_DIR + "weixin",
		};

		/**
		 * Like IMAGE2_DIRS and VOICE_DIRS, each entry has a literal "***" segment between the root
		 * and the final folder name.
		 */
		public static final String[] VIDEO_DIRS = {
				WECHAT_MICROMSG_DIR + "***/video",
				ANDROID_MICROMSG_DIR + "***/video",
		};

		/**
		 * 游戏，下载音乐文件
		 */
		public static final String[] DOWNLOAD_GAME_MUSIC_DIRS = {
				WECHAT_MICROMSG_DIR + "Download",
				ANDROID_MICROMSG_DIR + "Download",
				WECHAT_MICROMSG_DIR + "game",
				ANDROID_MICROMSG_DIR + "game",
				WECHAT_MICROMSG_DIR + "music",
				ANDROID_MICROMSG_DIR + "music",
		};
	
}

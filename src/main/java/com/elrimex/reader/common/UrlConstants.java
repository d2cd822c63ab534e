/*
 * Holds the endpoint strings the app's network code uses, all as public static final String
 * fields, with no methods and no changing state. Most are absolute http URLs on a few hosts. Some
 * are built by joining a host constant and a path, and others begin with the literal "#dynamic"
 * marker instead of a scheme and host. Every value is a compile-time constant, so javac copies it
 * into each class that reads it, and an edit here only reaches callers that are recompiled.
 * Several fields hold identical strings under different names, so an endpoint change may have to
 * be repeated in each of them.
 */
package com.elrimex.reader.common;

/**
 * The class has only static fields, so an instance made through the implicit public constructor
 * carries nothing.
 */
public class UrlConstants {
	//判断用户名是否存在
	public final static String checkName = "http://www.forumhub.example/api/user/checkName";
	//重置密码的的验证邮件发送
	public final static String passwordEmail = "http://www.forumhub.example/api/user/passwordEmail";
	//修改密码
	public final static String resetPassword="http://www.forumhub.example/api/user/resetPassword";
	//发送短信验证码；手机号方式注册
	public final static String sendMobileCpatureByURL="http://www.forumhub.example/api/message/sendMobileCapture";
	//验证短信验证码；手机号方式注册
	public final static String checkMobileCpaturreByURL="http://www.forumhub.example/api/message/checkMobileCapture2";
	//手机号方式注册
	public final static String mobileRegisterByURL="http://www.forumhub.example/api/user/registerUser";
	//获取HomeAddBoardList
	public final static String getHomeAddBoardList="http://www.forumhub.example/api/board/getHomeAddBoardList";
	public final static String getHomeSubscribeBoardList="http://www.forumhub.example/api/board/getHomeSubscribeBoardList";
	
	/**
	 * BASE_DYNAMIC_URL and BASE_DYNAMIC hold the same literal. Every field built from either one
	 * starts with "#dynamic" rather than with http, so those strings are not absolute URLs as
	 * written.
	 */
	public static final String BASE_DYNAMIC_URL = "#dynamic";
	
	/**
	 * FAV_FORUM and getMyFavListURL are the same string, so a change to this endpoint has to be
	 * made in both.
	 */
	public static final String FAV_FORUM = "http://www.forumhub.example/api/forum/myFavList4jia";
	public final static String getMyFavListURL = "http://www.forumhub.example/api/forum/myFavList4jia";
	
	public final static String INDEX_HOT_LIST = "http://www.forumhub.example/api/thread/getHotThreadList";
	/**
	 * addThread, delThread and getMyFavPostURL join two constants and so remain compile-time
	 * constants; for example, addThread evaluates to "#dynamic/api/thread/favPost".
	 */
	public static final String addThread = BASE_DYNAMIC_URL + "/api/thread/favPost";
	public static final String delThread = BASE_DYNAMIC_URL + "/api/thread/delFavPostThreadList";
	public final static String getMyFavPostURL = BASE_DYNAMIC_URL
			+ "/api/thread/getMyFavPostThread";
	/**
	 * getMypostURL uses the www host, while getUserThread further down uses the support host with
	 * the same /api/myinfo/getUserThread path.
	 */
	public final static String getMypostURL = "http://www.forumhub.example/api/myinfo/getUserThread";

	/**
	 * BASE_URL has no trailing slash and each path joined to it begins with one, so the join gives
	 * exactly one slash; GET_FAV_FIDS is the only field here built on it.
	 */
	public static final String BASE_URL = "http://www.forumhub.example";
	public static final String BASE_DYNAMIC = "#dynamic";
	public static final String FILE_UPLOAD = BASE_DYNAMIC + "/api/user/fileUpload";
	/**
	 * publishThread and publishPost name the support host directly, whereas replyThread reaches
	 * the same publishPost path under the "#dynamic" prefix, so the field a caller picks decides
	 * the host.
	 */
	public final static String publishThread = "http://support.forumhub.example/api/thread/publishThread";
	/**
	 * getFeedURL and getFriendFeedURL further down are equal strings built from the same two
	 * parts.
	 */
	public final static String getFeedURL = BASE_DYNAMIC + "/api/feed/getFriendFeed";
	public final static String GET_FAV_FIDS = BASE_URL + "/api/forum/getMyFavjiafids";
	public final static String PUSH_THREAD = BASE_DYNAMIC + "/api/thread/publishThread ";
	public final static String replyThread = BASE_DYNAMIC + "/api/thread/publishPost";
	public final static String GET_ENABLED_CHILDREN = BASE_DYNAMIC + "/api/forum/getEnabledChildren";
	public final static String publishPost = "http://support.forumhub.example/api/thread/publishPost";
	/**
	 * GET_BUY_BOOK uses /api/user/book/query on the novel host, which is a different path from
	 * GET_NOVEL_PRICE's /api/book/query, so the two are distinct endpoints despite sharing a host.
	 */
	public final static String GET_BUY_BOOK ="http://bookapp.novelhub.example/api/user/book/query";
	/**
	 * Despite its name, BASE_URL_NOVEL holds the www host, the same value as BASE_URL, not the
	 * value of NOVEL_URL.
	 */
	public static final String BASE_URL_NOVEL = "http://www.forumhub.example";
	public final static String getFriendFeedURL = BASE_DYNAMIC + "/api/feed/getFriendFeed";
	
	/** 最新更多 */
	public static final String INDEX_REFRESH = "http://www.forumhub.example/api/thread/getUpdateNotice";
	
	/**
	 * LOADINGADV carries the "#dynamic" prefix, like the other fields built on BASE_DYNAMIC.
	 */
	public static final String LOADINGADV=BASE_DYNAMIC+"/api/other/getAdvHtml";
	
	/*用户信息*/
	public final static String getUserInfoURL1="http://www.forumhub.example/api/user/getCurUserInfo";
	/**
	 * getUserInfoURL1 and getUserInfoURL2 differ only in the last path segment, getCurUserInfo
	 * versus getCurrentUserInfo, so they are two separate endpoints.
	 */
	public final static String getUserInfoURL2="http://www.forumhub.example/api/user/getCurrentUserInfo";
	
	//修改用户信息
	public final static String modUserInfoURL="http://www.forumhub.example/api/user/modUserinfo";
	/**
	 * modUserInfoURL and modUserinfo are identical values; only the letter case of the field names
	 * differs.
	 */
	public final static String modUserinfo="http://www.forumhub.example/api/user/modUserinfo";
	//小说财务
	public final static String USER_PAY="http://bookapp.novelhub.example/api/user/journal/query";
	// 获取PUBLISHANDEDITTHREAD
	public final static String PUBLISHANDEDITTHREAD = "http://www.forumhub.example/api/board/publishAndEditThread";
	// 获取SEARCHTAG
	public final static String SEARCHTAG = "http://www.forumhub.example/api/board/searchThreadTag";
	// 获取bindUser
	public final static String bindUser = "http://www.forumhub.example/api/user/active";
	public final static String drawGold="http://www.forumhub.example/api/user/drawGold";
	public final static String checkin="http://www.forumhub.example/api/user/checkin";
	
	/********************** 图库 ***********************/
	// 我的图库
	public static final String getMyPhotoList = "http://mapi.forumhub.example/3.0/weCatch/getPhotoListFromUid"; 

	/********************** 社区 **************************/
	public final static String getforumList = "#dynamic/api/forum/getForumList";
	/**
	 * getThreadListFromFid and getForumPostList hold the same path. These community fields write
	 * the "#dynamic" marker inline instead of joining BASE_DYNAMIC, which yields the same form of
	 * string.
	 */
	public final static String getThreadListFromFid = "#dynamic/api/thread/getThreadPage";
	public final static String getForumPostList = "#dynamic/api/thread/getThreadPage";

	/**
	 * NOVEL_URL and SUPPORT_URL are host roots without a trailing slash. GET_NOVEL_PRICE, BUY_BOOK
	 * and NOVER_USER append paths to NOVEL_URL, and getThreadView further down appends one to
	 * SUPPORT_URL.
	 */
	public static final String NOVEL_URL = "http://bookapp.novelhub.example";
	public static final String SUPPORT_URL = "http://support.forumhub.example";
	public static final String GET_NOVEL_PRICE = NOVEL_URL + "/api/book/query"; // 书籍价格查询url
	public static final String BUY_BOOK = NOVEL_URL + "/api/book/buy"; // 购买图书
	public final static String NOVER_USER = NOVEL_URL + "/api/user/query";
	/**
	 * BASE_URL_SUISHOUPAI is the mapi host, which the photo endpoints further down write out in
	 * full instead of joining this constant.
	 */
	public static final String BASE_URL_SUISHOUPAI="http://mapi.forumhub.example";
	
	public final static String editBoard = "http://www.forumhub.example/api/board/editBoard";
	public final static String getBoardThreadList = "http://www.forumhub.example/api/board/getBoardThreadList";
	public final static String deleteBoard="http://www.forumhub.example/api/board/deleteSubscribeBoard";
	
	public final static String getRecommendThreadList = "http://mapi.forumhub.example/3.0/weCatch/getRecommendThreadList";
	public final static String getRecommend = "http://www.forumhub.example/api/other/getPublishContent";
	/**
	 * getAlbumList equals getBoardThreadList, and addAlbum equals addRecommend, so each pair
	 * reaches one endpoint under two names.
	 */
	public final static String getAlbumList = "http://www.forumhub.example/api/board/getBoardThreadList";
	public final static String addRecommend = "http://www.forumhub.example/api/board/addSubscribeBoard";
	public final static String addAlbum = "http://www.forumhub.example/api/board/addSubscribeBoard";
	
	public final static String getMyFavBook = "http://www.forumhub.example/api/thread/getMyFavBook"; // 获取我喜爱的小说
	/**
	 * saveDeviceId is on the map host, unlike saveDeviceInfo at the end of the class, which is on
	 * the www host.
	 */
	public static final String saveDeviceId = "http://map.forumhub.example/notification/saveDeviceId"; // 统计手机的id,手机名称
	
	public static final String getMobileBgUrl = "http://www.forumhub.example/api/user/getMobileBgUrl";
	
	/**
	 * getThreadsFirstPic also starts with the "#dynamic" marker rather than a scheme and host.
	 */
	public static final String getThreadsFirstPic = BASE_DYNAMIC + "/api/thread/getThreadsFirstPic";
	
	/**
	 * 获取小说首页推荐内容
	 */
	public static final String getNovelTag = "http://www.forumhub.example/api/novel/getNovelHotSearch"; // 搜索热门tag
	public static final String getNovelTurnPhoto = "http://www.forumhub.example/api/novel/getNovelTurnPhoto"; // 获取小说轮播的图片
	/**
	 * 小说更新
	 */
	public final static String checkUpdate = "http://www.forumhub.example/api/novel/checkUpdate";
	
	/**
	 * 获取小说分类
	 */
	public final static String getNovelCategory = "http://www.forumhub.example/api/novel/getNovelCategory";
	
	/********************** CITIESACTIVITYS ****************************/
	//获取城市信息
	public final static String getCityInfo="http://www.forumhub.example/api/other/getCityInfo";
	//获取活动列表
	public final static String getActivityList="http://www.forumhub.example/api/other/getHotActiveList";
	/********************** 登陆 **************************/
	//手机号码登陆
	public final static String loginByURL="http://www.forumhub.example/oauth/token";
	//根据cookie换取accesstoken
	public final static String getAccessTokenByCookie="http://www.forumhub.example/api/user/getAccessTokenByCookie";
	//根据openid查询绑定用户
	public final static String loginQQByURL="http://www.forumhub.example/api/outSite/getQQUser";
	//注册QQ用户
	public final static String regQQByURL="http://www.forumhub.example/api/outSite/registerQQUser";
	//上传用户头像
	public final static String uploadAvatarURL="http://www.forumhub.example/api/user/fileUpload";
	//更新用户头像
	public final static String updateAvatarURL="http://www.forumhub.example/api/user/updateUserAvatar";
	//预绑定
	public final static String loginBySina="http://www.forumhub.example/api/outSite/getSinaUser";
	//绑定
	public final static String regSinaByURL="http://www.forumhub.example/api/outSite/registerSinaUser";
	/********************** 消息接口 **************************/
	//未读消息
	public final static String unReadMsgURL="http://www.forumhub.example/api/message/count";
	//获取消息列表
	public final static String getMsgListURL="http://www.forumhub.example/api/message/getList";
	//获取系统通知列表
	public final static String getNoticeListURL="http://www.forumhub.example/api/message/getNoticeList";
	//回复消息
	public final static String replyMsgURL="http://www.forumhub.example/api/message/reply";
	//删除评论信息
	public final static String deleteMsgURL="http://www.forumhub.example/api/message/delete";
	//删除系统消息通知
	public final static String deleteNoticeURL="http://www.forumhub.example/api/message/deleteNotice";
	//获取消息详情
	public final static String getMsgDetailURL="http://www.forumhub.example/api/message/getDialogueList";
	//发送消息
	public final static String sendMsgURL="http://www.forumhub.example/api/message/send";
	
	
	/**
	 * deleteMyAlbum uses a 4.0 path on the www host rather than an /api path like its neighbours.
	 */
	public final static String deleteMyAlbum = "http://www.forumhub.example/4.0/activity/cancelSub";	
	/*******************订阅版块，楼说版块*******************/
	//获取多个版块信息
	public final static String getBoardByBid="http://www.forumhub.example/api/board/getBoardByBid";
	/**
	 * boardRate targets /api/board/rate on the www host, while ratePhoto further down targets
	 * /board/rate on the mapi host, so the two are distinct.
	 */
	public final static String boardRate="http://www.forumhub.example/api/board/rate";
	public final static String getSubscriberByBid="http://www.forumhub.example/api/board/getSubscriberByBid";
	
	//********************************** 论坛话题  ******************************************
	public final static String getTopicDetails="http://mapi.forumhub.example/Board/GetTopicDetails";
	
	/*********************         拍图找楼        ************************/
	public final static String getPhotoList = "http://mapi.forumhub.example/3.0/WeCatch/GetPhotoListFromTid" ;  	         // 拍图找楼列表
	/**
	 * The mapi photo paths mix letter case, as with WeCatch in getPhotoList against weCatch here,
	 * and a change of case gives a different string.
	 */
	public final static String sendPhotoReview = "http://mapi.forumhub.example/3.0/weCatch/review" ;                // 发表评论
	public final static String weCatchPublishThread = "http://mapi.forumhub.example/3.0/weCatch/weCatchPublishThread" ; 
	
	public final static String ratePhoto = "http://mapi.forumhub.example/board/rate" ;
	public final static String uploadImage = "http://mapi.forumhub.example/3.0/thread/newUploadImage" ;
	
	public final static String getPhotoContents = "http://mapi.forumhub.example/3.0/weCatch/reviewList" ;
	/**
	 * uploadTakingImage uses /Board/UploadImage with no version segment, unlike the /3.0/thread
	 * path of uploadImage above.
	 */
	public final static String uploadTakingImage = "http://mapi.forumhub.example/Board/UploadImage" ; //隽拍上传图片
	public final static String weCatchPublishPost = "http://mapi.forumhub.example/3.0/weCatch/weCatchPublishPost" ; 

	/**
	 * getLifePhotoList_1 and getLifePhotoList_2 are different mapi paths, searchAttachment and
	 * GetPhotoListFromFid, not two forms of one endpoint.
	 */
	public final static String getLifePhotoList_1 = "http://mapi.forumhub.example/3.0/weCatch/searchAttachment" ; 
	public final static String getLifePhotoList_2 = "http://mapi.forumhub.example/3.0/weCatch/GetPhotoListFromFid" ;  
	// 小说相关
	public final static String getNovelFloorList = "http://www.forumhub.example/api/novel/getNovelFloorList" ;
	
	/** 从搜索读取小说列表*/
	public final static String searchNovel = "http://www.forumhub.example/api/thread/getThreadForSearch"; //getThreadForSearch
	/**
	 * searchNovel and getForumThreadByTag further down hold the same thread search URL, while
	 * searchNovelone is a separate novel path.
	 */
	public final static String searchNovelone = "http://www.forumhub.example/api/novel/SearchNovelList";
	
	/*** 搜索论坛*/
	public final static String searchForum = "http://www.forumhub.example/api/forum/getForumForSearch";
	
	// 查询兴趣及其分组信息列表
	public final static String getInsLabelList = "http://www.forumhub.example/api/forum/getInsLabelList";
	// 获取与保存选择的兴趣
	public final static String getInsTag = "http://www.forumhub.example/api/user/getInsTag";
	public final static String saveInsTag = "http://www.forumhub.example/api/user/saveInsTag" ;
	/**
	 * NEW_NOTICE is the same string as unReadMsgURL in the message section.
	 */
	public static final String NEW_NOTICE = "http://www.forumhub.example/api/message/count";

	// 论坛+现在使用接口
	public final static String getQuestionThreadList = "http://www.forumhub.example/api/thread/getQuestionThreadList";
	public final static String getHotForumList = "http://www.forumhub.example/api/forum/getHotForumList" ; 
	/**
	 * FORUM_INDEX is the same string as INDEX_HOT_LIST near the top of the class.
	 */
	public final static String FORUM_INDEX = "http://www.forumhub.example/api/thread/getHotThreadList";

	public final static String getAttentionList = "http://www.forumhub.example/api/fans/getAttention" ; 
	public final static String getThreadsPage = "http://www.forumhub.example/api/thread/getThreadsPage" ; 
	public final static String addAttention = "http://www.forumhub.example/api/fans/addAttention" ; 
	public final static String delAttention = "http://www.forumhub.example/api/fans/delAttention";
	public final static String isAttention = "http://www.forumhub.example/api/fans/isAttentionList";
	/**
	 * getThreadView goes to the support host through SUPPORT_URL, while the three rating fields
	 * after it carry the "#dynamic" prefix.
	 */
	public final static String getThreadView = SUPPORT_URL + "/api/thread/getThreadView";
	public final static String isRatedThread = BASE_DYNAMIC + "/api/thread/isRated";
	public final static String isRatedBoard = BASE_DYNAMIC + "/api/board/isRated";
	public final static String rateThread = BASE_DYNAMIC + "/api/thread/rate";
	public final static String getInfoByUidsURL = "http://www.forumhub.example/api/user/getUserInfoByUids";
	
	
	/**
	 * getThreadRateList is an absolute URL on the www host, unlike rateThread above, which is
	 * built on BASE_DYNAMIC.
	 */
	public final static String getThreadRateList="http://www.forumhub.example/api/thread/getThreadRateList";
	public final static String addBoard="http://www.forumhub.example/api/board/addBoard";
	public final static String getBoardThreadByTag = "http://www.forumhub.example/api/board/searchThreadByTag" ;
	public final static String searchBoardList = "http://www.forumhub.example/api/board/searchBoardList";
	public final static String getTopTids = "http://www.forumhub.example/api/thread/getWeekStarRank";
	/*获取论坛板块搜索结果*/
	public final static String getForumThreadByTag="http://www.forumhub.example/api/thread/getThreadForSearch";
	/**
	 * publishQuestionThread is on the www host, apart from publishThread, which uses the support
	 * host.
	 */
	public final static String publishQuestionThread="http://www.forumhub.example/api/thread/publishQuestionThread" ; //发表网友帖
	public final static String getBoardBlacklist="http://www.forumhub.example/api/board/getBoardBlacklist";
	public final static String addBoardBlacklist="http://www.forumhub.example/api/board/addBoardBlacklist";
	public final static String deleteBoardBlacklist="http://www.forumhub.example/api/board/deleteBoardBlacklist";
	public final static String getBoardPerm="http://www.forumhub.example/api/board/getBoardPerm";
	public final static String addBoardViceAdmin="http://www.forumhub.example/api/board/addBoardViceAdmin";
	public final static String deleteBoardViceAdmin="http://www.forumhub.example/api/board/deleteBoardViceAdmin";
	public final static String delBoardThread="http://www.forumhub.example/api/board/deleteThreadByAdmin";
	public final static String addBoardPost="http://www.forumhub.example/api/board/addBoardPost";
	public final static String topBoardThread="http://www.forumhub.example/api/board/threadStick";
	/**
	 * getUserThread keeps the path of getMypostURL but on the support host, so the two fields are
	 * not interchangeable.
	 */
	public final static String getUserThread = "http://support.forumhub.example/api/myinfo/getUserThread";
	
	/**
	 * fileUpload and updateAvatar repeat uploadAvatarURL and updateAvatarURL from the login
	 * section; FILE_UPLOAD reaches the same upload path under the "#dynamic" prefix.
	 */
	public final static String fileUpload = "http://www.forumhub.example/api/user/fileUpload";
	public final static String updateAvatar = "http://www.forumhub.example/api/user/updateUserAvatar";
	
	public final static String favForumDelete = "http://www.forumhub.example/api/forum/deleteFav4jia";
	public final static String favForumAdd = "http://www.forumhub.example/api/forum/fav4jia";
	/**
	 * exitMyBbsURL is the same string as favForumDelete, two lines above.
	 */
	public final static String exitMyBbsURL = "http://www.forumhub.example/api/forum/deleteFav4jia";
	
	
	
	
	
	/***********地址**************/
	public final static String BASE_AVATAR="http://avatar2.avatarhost.example/m";
	/**
	 * BASE_AVATAR and BASE_AVATAR_SMALL share a host and differ only in the last segment, m versus
	 * s, and neither ends with a slash.
	 */
	public final static String BASE_AVATAR_SMALL="http://avatar2.avatarhost.example/s";
	
	public final static String getbindUserList = "http://www.forumhub.example/api/user/getbindUserList";
	
	public final static String saveMobileBgUrl = "http://www.forumhub.example/api/user/saveMobileBgUrl";
	/**
	 * saveDeviceInfo sits under /api/other on the www host, separate from saveDeviceId on the map
	 * host.
	 */
	public final static String saveDeviceInfo = "http://www.forumhub.example/api/other/saveDeviceInfo";
	
}

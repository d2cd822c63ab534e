/*
 * Keeps the app's account details, chosen and located city, pushed-advert data, reader settings
 * and many one-time hint flags in fields, and mirrors most of them into the private
 * SharedPreferences file named by PREFS_NAME. The constructor reads each stored key with a
 * fallback default. Some reads assign fields directly, while the rest go through the matching
 * setters, which write the value straight back. Each persisting setter updates its field, reopens
 * the file, puts one key and commits it; setUserInfo, setCityInfo, setAreaInfo, setAdv,
 * setDingweicity and clearUserInfo instead group several keys into one commit. A handful of
 * setters touch only memory, so those values start over on every new instance, and assigning a
 * public field directly also changes memory without touching the file.
 */
package com.elrimex.reader.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Separate instances built on the same Context read and write the same file, but each holds its
 * own copies of the fields. A value set through one instance therefore shows up in another only
 * after that other one is constructed again.
 */
public class AppContent {

    /**
     * Both the constructor and every persisting setter call getSharedPreferences on this context.
     * The constructor does so at once, so a null context throws NullPointerException before any
     * field is loaded.
     */
    private Context mContext;

    /**
     * Every read and write uses this name with MODE_PRIVATE. Renaming it would point the class at
     * a new, empty file, and every value would fall back to the defaults given in the constructor.
     */
    public static final String PREFS_NAME = "PrefsFile";

    /**
     * Not loaded from or written to the file; it starts false on each instance and changes only by
     * direct assignment, read back through isDbUp().
     */
    public boolean isDbUp;

    /*
     * 账号管理
     */
    private String username;

    /**
     * Kept in memory only: setUserInfo and clearUserInfo remove PREF_KEY_PASSWORD from the file.
     */
    private String password;

    /*
     * 用户UID,相当于每个用户的唯一标识
     */
    private long userId = 0;

    /*
     * 分配给用户登陆,相当于一个sessionid
     */
    private String sessionId = "";

    /*
     * 用户的头像图片Url
     */
    private String avatar = "";

    /*
     * 分配给用户登陆后返回的一个token
     */
    private String token = "";
    /*
     * 分配给用户登陆后返回的一个refresh_token
     */
    private String refreshToken = "";

    /*
     * 组ID
     */
    private String gid = "";

    /*
     * 最近位置纬度
     */
    private String mLat = "";

    /*
     * 最近位置经度
     */
    private String mLon = "";

    /*
     * 请求用户所选省份的ID
     */
    private int provinceId;

    /*
     * 请求用户所选城市的ID
     */
    private int cityId;

    /*
     * 请求用户所选城市的城市名称
     */
    private String cityName;

    /*
     * 当前定位的的地级市
     */
    private String locationCity;

    /*
     * 广告开始时间
     */
    public String advStartTime = "";

    /*
     * 广告结束时间
     */
    public String advEndTime = "";

    /*
     * 广告名称
     */
    public String advName = "";

    /*
     * 广告FID
     */
    public long advfid;

    /*
     * 广告TID
     */
    public long advtid;

    /*
     * 广告持续时间
     */
    public String duration = "";

    /*
     * 点击推送广告url
     */
    public String thread_url = "";

    /*
     * 点击推送广告显示类型
     */
    public int show_type;

    /*
     * 推送点击广告前往指定城市
     */
    public String push_city = "";

    /*
     * 推送点击广告接收广播前往指定城市
     */
    public String post_cityName = "";

    /*
     * 首页广告位设置 cityId
     */
    public long dingweicity_cityId;

    /*
     * 首页广告位设置 provinceId
     */
    public long dingweicity_provinceId;

    /*
     * 首页广告位设置 cityName
     */
    public String dingweicity_cityName = "";

    /*
     * 首页广告位设置 boardList
     */
    public String dingweicity_boardList = "";

    /*
     * 随手拍广告是否要取消
     */
    public boolean suishoupai_isAdvCancel;

    /*
     * 随手拍广告是推送时间
     */
    public String suishoupai_adv_push_time = "";

    /*
     * 随手拍广告是结束时间
     */
    public String suishoupai_adv_end_time = "";

    /*
     * 随手拍是否上传
     */
    public boolean suishoupai_isUpload;

    /*
     * 随手拍提醒文字
     */
    public String suishoupai_upload_text = "";

    /*
     * 随手拍同龄人是否上传过图片的数据
     */
    public String suishoupai_stageList = "";

    /*
     * 判断是否引导页
     */
    private boolean isFirstLogin;

    /**
     * Stored under "firstlogin", a different key from isFirstLogin's "firstlogin2.2.0", so the two
     * flags are read, defaulted to true and changed independently.
     */
    private boolean isFirstLoginDetail;
    /*
     * 第一次进入相册界面
     */
    public boolean isFirstAlbum;

    /*
     * 第一次自拍
     */
    public boolean isFirstZiPai;

    /*
     * 第一次结婚
     */
    public boolean isFirstJieHun;

    /*
     * 第一次家有宝宝
     */
    public boolean isFirstBaoBao;

    /*
     * 第一次度假
     */
    public boolean isFirstXiuJia;

    /*
     * 度假提示次数
     */
    public int isToXiuJiaCount;

    /*
     * 第一次美食
     */
    public boolean isFirstMeiShi;

    /*
     * 第一次随手拍
     */
    public boolean isFirstSuiPai;

    /*
     * 第一次个人主页
     */
    public boolean isFirstMyHome;

    /*
     * 第一次访问他人主页
     */
    public boolean isFirstHisHome;

    /*
     * 第一次进拍照tab并且未登录
     */
    public boolean isFirstTakingNoLogin;

    /*
     * 第一次账户管理
     */
    public boolean isAccount;

    /*
     * 用户是否切换
     */
    public boolean isUserChange;

    /*
     * 第一次进拍照tab并且已登录
     */
    public boolean isFirstTakingIsLogin;

    /*
     * 不同的城市相册
     */
    public boolean isCityAlbum;

    /*
     * 不同的城市论坛
     */
    public boolean isCityForum;

    /*
     * 不同的城市拍照tab
     */
    public boolean isCityTaking;

    /*
     * 不同的城市个人主页
     */
    public boolean isCityMyHome;

    /*
     * 不同的城市设置
     */
    public boolean isCityMore;

    /*
     * 第一次进入回帖界面
     */
    public boolean isThreadOne;

    /*
     * 第一次转入小说界面
     */
    public boolean isFirstNovel;

    /*
     * 第一次进入二级小说阅读界面
     */
    public boolean isSecondNovel;

    /*
     * 第一次进入帖子小说阅读界面
     */
    public boolean isFirstThreadNovel;

    /*
     * 第二次进入回帖界面
     */
    public boolean isThreadTwo;

    /*
     * 第一次上传图片提示
     */
    public boolean isFirstPost;

    /*
     * 第一次EasyCatch提示
     */
    public boolean isFirstEasyCatch;

    /*
     * 第一次Wecatch用户教育
     */
    public boolean isFirstWecatch;

    /*
     * 第二次Wecatch用户教育
     */
    public boolean isSecondWecatch;

    /*
     * 第三次Wecatch用户教育
     */
    public boolean isThirdWecatch;

    /*
     * 第四次Wecatch用户教育
     */
    public boolean isForthWecatch;

    /*
     * 第一次进论坛
     */
    public boolean isFirstForum;

    /*
     * 第一次打开论坛
     */
    public boolean isFirstOpenForum;

    /*
     * 论坛是否刷新
     */
    public boolean isRefreshForum;

    /*
     * 非第一次开随手拍时要提示几次
     */
    public int toSuiShouPaiCount;

    /*
     * Domain
     */
    public String domain;

    /*
     * GUID
     */
    private String guid = "";

    /*
     * DT
     */
    private String dt = "";

    /*
     * DeviceID
     */
    private String deviceID = "";

    /*
     * 百度通知的BAIDUU USERID
     */
    private String baiduUserId = "";

    /*
     * 是否有未读消息
     */
    private boolean haveNewData = false;

    /*
     * 板块是否需要刷新
     */
    private boolean forumChange = false;

    /*
     * 是否有新通知
     */
    private boolean haveNewNotice = false;

    private int noticeNumb = 0;

    /*
     * 第一次进入菜单页
     */
    public boolean isFirstMenu;

    /*
     * 第一次进入我的消息
     */
    public boolean isFirstMyNotice;

    /*
     * 第一次显示删除提示
     */
    public boolean isFirstShowDelete;

    /*
     * 第一次显示保存提示
     */
    public boolean isFirstShowSave;

    /*
     * 第一次显示拍照提示
     */
    public boolean isFirstShowCamera;

    /*
     * 第一次显示照片提示
     */
    public boolean isFirstShowPhoto;

    /*
     * 第一次进入意见反馈
     */
    public boolean isFirstEnterAdvice;

    /*
     * 第一次显示引导
     */
    public boolean isFirstShowGuide;

    /*
     * 第一次显示发帖引导
     */
    public boolean isFirstPostGuide;

    /*
     * 第一次显示订阅引导
     */
    public boolean isFirstDingyueGuide;

    /*
     * 第一次订阅
     */
    public boolean isFirstSubscribe;

    /*
     * 第一次显示首页引导
     */
    public boolean isFirstShowIndexAdd;

    /*
     * 由日间模式改为夜间模式
     */
    public boolean isNightMode;

    /*
     * 是否要刷新发现界面
     */
    private boolean isRefreshFind = false;

    /*
     * 是否要刷新热门板块
     */
    private boolean isRefreshHotForum = false;

    /*
     * 是否要刷新活动
     */
    private boolean isRefreshActivity = false;

    /*
     * 是否要刷新小说
     */
    private boolean isRefreshRead = false;

    /*
     * 小说上下滑动为上下翻页
     */
    public boolean isUDorLR;

    /*
     * 小说字体大小
     */
    private String readFontSize = "m";

    /*
     * 版块是否有标签
     */
    private boolean hasTag = false;

    /*
     * 第一次点进逛菜单
     */
    public boolean isFirstGuang;

    /*
     * 第一次进入生活馆
     */
    public boolean isFirstLifeMuseum;

    /*
     * 是否要刷新逛菜单
     */
    private boolean interMenu = false;

    /*
     * 菜单模式切换后首页不定位
     */
    private boolean citySwitch = false;

    /*
     * 百度推送是否开启
     */
    private String mBDpushState = "";

    /*
     * 是否显示图片
     */
    public boolean showPic;

    /*
     * wifi下载图片
     */
    public boolean isWifiDownPic;

    /*
     * 是否显示推送提醒
     */
    public boolean showPush;

    /*
     * 是否特殊显示
     */
    public boolean specialTimeClose;

    /*
     * 小说广告点击时间
     */
    private String novelAdvClickTime = "";

    /*
     * 小说广告是否可点击，一天只能点击一次
     */
    private boolean novelTodayIsClick = true;

    /*
     * 第一次进书架
     */
    private boolean isfirstMyFavBookrack = false;

    /*
     * 第一次进书城
     */
    private boolean isfirstBookstore = true;

    /*
     * 第一次进全屏预览
     */
    private boolean isfirstPreview = true;

    /*
     * 要抓第几页的书签
     */
    private int saveThreadPage = 1;

    /*
     * 抓取到的书签对应的page是否已被看过
     */
    private int saveThreadisFav = 1;

    /*
     * 第一次进入新模式小说阅读界面
     */
    private boolean isFirstReadNewModeNovel = false;

    /*
     * 兴趣组帖子详情是否要刷新
     */
    private boolean isInterestGroupThreadListRefresh = false;

    /*
     * 帖子webview新模式页css版本
     */
    private String webViewModeVersion = "1.1.1";

    /*
     * 要采用的帖子webview新模式页
     */
    private int webViewModeType = 1;

    /*
     * 是否进入过兴趣组帖子列表页
     */
    private boolean isFirstInterestThreadList = false;

    /*
     * 是否需要刷新晒宝贝主页
     */
    private boolean isNeedRefreshSBS = false;

    /**
     * Builds the in-memory state from the file. Lines that assign fields directly leave the file
     * untouched, but every setter call here writes its value back. Worked case on a fresh install:
     * "ISFIRSTNOVEL" is absent, getBoolean returns the default true, setFirstNovel(true) commits
     * true, and from then on the key exists with that value. Each such setter performs its own
     * synchronous commit, so construction costs one disk write per persisting setter call.
     */
    public AppContent(Context c) {

        // Must be set before the first setter call that follows, since each setter reopens the
        // file through mContext.
        mContext = c;

        // Every setter opens the same file with the same name and mode.
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        // From here through the suishoupai block, values are assigned straight to fields, apart
        // from the two suishoupai setters. Absent keys therefore stay absent in the file, and only
        // their defaults live in memory.
        username = settings.getString("PREF_KEY_USERNAME", "");
        // No method of this class puts PREF_KEY_PASSWORD, and setUserInfo and clearUserInfo remove
        // it, so this read yields the empty default unless some other writer stored the key in
        // this file.
        password = settings.getString("PREF_KEY_PASSWORD", "");

        token = settings.getString("PREF_KEY_TOKEN", "");
        refreshToken = settings.getString("PREF_KEY_REFRESHTOKEN", "");
        avatar = settings.getString("PREF_KEY_USERAVATAR", "");

        gid = settings.getString("PREF_KEY_GID", "");

        // 31 and 383 are only fallbacks, used until setCityInfo or setAreaInfo stores real ids
        // under these keys.
        provinceId = settings.getInt("PREF_KEY_PROVINCE", 31);
        cityId = settings.getInt("PREF_KEY_CITY", 383);
        // Read with getLong to match setUserInfo's putLong. A SharedPreferences getter throws
        // ClassCastException when the stored value has another type, so the type used here and in
        // the writing setter must stay the same; this holds for every key in the class.
        userId = settings.getLong("PREF_KEY_USERID", 0);
        cityName = settings.getString("PREF_KEY_CITYNAME", "");
        // The fallback city name applies only while PREF_KEY_LOCATIONCITY has never been written
        // by setLocationCity.
        locationCity = settings.getString("PREF_KEY_LOCATIONCITY", "杭州市");
        advStartTime = settings.getString("ADVSTARTTIME", "");
        advEndTime = settings.getString("ADVENDTIME", "");
        advName = settings.getString("ADVNAME", "");
        // The advert ids default to 0 when setAdv has never run; they are read as longs because
        // setAdv stores them with putLong.
        advfid = settings.getLong("ADVFID", 0);
        advtid = settings.getLong("ADVTID", 0);
        duration = settings.getString("DURATION", "");
        thread_url = settings.getString("THREADURL", "");
        // show_type falls back to 0; it and thread_url are written only as part of setAdv's batch.
        show_type = settings.getInt("SHOWTYPE", 0);
        // Read directly, so unlike most flags further down it is not written back. The key stays
        // absent until setShowPic runs, and isShowPic() reports false meanwhile.
        showPic = settings.getBoolean("SHOWPIC", false);

        // The four dingweicity values are written together by setDingweicity, so on a fresh file
        // all four defaults apply at once.
        dingweicity_cityName = settings.getString("DINGWEICITY_CITYNAME", "");
        dingweicity_cityId = settings.getLong("DINGWEICITY_CITYID", 0);
        dingweicity_provinceId = settings.getLong("DINGWEICITY_PROVINCEID", 0);
        dingweicity_boardList = settings.getString("DINGWEICITY_BOARDLIST", "");

        suishoupai_adv_push_time = settings.getString(
                "SUISHOUPAI_ADV_PUSH_TIME", "");
        suishoupai_adv_end_time = settings.getString("SUISHOUPAI_ADV_END_TIME",
                "");
        // Unlike its neighbours this goes through a setter, so the read value (false on a fresh
        // file) is committed back straight away. The primitive from getBoolean is boxed for the
        // Boolean parameter.
        setSuishoupai_isAdvCancel(settings.getBoolean(
                "SUISHOUPAI_ISADVCANCEL", false));
        suishoupai_upload_text = settings.getString("SUISHOUPAI_UPLOAD_TEXT",
                "");
        // Same write-back as the cancel flag just before it.
        setSuishoupai_isUpload(settings.getBoolean("SUISHOUPAI_ISUPLOAD",
                false));
        suishoupai_stageList = settings.getString("SUISHOUPAI_STAGELIST", "");

        // Every value from here on goes through a setter and, except forumChange and interMenu, is
        // written back. Several keys carry a dotted suffix inside the string; the suffix is part
        // of the key, so changing it makes the old entry unreachable and the flag reverts to its
        // default, true here, which brings any first-time hint back.
        setFirstLogin(settings.getBoolean("firstlogin2.2.0", true));
        setIsUserChange(settings.getBoolean("ISUSERCHANGE", false));
        setFirstLoginDetail(settings.getBoolean("firstlogin", true));
        setWifiDownPic(settings.getBoolean("ISWIFIDOWNPIC", false));
        // Defaults to true, so this flag is on until setShowPush(false) stores otherwise; the
        // "_5.1.0" suffix is part of the key.
        setShowPush(settings.getBoolean("SHOWPUSH_5.1.0", true));
        setSpecialTimeClose(settings.getBoolean("SPECIALTIMECLOSE", false));
        // The "4.0" in this key is likewise part of the stored name and must match
        // setIsFirstAlbum.
        setIsFirstAlbum(settings.getBoolean("ISFIRSTALBUM4.0", true));
        setIsFirstPost(settings.getBoolean("ISFIRSTPOST_5.0.0", true));
        setIsFirstTakingNoLogin(settings.getBoolean("ISFIRSTTAKINGNOLOGIN3.2.1",
                true));
        setIsFirstTakingIsLogin(settings.getBoolean(
                "ISFIRSTTAKINGISLOGIN3.2.1", true));
        setIsFirstMyHome(settings.getBoolean("ISFIRSTMYHOME", true));
        setIsFirstHisHome(settings.getBoolean("ISFIRSTHISHOME", true));
        setIsCityAlbum(settings.getBoolean("ISCITYALBUM", false));
        setIsCityForum(settings.getBoolean("ISCITYFORUM", false));
        setIsCityMyHome(settings.getBoolean("ISCITYMYHOME", false));
        setIsCityTaking(settings.getBoolean("ISCITYTAKING", false));
        setIsCityMore(settings.getBoolean("ISCITYMORE", false));
        // Defaults to false, as do the city flags just before it, unlike most first-time flags,
        // which default to true.
        setIsAccount(settings.getBoolean("ISACCOUNT", false));
        setFirstNovel(settings.getBoolean("ISFIRSTNOVEL", true));
        setSecondNovel(settings.getBoolean("ISSECONDNOVEL", true));
        // Passes through setCityDomain, which writes "DOMAIN" back and also sets the public domain
        // field; the fallback is the empty string.
        setCityDomain(settings.getString("DOMAIN", ""));
        // Keys are matched exactly and case-sensitively. The lower-case "h" in "ISThREADONE" and
        // "ISThREADTWO" must stay identical to the strings in setIsThreadOne and setIsThreadTwo,
        // or each launch would read the default true.
        setIsThreadOne(settings.getBoolean("ISThREADONE", true));
        setIsThreadTwo(settings.getBoolean("ISThREADTWO", true));
        setFirstEasyCatch(settings.getBoolean("ISFIRSTEASYCATCH", true));
        setFirstWecatch(settings.getBoolean("ISFIRSTWECATCH", true));
        setSecondWecatch(settings.getBoolean("ISSECONDWECATCH", true));
        setThirdWecatch(settings.getBoolean("ISTHIRDWECATCH", true));
        setForthWecatch(settings.getBoolean("ISFORTHWECATCH", true));
        setFirstZiPai(settings.getBoolean("ISFIRSTZIPAI", true));
        // The key is spelled "ISFIRSTJIEHUAN" here and in setFirstJieHun; the two strings have to
        // change together.
        setFirstJieHun(settings.getBoolean("ISFIRSTJIEHUAN", true));
        setFirstBaoBao(settings.getBoolean("ISFIRSTBAOBAO", true));
        setFirstXiuJia(settings.getBoolean("ISFIRSTXIUJIA", true));
        // Counter stored as an int, starting from 2 on a fresh file. Nothing in this class
        // decrements it; callers pass the new count to setIsToXiuJiaCount.
        setIsToXiuJiaCount(settings.getInt("ISTOXIUJIACOUNT", 2));
        setFirstMeiShi(settings.getBoolean("ISFIRSTMEISHI", true));
        setFirstSuiPai(settings.getBoolean("ISFIRSTSUIPAI", true));
        setFirstForum(settings.getBoolean("ISFIRSTFORUM", true));
        setFirstOpenForum(settings.getBoolean("ISFIRSTOPENFORUM", true));
        // Same kind of int counter, starting from 1.
        setToSuiShouPaiCount(settings.getInt("TOSUISHOUPAICOUNT", 1));
        setGuid(settings.getString("GUID", ""));
        // isRefreshForum is kept under "ISREFRESHFORM"; the setter uses the same string, and a
        // fresh file yields true.
        setRefreshForum(settings.getBoolean("ISREFRESHFORM", true));
        setBaiduUserId(settings.getString("BAIDUUSERID", ""));
        // "HaveNewData" is stored in mixed case, unlike most keys; setHaveNewData uses the
        // identical string.
        setHaveNewData(settings.getBoolean("HaveNewData", false));
        // The method name ends in "Menue" while the field is isFirstMenu; the key carries a
        // "5.4.0" suffix.
        setIsFirstMenue(settings.getBoolean("ISFIRSTMENU5.4.0", true));
        setFirstMyNotice(settings.getBoolean("ISFIRSTMYNOTICE", true));
        setIsFirstShowDelete(settings.getBoolean("ISFIRSTSHOWDELETE", true));
        setIsFirstShowSave(settings.getBoolean("ISFIRSTSHOWSAVE", true));
        setIsFirstShowCamera(settings.getBoolean("ISFIRSTSHOWCAMERA", true));
        setIsFirstShowPhoto(settings.getBoolean("ISFIRSTSHOWPHOTO", true));
        setFirstEnterAdvice(settings.getBoolean("ISFIRSTENTERADVICE", true));
        setFirstShowGuide(settings.getBoolean("ISFIRSTSHOWGUIDE", true));
        setFirstPostGuide(settings.getBoolean("ISFIRSTPOSTGUIDE", true));
        setFirstDingyueGuide(settings.getBoolean("ISFIRSTDINGYUEGUIDE", true));
        // Key "ISFIRSTDSUBSCRIBE" includes an extra "D"; setFirstSubscribe writes that same key.
        setFirstSubscribe(settings.getBoolean("ISFIRSTDSUBSCRIBE", true));

        setIsFirstShowIndexAdd(settings.getBoolean("ISFIRSTSHOWINDEXADD4.0",
                true));
        setNightMode(settings.getBoolean("ISNIGHTMODE", false));
        // forumChange has no stored key, so this resets it to false on every construction,
        // whatever an earlier instance held.
        setForumChange(false);
        // The notice flag lives under "INDEX_NEW_NOTICE_5.0.0" and defaults to false.
        setHaveNewNotice(settings.getBoolean("INDEX_NEW_NOTICE_5.0.0", false));
        // The field initializer says false, but this default is true, so on a fresh file
        // isRefreshFind() reports true after construction.
        setRefreshFind(settings.getBoolean("ISREFRESHFIND", true));
        // Stored under "ISFIRSTHOTFORUM", and on the next line "ISFIRSTACTIVITY", although the
        // fields are refresh flags. The setters use these same keys, so the strings, not the field
        // names, decide what is read.
        setRefreshHotForum(settings.getBoolean("ISFIRSTHOTFORUM", false));
        setRefreshActivity(settings.getBoolean("ISFIRSTACTIVITY", false));
        // As with isRefreshFind, the initializer false is replaced by the default true.
        setRefreshRead(settings.getBoolean("ISREFRESHREAD", true));
        setUDorLR(settings.getBoolean("ISUDORLR", false));
        // The fallback "m" matches the field initializer, so a missing key and a fresh field
        // agree.
        setReadFontSize(settings.getString("READFONTSIZE", "m"));
        setHasTag(settings.getBoolean("ISHASTAG", false));
        // Defaults to false, unlike most first-time flags here.
        setFirstGuang(settings.getBoolean("ISFIRSTGUANG", false));
        // This key also contains a lower-case "h" that must match the setter exactly.
        setIsFirstInterestThreadList(settings.getBoolean(
                "ISFIRSTINTERESTThREADLIST", true));
        setFirstLifeMuseum(settings.getBoolean("ISFIRSTSLIFEMUSEUM", true));
        // interMenu, like forumChange, is memory-only and forced to false here.
        setInterMenu(false);

        // Coordinates are stored as strings, with the empty string meaning no saved position.
        setmLat(settings.getString("PREF_KEY_LAT", ""));
        setmLon(settings.getString("PREF_KEY_LON", ""));
        setFirstThreadNovel(settings.getBoolean("ISFIRSTTHREADNOVEL", true));
        setPush_city(settings.getString("PUSH_CITY", ""));
        setPost_cityName(settings.getString("POST_CITYNAME", ""));
        // The field initializer is false but this default is true, so the effective starting value
        // on a fresh file is true. isfirstBookstore on the next setter call uses true in both
        // places.
        setIsfirstMyFavBookrack(settings.getBoolean("ISFIRSTMYFAVBOOKRACK",
                true));
        setIsfirstBookstore(settings.getBoolean("ISFIRSTBOOKSTORE", true));
        setNovelAdvClickTime(settings.getString("NOVELADVCLICKTIME", ""));
        // Key spelled "NOVETODAYISCLICK"; setNovelTodayIsClick uses the identical string.
        setNovelTodayIsClick(settings.getBoolean("NOVETODAYISCLICK", true));
        // Defaults to false, the same as its initializer.
        setFirstReadNewModeNovel(settings.getBoolean(
                "ISFIRSTREADNEWMODENOVEL", false));
        setIsfirstPreview(settings.getBoolean("ISFIRSTPREVIEW", true));
        // saveThreadPage is restored, but saveThreadisFav has no key and keeps its initializer 1
        // on each new instance.
        setSaveThreadPage(settings.getInt("SAVETHREADPAGE", 1));
        // The setter call overwrites the field initializer, so this fallback "1.1.1" is the value
        // that actually takes effect on a fresh file.
        setWebViewModeVersion(settings.getString("WEBVIEWMODEVERSION", "1.1.1"));
        // Last setter in the constructor; the fallback 1 matches the initializer.
        setWebViewModeType(settings.getInt("WEBVIEWMODETYPE", 1));
    }

    /**
     * Pattern used by every persisting setter: assign the field, open the file, put one key,
     * commit. commit() writes synchronously and returns whether it succeeded. That result is
     * dropped, so the field holds the new value even when the write fails, and the next instance
     * would then read the old one. Calling several of these setters in a row makes several
     * separate commits.
     */
    public void setWebViewModeType(int webViewModeType) {
        this.webViewModeType = webViewModeType;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WEBVIEWMODETYPE", webViewModeType);
        editor.commit();
    }

    /**
     * For putString, Android treats a null value as removing the key. setWebViewModeVersion(null)
     * therefore leaves null in the field now, while the next construction reads the fallback
     * "1.1.1".
     */
    public void setWebViewModeVersion(String webViewModeVersion) {
        this.webViewModeVersion = webViewModeVersion;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("WEBVIEWMODEVERSION", webViewModeVersion);
        editor.commit();
    }

    /**
     * Restored by the constructor with default true.
     */
    public void setIsfirstPreview(boolean isfirstPreview) {
        this.isfirstPreview = isfirstPreview;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTPREVIEW", isfirstPreview);
        editor.commit();
    }

    /**
     * Restored with default false, the same as the field initializer.
     */
    public void setFirstReadNewModeNovel(boolean isFirstReadNewModeNovel) {
        this.isFirstReadNewModeNovel = isFirstReadNewModeNovel;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTREADNEWMODENOVEL", isFirstReadNewModeNovel);
        editor.commit();
    }

    /**
     * Restored with default false.
     */
    public void setFirstGuang(boolean isFirstGuang) {
        this.isFirstGuang = isFirstGuang;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTGUANG", isFirstGuang);
        editor.commit();
    }

    /**
     * The key here must keep its lower-case "h" to match the constructor's read.
     */
    public void setIsFirstInterestThreadList(boolean isFirstInterestThreadList) {
        this.isFirstInterestThreadList = isFirstInterestThreadList;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTINTERESTThREADLIST", isFirstInterestThreadList);
        editor.commit();
    }

    /**
     * Stored as an int. The companion saveThreadisFav has only a memory setter, so after a restart
     * the page survives but that marker returns to 1.
     */
    public void setSaveThreadPage(int saveThreadPage) {
        this.saveThreadPage = saveThreadPage;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SAVETHREADPAGE", saveThreadPage);
        editor.commit();
    }

    /**
     * This flag and novelAdvClickTime are committed by separate setters, so updating both takes
     * two commits, and the file briefly holds one new value with one old one.
     */
    public void setNovelTodayIsClick(boolean novelTodayIsClick) {
        this.novelTodayIsClick = novelTodayIsClick;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("NOVETODAYISCLICK", novelTodayIsClick);
        editor.commit();
    }

    /**
     * A null time removes the key, and the next construction reads "".
     */
    public void setNovelAdvClickTime(String novelAdvClickTime) {
        this.novelAdvClickTime = novelAdvClickTime;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("NOVELADVCLICKTIME", novelAdvClickTime);
        editor.commit();
    }

    public void setIsfirstBookstore(boolean isfirstBookstore) {
        this.isfirstBookstore = isfirstBookstore;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTBOOKSTORE", isfirstBookstore);
        editor.commit();
    }

    /**
     * Only this setter and the constructor read or write "ISFIRSTMYFAVBOOKRACK".
     */
    public void setIsfirstMyFavBookrack(boolean isfirstMyFavBookrack) {
        this.isfirstMyFavBookrack = isfirstMyFavBookrack;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTMYFAVBOOKRACK", isfirstMyFavBookrack);
        editor.commit();
    }

    /**
     * Writes "ISFIRSTHOTFORUM", the same key the constructor reads for isRefreshHotForum.
     */
    public void setRefreshHotForum(boolean isRefreshHotForum) {
        this.isRefreshHotForum = isRefreshHotForum;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTHOTFORUM", isRefreshHotForum);
        editor.commit();
    }

    /**
     * Writes "ISFIRSTACTIVITY", matching the constructor's read for isRefreshActivity.
     */
    public void setRefreshActivity(boolean isRefreshActivity) {
        this.isRefreshActivity = isRefreshActivity;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTACTIVITY", isRefreshActivity);
        editor.commit();
    }

    /**
     * Restored with default true.
     */
    public void setFirstThreadNovel(boolean isFirstThreadNovel) {
        this.isFirstThreadNovel = isFirstThreadNovel;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTTHREADNOVEL", isFirstThreadNovel);
        editor.commit();
    }

    /**
     * Key "ISFIRSTSLIFEMUSEUM" carries an extra "S"; the constructor reads the same spelling.
     */
    public void setFirstLifeMuseum(boolean isFirstLifeMuseum) {
        this.isFirstLifeMuseum = isFirstLifeMuseum;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSLIFEMUSEUM", isFirstLifeMuseum);
        editor.commit();
    }

    /**
     * Shares "PUSH_CITY" with setAdv; whichever of the two commits last decides what the next
     * instance reads.
     */
    public void setPush_city(String push_city) {
        this.push_city = push_city;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PUSH_CITY", push_city);
        editor.commit();
    }

    /**
     * Shares "POST_CITYNAME" with setAdv in the same way.
     */
    public void setPost_cityName(String post_cityName) {
        this.post_cityName = post_cityName;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("POST_CITYNAME", post_cityName);
        editor.commit();
    }

    /**
     * Latitude and longitude are set by two separate setters, so each pair update takes two
     * commits; the constructor restores both with "" as the fallback.
     */
    public void setmLat(String mLat) {
        this.mLat = mLat;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LAT", mLat);
        editor.commit();
    }

    /**
     * Shares "PREF_KEY_USERNAME" with setUserInfo and clearUserInfo. Calling it after
     * clearUserInfo stores a name while the token and user id stay removed.
     */
    public void setUsername(String username) {
        this.username = username;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_USERNAME", username);

        editor.commit();
    }

    public void setmLon(String mLon) {
        this.mLon = mLon;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LON", mLon);
        editor.commit();
    }

    /**
     * locationCity is restored only from this key; until this runs, the constructor's fallback
     * city name applies.
     */
    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LOCATIONCITY", locationCity);
        editor.commit();
    }

    /**
     * A null size removes the key, so the field is null now but becomes "m" on the next
     * construction.
     */
    public void setReadFontSize(String readFontSize) {
        this.readFontSize = readFontSize;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("READFONTSIZE", readFontSize);
        editor.commit();
    }

    /**
     * Restored with default false.
     */
    public void setUDorLR(boolean isUDorLR) {
        this.isUDorLR = isUDorLR;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISUDORLR", isUDorLR);
        editor.commit();
    }

    /**
     * Restored with default true, overriding the field initializer false.
     */
    public void setRefreshFind(boolean isRefreshFind) {
        this.isRefreshFind = isRefreshFind;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISREFRESHFIND", isRefreshFind);
        editor.commit();
    }

    /**
     * Restored with default true.
     */
    public void setRefreshRead(boolean isRefreshRead) {
        this.isRefreshRead = isRefreshRead;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISREFRESHREAD", isRefreshRead);
        editor.commit();
    }

    public void setFirstSubscribe(boolean isFirstSubscribe) {
        this.isFirstSubscribe = isFirstSubscribe;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTDSUBSCRIBE", isFirstSubscribe);
        editor.commit();
    }

    /**
     * Restored with default false, so night mode stays off until set true.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISNIGHTMODE", isNightMode);
        editor.commit();
    }

    /**
     * The key carries a "4.0" suffix that the constructor's read repeats.
     */
    public void setIsFirstShowIndexAdd(boolean value) {
        isFirstShowIndexAdd = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWINDEXADD4.0", value);
        editor.commit();
    }

    /**
     * Restored with default true; the subscribe-guide flag on the next setter has its own key.
     */
    public void setFirstPostGuide(boolean isFirstPostGuide) {
        this.isFirstPostGuide = isFirstPostGuide;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTPOSTGUIDE", isFirstPostGuide);
        editor.commit();
    }

    public void setFirstDingyueGuide(boolean isFirstDingyueGuide) {
        this.isFirstDingyueGuide = isFirstDingyueGuide;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTDINGYUEGUIDE", isFirstDingyueGuide);
        editor.commit();
    }

    public void setFirstShowGuide(boolean isFirstShowGuide) {
        this.isFirstShowGuide = isFirstShowGuide;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWGUIDE", isFirstShowGuide);
        editor.commit();
    }

    /**
     * Restored with default true.
     */
    public void setFirstEnterAdvice(boolean flg) {
        isFirstEnterAdvice = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTENTERADVICE", flg);
        editor.commit();
    }

    public void setFirstMyNotice(boolean isFirstMyNotice) {
        this.isFirstMyNotice = isFirstMyNotice;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTMYNOTICE", isFirstMyNotice);
        editor.commit();
    }

    /**
     * Writes "ISREFRESHFORM", the key read for this field in the constructor.
     */
    public void setRefreshForum(boolean isRefreshForum) {
        this.isRefreshForum = isRefreshForum;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISREFRESHFORM", isRefreshForum);
        editor.commit();
    }

    public void setFirstOpenForum(boolean isFirstOpenForum) {
        this.isFirstOpenForum = isFirstOpenForum;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTOPENFORUM", isFirstOpenForum);
        editor.commit();
    }

    /**
     * This flag and the open-forum flag before it use separate keys, both defaulting to true.
     */
    public void setFirstForum(boolean isFirstForum) {
        this.isFirstForum = isFirstForum;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTFORUM", isFirstForum);
        editor.commit();
    }

    public void setFirstZiPai(boolean isFirstZiPai) {
        this.isFirstZiPai = isFirstZiPai;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTZIPAI", isFirstZiPai);
        editor.commit();
    }

    /**
     * Whatever count is passed is stored as given; zero or negative values are accepted unchanged.
     */
    public void setToSuiShouPaiCount(int toSuiShouPaiCount) {
        this.toSuiShouPaiCount = toSuiShouPaiCount;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("TOSUISHOUPAICOUNT", toSuiShouPaiCount);
        editor.commit();
    }

    /**
     * Same for this counter, whose constructor fallback is 2.
     */
    public void setIsToXiuJiaCount(int isToXiuJiaCount) {
        this.isToXiuJiaCount = isToXiuJiaCount;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ISTOXIUJIACOUNT", isToXiuJiaCount);
        editor.commit();
    }

    /**
     * Writes "ISFIRSTJIEHUAN", matching the constructor.
     */
    public void setFirstJieHun(boolean isFirstJieHun) {
        this.isFirstJieHun = isFirstJieHun;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTJIEHUAN", isFirstJieHun);
        editor.commit();
    }

    /**
     * Restored with default true, as are the holiday, food and snapshot flags that follow.
     */
    public void setFirstBaoBao(boolean isFirstBaoBao) {
        this.isFirstBaoBao = isFirstBaoBao;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTBAOBAO", isFirstBaoBao);
        editor.commit();
    }

    public void setFirstXiuJia(boolean isFirstXiuJia) {
        this.isFirstXiuJia = isFirstXiuJia;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTXIUJIA", isFirstXiuJia);
        editor.commit();
    }

    public void setFirstMeiShi(boolean isFirstMeiShi) {
        this.isFirstMeiShi = isFirstMeiShi;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTMEISHI", isFirstMeiShi);
        editor.commit();
    }

    public void setFirstSuiPai(boolean isFirstSuiPai) {
        this.isFirstSuiPai = isFirstSuiPai;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSUIPAI", isFirstSuiPai);
        editor.commit();
    }

    /**
     * Writes the login values in one editor, so a single commit stores them together; the password
     * is kept in memory only. Avatar, refresh token and gid are left as they are.
     */
    public void setUserInfo(String username, String password, String token,
            long userId) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_USERNAME", username);
        // Removing the key in the same edit drops any password a previous writer stored, in the
        // same commit that stores the new username.
        editor.remove("PREF_KEY_PASSWORD");
        editor.putString("PREF_KEY_TOKEN", token);
        // Stored with putLong; the constructor reads it back with getLong and default 0.
        editor.putLong("PREF_KEY_USERID", userId);
        editor.commit();

        // Fields are assigned after the commit and regardless of its result, which is ignored.
        this.username = username;
        this.password = password;
        this.token = token;
        this.userId = userId;
    }

    /**
     * Commits first, then updates the field; because the commit result is ignored, the field
     * changes either way. clearUserInfo does not remove "PREF_KEY_GID", so the group id outlives a
     * logout.
     */
    public void setGid(String gid) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_GID", gid);

        editor.commit();
        this.gid = gid;
    }

    /**
     * Writes only the name; the stored province and city ids stay as they were. Example: after
     * setCityInfo(5, 60, "A"), setCityname("B") leaves 5, 60 and "B" in both file and fields.
     */
    public void setCityname(String cityname) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_CITYNAME", cityname);

        editor.commit();
        this.cityName = cityname;
    }

    /**
     * Writes the same three keys as setAreaInfo in one commit, so the two methods leave identical
     * state; the constructor falls back to 31 and 383 only while these keys are absent.
     */
    public void setCityInfo(int provinceId, int cityId, String cityName) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PREF_KEY_PROVINCE", provinceId);
        editor.putInt("PREF_KEY_CITY", cityId);
        editor.putString("PREF_KEY_CITYNAME", cityName);

        editor.commit();

        this.provinceId = provinceId;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    /**
     * Stores all ten advert values in one commit, then mirrors them into the public fields.
     * "PUSH_CITY" and "POST_CITYNAME" are also written alone by setPush_city and setPost_cityName,
     * so a later single-key call replaces the value stored here.
     */
    public void setAdv(String starttime, String endtime, String advname,
            String duration, long fid, long tid, String thread_url,
            int show_type, String push_city, String post_cityName) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Puts on one editor take effect together at commit, so the order of these lines does not
        // change the result.
        editor.putString("ADVSTARTTIME", starttime);
        editor.putString("ADVENDTIME", endtime);
        editor.putString("ADVNAME", advname);
        editor.putString("DURATION", duration);
        editor.putLong("ADVFID", fid);
        editor.putLong("ADVTID", tid);
        editor.putString("POST_CITYNAME", post_cityName);
        editor.putString("THREADURL", thread_url);
        editor.putInt("SHOWTYPE", show_type);

        editor.putString("PUSH_CITY", push_city);

        editor.commit();

        // The public fields are updated only after the commit; code reading them directly sees the
        // old values until this point.
        this.advStartTime = starttime;
        this.advEndTime = endtime;
        this.advName = advname;
        this.duration = duration;
        this.advfid = fid;
        this.advtid = tid;
        this.thread_url = thread_url;
        this.show_type = show_type;
        this.push_city = push_city;
        this.post_cityName = post_cityName;
    }

    /**
     * Four values in one commit. These ids are longs read back with getLong, while the province
     * and city ids from setCityInfo are ints under different keys, so the two groups never
     * overwrite each other.
     */
    public void setDingweicity(String dingweicity_cityName,
            long dingweicity_cityId, long dingweicity_provinceId,
            String dingweicity_boardList) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("DINGWEICITY_CITYNAME", dingweicity_cityName);
        editor.putLong("DINGWEICITY_CITYID", dingweicity_cityId);
        editor.putLong("DINGWEICITY_PROVINCEID", dingweicity_provinceId);
        editor.putString("DINGWEICITY_BOARDLIST", dingweicity_boardList);

        editor.commit();

        this.dingweicity_cityName = dingweicity_cityName;
        this.dingweicity_cityId = dingweicity_cityId;
        this.dingweicity_provinceId = dingweicity_provinceId;
        this.dingweicity_boardList = dingweicity_boardList;
    }

    /**
     * Field first, then the write; clearUserInfo removes this key and resets the field to "".
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;

        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_USERAVATAR", avatar);
        editor.commit();
    }

    /**
     * Restored with default false.
     */
    public void setHasTag(boolean hasTag) {
        this.hasTag = hasTag;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISHASTAG", hasTag);
        editor.commit();
    }

    /**
     * The Boolean parameter is unboxed on the first line, so passing null throws
     * NullPointerException before the file is opened. The same holds for each later setter that
     * takes a Boolean.
     */
    public void setShowPic(Boolean flg) {
        showPic = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOWPIC", flg);
        editor.commit();
    }

    /**
     * The EasyCatch flag and the four Wecatch flags that follow each use their own key, and all
     * are restored with default true.
     */
    public void setFirstEasyCatch(boolean isFirstEasyCatch) {
        this.isFirstEasyCatch = isFirstEasyCatch;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTEASYCATCH", isFirstEasyCatch);
        editor.commit();
    }

    public void setFirstWecatch(boolean isFirstWecatch) {
        this.isFirstWecatch = isFirstWecatch;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTWECATCH", isFirstWecatch);
        editor.commit();
    }

    public void setSecondWecatch(boolean isSecondWecatch) {
        this.isSecondWecatch = isSecondWecatch;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISSECONDWECATCH", isSecondWecatch);
        editor.commit();
    }

    public void setThirdWecatch(boolean isThirdWecatch) {
        this.isThirdWecatch = isThirdWecatch;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISTHIRDWECATCH", isThirdWecatch);
        editor.commit();
    }

    public void setForthWecatch(boolean isForthWecatch) {
        this.isForthWecatch = isForthWecatch;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFORTHWECATCH", isForthWecatch);
        editor.commit();
    }

    /**
     * This flag and the second-novel flag are stored under separate keys, both defaulting to true.
     */
    public void setFirstNovel(boolean isFirstNovel) {
        this.isFirstNovel = isFirstNovel;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTNOVEL", isFirstNovel);
        editor.commit();
    }

    public void setSecondNovel(boolean isSecondNovel) {
        this.isSecondNovel = isSecondNovel;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISSECONDNOVEL", isSecondNovel);
        editor.commit();
    }

    /**
     * Commits "DOMAIN" before assigning the public field. Code that assigns domain directly
     * changes only memory, and the next construction restores the last value committed here.
     */
    public void setCityDomain(String domain) {

        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("DOMAIN", domain);

        editor.commit();

        this.domain = domain;
    }

    /**
     * Same three keys, same single commit and same field updates as setCityInfo.
     */
    public void setAreaInfo(int provinceId, int cityId, String cityName) {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PREF_KEY_PROVINCE", provinceId);
        editor.putInt("PREF_KEY_CITY", cityId);
        editor.putString("PREF_KEY_CITYNAME", cityName);

        editor.commit();

        this.provinceId = provinceId;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    /**
     * Removes five account keys in one commit and then resets the matching fields.
     * "PREF_KEY_REFRESHTOKEN" and "PREF_KEY_GID" are left in the file and in memory, so
     * getRefreshToken() and getGid() still return their values after this call.
     */
    public void clearUserInfo() {
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.remove("PREF_KEY_USERNAME");
        editor.remove("PREF_KEY_PASSWORD");
        editor.remove("PREF_KEY_TOKEN");
        editor.remove("PREF_KEY_USERAVATAR");
        editor.remove("PREF_KEY_USERID");
        editor.commit();

        // These resets equal the constructor's fallbacks for the removed keys, so the fields look
        // the same now as they would after a fresh construction.
        this.username = "";
        this.password = "";
        this.token = "";
        this.userId = 0;
        this.avatar = "";
    }

    /**
     * Neither setUserInfo nor clearUserInfo touches this key; only this setter changes it.
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_REFRESHTOKEN", refreshToken);
        editor.commit();
    }

    /**
     * Writes the same key as setUserInfo and clearUserInfo, so calling it after a clear stores a
     * token while username and user id stay absent.
     */
    public void setToken(String token) {
        this.token = token;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_TOKEN", token);
        editor.commit();
    }

    /**
     * Restored with default false; "ISACCOUNT" is written only here.
     */
    public void setIsAccount(Boolean flg) {
        isAccount = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISACCOUNT", flg);
        editor.commit();
    }

    public void setIsCityAlbum(Boolean flg) {
        isCityAlbum = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISCITYALBUM", flg);
        editor.commit();
    }

    public void setIsCityForum(Boolean flg) {
        isCityForum = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISCITYFORUM", flg);
        editor.commit();
    }

    /**
     * Persists the flag, unlike setCityTaking(boolean) among the accessors, which changes only the
     * field.
     */
    public void setIsCityTaking(Boolean flg) {
        isCityTaking = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISCITYTAKING", flg);
        editor.commit();
    }

    public void setIsCityMyHome(Boolean flg) {
        isCityMyHome = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISCITYMYHOME", flg);
        editor.commit();
    }

    /**
     * Restored with default false.
     */
    public void setIsUserChange(Boolean flg) {
        isUserChange = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISUSERCHANGE", flg);
        editor.commit();
    }

    public void setIsCityMore(Boolean flg) {
        isCityMore = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISCITYMORE", flg);
        editor.commit();
    }

    public void setIsFirstHisHome(Boolean flg) {
        isFirstHisHome = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTHISHOME", flg);
        editor.commit();
    }

    /**
     * Writes "ISFIRSTALBUM4.0", the suffixed key read at construction with default true.
     */
    public void setIsFirstAlbum(Boolean flg) {
        isFirstAlbum = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTALBUM4.0", flg);
        editor.commit();
    }

    /**
     * The not-logged-in and logged-in camera-tab flags use separate keys, each with a "3.2.1"
     * suffix.
     */
    public void setIsFirstTakingNoLogin(Boolean flg) {
        isFirstTakingNoLogin = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTTAKINGNOLOGIN3.2.1", flg);
        editor.commit();
    }

    public void setIsFirstTakingIsLogin(Boolean flg) {
        isFirstTakingIsLogin = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTTAKINGISLOGIN3.2.1", flg);
        editor.commit();
    }

    public void setIsFirstMyHome(Boolean flg) {
        isFirstMyHome = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTMYHOME", flg);
        editor.commit();
    }

    /**
     * Writes the mixed-case "ISThREADONE"; the next setter writes "ISThREADTWO" the same way.
     */
    public void setIsThreadOne(Boolean flg) {
        isThreadOne = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISThREADONE", flg);
        editor.commit();
    }

    public void setIsThreadTwo(Boolean flg) {
        isThreadTwo = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISThREADTWO", flg);
        editor.commit();
    }

    /**
     * Key "ISFIRSTPOST_5.0.0", restored with default true.
     */
    public void setIsFirstPost(Boolean flg) {
        isFirstPost = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTPOST_5.0.0", flg);
        editor.commit();
    }

    /**
     * Restored with default false.
     */
    public void setWifiDownPic(boolean isWifiDownPic) {
        this.isWifiDownPic = isWifiDownPic;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISWIFIDOWNPIC", isWifiDownPic);
        editor.commit();
    }

    /**
     * Key "SHOWPUSH_5.1.0"; restored with default true.
     */
    public void setShowPush(Boolean flg) {
        showPush = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOWPUSH_5.1.0", flg);
        editor.commit();
    }

    /**
     * Restored with default false and returned by getSpecialTimeClose().
     */
    public void setSpecialTimeClose(Boolean flg) {
        specialTimeClose = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SPECIALTIMECLOSE", flg);
        editor.commit();
    }

    /**
     * Writes "firstlogin2.2.0", the key read at construction with default true.
     */
    public void setFirstLogin(Boolean flg) {
        isFirstLogin = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstlogin2.2.0", flg);
        editor.commit();
    }

    /**
     * Writes "firstlogin", separate from setFirstLogin's key.
     */
    public void setFirstLoginDetail(Boolean flg) {
        isFirstLoginDetail = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstlogin", flg);
        editor.commit();
    }

    /**
     * The push and end times are set by two separate setters; the constructor reads both directly
     * with "" as the fallback.
     */
    public void setSuishoupai_adv_push_time(String suishoupai_adv_push_time) {
        this.suishoupai_adv_push_time = suishoupai_adv_push_time;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("SUISHOUPAI_ADV_PUSH_TIME", suishoupai_adv_push_time);
        editor.commit();
    }

    public void setSuishoupai_adv_end_time(String suishoupai_adv_end_time) {
        this.suishoupai_adv_end_time = suishoupai_adv_end_time;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("SUISHOUPAI_ADV_END_TIME", suishoupai_adv_end_time);
        editor.commit();
    }

    /**
     * Also called from the constructor with the stored value, which re-commits it on every
     * construction.
     */
    public void setSuishoupai_isAdvCancel(Boolean flg) {
        suishoupai_isAdvCancel = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SUISHOUPAI_ISADVCANCEL", flg);
        editor.commit();
    }

    public void setSuishoupai_upload_text(String suishoupai_upload_text) {
        this.suishoupai_upload_text = suishoupai_upload_text;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("SUISHOUPAI_UPLOAD_TEXT", suishoupai_upload_text);
        editor.commit();
    }

    /**
     * Likewise called by the constructor, so this key is rewritten on each construction.
     */
    public void setSuishoupai_isUpload(Boolean flg) {
        suishoupai_isUpload = flg;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SUISHOUPAI_ISUPLOAD", flg);
        editor.commit();
    }

    /**
     * Stored as a plain string; the constructor reads it directly with "" as the fallback.
     */
    public void setSuishoupai_stageList(String suishoupai_stageList) {
        this.suishoupai_stageList = suishoupai_stageList;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("SUISHOUPAI_STAGELIST", suishoupai_stageList);
        editor.commit();
    }

    /**
     * Restored by the constructor with "" as the fallback.
     */
    public void setGuid(String guid) {
        this.guid = guid;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("GUID", guid);
        editor.commit();
    }

    /**
     * The constructor never reads "DEVICEID", so each new instance starts with deviceID as "" and
     * getDeviceID() returns that until this setter runs again, even though the value is in the
     * file.
     */
    public void setDeviceID(String value) {
        deviceID = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("DEVICEID", value);
        editor.commit();
    }

    /**
     * Same for "DT": written here but not read at construction.
     */
    public void setDt(String value) {
        dt = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("DT", value);
        editor.commit();
    }


    /**
     * Restored at construction with "" as the fallback.
     */
    public void setBaiduUserId(String value) {
        baiduUserId = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("BAIDUUSERID", value);
        editor.commit();
    }

    /**
     * Writes "HaveNewData", restored with default false.
     */
    public void setHaveNewData(boolean value) {
        haveNewData = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HaveNewData", value);
        editor.commit();
    }

    /**
     * Writes "ISFIRSTMENU5.4.0", read back through getIsFirstMenue().
     */
    public void setIsFirstMenue(boolean value) {
        isFirstMenu = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTMENU5.4.0", value);
        editor.commit();
    }

    /**
     * The four photo-screen flags here and in the next three setters each use their own key,
     * restored with default true.
     */
    public void setIsFirstShowDelete(boolean value) {
        isFirstShowDelete = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWDELETE", value);
        editor.commit();
    }

    public void setIsFirstShowSave(boolean value) {
        isFirstShowSave = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWSAVE", value);
        editor.commit();
    }

    public void setIsFirstShowCamera(boolean value) {
        isFirstShowCamera = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWCAMERA", value);
        editor.commit();
    }

    public void setIsFirstShowPhoto(boolean value) {
        isFirstShowPhoto = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTSHOWPHOTO", value);
        editor.commit();
    }


    // Getters and Setters

    public boolean isFirstGuang() {
        // The accessors from here on only return fields. None reads the file, so they reflect this
        // instance's memory, including values assigned directly to public fields.
        return isFirstGuang;
    }

    public boolean isFirstInterestThreadList() {
        return isFirstInterestThreadList;
    }

    public boolean isHasTag() {
        return hasTag;
    }

    public boolean isUserChange() {
        return isUserChange;
    }

    public boolean isAccount() {
        return isAccount;
    }

    public boolean isFirstHisHome() {
        return isFirstHisHome;
    }

    public boolean isFirstTakingNoLogin() {
        return isFirstTakingNoLogin;
    }

    public boolean isFirstTakingIsLogin() {
        return isFirstTakingIsLogin;
    }

    public boolean isFirstMyHome() {
        return isFirstMyHome;
    }

    public boolean isThreadOne() {
        return isThreadOne;
    }

    public boolean isThreadTwo() {
        return isThreadTwo;
    }

    public boolean isCityAlbum() {
        return isCityAlbum;
    }

    public boolean isCityForum() {
        return isCityForum;
    }

    public boolean isCityTaking() {
        return isCityTaking;
    }

    /**
     * Changes only the field; the stored "ISCITYTAKING" stays as last written by setIsCityTaking,
     * and the next construction restores that stored value.
     */
    public void setCityTaking(boolean isCityTaking) {
        this.isCityTaking = isCityTaking;
    }

    public boolean isCityMyHome() {
        return isCityMyHome;
    }

    public boolean isCityMore() {
        return isCityMore;
    }

    public boolean isWifiDownPic() {
        return isWifiDownPic;
    }

    public boolean isShowPush() {
        return showPush;
    }

    /**
     * Named get rather than is; returns the value restored from "SPECIALTIMECLOSE".
     */
    public boolean getSpecialTimeClose() {
        return specialTimeClose;
    }

    /**
     * Returns the public isDbUp field, which nothing here loads or saves.
     */
    public boolean isDbUp() {
        return isDbUp;
    }

    public boolean isFirstAlbum() {
        return isFirstAlbum;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isFirstLoginDetail() {
        return isFirstLoginDetail;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the in-memory password: what setUserInfo last received, "" after clearUserInfo, or
     * the value read at construction.
     */
    public String getPassword() {
        return password;
    }

    /**
     * 0 when no id is stored or after clearUserInfo.
     */
    public long getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGid() {
        return gid;
    }

    /**
     * 31 while no province has been stored.
     */
    public int getProvinceId() {
        return provinceId;
    }

    /**
     * 383 while no city has been stored.
     */
    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdvStartTime() {
        return advStartTime;
    }

    public String getAdvEndTime() {
        return advEndTime;
    }

    public String getAdvName() {
        return advName;
    }

    public long getAdvfid() {
        return advfid;
    }

    public long getAdvtid() {
        return advtid;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isShowPic() {
        return showPic;
    }

    /**
     * Empty string until setCityDomain stores a value.
     */
    public String getDomain() {
        return domain;
    }

    public boolean isFirstPost() {
        return isFirstPost;
    }

    public boolean isFirstNovel() {
        return isFirstNovel;
    }

    public boolean isSecondNovel() {
        return isSecondNovel;
    }

    public String getDingweicity_cityName() {
        return dingweicity_cityName;
    }

    public long getDingweicity_cityId() {
        return dingweicity_cityId;
    }

    public long getDingweicity_provinceId() {
        return dingweicity_provinceId;
    }

    public String getDingweicity_boardList() {
        return dingweicity_boardList;
    }

    public boolean isSuishoupai_isAdvCancel() {
        return suishoupai_isAdvCancel;
    }

    public String getSuishoupai_adv_push_time() {
        return suishoupai_adv_push_time;
    }

    public String getSuishoupai_adv_end_time() {
        return suishoupai_adv_end_time;
    }

    public String getSuishoupai_upload_text() {
        return suishoupai_upload_text;
    }

    public boolean isSuishoupai_isUpload() {
        return suishoupai_isUpload;
    }

    public boolean isFirstEasyCatch() {
        return isFirstEasyCatch;
    }

    public String getSuishoupai_stageList() {
        return suishoupai_stageList;
    }

    public boolean isFirstZiPai() {
        return isFirstZiPai;
    }

    public boolean isFirstJieHun() {
        return isFirstJieHun;
    }

    public boolean isFirstBaoBao() {
        return isFirstBaoBao;
    }

    public boolean isFirstXiuJia() {
        return isFirstXiuJia;
    }

    public boolean isFirstMeiShi() {
        return isFirstMeiShi;
    }

    public boolean isFirstSuiPai() {
        return isFirstSuiPai;
    }

    /**
     * The counter restored with default 2.
     */
    public int getIsToXiuJiaCount() {
        return isToXiuJiaCount;
    }

    /**
     * The counter restored with default 1.
     */
    public int getToSuiShouPaiCount() {
        return toSuiShouPaiCount;
    }

    public boolean isFirstForum() {
        return isFirstForum;
    }

    public boolean isFirstOpenForum() {
        return isFirstOpenForum;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isRefreshForum() {
        return isRefreshForum;
    }

    public String getBaiduUserId() {
        return baiduUserId;
    }

    /**
     * Value restored from "HaveNewData".
     */
    public boolean getHaveNewData() {
        return haveNewData;
    }

    public boolean getIsFirstMenue() {
        return isFirstMenu;
    }

    public boolean isFirstMyNotice() {
        return isFirstMyNotice;
    }

    public boolean isFirstEnterAdvice() {
        return isFirstEnterAdvice;
    }

    public boolean isFirstShowGuide() {
        return isFirstShowGuide;
    }

    public boolean isFirstPostGuide() {
        return isFirstPostGuide;
    }

    public boolean isFirstDingyueGuide() {
        return isFirstDingyueGuide;
    }

    public boolean isFirstSubscribe() {
        return isFirstSubscribe;
    }

    public boolean isFirstShowIndexAdd() {
        return isFirstShowIndexAdd;
    }

    /**
     * False after each construction, since the constructor forces it and nothing stores it.
     */
    public boolean isForumChange() {
        return forumChange;
    }

    /**
     * Memory only.
     */
    public void setForumChange(boolean forumChange) {
        this.forumChange = forumChange;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public boolean isHaveNewNotice() {
        return haveNewNotice;
    }

    /**
     * Token from setUserInfo, setToken or the file; "" after clearUserInfo.
     */
    public String getToken() {
        return token;
    }

    public boolean isRefreshFind() {
        return isRefreshFind;
    }

    public boolean isUDorLR() {
        return isUDorLR;
    }

    public boolean isRefreshRead() {
        return isRefreshRead;
    }

    /**
     * "m" unless another size was stored; null only if setReadFontSize(null) ran on this instance.
     */
    public String getReadFontSize() {
        return readFontSize;
    }

    public String getmLat() {
        return mLat;
    }

    public String getmLon() {
        return mLon;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Persists under "INDEX_NEW_NOTICE_5.0.0", read back by isHaveNewNotice().
     */
    public void setHaveNewNotice(boolean value) {
        haveNewNotice = value;
        final SharedPreferences settings = mContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("INDEX_NEW_NOTICE_5.0.0", value);
        editor.commit();
    }

    public boolean isInterMenu() {
        return interMenu;
    }

    /**
     * Memory only; the constructor forces false.
     */
    public void setInterMenu(boolean interMenu) {
        this.interMenu = interMenu;
    }

    /**
     * The fallback city name until setLocationCity has stored one.
     */
    public String getLocationCity() {
        return locationCity;
    }

    public boolean isFirstLifeMuseum() {
        return isFirstLifeMuseum;
    }

    public boolean isFirstThreadNovel() {
        return isFirstThreadNovel;
    }
    public boolean isRefreshHotForum() {
        return isRefreshHotForum;
    }

    public boolean isRefreshActivity() {
        return isRefreshActivity;
    }

    /**
     * citySwitch is neither loaded nor stored; it starts false on each instance.
     */
    public boolean isCitySwitch() {
        return citySwitch;
    }

    /**
     * Memory only.
     */
    public void setCitySwitch(boolean citySwitch) {
        this.citySwitch = citySwitch;
    }

    public String getThread_url() {
        return thread_url;
    }

    public int getShow_type() {
        return show_type;
    }

    /**
     * "" on a new instance even if "DEVICEID" is in the file.
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Likewise "" on a new instance until setDt runs.
     */
    public String getDt() {
        return dt;
    }

    public String getPush_city() {
        return push_city;
    }

    public String getPost_cityName() {
        return post_cityName;
    }

    public boolean isIsfirstMyFavBookrack() {
        return isfirstMyFavBookrack;
    }

    /**
     * mBDpushState is memory-only and starts as "".
     */
    public String getmBDpushState() {
        return mBDpushState;
    }

    /**
     * Memory only.
     */
    public void setmBDpushState(String mBDpushState) {
        this.mBDpushState = mBDpushState;
    }

    public boolean isIsfirstBookstore() {
        return isfirstBookstore;
    }

    public boolean isNovelTodayIsClick() {
        return novelTodayIsClick;
    }

    public String getNovelAdvClickTime() {
        return novelAdvClickTime;
    }

    /**
     * Restored from "SAVETHREADPAGE" with default 1.
     */
    public int getSaveThreadPage() {
        return saveThreadPage;
    }

    /**
     * Starts at 1 on every instance.
     */
    public int getSaveThreadisFav() {
        return saveThreadisFav;
    }

    /**
     * Memory only, unlike setSaveThreadPage.
     */
    public void setSaveThreadisFav(int saveThreadisFav) {
        this.saveThreadisFav = saveThreadisFav;
    }

    public boolean isFirstReadNewModeNovel() {
        return isFirstReadNewModeNovel;
    }

    public boolean isIsfirstPreview() {
        return isfirstPreview;
    }

    public String getWebViewModeVersion() {
        return webViewModeVersion;
    }

    /**
     * 1 unless another type was stored.
     */
    public int getWebViewModeType() {
        return webViewModeType;
    }

    public boolean isInterestGroupThreadListRefresh() {
        return isInterestGroupThreadListRefresh;
    }

    /**
     * Memory only; starts false on every instance.
     */
    public void setInterestGroupThreadListRefresh(boolean isInterestGroupThreadListRefresh) {
        this.isInterestGroupThreadListRefresh = isInterestGroupThreadListRefresh;
    }

    public boolean isNeedRefreshSBS() {
        return isNeedRefreshSBS;
    }

    /**
     * Memory only; starts false on every instance.
     */
    public void setNeedRefreshSBS(boolean isNeedRefreshSBS) {
        this.isNeedRefreshSBS = isNeedRefreshSBS;
    }
}

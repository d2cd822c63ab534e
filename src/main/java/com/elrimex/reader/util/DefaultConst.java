package com.elrimex.reader.util;

/**
 * Holds int codes for commands and a network error, plus two string keys, shared across the app.
 */
public class DefaultConst {
	// 网络错误
	public final static int ERR_NET = 0x300;
    /**
     * All command values are distinct, though not listed in numeric order.
     */
    public final static int CMD_CREATE_CIRCLE = 0x100;
    public final static int CMD_UP_CIRCLE_PHOTO = 0x101;
    public final static int CMD_ADD_RECOMMEND = 0x103;
    public final static int CMD_GET_RECOMMEND = 0x102;
    public static final int CMD_GET_MY_INFO = 0x104;
    public static final int CMD_FAV_FORUM = 0x105;
    public final static int CMD_GET_MYCIRCLE_TOTLE = 0x106;
    public final static int CMD_SEARCH_ALNUM = 0x107;
    public final static int CMD_GET_ALBUM_LIST = 0x108;
    public final static int CMD_GET_BOARD_PERM = 0x109;
    public final static int CMD_ADD_BOARD_BLACK_LIST = 0x10C;
    public final static int CMD_DELETE_BOARD = 0x10A;
    public final static int CMD_TOP_BOARD = 0x10B;
    public final static int CMD_EXIT_BOARD = 0x10D;
    public static final int CMD_IS_RATED = 0x10E;
    public static final int CMD_GET_PIN_FEN_TASK = 0x10F;
    public static final int CMD_EXIT_MY_FORUM = 0x110;
    public static final int CMD_GET_FORUM_POST = 0x111;
    public static final int CMD_FORUM_IS_RATED = 0x112;

    public static final int CMD_ADD_ALBUM = 0x113;

    /**
     * String keys rather than numeric codes.
     */
    public static final String FROM_LOCATION = "from_location";
    public static final String FROM_TYPE = "from_type";

    public static final int CMD_SEARCH_POST = 0x114;

    public static final int CMD_SEARCH_CIRCLE = 0x115;
    public static final int CMD_SEARCH_LIMIT = 0x116;

}

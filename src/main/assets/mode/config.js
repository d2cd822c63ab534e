/*
 * 页面用到的服务器地址（本目录的页面都从这里取）。
 *
 * 帖子页 thread_detail.html 直接向帖子所在城市的论坛域名请求楼层数据：
 *   GET http://<options.domain>/api/thread/getThreadView
 *       ?fid=&tid=&page=&authorUid=&anchorPid=&uid=&access_token=
 *   anchorPid 不为 0 且是其中一层时，返回它所在的那一页（否则返回第 page 页）；authorUid 不为 0 时只返回该用户的楼层。
 *   回复 JSON：
 *   { "error": -1, "page": 1, "countPage": 3, "replies": 25, "subject": "标题",
 *     "isfav": false, "forumName": "论坛名", "tags": ["标签"], "summary": "分享用摘要", "cover": "分享用图片地址或空串",
 *     "author": { "uid": 123, "user_name": "楼主", "pid": 1001 },
 *     "post_list": [ { "pid": 1001, "floor": 1, "uid": 123, "user_name": "楼主",
 *                      "avatar": "头像地址或空串", "created_at": "2015-01-01 12:00",
 *                      "message": "正文，纯文本，可含 [ej=1f604] 与 [/赞]", "images": ["图片地址"], "zan": 0 } ],
 *     "need_buy": false }   （need_buy 为 true：收费小说未购买，只给第一楼）
 *   页面是 file:// 打开的，服务器须带 Access-Control-Allow-Origin: * 回复。
 *
 * 专题页 client_topic.html 经 webOpenJSBridge.openPostRequest 请求版块帖子列表（表单参数 bid, page），
 * 回复键 board_thread_list[{city_name, fid, tid, subject, content, first_pic_url, thread{author{uid}, views}}], page, total_count。
 */
var Config = {
	THREAD_VIEW_PATH: '/api/thread/getThreadView',
	BOARD_THREAD_LIST_URL: 'http://www.forumhub.example/api/board/getBoardThreadList',
	// 城市论坛域名为 <城市>.forum.example，客户端按域名第一段取城市
	CITY_DOMAIN_SUFFIX: '.forum.example'
};

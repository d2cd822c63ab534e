/* 帖子楼层数据的请求（地址与回复格式见 config.js） */
function threadViewUrl(options, page) {
	var token = '';
	try {
		token = JSON.parse(callBridge('WebViewJavascriptBridge', 'getClientkey') || '{}').access_token || '';
	} catch (e) {
		token = '';
	}
	return 'http://' + options.domain + Config.THREAD_VIEW_PATH + '?' + buildQuery({
		fid: options.fid,
		tid: options.tid,
		page: page,
		authorUid: options.authorUid,
		anchorPid: options.anchorPid,
		uid: options.uid,
		access_token: token
	});
}

/* 取一页楼层；服务器 error 不为 -1 时按失败处理 */
function fetchThreadPage(options, page, ok, fail) {
	getJSON(threadViewUrl(options, page), function (json) {
		if (json.error != null && json.error != -1) {
			fail();
		} else {
			ok(json);
		}
	}, fail);
}

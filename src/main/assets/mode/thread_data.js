/*
 * 交给客户端 WebViewJavascriptBridge.dataReturn 的数据。键：countPage, page, puid, title, content,
 * isfav, url, authorPid, anchorPid, authorName, replies。anchorPid 只在定位的楼层出现在本页时填写。
 */
function threadData(json, options) {
	var author = json.author || {};
	var anchor = '';
	if (options.anchorPid && options.anchorPid != '0' && $id('floor_' + options.anchorPid)) {
		anchor = String(options.anchorPid);
	}
	return {
		countPage: json.countPage || 0,
		page: json.page || 0,
		puid: author.uid || 0,
		title: json.subject || '',
		content: json.summary || '',
		isfav: !!json.isfav,
		url: json.cover || '',
		authorPid: String(author.pid || 0),
		anchorPid: anchor,
		authorName: author.user_name || '',
		replies: String(json.replies || 0)
	};
}

function returnThreadData(json, options) {
	callBridge('WebViewJavascriptBridge', 'dataReturn', JSON.stringify(threadData(json, options)));
}

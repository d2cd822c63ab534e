/*
 * 客户端在页面加载完后调用 getThreadView(options)，翻页、只看楼主、跳页时再次调用。
 * options: fid, tid, domain, page, uid, authorUid, anchorPid, hasImg, isNight, isNovel,
 * fontSize, pageMode ("press"/"scroll"), loadMore, from ("image"/"normal"/"bookrack"/"introduction")。
 */
var Thread = {
	options: null,
	data: null
};

function getThreadView(options) {
	if (typeof options == 'string') {
		options = JSON.parse(options);
	}
	var append = options.loadMore == 'true';
	Thread.options = options;
	setPattern(options.isNight);
	setFontSize(options.fontSize);
	setPageMode(options.pageMode);
	setBodyClass('novel', options.isNovel == 'true' ? 'true' : 'false');
	if (!append) {
		showState('正在加载…', 'loading');
	}
	fetchThreadPage(options, options.page, function (json) {
		showThread(json, append);
	}, function () {
		showState('加载失败，请稍后再试', 'error');
		callBridge('WebViewJavascriptBridge', 'isLoadFinish');
	});
}

function showThread(json, append) {
	var options = Thread.options;
	Thread.data = json;
	showState('');
	$id('head').innerHTML = json.page == 1 ? threadHeadHtml(json) : '';
	renderFloors(json.post_list || [], options, append);
	if (!(json.post_list || []).length && !append) {
		showState('暂时没有回复', 'empty');
	}
	renderPager(json);
	renderNovelEnd(json, options);
	returnThreadData(json, options);
	callBridge('WebViewJavascriptBridge', 'isLoadFinish');
	callBridge('WebViewJavascriptBridge', 'getRateListDate');
	if (!append) {
		scrollToAnchor(options.anchorPid);
	}
}

function scrollToAnchor(pid) {
	var el = pid && pid != '0' ? $id('floor_' + pid) : null;
	if (el) {
		el.scrollIntoView();
	} else {
		window.scrollTo(0, 0);
	}
}

/* 已在最后一页时，客户端调用 replyLoad() 取回同一页新出现的回复，接在后面 */
function replyLoad() {
	var options = Thread.options;
	if (!options || !Thread.data) {
		return;
	}
	fetchThreadPage(options, Thread.data.page, function (json) {
		showThread(json, true);
	}, function () {
		callBridge('WebViewJavascriptBridge', 'isLoadFinish');
	});
}

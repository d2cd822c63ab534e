/*
 * 专题页：版块 id 由客户端 webOpenJSBridge.getStringValues() 给出，帖子列表经
 * webOpenJSBridge.openPostRequest 请求（见 config.js），点帖子交给客户端打开帖子页。
 */
var Topic = { bid: '', page: 0, total: 0, list: [] };

function loadTopicPage(page) {
	if (page == 1) {
		showState('正在加载…', 'loading');
	}
	callBridge('webOpenJSBridge', 'openPostRequest', Config.BOARD_THREAD_LIST_URL,
		JSON.stringify({ bid: Topic.bid, page: page }), 'onTopicList',
		JSON.stringify({ islogin: false, page: page }));
}

/* 客户端的回调：jsonString 为服务器回复，请求失败时不带参数 */
function onTopicList(jsonString, params) {
	var json = null;
	try {
		json = jsonString ? JSON.parse(jsonString) : null;
	} catch (e) {
		json = null;
	}
	if (!json) {
		showState('加载失败，请稍后再试', 'error');
		return;
	}
	var items = json.board_thread_list || [];
	Topic.page = JSON.parse(params || '{}').page || 1;
	Topic.total = json.total_count || 0;
	if (Topic.page == 1) {
		Topic.list = [];
	}
	Topic.list = Topic.list.concat(items);
	showState(Topic.list.length ? '' : '暂时没有帖子', 'empty');
	renderTopicList();
}

function renderTopicList() {
	var html = '';
	for (var i = 0; i < Topic.list.length; i++) {
		var item = Topic.list[i];
		var thread = item.thread || {};
		html += '<div class="topic-item" data-index="' + i + '">'
			+ (item.first_pic_url ? '<img class="topic-pic" src="' + escapeHtml(item.first_pic_url) + '">' : '')
			+ '<div class="subject">' + escapeHtml(emojiToText(item.subject || thread.subject || '')) + '</div>'
			+ '<div class="summary">' + escapeHtml(emojiToText(item.content || '')) + '</div>'
			+ '<div class="views">浏览 ' + (thread.views || 0) + '</div></div>';
	}
	$id('list').innerHTML = html;
	$id('more').style.display = Topic.list.length < Topic.total ? 'block' : 'none';
}

function onTopicClick(index) {
	var item = Topic.list[index];
	var author = (item.thread || {}).author || {};
	callBridge('webOpenJSBridge', 'threadInJump', JSON.stringify({
		domain: item.city_name + Config.CITY_DOMAIN_SUFFIX,
		fid: String(item.fid),
		tid: String(item.tid),
		page: 1,
		pid: '',
		puid: author.uid || 0
	}));
}

window.onload = function () {
	Topic.bid = callBridge('webOpenJSBridge', 'getStringValues') || '';
	$id('list').onclick = function (e) {
		var el = e.target;
		while (el && el.className != 'topic-item') {
			el = el.parentNode;
		}
		if (el) {
			onTopicClick(parseInt(el.getAttribute('data-index'), 10));
		}
	};
	$id('more').onclick = function () {
		loadTopicPage(Topic.page + 1);
	};
	loadTopicPage(1);
};

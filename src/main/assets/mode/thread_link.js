/* 页面里的跳转：用户、所属论坛、标签、正文里的网址 */
function onUserClick(el) {
	callBridge('WebViewJavascriptBridge', 'gotoUser', el.getAttribute('data-uid'));
}

function onForumClick() {
	var options = Thread.options;
	callBridge('WebViewJavascriptBridge', 'gotoForum', JSON.stringify({
		fid: options.fid,
		forumName: Thread.data.forumName,
		domain: options.domain
	}));
}

function onTagClick(el) {
	callBridge('WebViewJavascriptBridge', 'gotoInterestGroupTagList', JSON.stringify({
		tagName: el.getAttribute('data-tag')
	}));
}

function onLinkClick(el) {
	callBridge('WebViewJavascriptBridge', 'normalInJump', el.getAttribute('data-url'));
}

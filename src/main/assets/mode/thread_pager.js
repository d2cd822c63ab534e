/* 页码条与阅读模式 */
function renderPager(json) {
	var pager = $id('pager');
	if (!json.countPage || json.countPage < 2) {
		pager.style.display = 'none';
		return;
	}
	pager.style.display = 'block';
	pager.innerHTML = '第 ' + json.page + ' / ' + json.countPage + ' 页（点击跳页）';
}

/* 点页码条：由客户端弹出跳页栏 */
function onPagerClick() {
	callBridge('WebViewJavascriptBridge', 'pageJump');
}

/* mode: "scroll" 上下滚动；"press" 左右翻屏，点屏幕左/右三分之一翻一屏 */
function setPageMode(mode) {
	setBodyClass('mode', mode == 'press' ? 'press' : 'scroll');
}

function onPressTap(e) {
	if (document.body.className.indexOf('mode-press') < 0) {
		return;
	}
	var w = window.innerWidth;
	if (e.clientX > w * 2 / 3) {
		window.scrollBy(w, 0);
	} else if (e.clientX < w / 3) {
		window.scrollBy(-w, 0);
	}
}

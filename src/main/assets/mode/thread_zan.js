/* 评分（赞） */
function onZanClick(el) {
	if (el.className.indexOf('zanned') >= 0) {
		callBridge('WebViewJavascriptBridge', 'showToast', '你已经评过分了');
		return;
	}
	callBridge('WebViewJavascriptBridge', 'rate', el.getAttribute('data-pid'));
}

function zanButton(pid) {
	var floor = $id('floor_' + pid);
	return floor ? floor.querySelector('.zan') : null;
}

/* 客户端评分成功后调用：该楼赞数加一并标为已赞 */
function changeZan(pid) {
	var el = zanButton(pid);
	if (el) {
		var b = el.getElementsByTagName('b')[0];
		b.innerHTML = (parseInt(b.innerHTML, 10) || 0) + 1;
		el.className = 'zan zanned';
	}
}

/* 客户端取回楼主楼层的评分信息后调用，obj.count 为评分人数 */
function showZan(obj) {
	var data = Thread.data;
	var el = data && data.author ? zanButton(data.author.pid) : null;
	if (el && obj && obj.count != null) {
		el.getElementsByTagName('b')[0].innerHTML = obj.count;
	}
}

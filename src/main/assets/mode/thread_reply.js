/*
 * 楼层的“回复”：交给客户端打开引用回复的输入框。普通帖子页（from 为 image/normal）收
 * {"pid","name"} 的 JSON，小说页（bookrack/introduction）只收 pid。
 */
function onQuoteClick(el) {
	var pid = el.getAttribute('data-pid');
	var from = Thread.options.from;
	if (from == 'image' || from == 'normal') {
		callBridge('WebViewJavascriptBridge', 'recommendReply',
			JSON.stringify({ pid: pid, name: el.getAttribute('data-name') }));
	} else {
		callBridge('WebViewJavascriptBridge', 'recommendReply', pid);
	}
}

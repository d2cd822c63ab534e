/* 生活馆页面（client_topic.html、url.html）上客户端会调用的函数 */

/* url.html：客户端在页面载入后把要打开的网址交给这里 */
function goToTargetPage(url) {
	if (url) {
		location.replace(url);
	}
}

/* 每次页面回到前台时调用；本地页面没有要刷新的状态 */
function onBack() {
}

/* 点标题栏菜单前调用，用于刷新购物车数；本地页面没有购物车 */
function getCartCount() {
}

/* 微信支付结果：'success' 或 'fail' */
function wxCallBack_pPjNdp(result) {
	callBridge('webOpenJSBridge', 'showToast', result == 'success' ? '支付成功' : '支付失败');
}

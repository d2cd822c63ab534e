/* 各页面共用的小工具 */
function $id(id) {
	return document.getElementById(id);
}

function escapeHtml(s) {
	return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
		.replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function buildQuery(params) {
	var parts = [];
	for (var k in params) {
		if (params.hasOwnProperty(k) && params[k] != null) {
			parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
		}
	}
	return parts.join('&');
}

/* GET 一个 JSON，成功回调 ok(json)，失败回调 fail() */
function getJSON(url, ok, fail) {
	var xhr = new XMLHttpRequest();
	xhr.open('GET', url, true);
	xhr.onreadystatechange = function () {
		if (xhr.readyState != 4) {
			return;
		}
		var json = null;
		if (xhr.status == 200) {
			try {
				json = JSON.parse(xhr.responseText);
			} catch (e) {
				json = null;
			}
		}
		if (json) {
			ok(json);
		} else if (fail) {
			fail();
		}
	};
	xhr.send(null);
}

/* 调用客户端注入的对象；不在客户端里打开时什么也不做 */
function callBridge(name, method) {
	var bridge = window[name];
	if (!bridge || typeof bridge[method] != 'function') {
		return null;
	}
	return bridge[method].apply(bridge, Array.prototype.slice.call(arguments, 2));
}

/* 显示 加载中 / 出错 / 空 的提示块，text 为空时隐藏 */
function showState(text, cls) {
	var el = $id('state');
	el.className = 'state ' + (cls || '');
	el.innerHTML = escapeHtml(text || '');
	el.style.display = text ? 'block' : 'none';
}

/* body 上同一前缀的样式类只留一个，例如 font-m、mode-press */
function setBodyClass(prefix, value) {
	var kept = document.body.className.replace(new RegExp('(^|\\s)' + prefix + '-\\S+', 'g'), '');
	document.body.className = (kept + ' ' + prefix + '-' + value).replace(/^\s+/, '');
}

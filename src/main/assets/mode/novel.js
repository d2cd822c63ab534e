/*
 * 小说帖在最后一页末尾的入口：简介页（from=introduction）提示继续阅读，书架进入（from=bookrack）
 * 去书城，普通帖子页打开小说简介。
 */
function renderNovelEnd(json, options) {
	var end = $id('novel-end');
	if (options.isNovel != 'true' || json.page != json.countPage) {
		end.style.display = 'none';
		return;
	}
	var text = { introduction: '继续阅读', bookrack: '去书城看看' }[options.from] || '小说简介';
	end.innerHTML = '<a>' + text + '</a>';
	end.style.display = 'block';
}

function onNovelEndClick() {
	var options = Thread.options;
	if (options.from == 'introduction') {
		callBridge('WebViewJavascriptBridge', 'readingForward');
	} else if (options.from == 'bookrack') {
		callBridge('WebViewJavascriptBridge', 'gotoBookStore');
	} else {
		callBridge('WebViewJavascriptBridge', 'gotoIntroduction', JSON.stringify({
			domain: options.domain,
			fid: options.fid,
			tid: options.tid,
			page: 1,
			pid: '',
			puid: Thread.data.author ? Thread.data.author.uid : 0
		}));
	}
}

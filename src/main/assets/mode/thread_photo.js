/* 帖子图片：不显示图片时先放占位图，点一下再载入；点已载入的图片进入看图 */
function imageHtml(url, options) {
	if (options.hasImg == 'false') {
		return '<img class="photo hidden-photo" src="img_default.png" data-src="' + escapeHtml(url) + '">';
	}
	return '<img class="photo" src="' + escapeHtml(url) + '" data-src="' + escapeHtml(url) + '">';
}

function onPhotoClick(img) {
	var src = img.getAttribute('data-src');
	if (img.className.indexOf('hidden-photo') >= 0) {
		img.className = 'photo';
		img.src = src;
		return;
	}
	var list = [];
	var photos = document.querySelectorAll('#floors .photo');
	for (var i = 0; i < photos.length; i++) {
		list.push(photos[i].getAttribute('data-src'));
	}
	callBridge('WebViewJavascriptBridge', 'showPhotoes', JSON.stringify({ current_img: src, img_list: list }));
}

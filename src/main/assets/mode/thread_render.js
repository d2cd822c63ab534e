/* 楼层的 HTML */
function messageToHtml(message) {
	var html = escapeHtml(emojiToText(message || ''));
	html = html.replace(/(https?:\/\/[^\s<"]+)/g, '<a class="link" data-url="$1">$1</a>');
	return faceToHtml(html).replace(/\r?\n/g, '<br>');
}

function floorHtml(post, options) {
	var avatar = post.avatar ? post.avatar : 'avatar_default.png';
	var html = '<div class="floor" id="floor_' + post.pid + '" data-pid="' + post.pid + '">'
		+ '<div class="floor-head">'
		+ '<img class="avatar user" data-uid="' + post.uid + '" src="' + escapeHtml(avatar)
		+ '" onerror="this.src=\'avatar_default.png\'">'
		+ '<span class="name user" data-uid="' + post.uid + '">' + escapeHtml(post.user_name) + '</span>'
		+ '<span class="floor-no">' + (post.floor == 1 ? '楼主' : post.floor + '楼') + '</span>'
		+ '<span class="time">' + escapeHtml(post.created_at) + '</span>'
		+ '</div>'
		+ '<div class="message">' + messageToHtml(post.message) + '</div>';
	var images = post.images || [];
	for (var i = 0; i < images.length; i++) {
		html += imageHtml(images[i], options);
	}
	html += '<div class="floor-foot">'
		+ '<a class="zan" data-pid="' + post.pid + '">赞 <b>' + (post.zan || 0) + '</b></a>'
		+ '<a class="quote" data-pid="' + post.pid + '" data-name="' + escapeHtml(post.user_name) + '">回复</a>'
		+ '</div></div>';
	return html;
}

/* 第一页在楼层前显示标题、所属论坛和帖子的标签 */
function threadHeadHtml(json) {
	var tags = json.tags || [];
	var html = '<div class="thread-head"><h1>' + escapeHtml(emojiToText(json.subject || '')) + '</h1>'
		+ (json.forumName ? '<a class="forum">' + escapeHtml(json.forumName) + '</a>' : '');
	for (var i = 0; i < tags.length; i++) {
		html += '<a class="tag" data-tag="' + escapeHtml(tags[i]) + '">#' + escapeHtml(tags[i]) + '</a>';
	}
	return html + '<span class="replies">回复 ' + (json.replies || 0) + '</span></div>';
}

function renderFloors(posts, options, append) {
	var box = $id('floors');
	var html = '';
	for (var i = 0; i < posts.length; i++) {
		if (!append || !$id('floor_' + posts[i].pid)) {
			html += floorHtml(posts[i], options);
		}
	}
	if (append) {
		box.insertAdjacentHTML('beforeend', html);
	} else {
		box.innerHTML = html;
	}
}

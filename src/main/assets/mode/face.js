/* 站内表情记号 [/赞] 显示为带底色的小标签（页面里没有表情图片） */
function faceToHtml(s) {
	return s.replace(/\[\/([^\[\]\/]{1,8})\]/g, function (all, name) {
		return '<span class="face">' + name + '</span>';
	});
}

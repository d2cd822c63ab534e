/* 把 [ej=1f604] 或 [ej=2764-fe0f] 这样的记号换回 emoji 字符（与客户端 EmojiConverter 的记号一致） */
function codePointToString(cp) {
	if (cp <= 0xFFFF) {
		return String.fromCharCode(cp);
	}
	cp -= 0x10000;
	return String.fromCharCode(0xD800 + (cp >> 10), 0xDC00 + (cp & 0x3FF));
}

function emojiToText(s) {
	return s.replace(/\[ej=([0-9a-fA-F]{4,5}|[0-9a-fA-F]{1,5}(?=-))(?:-([0-9a-fA-F]{4}))?\]/g, function (all, a, b) {
		return codePointToString(parseInt(a, 16)) + (b ? codePointToString(parseInt(b, 16)) : '');
	});
}

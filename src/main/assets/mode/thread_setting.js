/* 客户端调整显示：顶部留白、日夜间、字号 */

/* 顶部留出客户端标题栏的高度（px） */
function setTopHold(px) {
	document.body.style.paddingTop = px + 'px';
}

/* isNight: 'true' 夜间，'false' 日间；换用 night.css / day.css */
function setPattern(isNight) {
	$id('theme').href = String(isNight) == 'true' ? 'night.css' : 'day.css';
}

/* size: 's' / 'm' / 'l'，见 font.css */
function setFontSize(size) {
	setBodyClass('font', size == 's' || size == 'l' ? size : 'm');
}

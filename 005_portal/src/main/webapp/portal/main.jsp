<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="auth" uri="/WEB-INF/auth.tld"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>门户</title>
</head>
<body>
<p><span id="user"></span> <a href="#" onclick="logout(); return false;">退出</a></p>
<auth:check resourceKey="PORTAL_CACHE" operationKey="FLUSH"><p><button onclick="post('cacheFlush', function (r) { alert(r.success ? '已刷新' : r.data.msg); }, 'cacheTypes=3')">刷新缓存</button></p></auth:check>
<h3>菜单</h3><ul id="menus"></ul>
<h3>链接</h3><ul id="links"></ul>
<h3>快捷方式</h3><ul id="shortcuts"></ul>
<script>
var ctx = '${pageContext.request.contextPath}';

function post(action, done, query) {
	fetch(ctx + '/' + action + '.ajax?isAjax=true&' + (query || ''), {method: 'POST'})
		.then(function (r) { return r.json(); }).then(done);
}
function toLogin() {
	location.href = ctx + '/portal/login.jsp';
}
function logout() {
	post('logout', toLogin);
}
post('userInfo', function (result) {
	document.getElementById('user').textContent = result.success
		? result.data.name + '（' + result.data.deptName + '）' : result.data.msg;
});
// 列表项：有地址的为链接，子菜单为下一级列表
function item(ul, text, url, children) {
	var li = ul.appendChild(document.createElement('li'));
	var a = li.appendChild(document.createElement(url ? 'a' : 'span'));
	a.textContent = text;
	if (url) a.href = /^https?:/.test(url) || url.indexOf(ctx + '/') == 0 ? url : ctx + url;
	if (children && children.length) {
		var sub = li.appendChild(document.createElement('ul'));
		children.forEach(function (m) { item(sub, m.text, m.url, m.children); });
	}
}
function list(action, query, id, text, url) {
	post(action, function (result) {
		var ul = document.getElementById(id);
		if (!result.success) return item(ul, result.data.msg);
		(result.data || []).forEach(function (x) { item(ul, x[text], x[url], x.children); });
	}, query);
}
list('menu', 'domain=admin', 'menus', 'text', 'url');
list('link', 'link.domain=admin&link.dispType=after', 'links', 'linkName', 'linkUrl');
list('shortcut', 'domain=admin', 'shortcuts', 'text', 'url');
// 不允许重复登录时，本会话被要求退出则回到登录页
setInterval(function () {
	post('needLogout', function (result) {
		if (!result.success && result.data.sessionInvalid || result.success && result.data.isNeedLogout) {
			alert(result.data.msg);
			toLogin();
		}
	});
}, 60000);
</script>
</body>
</html>

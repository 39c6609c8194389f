<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>门户</title>
</head>
<body>
<p><span id="user"></span> <a href="#" onclick="logout(); return false;">退出</a></p>
<script>
var ctx = '${pageContext.request.contextPath}';

function post(action, done) {
	fetch(ctx + '/' + action + '.ajax?isAjax=true', {method: 'POST'})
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

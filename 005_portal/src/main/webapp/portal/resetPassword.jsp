<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>重置密码</title>
</head>
<body>
<form id="emailForm" hidden>
	<p>账户名 <input name="loginName"></p>
	<p>邮箱 <input name="email"></p>
	<p>验证码 <input name="checkCode"> <img id="checkCodeImage" alt="验证码" onclick="refreshCheckCode()"></p>
	<p><button>发送重置邮件</button></p>
</form>
<form id="passwordForm" hidden>
	<p>新密码 <input name="password" type="password"></p>
	<p><button>重置密码</button></p>
</form>
<p id="message"></p>
<p><a href="${pageContext.request.contextPath}/portal/login.jsp">返回登录</a></p>
<script>
var ctx = '${pageContext.request.contextPath}';

function post(action, params, done) {
	params.isAjax = 'true';
	fetch(ctx + '/' + action + '.ajax', {method: 'POST', body: new URLSearchParams(params)})
		.then(function (r) { return r.json(); })
		.then(done, function (e) { done({data: {msg: String(e)}}); });
}
function message(result, text) {
	document.getElementById('message').textContent = result.success ? text : result.data.msg;
	return result.success;
}
function refreshCheckCode() {
	document.getElementById('checkCodeImage').src = ctx + '/checkCode.ajax?t=' + Date.now();
}
var emailForm = document.getElementById('emailForm'), passwordForm = document.getElementById('passwordForm');
emailForm.onsubmit = function () {
	post('resetPasswordEmail', {loginName: this.loginName.value, email: this.email.value, checkCode: this.checkCode.value},
		function (result) {
			if (message(result, '重置密码邮件已发送，请点击邮件中的链接')) emailForm.hidden = true;
			else refreshCheckCode();
		});
	return false;
};
passwordForm.onsubmit = function () {
	post('resetPassword', {password: this.password.value}, function (result) {
		if (message(result, '密码已重置，请重新登录')) passwordForm.hidden = true;
	});
	return false;
};
// 邮件链接带sign：校验链接后输入新密码；否则申请重置邮件
var sign = new URLSearchParams(location.search).get('sign');
if (sign) {
	post('resetPasswordCheck', {sign: sign}, function (result) { passwordForm.hidden = !message(result, ''); });
} else {
	emailForm.hidden = false;
	refreshCheckCode();
}
</script>
</body>
</html>

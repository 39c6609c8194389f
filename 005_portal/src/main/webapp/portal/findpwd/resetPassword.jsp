<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>忘记密码</title>
</head>
<body>
<form id="userForm" hidden>
	<p>账户名 <input name="userName"></p>
	<p>验证码 <input name="imgCheckCode"> <img id="checkCodeImage" alt="验证码" onclick="refreshCheckCode()"></p>
	<p><button>下一步</button></p>
</form>
<form id="mobileForm" hidden>
	<p>手机 <span id="mobile"></span> <button type="button" onclick="post('findPwdGetMobileCheckCode', {}, note('短信验证码已发送'))">获取短信验证码</button></p>
	<p>邮箱 <span id="email"></span> <button type="button" onclick="post('findPwdSendCheckEmail', {}, note('验证邮件已发送，请点击邮件中的链接'))">发送验证邮件</button></p>
	<p>短信验证码 <input name="mobileCheckCode"></p>
	<p><button>下一步</button></p>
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
		.then(done, function (e) { showMessage({data: {msg: String(e)}}); });
}
function showMessage(result) {
	document.getElementById('message').textContent = result.success ? '' : result.data.msg;
}
function show(id) {
	['userForm', 'mobileForm', 'passwordForm'].forEach(function (f) { document.getElementById(f).hidden = f != id; });
}
function refreshCheckCode() {
	document.getElementById('checkCodeImage').src = ctx + '/checkCode.ajax?t=' + Date.now();
}
// 成功时进入下一步，否则显示原因
function next(id) {
	return function (result) {
		showMessage(result);
		if (result.success) show(id);
	};
}
function note(text) {
	return function (result) {
		document.getElementById('message').textContent = result.success ? text : result.data.msg;
	};
}
document.getElementById('userForm').onsubmit = function () {
	post('findPwdUserNameCheck', {userName: this.userName.value, imgCheckCode: this.imgCheckCode.value}, function (result) {
		showMessage(result);
		refreshCheckCode();
		if (!result.success) return;
		post('findPwdDetailStaff', {}, function (detail) {
			showMessage(detail);
			if (!detail.success) return;
			document.getElementById('mobile').textContent = detail.staffInfo.mobile || '';
			document.getElementById('email').textContent = detail.staffInfo.email || '';
			show('mobileForm');
		});
	});
	return false;
};
document.getElementById('mobileForm').onsubmit = function () {
	post('findPwdMobileCheck', {mobileCheckCode: this.mobileCheckCode.value}, next('passwordForm'));
	return false;
};
document.getElementById('passwordForm').onsubmit = function () {
	post('findPwdResetPwd', {password: this.password.value}, function (result) {
		note('密码已重置，请重新登录')(result);
		if (result.success) show('');
	});
	return false;
};
// 从邮件链接打开时先校验链接
var sign = new URLSearchParams(location.search).get('sign');
if (sign) {
	post('findPwdEmailCheck', {sign: sign}, next('passwordForm'));
} else {
	show('userForm');
	refreshCheckCode();
}
</script>
</body>
</html>

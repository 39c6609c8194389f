<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.zentezo.sims.rtplt.component.security.util.RSAUtil"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
<script src="${pageContext.request.contextPath}/portal/rsa.js"></script>
</head>
<body>
<form id="loginForm">
	<p>账户名 <input name="loginName"></p>
	<p>密码 <input name="password" type="password"></p>
	<p>验证码 <input name="checkCode"> <img id="checkCodeImage" alt="验证码" onclick="refreshCheckCode()"></p>
	<p><button>登录</button></p>
	<p><a href="${pageContext.request.contextPath}/portal/findpwd/resetPassword.jsp">忘记密码</a></p>
</form>
<form id="passwordForm" hidden>
	<p>原密码 <input name="oldPassword" type="password"></p>
	<p>新密码 <input name="newPassword" type="password"></p>
	<p><button>修改密码</button> <button type="button" id="continueButton" hidden onclick="goMain()">继续</button></p>
</form>
<form id="smsForm" hidden>
	<p>短信验证码 <input name="smsVarifyCode"> <button type="button" onclick="post('smsVerifySend', {}, showMessage)">重新发送</button></p>
	<p><button>验证</button></p>
</form>
<p id="message"></p>
<script>
var ctx = '${pageContext.request.contextPath}';
var publicKey = '<%=RSAUtil.getPublicKeyBase64()%>';
var passwordSteps = ['PasswordMustChangeException', 'PasswordExpiredException', 'PasswordNotStrongException',
	'PasswordExpiredHanderUnLockException', 'PasswordExpireAlertException'];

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
	['loginForm', 'passwordForm', 'smsForm'].forEach(function (f) { document.getElementById(f).hidden = f != id; });
}
function goMain() {
	// 被过滤器转到登录页时重新打开原地址，否则进主页面
	if (/\/portal\/login\.jsp$/.test(location.pathname)) {
		location.href = ctx + '/portal/main.jsp';
	} else {
		location.reload();
	}
}
function refreshCheckCode() {
	document.getElementById('checkCodeImage').src = ctx + '/checkCode.ajax?t=' + Date.now();
}
function afterStep(result) {
	if (result.success) {
		goMain();
	} else {
		showMessage(result);
		if (result.data.exceptionName == 'SmsVerifyCodeMustException') {
			show('smsForm');
		}
	}
}
document.getElementById('loginForm').onsubmit = function () {
	var f = this;
	post('login', {loginName: f.loginName.value, password: rsaEncrypt(publicKey, f.password.value),
			checkCode: f.checkCode.value}, function (result) {
		showMessage(result);
		refreshCheckCode();
		if (result.success) {
			goMain();
			return;
		}
		var exceptionName = result.data.exceptionName;
		if (passwordSteps.indexOf(exceptionName) >= 0) {
			// 密码将过期时已登录，可以继续
			document.getElementById('continueButton').hidden = exceptionName != 'PasswordExpireAlertException';
			show('passwordForm');
		} else if (exceptionName == 'SmsVerifyCodeMustException') {
			show('smsForm');
		}
	});
	return false;
};
document.getElementById('passwordForm').onsubmit = function () {
	post('initialPassword', {oldPassword: this.oldPassword.value, newPassword: this.newPassword.value}, afterStep);
	return false;
};
document.getElementById('smsForm').onsubmit = function () {
	post('smsVerify', {smsVarifyCode: this.smsVarifyCode.value}, afterStep);
	return false;
};
refreshCheckCode();
</script>
</body>
</html>

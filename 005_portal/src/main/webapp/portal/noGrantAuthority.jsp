<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>无权访问</title>
</head>
<body>
<p>您无权访问该页面。<a href="${pageContext.request.contextPath}/portal/main.jsp">返回主页面</a></p>
</body>
</html>

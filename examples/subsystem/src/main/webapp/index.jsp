<%@ page contentType="text/html;charset=UTF-8" import="com.zentezo.sims.rtplt.framework.portal.client.util.LoginHelper" %>
<html><body>
<p>示例子系统首页。门户用户：<%= LoginHelper.getLoginName(LoginHelper.getDomain(request), session) %>，菜单路径：<%= request.getAttribute("LONG_PATH") %></p>
<p><a href="secret.jsp">需要授权的页面</a></p>
</body></html>

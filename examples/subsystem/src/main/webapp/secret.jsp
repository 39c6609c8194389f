<%@ page contentType="text/html;charset=UTF-8" import="com.zentezo.sims.rtplt.framework.portal.client.util.LoginHelper" %>
<html><body>
<p>门户已授权<%= LoginHelper.getLoginName(LoginHelper.getDomain(request), session) %>访问本页。<a href="index.jsp">返回</a></p>
</body></html>

<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Platform status</h2>
<pre id="report"><bean:write name="showPlatformForm" property="report"/></pre>
</body>
</html>

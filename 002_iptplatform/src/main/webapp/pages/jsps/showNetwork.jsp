<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Network</h2>
<pre id="report"><bean:write name="showNetworkForm" property="report"/></pre>
</body>
</html>

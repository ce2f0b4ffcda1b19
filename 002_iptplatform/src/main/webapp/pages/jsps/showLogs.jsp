<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Logs</h2>
<table>
<tr><td>Option</td><td id="radioOption"><bean:write name="showLogsForm" property="radioOption"/></td></tr>
<tr><td>File</td><td id="filename"><bean:write name="showLogsForm" property="filename"/></td></tr>
<tr><td>Lines</td><td id="numLines"><bean:write name="showLogsForm" property="numLines"/></td></tr>
</table>
</body>
</html>

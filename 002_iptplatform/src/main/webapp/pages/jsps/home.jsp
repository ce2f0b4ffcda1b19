<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Home</h2>
<table>
<tr><td>Active version</td><td id="activeVersion"><bean:write name="splashForm" property="activeVersion"/></td></tr>
<tr><td>Inactive version</td><td id="inactiveVersion"><bean:write name="splashForm" property="inactiveVersion"/></td></tr>
<tr><td>Platform administration version</td><td id="platformAdminVersion"><bean:write name="splashForm" property="platformAdminVersion"/></td></tr>
</table>
</body>
</html>

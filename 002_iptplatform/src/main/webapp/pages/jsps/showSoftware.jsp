<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Software</h2>
<table>
<tr><td>Active version</td><td id="active"><bean:write name="showSoftwareForm" property="active"/></td></tr>
<tr><td>Inactive version</td><td id="inActive"><bean:write name="showSoftwareForm" property="inActive"/></td></tr>
</table>
<h3>Installed options, active version</h3>
<pre id="installedOptionsActive"><bean:write name="showSoftwareForm" property="installedOptionsActive"/></pre>
<h3>Installed options, inactive version</h3>
<pre id="installedOptionsInactive"><bean:write name="showSoftwareForm" property="installedOptionsInactive"/></pre>
</body>
</html>

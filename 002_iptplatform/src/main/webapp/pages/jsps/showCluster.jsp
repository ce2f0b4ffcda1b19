<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Cluster</h2>
<table id="hosts">
<tr><th>Host name</th><th>Address</th><th>Alias</th><th>Type</th></tr>
<logic:iterate id="host" name="listClusterForm" property="hosts">
<tr><td><bean:write name="host" property="hostname"/></td><td><bean:write name="host" property="address"/></td><td><bean:write name="host" property="alias"/></td><td><bean:write name="host" property="pubsub"/></td></tr>
</logic:iterate>
</table>
</body>
</html>

<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>NTP servers</h2>
<logic:notEqual name="listNTPServersForm" property="publisher" value="true">
<p id="notPublisher">NTP servers are set on the first node only.</p>
</logic:notEqual>
<html:form action="/deleteNTPServers">
<table id="servers">
<tr><th>Delete</th><th>NTP server</th><th>Status</th></tr>
<logic:iterate id="server" name="listNTPServersForm" property="servers" indexId="i">
<tr><td><input type="checkbox" name="servers[<%= i %>].delete" value="true"></td>
<td><html:link page="/modifyNTPServer.do" paramId="objectId" paramName="server" paramProperty="id"><bean:write name="server" property="address"/></html:link></td>
<td><bean:define id="serverStatusKey" name="server" property="serverStatus" type="java.lang.String"/><bean:message key="<%= serverStatusKey %>"/></td></tr>
</logic:iterate>
</table>
<html:submit value="Delete selected"/>
</html:form>
<p><html:link page="/addNTPServer.do">Add an NTP server</html:link></p>
</body>
</html>

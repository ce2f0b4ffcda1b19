<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Switch versions</h2>
<html:form action="/executedSwitchVersions">
<table>
<tr><td>Active version</td><td id="currentVersion"><bean:write name="switchVersionsForm" property="currentVersion"/></td></tr>
<tr><td>Inactive version</td><td id="newVersion"><bean:write name="switchVersionsForm" property="newVersion"/></td></tr>
</table>
<p>Switch to the inactive version and restart the system?</p>
<html:submit value="Switch versions"/>
</html:form>
</body>
</html>

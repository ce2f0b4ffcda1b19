<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Switch versions</h2>
<p id="noInactiveVersion">There is no inactive version to switch to.</p>
<p>Active version: <bean:write name="switchVersionsForm" property="currentVersion"/></p>
</body>
</html>

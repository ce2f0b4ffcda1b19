<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Restart</h2>
<html:form action="/executedRestartCurrent">
<p>Restart the system on the current version?</p>
<html:submit value="Restart"/>
</html:form>
</body>
</html>

<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Shut down</h2>
<html:form action="/executedShutdown">
<p>Shut the system down?</p>
<html:submit value="Shut down"/>
</html:form>
</body>
</html>

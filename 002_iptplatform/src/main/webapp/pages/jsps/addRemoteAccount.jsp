<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Create a remote support account</h2>
<html:form action="/saveRemoteAccount">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Account name</td><td><html:text property="name"/></td></tr>
<tr><td>Account life (days)</td><td><html:text property="duration"/></td></tr>
</table>
<html:submit value="Create"/>
</html:form>
</body>
</html>

<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>SMTP</h2>
<html:form action="/saveSMTP">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Mail host</td><td><html:text property="smtphost"/></td></tr>
<tr><td>Status</td><td id="smtpstatus"><logic:notEmpty name="listSMTPForm" property="smtpstatus"><bean:define id="smtpStatusKey" name="listSMTPForm" property="smtpstatus" type="java.lang.String"/><bean:message key="<%= smtpStatusKey %>"/></logic:notEmpty></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>

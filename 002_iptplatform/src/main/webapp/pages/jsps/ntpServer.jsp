<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>NTP server</h2>
<html:form action="/saveNTPServer">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>NTP server</td><td><html:text property="address"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
<p><html:link page="/listNTPServers.do">Back to the NTP servers</html:link></p>
</body>
</html>

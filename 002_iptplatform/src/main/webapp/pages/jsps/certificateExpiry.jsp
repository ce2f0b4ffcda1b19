<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Certificate expiry alerts</h2>
<html:form action="/saveCertificateExpiry">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Start the alert (days before expiry)</td><td><html:text property="alertStart"/></td></tr>
<tr><td>Repeat every</td><td><html:radio property="radioOption" value="1"/> <html:text property="value"/> <html:select property="units"><html:option value="Days">days</html:option><html:option value="Hours">hours</html:option></html:select></td></tr>
<tr><td>E-mail addresses (comma separated)</td><td><html:text property="emailIDs"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>

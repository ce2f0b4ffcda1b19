<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Remote support account</h2>
<logic:empty name="listRemoteAccountForm" property="remoteAccount">
<p id="noAccount">No remote support account is active.</p>
<p><html:link page="/addRemoteAccount.do">Create an account</html:link></p>
</logic:empty>
<logic:notEmpty name="listRemoteAccountForm" property="remoteAccount">
<table id="accounts">
<tr><th>Account</th><th>Passphrase</th><th>Expiry</th><th>Decode version</th></tr>
<logic:iterate id="account" name="listRemoteAccountForm" property="remoteAccount">
<tr><td><bean:write name="account" property="name"/></td><td><bean:write name="account" property="passPhrase"/></td><td><bean:write name="account" property="expiry"/></td><td><bean:write name="account" property="decodeVersion"/></td></tr>
</logic:iterate>
</table>
<html:form action="/deleteRemoteAccount">
<html:submit value="Disable remote support"/>
</html:form>
</logic:notEmpty>
</body>
</html>

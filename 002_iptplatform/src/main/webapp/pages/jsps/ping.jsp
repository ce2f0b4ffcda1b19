<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Ping</h2>
<html:form action="/executePing">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Host name or address</td><td><html:text property="hostname"/></td></tr>
<tr><td>Count</td><td><html:text property="count"/></td></tr>
<tr><td>Interval (seconds)</td><td><html:text property="interval"/></td></tr>
<tr><td>Packet size (bytes)</td><td><html:text property="packetSize"/></td></tr>
<tr><td>IPsec check</td><td><html:radio property="securePing" value="no"/> no <html:radio property="securePing" value="yes"/> yes</td></tr>
</table>
<html:submit value="Ping"/>
</html:form>
<pre id="pingOutput"><bean:write name="pingForm" property="pingOutput"/></pre>
</body>
</html>

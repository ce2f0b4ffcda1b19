<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Ethernet settings</h2>
<logic:equal name="listEthernetForm" property="isFaultTolerant" value="true">
<p id="faultTolerant">Network Fault Tolerance is on; the settings of eth0 are those of the bond.</p>
</logic:equal>
<logic:notEqual name="listEthernetForm" property="isFaultTolerant" value="true">
<html:form action="/saveEthernet">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>DHCP</td><td><html:checkbox property="dhcp"/></td></tr>
<tr><td>IP address</td><td><html:text property="address"/></td></tr>
<tr><td>Subnet mask</td><td><html:text property="mask"/></td></tr>
<tr><td>Default gateway</td><td><html:text property="gwAddress"/></td></tr>
</table>
<p>Saving a change restarts the system.</p>
<html:submit value="Save"/>
</html:form>
</logic:notEqual>
</body>
</html>

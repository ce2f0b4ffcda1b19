<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Hardware</h2>
<table>
<tr><td>Platform</td><td id="hwPlatform"><bean:write name="showHardwareForm" property="hwPlatform"/></td></tr>
<tr><td>Processors</td><td id="numberOfProcessors"><bean:write name="showHardwareForm" property="numberOfProcessors"/></td></tr>
<tr><td>CPU type</td><td id="cpuType"><bean:write name="showHardwareForm" property="cpuType"/></td></tr>
<tr><td>Memory</td><td id="memory"><bean:write name="showHardwareForm" property="memory"/></td></tr>
</table>
<h3>Detailed report</h3>
<pre id="detailedReport"><bean:write name="showHardwareForm" property="detailedReport"/></pre>
</body>
</html>

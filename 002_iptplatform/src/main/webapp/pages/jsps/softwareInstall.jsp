<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<%-- The software install wizard, one step a time (parameter step: the state machine's forward).
     "next" posts the step's fields with "validate"; the other buttons post none. --%>
<h2>Software installation</h2>
<bean:parameter id="step" name="step" value=""/>
<div id="step"><%= step %></div>
<% // the running steps poll their monitor; the ended ones offer no way back
   String monitor = "fileList".equals(step) ? "fileListMonitor" : "download".equals(step) ? "downloadMonitor"
       : step.endsWith("Progress") ? "installMonitor" : null;
   boolean ended = step.endsWith("Success") || step.startsWith("warn") || step.equals("installError"); %>
<html:form action="/softwareInstall">
<input type="hidden" name="validate" value="true">
<logic:equal name="step" value="sourceAll">
<table>
<tr><td>Source</td><td><html:radio property="source" value="DVD/CD"/> DVD/CD <html:radio property="source" value="Remote"/> remote server</td></tr>
<tr><td>Directory</td><td><html:text property="directory"/></td></tr>
<tr><td>Server</td><td><html:text property="remoteServer"/></td></tr>
<tr><td>User</td><td><html:text property="remoteUser"/></td></tr>
<tr><td>Password</td><td><html:password property="remotePassword" redisplay="false"/></td></tr>
<tr><td>Protocol</td><td><html:radio property="protocol" value="sftp"/> SFTP <html:radio property="protocol" value="ftp"/> FTP</td></tr>
</table>
</logic:equal>
<logic:equal name="step" value="select">
<p>Package: <html:select property="installPackage"><html:optionsCollection property="installPackages" label="label" value="value"/></html:select></p>
</logic:equal>
<logic:equal name="step" value="download">
<p>Downloading <span id="downloadedFilename"><bean:write name="softwareInstallForm" property="downloadedFilename"/></span></p>
</logic:equal>
<logic:equal name="step" value="checksum">
<p>The checksum of <span id="installPackage"><bean:write name="softwareInstallForm" property="installPackage"/></span>
is <span id="checksum"><bean:write name="softwareInstallForm" property="checksum"/></span>.</p>
</logic:equal>
<logic:equal name="step" value="confirmUpgradeVersion">
<p>Upgrade from <span id="currentVersion"><bean:write name="softwareInstallForm" property="currentVersion"/></span>
to <span id="upgradeVersion"><bean:write name="softwareInstallForm" property="upgradeVersion"/></span>.</p>
</logic:equal>
<logic:equal name="step" value="confirmUpgradeReboot">
<p>Switch to the new version and restart when it is installed?
<html:radio property="rebootRequested" value="yes"/> yes <html:radio property="rebootRequested" value="no"/> no</p>
</logic:equal>
<logic:equal name="step" value="confirmOptionInstall">
<p>Install <span id="installPackage"><bean:write name="softwareInstallForm" property="installPackage"/></span>?
<logic:equal name="softwareInstallForm" property="restartRequired" value="true">The system restarts afterwards.</logic:equal></p>
</logic:equal>
<logic:match name="step" value="Success">
<p id="done">The software is installed.
<logic:equal name="softwareInstallForm" property="restartRequired" value="true">Restart the system to use it.</logic:equal></p>
</logic:match>
<logic:equal name="step" value="warnCancelled"><p id="done">The installation is canceled.</p></logic:equal>
<logic:equal name="step" value="warnStartNew"><p id="done">Another session runs the wizard.</p></logic:equal>
<logic:equal name="step" value="warnInProgress"><p id="done">An installation started in another session is running.</p></logic:equal>
<p><span id="progress"></span>
<% if (monitor != null) { %><input type="hidden" name="submitParam" value="next"><html:submit value="Next"/>
<% } else if (!ended) { %><input type="submit" name="submitParam" value="next"><% } %></p>
</html:form>
<html:form action="/softwareInstall">
<% if (!ended) { %><input type="submit" name="submitParam" value="previous"> <input type="submit" name="submitParam" value="cancel"><% } %>
<logic:equal name="step" value="warnStartNew"><input type="submit" name="submitParam" value="assumeControl"></logic:equal>
<logic:equal name="step" value="warnInProgress"><input type="submit" name="submitParam" value="showStatus"></logic:equal>
<logic:match name="step" value="Success"><input type="submit" name="submitParam" value="finish"></logic:match>
<logic:match name="step" value="installError"><input type="submit" name="submitParam" value="new"></logic:match>
<logic:match name="step" value="warnCancelled"><input type="submit" name="submitParam" value="new"></logic:match>
</html:form>
<% if (step.endsWith("Progress") || ended && !step.startsWith("warn")) { %>
<h3>Log</h3><pre id="log"><bean:write name="softwareInstallForm" property="logFile"/></pre>
<% } %>
<%-- A running step goes on when its monitor answers Completed. --%>
<% if (monitor != null) { %>
<script type="text/javascript">
function poll() {
    var r = new XMLHttpRequest();
    r.onload = function () {
        var c = r.responseXML ? r.responseXML.getElementsByTagName("current")[0].textContent : "";
        document.getElementById("progress").textContent = c;
        if (c == "Completed") { document.forms[0].submit(); } else { setTimeout(poll, 2000); }
    };
    r.open("GET", "<%= request.getContextPath() %>/<%= monitor %>");
    r.send();
}
poll();
</script>
<% } %>
</body>
</html>

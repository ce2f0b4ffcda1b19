<%@ include file="header.jspf" %>
<h2>Switch versions</h2>
<p id="switching">The system is switching to the inactive version and restarts. Log on again when it is back.</p>
</body>
</html>

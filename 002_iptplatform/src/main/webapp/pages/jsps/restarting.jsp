<%@ include file="header.jspf" %>
<h2>Restart</h2>
<p id="restarting">The system is restarting. Log on again when it is back.</p>
</body>
</html>

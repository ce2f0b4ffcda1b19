<%@ include file="header.jspf" %>
<h2>Shut down</h2>
<p id="shuttingDown">The system is shutting down.</p>
</body>
</html>

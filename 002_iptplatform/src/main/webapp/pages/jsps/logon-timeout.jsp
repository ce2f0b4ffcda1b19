<%@ include file="header.jspf" %>
<h2>Log on</h2>
<p>Your session has ended. Please log on again.</p>
<%@ include file="logonForm.jspf" %>

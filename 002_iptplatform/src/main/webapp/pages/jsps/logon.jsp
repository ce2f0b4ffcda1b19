<%@ include file="header.jspf" %>
<h2>Log on</h2>
<%@ include file="logonForm.jspf" %>

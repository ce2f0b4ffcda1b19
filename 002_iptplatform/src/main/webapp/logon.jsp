<%-- The page that PageHistory falls back on: the log-on page. --%>
<jsp:forward page="/pages/jsps/logon.jsp"/>

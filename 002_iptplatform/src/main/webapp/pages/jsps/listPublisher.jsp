<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Publisher</h2>
<logic:equal name="listPublisherForm" property="isPublisher" value="true">
<p id="isPublisher">This node is the publisher (the first node).</p>
</logic:equal>
<html:form action="/savePublisher">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Publisher</td><td><html:text property="host"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>

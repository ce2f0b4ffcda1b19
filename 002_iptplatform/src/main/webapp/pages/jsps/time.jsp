<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Date and time</h2>
<logic:equal name="timeForm" property="readOnly" value="true">
<p id="readOnly">NTP servers keep the clock; it cannot be set here.</p>
</logic:equal>
<html:form action="/saveTime">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>Date (year, month, day)</td><td><html:text property="year" size="4"/> - <html:text property="month" size="2"/> - <html:text property="day" size="2"/></td></tr>
<tr><td>Time (hour, minute, second)</td><td><html:text property="hour" size="2"/> : <html:text property="minute" size="2"/> : <html:text property="second" size="2"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body>
</html>

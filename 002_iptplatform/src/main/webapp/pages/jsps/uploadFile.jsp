<%@ include file="header.jspf" %>
<%@ include file="menu.jspf" %>
<h2>Upload a TFTP file</h2>
<html:form action="/uploadFile" enctype="multipart/form-data">
<input type="hidden" name="validate" value="true">
<table>
<tr><td>File</td><td><html:file property="newFile"/></td></tr>
<tr><td>Directory</td><td><html:text property="subDirectory"/></td></tr>
</table>
<html:submit value="Upload"/>
</html:form>
<h3>Files</h3>
<pre id="currentFiles"><bean:write name="uploadFileForm" property="currentFiles"/></pre>
</body>
</html>

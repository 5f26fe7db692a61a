<%@ include file="field.jspf" %><html><body><form method="post">
<%= field("Name", "providerName") %>
<%= field("Display name", "displayName") %>
<input type="submit" value="Next">
</form></body></html>

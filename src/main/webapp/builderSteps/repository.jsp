<%@ include file="field.jspf" %><html><body><form method="post">
<%= field("Proxy host", "proxyHost") %>
<%= field("Proxy port", "proxyPort") %>
<%= field("Database host", "databaseHost") %>
<%= field("Database port", "databasePort") %>
<%= field("Database SID", "databaseSid") %>
<%= field("User name", "databaseUsername") %>
<label>Password <input name="databasePassword" type="password"></label>
<%= field("Use advanced security", "useASO") %>
<input type="submit" value="Next">
</form></body></html>

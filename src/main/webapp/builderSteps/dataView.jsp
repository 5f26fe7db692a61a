<%@ include file="field.jspf" %><html><body><form method="post">
<%= field("Name", "providerName") %>
<%= field("Display name", "displayName") %>
<%= field("Provider URL", "providerURL") %>
<%= field("Proxy host", "proxyHost") %>
<%= field("Proxy port", "proxyPort") %>
<%= field("No proxy for", "proxyDont") %>
<input type="submit" value="Next">
</form></body></html>

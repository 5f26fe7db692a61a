<%@ include file="field.jspf" %><html><body><form method="post">
<%= field("Provider URL", "providerURL") %>
<%= field("Timeout (seconds)", "timeout") %>
<%= field("Timeout message", "timeoutMessage") %>
<%= field("Login frequency", "loginFrequency") %>
<%= field("Proxy host", "proxyHost") %>
<%= field("Proxy port", "proxyPort") %>
<%= field("No proxy for", "proxyDont") %>
<input type="submit" value="Next">
</form></body></html>

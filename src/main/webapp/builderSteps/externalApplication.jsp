<%@ include file="field.jspf" %><html><body><form method="post">
<%= field("Login URL", "loginURL") %>
<%= field("User name field", "userNameField") %>
<%= field("Password field", "userPasswordField") %>
<%= field("Additional field 1", "additionalFieldName1") %>
<%= field("Value", "additionalFieldValue1") %>
<%= field("Additional field 2", "additionalFieldName2") %>
<%= field("Value", "additionalFieldValue2") %>
<input type="submit" value="Next">
</form></body></html>

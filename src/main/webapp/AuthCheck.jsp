<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>File authorisation</title></head><body>
<p>File <%= request.getParameter("filename") %>: <%= request.getParameter("status") %></p>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, com.ixleto.payments.vo.PT_BankFormVO" %>
<html><head><title>Beneficiary bank</title></head><body>
<table>
<tr><th>BIC</th><th>Bank code</th><th>IBAN</th><th>ABA</th><th>Name</th><th>City</th><th>Country</th><th>Address</th></tr>
<% for (PT_BankFormVO lBank : (List<PT_BankFormVO>) request.getAttribute("bankdetails")) { %>
<tr><td><%= lBank.getBankBIC() %></td><td><%= lBank.getBankCode() %></td><td><%= lBank.getBankIBAN() %></td><td><%= lBank.getBankABA() %></td><td><%= lBank.getBankName() %></td><td><%= lBank.getCity() %></td><td><%= lBank.getCountry() %></td><td><%= lBank.getAddress1() %> <%= lBank.getAddress2() %> <%= lBank.getAddress3() %></td></tr>
<% } %>
</table>
</body></html>

/* Stand-in for the platform's com.ixleto.ipsh.file.dto.TransactionDetails: a transaction's details as the file hub hands them on;
   the project only declares a variable of this type, so it has no members here. */
package com.ixleto.ipsh.file.dto;

public class TransactionDetails
{
}

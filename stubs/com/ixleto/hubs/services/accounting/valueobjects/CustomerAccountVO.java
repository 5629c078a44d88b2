/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.CustomerAccountVO: a customer account allowed for settling an account role (the transaction's own account). */
package com.ixleto.hubs.services.accounting.valueobjects;

public class CustomerAccountVO
{
    private final String mDebitAccountNo;

    public CustomerAccountVO(String pDebitAccountNo)
    {
        mDebitAccountNo = pDebitAccountNo;
    }

    public String getDebitAccountNo()
    {
        return mDebitAccountNo;
    }

    @Override
    public String toString()
    {
        return "CUST:" + mDebitAccountNo;
    }
}

/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.BankAccountVO: a nostro account with a correspondent bank allowed for settling an account role. */
package com.ixleto.hubs.services.accounting.valueobjects;

public class BankAccountVO
{
    private final String mDebitNostroAccountNo;

    public BankAccountVO(String pDebitNostroAccountNo)
    {
        mDebitNostroAccountNo = pDebitNostroAccountNo;
    }

    public String getDebitNostroAccountNo()
    {
        return mDebitNostroAccountNo;
    }

    @Override
    public String toString()
    {
        return "NOSTRO:" + mDebitNostroAccountNo;
    }
}

/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.AccSettlementVO: how an account role settles: its default method, currency and account, and the accounts allowed per method and currency. */
package com.ixleto.hubs.services.accounting.valueobjects;

import java.util.ArrayList;
import java.util.Map;

public class AccSettlementVO
{
    private final String mDefMethod;
    private final String mDefCurr;
    private final String mDefSetlAccount;
    private final String mDefSetlAccountName;
    private final Map<String, Map<String, ArrayList<Object>>> mAllwdMethodCurrencyAccounts;

    /**
     * @param pAllwdMethodCurrencyAccounts settlement method -> currency -> accounts (GlAccDefVO, CustomerAccountVO or BankAccountVO)
     */
    public AccSettlementVO(String pDefMethod, String pDefCurr, String pDefSetlAccount, String pDefSetlAccountName,
            Map<String, Map<String, ArrayList<Object>>> pAllwdMethodCurrencyAccounts)
    {
        mDefMethod = pDefMethod;
        mDefCurr = pDefCurr;
        mDefSetlAccount = pDefSetlAccount;
        mDefSetlAccountName = pDefSetlAccountName;
        mAllwdMethodCurrencyAccounts = pAllwdMethodCurrencyAccounts;
    }

    public String getDefMethod()
    {
        return mDefMethod;
    }

    public String getDefCurr()
    {
        return mDefCurr;
    }

    public String getDefSetlAccount()
    {
        return mDefSetlAccount;
    }

    public String getDefSetlAccountName()
    {
        return mDefSetlAccountName;
    }

    public Map<String, Map<String, ArrayList<Object>>> getAllwdMethodCurrencyAccounts()
    {
        return mAllwdMethodCurrencyAccounts;
    }

    @Override
    public String toString()
    {
        return "AccSettlementVO[" + mDefMethod + " " + mDefCurr + " " + mDefSetlAccount + " (" + mDefSetlAccountName + ") allowed="
                + mAllwdMethodCurrencyAccounts + "]";
    }
}

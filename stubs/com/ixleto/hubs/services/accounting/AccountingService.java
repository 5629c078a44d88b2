/* Stand-in for the platform's com.ixleto.hubs.services.accounting.AccountingService: finds the accounting set of a product and event (HUB_ACC_SET_MAP, HUB_ACC_SET_ENTRY, HUB_ACC_ROLE, HUB_ACC_ROLE_SETL, HUB_GL_ACCOUNT) and posts debit/credit entries into HUB_ACC_ENTRY. */
package com.ixleto.hubs.services.accounting;

import com.ixleto.hubs.services.accounting.valueobjects.AccSetRoleVO;
import com.ixleto.hubs.services.accounting.valueobjects.AccSetVO;
import com.ixleto.hubs.services.accounting.valueobjects.AccSettlementVO;
import com.ixleto.hubs.services.accounting.valueobjects.BankAccountVO;
import com.ixleto.hubs.services.accounting.valueobjects.CustomerAccountVO;
import com.ixleto.hubs.services.accounting.valueobjects.GlAccDefVO;
import com.ixleto.iwapp.IwConnectionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounting hub.
 * <ul>
 * <li>findAccountingEntrySets: input keys PRODUCT_CODE, PRODUCT_ROOT, OPERATION_CODE, INTERBRANCH, TRANSFER_REASON choose the set
 * (HUB_ACC_SET_MAP, '*' = any, the most specific row wins); each entry of the set (HUB_ACC_SET_ENTRY) names a debit and a credit
 * account role, whose settlement (HUB_ACC_ROLE: default method and currency; HUB_ACC_ROLE_SETL: the accounts allowed per method)
 * is resolved against the transaction: currency TXN_DEBIT_CCY / TXN_TRANSFER_CCY (else TXN_CCY_CODE, LOCAL_CURRENCY), the
 * customer's own account TXN_DEBIT_ACCOUNT / TXN_BENE_ACC_NUM, branch BRANCH (else TXN_BRANCH_CODE). Returns ACC_SET (AccSetVO)
 * and SET_CODE; on failure ERROR_CODE and ERROR_DESC.</li>
 * <li>generateAccountingEntry: the input carries one leg per account role as &lt;set&gt;_&lt;role&gt;_&lt;attribute&gt; keys
 * (ACC_SET, ACC_ROLE, ACC_NO, ACC_CCY, AMOUNT, EXCHANGE_RATE, LCY_AMOUNT, BRANCH_CODE, VALUE_DATE, NARRATIVE, ...) plus the
 * header keys WORK_UNIT_ID, EXT_TXN_REF, PRODUCT_CODE, OPERATION_CODE, LOCAL_CURRENCY, BRANCH_CODE, POSTING_DATE/BUSINESS_DATE
 * (dd/MM/yyyy). The set's entries pair the legs into debit and credit, which are checked and written to HUB_ACC_ENTRY under one
 * posting reference, AMOUNT and LCY_AMOUNT in their currency's minor units. Returns ERROR_CODE "0", ERROR_DESC, POSTING_REF, ENTRY_COUNT, ACC_ENTRIES; on failure ERROR_CODE and
 * ERROR_DESC and nothing is written.</li>
 * </ul>
 */
public class AccountingService
{
    /** Settlement method of a role settled to one of the bank's own accounts (GL or nostro), not the customer's. */
    private static final String CASH = "CASH";
    private static final String KIND_CUSTOMER = "CUST";
    private static final String KIND_NOSTRO = "NOSTRO";
    private static final String ANY = "*";
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private static final String SET_QUERY = "SELECT SET_CODE FROM HUB_ACC_SET_MAP"
            + " WHERE (UPPER(PRODUCT_CODE) = UPPER(?) OR PRODUCT_CODE = '*')"
            + " AND (UPPER(PRODUCT_ROOT) = UPPER(?) OR PRODUCT_ROOT = '*')"
            + " AND (UPPER(OPERATION_CODE) = UPPER(?) OR OPERATION_CODE = '*')"
            + " AND (INTERBRANCH = ? OR INTERBRANCH = 'N')"
            + " AND (UPPER(TRANSFER_REASON) = UPPER(?) OR TRANSFER_REASON = '*')"
            + " ORDER BY CASE WHEN PRODUCT_CODE = '*' THEN 1 ELSE 0 END, CASE WHEN INTERBRANCH = ? THEN 0 ELSE 1 END,"
            + " CASE WHEN TRANSFER_REASON = '*' THEN 1 ELSE 0 END, CASE WHEN OPERATION_CODE = '*' THEN 1 ELSE 0 END,"
            + " CASE WHEN PRODUCT_ROOT = '*' THEN 1 ELSE 0 END";
    private static final String ENTRY_QUERY = "SELECT ENTRY_SEQ, DR_ACC_ROLE, CR_ACC_ROLE, IS_ENTRY_REVERSAL, DR_CUST_ROLE, CR_CUST_ROLE"
            + " FROM HUB_ACC_SET_ENTRY WHERE SET_CODE = ? ORDER BY ENTRY_SEQ";
    private static final String ROLE_QUERY = "SELECT DEF_METHOD, DEF_CURR FROM HUB_ACC_ROLE WHERE ACC_ROLE = ?";
    private static final String ROLE_ACCOUNTS_QUERY = "SELECT S.SETL_METHOD, S.ACC_KIND, S.ACC_NO, G.ACC_NAME, G.CCY, G.BRANCH_CODE"
            + " FROM HUB_ACC_ROLE_SETL S LEFT JOIN HUB_GL_ACCOUNT G ON G.ACC_NO = S.ACC_NO"
            + " WHERE S.ACC_ROLE = ? ORDER BY S.SETL_METHOD, S.ACC_NO";
    private static final String ENTRY_INSERT = "INSERT INTO HUB_ACC_ENTRY (ENTRY_ID, POSTING_REF, WORK_UNIT_ID, EXT_TXN_REF, SET_CODE,"
            + " ENTRY_SEQ, DR_CR, ACC_ROLE, ACC_NO, CCY, AMOUNT, EXCHANGE_RATE, LCY_AMOUNT, LOCAL_CCY, BRANCH_CODE, PRODUCT_CODE,"
            + " OPERATION_CODE, VALUE_DATE, POSTING_DATE, NARRATIVE, CREATED_TS)"
            + " VALUES (HUB_ACC_ENTRY_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    public AccountingService()
    {
    }

    public Map<String, Object> findAccountingEntrySets(Map<String, ?> pInput)
    {
        Map<String, Object> lOutput = new HashMap<String, Object>();
        String lProductCode = text(pInput, "PRODUCT_CODE");
        String lOperationCode = text(pInput, "OPERATION_CODE");
        if (lProductCode == null)
        {
            return error(lOutput, "ACC001", "PRODUCT_CODE is required to find an accounting set");
        }
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            String lSetCode = findSetCode(lCon, pInput);
            if (lSetCode == null)
            {
                return error(lOutput, "ACC001", "No accounting set defined for product " + lProductCode + " and event " + lOperationCode);
            }
            ArrayList<AccSetRoleVO> lRoleVOs = new ArrayList<AccSetRoleVO>();
            try (PreparedStatement lPs = lCon.prepareStatement(ENTRY_QUERY))
            {
                lPs.setString(1, lSetCode);
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        String lDrRole = lRs.getString("DR_ACC_ROLE");
                        String lCrRole = lRs.getString("CR_ACC_ROLE");
                        lRoleVOs.add(new AccSetRoleVO(lSetCode, lDrRole, lCrRole, flag(lRs.getString("IS_ENTRY_REVERSAL")),
                                lRs.getString("DR_CUST_ROLE"), lRs.getString("CR_CUST_ROLE"), settlement(lCon, pInput, lDrRole, true),
                                settlement(lCon, pInput, lCrRole, false)));
                    }
                }
            }
            if (lRoleVOs.isEmpty())
            {
                return error(lOutput, "ACC002", "Accounting set " + lSetCode + " has no entries");
            }
            lOutput.put("ACC_SET", new AccSetVO(lRoleVOs));
            lOutput.put("SET_CODE", lSetCode);
            return lOutput;
        }
        catch (SetupException e)
        {
            return error(lOutput, e.mCode, e.getMessage());
        }
        catch (SQLException e)
        {
            return error(lOutput, "ACC999", "Accounting database error: " + e.getMessage());
        }
    }

    public Object generateAccountingEntry(Map<String, ?> pInput)
    {
        HashMap<String, Object> lOutput = new HashMap<String, Object>();
        try
        {
            Map<String, Map<String, Leg>> lLegsBySet = collectLegs(pInput);
            if (lLegsBySet.isEmpty())
            {
                return error(lOutput, "ACC010", "The posting request carries no accounting legs (<set>_<role>_ACC_SET keys)");
            }
            try (Connection lCon = IwConnectionManager.getConnection())
            {
                List<Posting> lPostings = pairLegs(lCon, lLegsBySet);
                boolean lAutoCommit = lCon.getAutoCommit();
                lCon.setAutoCommit(false);
                try
                {
                    String lPostingRef = postingReference(lCon, pInput);
                    ArrayList<Map<String, Object>> lEntries = insertEntries(lCon, pInput, lPostingRef, lPostings);
                    lCon.commit();
                    // the integrator compares ERROR_CODE with the literal "0" by reference: keep it a literal
                    lOutput.put("ERROR_CODE", "0");
                    lOutput.put("ERROR_DESC", "Accounting entries posted");
                    lOutput.put("POSTING_REF", lPostingRef);
                    lOutput.put("WORK_UNIT_ID", text(pInput, "WORK_UNIT_ID"));
                    lOutput.put("ENTRY_COUNT", String.valueOf(lEntries.size()));
                    lOutput.put("ACC_ENTRIES", lEntries);
                    return lOutput;
                }
                catch (SQLException e)
                {
                    lCon.rollback();
                    throw e;
                }
                finally
                {
                    lCon.setAutoCommit(lAutoCommit);
                }
            }
        }
        catch (SetupException e)
        {
            return error(lOutput, e.mCode, e.getMessage());
        }
        catch (SQLException e)
        {
            return error(lOutput, "ACC999", "Accounting database error: " + e.getMessage());
        }
    }

    private String findSetCode(Connection pCon, Map<String, ?> pInput) throws SQLException
    {
        String lInterBranch = "Y".equalsIgnoreCase(text(pInput, "INTERBRANCH")) ? "Y" : "N";
        try (PreparedStatement lPs = pCon.prepareStatement(SET_QUERY))
        {
            lPs.setString(1, text(pInput, "PRODUCT_CODE"));
            lPs.setString(2, text(pInput, "PRODUCT_ROOT"));
            lPs.setString(3, text(pInput, "OPERATION_CODE"));
            lPs.setString(4, lInterBranch);
            lPs.setString(5, text(pInput, "TRANSFER_REASON"));
            lPs.setString(6, lInterBranch);
            try (ResultSet lRs = lPs.executeQuery())
            {
                return lRs.next() ? lRs.getString(1) : null;
            }
        }
    }

    /** The settlement of one account role on the debit or the credit side of the transaction. */
    private AccSettlementVO settlement(Connection pCon, Map<String, ?> pInput, String pRole, boolean pDebitSide)
            throws SQLException, SetupException
    {
        String lDefMethod;
        String lDefCurr;
        try (PreparedStatement lPs = pCon.prepareStatement(ROLE_QUERY))
        {
            lPs.setString(1, pRole);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new SetupException("ACC003", "Account role " + pRole + " is not defined");
                }
                lDefMethod = lRs.getString("DEF_METHOD");
                lDefCurr = lRs.getString("DEF_CURR");
            }
        }
        String lSideCcy = pDebitSide ? first(pInput, "TXN_DEBIT_CCY", "TXN_CCY_CODE", "LOCAL_CURRENCY")
                : first(pInput, "TXN_TRANSFER_CCY", "TXN_CCY_CODE", "LOCAL_CURRENCY");
        String lSideAccount = text(pInput, pDebitSide ? "TXN_DEBIT_ACCOUNT" : "TXN_BENE_ACC_NUM");
        String lSideName = text(pInput, pDebitSide ? "TXN_HOLDER_NAME" : "TXN_BENE_NAME");
        String lBranch = first(pInput, "BRANCH", "TXN_BRANCH_CODE", "BRANCH_CODE");
        if (lDefCurr == null)
        {
            lDefCurr = lSideCcy;
        }

        Map<String, Map<String, ArrayList<Object>>> lAllowed = new LinkedHashMap<String, Map<String, ArrayList<Object>>>();
        String[] lDefault = null;
        boolean lDefaultBranchSpecific = false;
        try (PreparedStatement lPs = pCon.prepareStatement(ROLE_ACCOUNTS_QUERY))
        {
            lPs.setString(1, pRole);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    String lMethod = lRs.getString("SETL_METHOD");
                    String lKind = lRs.getString("ACC_KIND");
                    String lAccNo;
                    String lAccName;
                    String lCcy;
                    String lAccBranch = ANY;
                    Object lAccountVO;
                    if (KIND_CUSTOMER.equalsIgnoreCase(lKind))
                    {
                        if (lSideAccount == null)
                        {
                            continue;
                        }
                        lAccNo = lSideAccount;
                        lAccName = lSideName;
                        lCcy = lSideCcy != null ? lSideCcy : ANY;
                        lAccountVO = new CustomerAccountVO(lAccNo);
                    }
                    else
                    {
                        lAccNo = lRs.getString("ACC_NO");
                        lAccName = lRs.getString("ACC_NAME");
                        lCcy = lRs.getString("CCY");
                        lAccBranch = lRs.getString("BRANCH_CODE");
                        if (lCcy == null)
                        {
                            throw new SetupException("ACC004", "Settlement account " + lAccNo + " of role " + pRole
                                    + " is not defined in HUB_GL_ACCOUNT");
                        }
                        if (lBranch != null && !ANY.equals(lAccBranch) && !lBranch.equals(lAccBranch))
                        {
                            continue;
                        }
                        lAccountVO = KIND_NOSTRO.equalsIgnoreCase(lKind) ? new BankAccountVO(lAccNo) : new GlAccDefVO(lAccNo);
                    }
                    Map<String, ArrayList<Object>> lByCcy = lAllowed.get(lMethod);
                    if (lByCcy == null)
                    {
                        lByCcy = new LinkedHashMap<String, ArrayList<Object>>();
                        lAllowed.put(lMethod, lByCcy);
                    }
                    ArrayList<Object> lAccounts = lByCcy.get(lCcy);
                    if (lAccounts == null)
                    {
                        lAccounts = new ArrayList<Object>();
                        lByCcy.put(lCcy, lAccounts);
                    }
                    lAccounts.add(lAccountVO);

                    boolean lBranchSpecific = !ANY.equals(lAccBranch);
                    boolean lCcyFits = lDefCurr == null || lDefCurr.equals(lCcy) || ANY.equals(lCcy);
                    if (lMethod.equals(lDefMethod) && lCcyFits && (lDefault == null || (lBranchSpecific && !lDefaultBranchSpecific)))
                    {
                        lDefault = new String[] { lAccNo, lAccName, ANY.equals(lCcy) ? lDefCurr : lCcy };
                        lDefaultBranchSpecific = lBranchSpecific;
                    }
                }
            }
        }
        if (lDefault == null)
        {
            if (CASH.equalsIgnoreCase(lDefMethod))
            {
                throw new SetupException("ACC004", "No " + CASH + " settlement account for role " + pRole + " in currency " + lDefCurr
                        + (lBranch != null ? " at branch " + lBranch : ""));
            }
            lDefault = new String[] { lSideAccount, lSideName, lDefCurr };
        }
        return new AccSettlementVO(lDefMethod, lDefault[2], lDefault[0], lDefault[1], lAllowed);
    }

    /** Groups the &lt;set&gt;_&lt;role&gt;_* keys of a posting request into legs: set code -> role -> leg. */
    private Map<String, Map<String, Leg>> collectLegs(Map<String, ?> pInput) throws SetupException
    {
        Map<String, Map<String, Leg>> lLegs = new LinkedHashMap<String, Map<String, Leg>>();
        for (String lKey : pInput.keySet())
        {
            if (lKey == null || !lKey.endsWith("_ACC_SET") || text(pInput, lKey) == null)
            {
                continue;
            }
            String lPrefix = lKey.substring(0, lKey.length() - "ACC_SET".length());
            Leg lLeg = new Leg();
            lLeg.mSetCode = text(pInput, lKey);
            lLeg.mRole = text(pInput, lPrefix + "ACC_ROLE");
            if (lLeg.mRole == null)
            {
                throw new SetupException("ACC011", "Accounting leg " + lPrefix + " has no " + lPrefix + "ACC_ROLE");
            }
            lLeg.mAccNo = text(pInput, lPrefix + "ACC_NO");
            lLeg.mCcy = first(pInput, lPrefix + "ACC_CCY", "TXN_CCY_CODE");
            lLeg.mAmount = decimal(pInput, lPrefix + "AMOUNT");
            lLeg.mExchangeRate = decimal(pInput, lPrefix + "EXCHANGE_RATE");
            lLeg.mLcyAmount = decimal(pInput, lPrefix + "LCY_AMOUNT");
            lLeg.mBranch = first(pInput, lPrefix + "BRANCH_CODE", "BRANCH_CODE", "TXN_BRANCH_CODE");
            lLeg.mValueDate = date(pInput, lPrefix + "VALUE_DATE", "BUSINESS_DATE");
            lLeg.mNarrative = first(pInput, lPrefix + "NARRATIVE", "EXT_TXN_REF");
            Map<String, Leg> lByRole = lLegs.get(lLeg.mSetCode);
            if (lByRole == null)
            {
                lByRole = new LinkedHashMap<String, Leg>();
                lLegs.put(lLeg.mSetCode, lByRole);
            }
            lByRole.put(lLeg.mRole, lLeg);
        }
        return lLegs;
    }

    /** Pairs the legs into debit and credit by the entries of their accounting sets, checking each pair. */
    private List<Posting> pairLegs(Connection pCon, Map<String, Map<String, Leg>> pLegsBySet) throws SQLException, SetupException
    {
        List<Posting> lPostings = new ArrayList<Posting>();
        for (Map.Entry<String, Map<String, Leg>> lSet : pLegsBySet.entrySet())
        {
            String lSetCode = lSet.getKey();
            Map<String, Leg> lLegs = lSet.getValue();
            Map<String, Boolean> lUsed = new HashMap<String, Boolean>();
            boolean lSetKnown = false;
            try (PreparedStatement lPs = pCon.prepareStatement(ENTRY_QUERY))
            {
                lPs.setString(1, lSetCode);
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        lSetKnown = true;
                        int lSeq = lRs.getInt("ENTRY_SEQ");
                        String lDrRole = lRs.getString("DR_ACC_ROLE");
                        String lCrRole = lRs.getString("CR_ACC_ROLE");
                        Leg lDr = lLegs.get(lDrRole);
                        Leg lCr = lLegs.get(lCrRole);
                        if (lDr == null && lCr == null)
                        {
                            continue;
                        }
                        if (lDr == null || lCr == null)
                        {
                            throw new SetupException("ACC011", "Entry " + lSeq + " of accounting set " + lSetCode + " has no "
                                    + (lDr == null ? "debit leg (role " + lDrRole + ")" : "credit leg (role " + lCrRole + ")"));
                        }
                        if ("Y".equals(flag(lRs.getString("IS_ENTRY_REVERSAL"))))
                        {
                            Leg lSwap = lDr;
                            lDr = lCr;
                            lCr = lSwap;
                        }
                        checkLeg(lDr, lSetCode, lSeq);
                        checkLeg(lCr, lSetCode, lSeq);
                        if (lDr.mCcy.equals(lCr.mCcy) && lDr.mAmount.compareTo(lCr.mAmount) != 0)
                        {
                            throw new SetupException("ACC015", "Entry " + lSeq + " of accounting set " + lSetCode + " does not balance: debit "
                                    + lDr.mAmount.toPlainString() + " " + lDr.mCcy + ", credit " + lCr.mAmount.toPlainString() + " " + lCr.mCcy);
                        }
                        lPostings.add(new Posting(lSeq, lDr, lCr));
                        lUsed.put(lDrRole, Boolean.TRUE);
                        lUsed.put(lCrRole, Boolean.TRUE);
                    }
                }
            }
            if (!lSetKnown)
            {
                throw new SetupException("ACC002", "Accounting set " + lSetCode + " is not defined");
            }
            for (String lRole : lLegs.keySet())
            {
                if (!lUsed.containsKey(lRole))
                {
                    throw new SetupException("ACC016", "Account role " + lRole + " is not part of accounting set " + lSetCode);
                }
            }
        }
        return lPostings;
    }

    private void checkLeg(Leg pLeg, String pSetCode, int pSeq) throws SetupException
    {
        String lWhere = " for role " + pLeg.mRole + " (entry " + pSeq + " of accounting set " + pSetCode + ")";
        if (pLeg.mAccNo == null)
        {
            throw new SetupException("ACC012", "No account number" + lWhere);
        }
        if (pLeg.mCcy == null)
        {
            throw new SetupException("ACC014", "No currency" + lWhere);
        }
        if (pLeg.mAmount == null || pLeg.mAmount.signum() <= 0)
        {
            throw new SetupException("ACC013", "Amount must be greater than zero" + lWhere + ": " + pLeg.mAmount);
        }
    }

    private String postingReference(Connection pCon, Map<String, ?> pInput) throws SQLException, SetupException
    {
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT HUB_ACC_POSTING_SEQ.NEXTVAL FROM DUAL");
             ResultSet lRs = lPs.executeQuery())
        {
            lRs.next();
            String lDate = new SimpleDateFormat("yyyyMMdd").format(date(pInput, "POSTING_DATE", "BUSINESS_DATE"));
            return "ACC" + lDate + String.format("%08d", lRs.getLong(1));
        }
    }

    private ArrayList<Map<String, Object>> insertEntries(Connection pCon, Map<String, ?> pInput, String pPostingRef, List<Posting> pPostings)
            throws SQLException, SetupException
    {
        ArrayList<Map<String, Object>> lEntries = new ArrayList<Map<String, Object>>();
        String lLocalCcy = text(pInput, "LOCAL_CURRENCY");
        Timestamp lPostingDate = new Timestamp(date(pInput, "POSTING_DATE", "BUSINESS_DATE").getTime());
        Timestamp lNow = new Timestamp(System.currentTimeMillis());
        try (PreparedStatement lPs = pCon.prepareStatement(ENTRY_INSERT))
        {
            for (Posting lPosting : pPostings)
            {
                for (int lSide = 0; lSide < 2; lSide++)
                {
                    Leg lLeg = lSide == 0 ? lPosting.mDebit : lPosting.mCredit;
                    String lDrCr = lSide == 0 ? "D" : "C";
                    BigDecimal lAmount = minorUnits(lLeg.mAmount, lLeg.mCcy);
                    BigDecimal lLcyAmount = lLeg.mLcyAmount;
                    if (lLcyAmount == null && lLeg.mCcy.equals(lLocalCcy))
                    {
                        lLcyAmount = lAmount;
                    }
                    else if (lLcyAmount == null && lLeg.mExchangeRate != null)
                    {
                        lLcyAmount = lLeg.mAmount.multiply(lLeg.mExchangeRate);
                    }
                    lLcyAmount = minorUnits(lLcyAmount, lLocalCcy);
                    int i = 1;
                    lPs.setString(i++, pPostingRef);
                    lPs.setString(i++, text(pInput, "WORK_UNIT_ID"));
                    lPs.setString(i++, text(pInput, "EXT_TXN_REF"));
                    lPs.setString(i++, lLeg.mSetCode);
                    lPs.setInt(i++, lPosting.mSeq);
                    lPs.setString(i++, lDrCr);
                    lPs.setString(i++, lLeg.mRole);
                    lPs.setString(i++, lLeg.mAccNo);
                    lPs.setString(i++, lLeg.mCcy);
                    lPs.setBigDecimal(i++, lAmount);
                    lPs.setBigDecimal(i++, lLeg.mExchangeRate);
                    lPs.setBigDecimal(i++, lLcyAmount);
                    lPs.setString(i++, lLocalCcy);
                    lPs.setString(i++, lLeg.mBranch);
                    lPs.setString(i++, text(pInput, "PRODUCT_CODE"));
                    lPs.setString(i++, text(pInput, "OPERATION_CODE"));
                    lPs.setTimestamp(i++, new Timestamp(lLeg.mValueDate.getTime()));
                    lPs.setTimestamp(i++, lPostingDate);
                    lPs.setString(i++, lLeg.mNarrative);
                    lPs.setTimestamp(i++, lNow);
                    lPs.executeUpdate();

                    Map<String, Object> lEntry = new LinkedHashMap<String, Object>();
                    lEntry.put("SET_CODE", lLeg.mSetCode);
                    lEntry.put("ENTRY_SEQ", String.valueOf(lPosting.mSeq));
                    lEntry.put("DR_CR", lDrCr);
                    lEntry.put("ACC_ROLE", lLeg.mRole);
                    lEntry.put("ACC_NO", lLeg.mAccNo);
                    lEntry.put("CCY", lLeg.mCcy);
                    lEntry.put("AMOUNT", lAmount.toPlainString());
                    lEntries.add(lEntry);
                }
            }
        }
        return lEntries;
    }

    private static Map<String, Object> error(Map<String, Object> pOutput, String pCode, String pDesc)
    {
        pOutput.put("ERROR_CODE", pCode);
        pOutput.put("ERROR_DESC", pDesc);
        return pOutput;
    }

    private static String flag(String pValue)
    {
        return pValue == null ? "N" : pValue.trim().toUpperCase();
    }

    /** The input value as trimmed text, null when absent or blank. */
    private static String text(Map<String, ?> pInput, String pKey)
    {
        Object lValue = pInput.get(pKey);
        if (lValue == null)
        {
            return null;
        }
        String lText = String.valueOf(lValue).trim();
        return lText.isEmpty() ? null : lText;
    }

    private static String first(Map<String, ?> pInput, String... pKeys)
    {
        for (String lKey : pKeys)
        {
            String lValue = text(pInput, lKey);
            if (lValue != null)
            {
                return lValue;
            }
        }
        return null;
    }

    /** The amount in the currency's minor units (its default fraction digits, HALF_UP), as a ledger posts it; as it is for no or an unknown currency. */
    private static BigDecimal minorUnits(BigDecimal pAmount, String pCcy)
    {
        try
        {
            return pAmount == null || pCcy == null ? pAmount : pAmount.setScale(Currency.getInstance(pCcy).getDefaultFractionDigits(), RoundingMode.HALF_UP);
        }
        catch (IllegalArgumentException e)
        {
            return pAmount;
        }
    }

    private static BigDecimal decimal(Map<String, ?> pInput, String pKey) throws SetupException
    {
        Object lValue = pInput.get(pKey);
        if (lValue instanceof BigDecimal)
        {
            return (BigDecimal) lValue;
        }
        String lText = text(pInput, pKey);
        if (lText == null)
        {
            return null;
        }
        try
        {
            return new BigDecimal(lText.replace(",", ""));
        }
        catch (NumberFormatException e)
        {
            throw new SetupException("ACC013", pKey + " is not a number: " + lText);
        }
    }

    /** The first of the keys holding a date (a Date or dd/MM/yyyy text); today when none does. */
    private static Date date(Map<String, ?> pInput, String... pKeys) throws SetupException
    {
        for (String lKey : pKeys)
        {
            Object lValue = pInput.get(lKey);
            if (lValue instanceof Date)
            {
                return (Date) lValue;
            }
            String lText = text(pInput, lKey);
            if (lText != null)
            {
                try
                {
                    SimpleDateFormat lFormat = new SimpleDateFormat(DATE_FORMAT);
                    lFormat.setLenient(false);
                    return lFormat.parse(lText);
                }
                catch (ParseException e)
                {
                    throw new SetupException("ACC017", lKey + " is not a date in " + DATE_FORMAT + ": " + lText);
                }
            }
        }
        return new Date();
    }

    /** One side of an accounting entry as the posting request gives it. */
    private static final class Leg
    {
        private String mSetCode;
        private String mRole;
        private String mAccNo;
        private String mCcy;
        private BigDecimal mAmount;
        private BigDecimal mExchangeRate;
        private BigDecimal mLcyAmount;
        private String mBranch;
        private Date mValueDate;
        private String mNarrative;
    }

    /** One entry of an accounting set as posted: its debit and credit legs. */
    private static final class Posting
    {
        private final int mSeq;
        private final Leg mDebit;
        private final Leg mCredit;

        private Posting(int pSeq, Leg pDebit, Leg pCredit)
        {
            mSeq = pSeq;
            mDebit = pDebit;
            mCredit = pCredit;
        }
    }

    /** A request the accounting set-up cannot serve: becomes ERROR_CODE / ERROR_DESC. */
    private static final class SetupException extends Exception
    {
        private static final long serialVersionUID = 1L;
        private final String mCode;

        private SetupException(String pCode, String pMessage)
        {
            super(pMessage);
            mCode = pCode;
        }
    }
}

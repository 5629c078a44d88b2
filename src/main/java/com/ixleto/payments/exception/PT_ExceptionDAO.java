/*
 * Loads exception definitions, their product mappings and customer language codes from the
 * database. Each method opens its own non-transactional connection from IPSHDBUtil and closes the
 * result, statement and connection in a finally block. loadExceptions turns each GTB_EXCEPTION row
 * into a PT_ExceptionDTO and fills its product ids through getProductByException. It then stores
 * the DTO in the instance map under the exception id, an underscore and the language. The two
 * getLanguageCode overloads resolve a language from a bank BIC or from a workitem, with a fallback
 * when none is found.
 */
package com.ixleto.payments.exception;

import com.ixleto.ipsh.util.IPSHDBUtil;
import com.ixleto.payments.common.PT_Constants;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PT_ExceptionDAO {


    /**
     * Filled only by loadExceptions and never cleared, so a second call on the same DAO keeps
     * earlier entries and overwrites those with equal keys; callers receive this map object
     * itself.
     */
    private  ConcurrentHashMap<String, Object> exceptionMap = new ConcurrentHashMap<String, Object>();

    /**
     * This method loads the product ids which has perticular exception.
     * @throws java.sql.SQLException
     */
    private ArrayList<Integer> getProductByException(String ecode) throws SQLException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        ArrayList<Integer> productIds = null;
        try {
            // The list is created before the query, so an exception code with no mapping rows
            // gives an empty list, not null.
            productIds = new ArrayList<Integer>();
            conn = IPSHDBUtil.getNonTxConnection();
            // DISTINCT collapses repeated mapping rows, so a product mapped twice to one exception
            // appears once.
            String sql = "SELECT DISTINCT PRODUCTID FROM EXCEP_PROD_MAPPING where EXCEPTION_ID = ?";
            statement = conn.prepareStatement(sql);
            statement.setString(1, ecode);
            result = statement.executeQuery();
            while (result.next()) {
                productIds.add(result.getInt(1));
            }

        } catch (SQLException e) {
            // The error is printed and swallowed, so the caller gets the ids read before the
            // failure, or an empty list, and cannot tell this from having no mappings.
            e.printStackTrace();

        } finally {
            IPSHDBUtil.close(result);
            IPSHDBUtil.close(statement);
            IPSHDBUtil.close(conn);
        }
        return productIds;
    }
    /**
     * This method loads the exception catory.
     */
    public ConcurrentHashMap<String, Object> loadExceptions() {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {

            conn = IPSHDBUtil.getNonTxConnection();
            String sql = "select * from GTB_EXCEPTION";
            statement = conn.prepareStatement(sql);
            result = statement.executeQuery();
            while (result.next()) {
            	PT_ExceptionDTO gtbException = new PT_ExceptionDTO();
                String id = result.getString("EXCEPTION_ID");
                String lang = result.getString("LANG_CODE");
                gtbException.setId(id);
                gtbException.setDesc(result.getString("EXCEPTION_DESC"));
                gtbException.setCatId(result.getString("EXCEPTION_CAT_ID"));
                gtbException.setLangCode(lang);
                // Only the exact value "Y" gives true; "y", "N" or null give false, and
                // IS_REPAIRABLE below works the same way.
                gtbException.setOverridable("Y".equals(result.getString("IS_OVERRIDABLE")));
                gtbException.setOverrideId(result.getString("OVERRIDE_ID"));
                gtbException.setRepairable("Y".equals(result.getString("IS_REPAIRABLE")));
                gtbException.setIsoReasonCode(result.getString("ISO_REASON_CODE"));
                gtbException.setMarkerId(result.getString("MAKER_ID"));
                gtbException.setMakerDate(result.getDate("MAKER_DATE"));
                gtbException.setAuthoriserId(result.getString("AUTHORISER_ID"));
                gtbException.setAuthorisedDate(result.getDate("AUTHORISED_DATE"));

                gtbException.setIsoReasonDesc(result.getString("ISO_REASON_DESC"));

                // One extra query on a separate connection runs for each row while this result set
                // is still open, so N exceptions take N + 1 queries; a failure there leaves this
                // DTO's list empty or partial without stopping the load.
                ArrayList<Integer> productIds = getProductByException(gtbException.getId());
                gtbException.setProductIds(productIds);

                // Default language when none is set
                if(lang==null)
                    lang = "en_US";

                // For example, id E101 with a null LANG_CODE is stored as "E101_en_US", while the
                // DTO's langCode stays null because it was set before the default; rows with the
                // same id and language overwrite each other and the last read wins.
                exceptionMap.put(id + "_" + lang, gtbException);

            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Rows stored before the failure stay in exceptionMap.
            throw new IllegalStateException("Unable to load exceptions", e);
        } finally {
            IPSHDBUtil.close(result);
            IPSHDBUtil.close(statement);
            IPSHDBUtil.close(conn);
        }
        return exceptionMap;
    }
    /**
     * This method loads the language code.
     * @throws Exception
     */
    public String getLanguageCode(String bic) throws Exception {
        String lang = "";
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {

            // A null bic returns before any connection is opened, with the initial value rather
            // than the en_US default.
            if ( bic == null )
                return lang;

            conn = IPSHDBUtil.getNonTxConnection();
            String sql = "select * FROM GTB_CUSTOMER WHERE BANK_BIC = ?";
            statement = conn.prepareStatement(sql);
            statement.setString(1, bic);
            result = statement.executeQuery();
            // If several customers share the BIC the last row read wins; with no rows lang keeps
            // its initial value and is defaulted below.
            while (result.next()) {
                lang = result.getString("LANGUAGE");
            }

            if( lang == null || lang.equalsIgnoreCase(""))
                lang = "en_US";

        } finally {
            IPSHDBUtil.close(result);
            IPSHDBUtil.close(statement);
            IPSHDBUtil.close(conn);
        }
        return lang;
    }
    /**
     * This method loads the language code.
     * @throws Exception
     */
    public String getLanguageCode( BigDecimal pWorkitemid ) throws Exception {
        String lang = "";
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            conn = IPSHDBUtil.getNonTxConnection();
            // The decode picks the parent workitem unless PARENTWORKITEMID is 0 or null: workitem
            // 500 with parent 0 looks up 500, with parent 120 it looks up 120; the customer comes
            // from that workitem's FILE_PROC_OPN row.
            String sql = "SELECT LANGUAGE FROM GTB_CUSTOMER WHERE COMPANY_ID IN (SELECT CUST_ID FROM FILE_PROC_OPN WHERE WORKITEMID = "
                + "(select decode(PARENTWORKITEMID,0,workitemid,null,workitemid,PARENTWORKITEMID) from ow_workitem_instance where workitemid=?) AND INTERFACE_ID=2000015)";

            statement = conn.prepareStatement(sql);
            statement.setBigDecimal(1, pWorkitemid);
            result = statement.executeQuery();
            while (result.next()) {
                lang = result.getString( PT_Constants.LANGUAGE_KEY );
            }

            if (lang == null || lang.equalsIgnoreCase(""))
                lang = PT_Constants.LANGUAGE;

        } finally {
            IPSHDBUtil.close(result);
            IPSHDBUtil.close(statement);
            IPSHDBUtil.close(conn);
        }
        return lang;
    }

    /**
     * Runs one full load against the database IPSHDBUtil connects to and discards the resulting
     * map.
     */
    public static void main(String[] arg)
    {
        PT_ExceptionDAO p = new PT_ExceptionDAO();
        p.loadExceptions();
    }


} // End of DAO Class

/*
 * Static helpers for reading and writing the payments database. Each public method runs one query,
 * taken from PT_Query or written inline, and binds its arguments as positional parameters. It then
 * turns the rows into a map, list, JSON value, value object or single scalar. Most methods take
 * their own connection from PT_DatabaseUtil.mGetConnection and pass statement, result set and
 * connection to mCloseResources in finally; methods that receive a Connection leave it open for
 * the caller. Most failures are logged and swallowed, so callers get an empty, partial or null
 * result, while doDuplicateCheck rethrows.
 */
package com.ixleto.payments.data;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.InterfaceDetails;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.vo.PT_BankVO;
import com.ixleto.payments.vo.PT_CustomerAddressVO;
import com.ixleto.payments.vo.PT_CustomerVO;
import com.ixleto.workflow.cache.CacheTableAccessor;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data access methods for static entity, account, customer and bank details.
 */
public class PT_StaticEntity_DS {
	
	/**
	 * Class-wide logger shared by every method; most caught exceptions end here instead of
	 * reaching the caller.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_StaticEntity_DS.class.getName());
	
	/**
	 * Read once when the class loads, so later changes to the logger level do not affect the
	 * checks that test this flag; a few methods call mPtLog.isDebugEnabled() directly and do see
	 * such changes.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Private, so the class cannot be instantiated from outside and is used only through its
	 * static methods.
	 */
	private PT_StaticEntity_DS()	{
		
	}
	/**
	 * 
	 * @param pAcct : Account number
	 * @param pValueDate : Date
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> mFetchAcctDet(String pAcct, Date pValueDate, String pProdId)
            throws Exception {
        // Reads the account statement rows for pAcct on pValueDate and returns one map keyed by
        // column name, choosing the Java type of each value from the column's SQL type name.
        Connection lCon = null;
        StringBuffer lStrQuery = null;
        PreparedStatement lExecPrepareStatement = null;
        ResultSet lRs = null;
        Map<String, Object> lAcctDet = new HashMap<>();
        try {
            lCon = PT_DatabaseUtil.mGetConnection();
            lStrQuery = new StringBuffer();
            lStrQuery.append(PT_Query.ACCOUNT_STAT);
            lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
            // The product id is bound twice: parsed as an int for the first placeholder and as
            // text for the third. A non-numeric pProdId throws NumberFormatException here, which
            // the generic catch logs, so the caller gets an empty map.
            lExecPrepareStatement.setInt(1, Integer.parseInt(pProdId));
            lExecPrepareStatement.setDate(2, pValueDate);
            lExecPrepareStatement.setString(3, pProdId);
            lExecPrepareStatement.setString(4, pAcct);
            lRs = lExecPrepareStatement.executeQuery();
            ResultSetMetaData lRsMd = null;
            int lColCount = 0;
            String lColType = null;
            // Metadata is read once before the loop; lColCount stays 0 when lRs is null, in which
            // case the while condition also stops before any row.
            if (lRs != null) {
                lRsMd = lRs.getMetaData();
                lColCount = lRsMd.getColumnCount();
            }
            // Every row writes into the same map, so when several rows come back, later rows
            // overwrite earlier values column by column and the map ends up with the last row's
            // values.
            while (lRs != null && lRs.next()) {
                for (int i = 1; i <= lColCount; i++) {
                    lColType = lRsMd.getColumnTypeName(i);
                    // The type name is matched by prefix against PT_Constants.VARCHAR, and the
                    // length check keeps substring from throwing on shorter names. An empty string
                    // is stored as null, so callers need only a null test to spot blank text.
                    if (lColType != null && lColType.length() >= 7
                            && lColType.substring(0, 7).equals(PT_Constants.VARCHAR)) {
                        if (lRs.getString(i) != null && lRs.getString(i).equals("")) {
                            lAcctDet.put(lRsMd.getColumnName(i), null);
                        } else {
                            lAcctDet.put(lRsMd.getColumnName(i), lRs.getString(i));
                        }
                    }
                    // The four prefix tests are separate ifs rather than an else chain; a column
                    // whose type name matches none of the four constants is left out of the map
                    // entirely.
                    if (lColType != null && lColType.length() >= 6
                            && lColType.substring(0, 6).equals(PT_Constants.NUMBER)) {
                        lAcctDet.put(lRsMd.getColumnName(i), lRs.getBigDecimal(i));
                    }
                    if (lColType != null && lColType.length() >= 4
                            && lColType.substring(0, 4).equals(PT_Constants.DATE)) {
                        lAcctDet.put(lRsMd.getColumnName(i), lRs.getDate(i));
                    }
                    if (lColType != null && lColType.length() >= 9
                            && lColType.substring(0, 9).equals(PT_Constants.TIMESTAMP)) {
                        lAcctDet.put(lRsMd.getColumnName(i), lRs.getTimestamp(i));
                    }
                }
            }
            if (isDebugEnabled) {
                mPtLog.debug("Account Details inside mFetchAcctDet DAO" + lAcctDet);
            }
        } catch (SQLException PSq) {
            mPtLog.error("SQLException" + PSq);
        } catch (Exception pEx) {
            mPtLog.error("Exception" + pEx);
        } finally {
            // Runs on success and on failure, so the borrowed connection goes back to
            // PT_DatabaseUtil even when the query throws.
            PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
        }
        // An empty map means either no matching row or a logged failure; the caller cannot tell
        // the two apart.
        return lAcctDet;
    }
	/**
	 * 
	 * @param pCcy : Account currency code
	 * @return : ISO currency code
	 * @throws Exception
	 */
	public static String mFetchISOCcy(String pCcy) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lISOCcy= null;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.GET_ACC_CURRENCY);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pCcy);
			lRs = lExecPrepareStatement.executeQuery();
			// If the lookup returns several rows, the ISO code from the last row read wins; no row
			// or a logged failure leaves the result null.
			while (lRs != null && lRs.next()) {
				lISOCcy= lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("ISO Currency inside mFetchISOCcy DAO" + lISOCcy);
			}
		}catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lISOCcy;
	}
	/**
	 * 
	 * @param pEntity
	 * @param pCountry
	 * @param pProd
	 * @param pProdDesc
	 * @param pOperation
	 * @param pTrxType
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> mFetchCutOffDet(String pEntity,
			String pCountry, String pProd, String pProdDesc, String pOperation,
			String pTrxType) throws Exception {		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		// Created before the try so the caller always receives a list, empty when nothing matched
		// or when the query failed.
		List<Map<String, Object>> lResultOpList = new ArrayList<Map<String, Object>> ();
		Map<String, Object> lResultOp = null;
		ResultSetMetaData lRsMd = null;
		int lColCount = 0;
		Connection lCon = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.COT_DET);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			// Five values are bound in this order: entity, country, product, product description
			// and operation.
			lExecPrepareStatement.setString(1, pEntity);
			lExecPrepareStatement.setString(2, pCountry);
			lExecPrepareStatement.setString(3, pProd);
			lExecPrepareStatement.setString(4, pProdDesc);
			lExecPrepareStatement.setString(5, pOperation);
			lRs = lExecPrepareStatement.executeQuery();
			if (lRs != null){
				lRsMd = lRs.getMetaData(); 
				lColCount = lRsMd.getColumnCount();				
			}
			// Each row becomes its own map, and every column is read with getString whatever its
			// SQL type, unlike mFetchAcctDet; a SQL NULL stays a null value under its column name.
			while (lRs != null && lRs.next()) {
				lResultOp = new HashMap<String, Object>();
				for (int i = 1; i <= lColCount; i++) {
					lResultOp.put(lRsMd.getColumnName(i),lRs.getString(i));
				}
				lResultOpList.add(lResultOp);
			}
			if (isDebugEnabled) {
				mPtLog.debug("lResultOpList inside mFetchCutOffDet DAO"
						+ lResultOpList);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lResultOpList;
	}
	/**
	 * Fetch customer details based on account number
	 * @param pAccount
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> mFetchAcctCustDet(String pAccount) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		// The list exists before the try, so a failure anywhere returns the rows collected so far,
		// possibly none.
		List<Map<String, Object>> lResultOpList = new ArrayList<Map<String, Object>> ();
		Map<String, Object> lResultOp = null;
		ResultSetMetaData lRsMd = null;
		int lColCount = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.ACC_CUST_DET);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pAccount);
			lRs = lExecPrepareStatement.executeQuery();
			if (lRs != null){
				lRsMd = lRs.getMetaData(); 
				lColCount = lRsMd.getColumnCount();				
			}
			// One map per customer row linked to the account, keyed by column name with all values
			// read as text.
			while (lRs != null && lRs.next()) {
				lResultOp = new HashMap<String, Object>();
				for (int i = 1; i <= lColCount; i++) {
					lResultOp.put(lRsMd.getColumnName(i),lRs.getString(i));
				}
				lResultOpList.add(lResultOp);
			}
			if (isDebugEnabled) {
				mPtLog.debug("lResultOpList inside mFetchAcctCustDet DAO"
						+ lResultOpList);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
			
		}
		return lResultOpList;
	}
	
	/**
	 * 
	 * @param pEntity
	 * @param pCountry
	 * @param pProdId
	 * @param pProdName
	 * @param pAmount
	 * @param pCcy
	 * @return
	 * @throws Exception
	 */
	public static String mFetchProdAuthDet(String pEntity,
			String pCountry, String pProdId, String pProdName, BigDecimal pAmount, String pCcy) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		// Stays null unless the authorisation-level query returns a row.
		String lResultOp = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.PROD_AUTH_LVL);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pEntity);
			lExecPrepareStatement.setString(2, pCountry);
			lExecPrepareStatement.setString(3, pProdId);
			lExecPrepareStatement.setString(4, pProdName);
			// The amount is bound as a BigDecimal, so the value reaches the query with its full
			// scale.
			lExecPrepareStatement.setBigDecimal(5, pAmount);
			lExecPrepareStatement.setString(6, pCcy);
			lRs = lExecPrepareStatement.executeQuery();
			// Only column 1 is kept; with several rows the value of the last row read is returned.
			while (lRs != null && lRs.next()) {
				lResultOp = lRs.getString(1);
			}			
			if (isDebugEnabled) {
				mPtLog.debug("lResultOp inside mFetchProdAuthDet DAO"
						+ lResultOp);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lResultOp;
	}
	/**
	 * Get Customer ID and account details based on beneficiary ID
	 * @param pBeneId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mFetchBeneCustDet(String pBeneId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;			
		String lCustId= null;
		String lAccNo = null;
		String lAcctDesc=null;
		String lCcyCode=null;
		// Returned even on failure, so callers get an empty map rather than null.
		Map<String, String> lBeneCustDet = new HashMap<String, String>();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.CUST_ID_BENE);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());			
			lExecPrepareStatement.setString(1, pBeneId);			
			lRs = lExecPrepareStatement.executeQuery();			
			// The four fixed PT_Constants keys are rewritten on every row, so several rows leave
			// the last row's values. No row leaves the map with no keys at all rather than keys
			// holding null.
			while (lRs != null && lRs.next()) {
				lCustId= lRs.getString(1);
				lAccNo = lRs.getString(2);
				lAcctDesc = lRs.getString(3);
				lCcyCode = lRs.getString(4);				
				lBeneCustDet.put(PT_Constants.CUSTOMER_ID, lCustId);
				lBeneCustDet.put(PT_Constants.ACCOUNT_NO, lAccNo);
				lBeneCustDet.put(PT_Constants.ACCOUNT_DESC, lAcctDesc);
				lBeneCustDet.put(PT_Constants.CURRENCY_CODE, lCcyCode);				
			}
			if (isDebugEnabled) {
				mPtLog.debug("op inside mFetchBeneCustId DAO" + lBeneCustDet);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lBeneCustDet;
	}
	/**
	 * method to fetch debit customer details
	 * @param pAcct
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mFetchDebitCustDetails(String pAcct) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;			
		String lCustName= null;
		String lCcy = null;
		String lIntAcNo = null;		
		// Empty map when the account has no row or the query fails.
		Map<String, String> lCustDet = new HashMap<String, String>();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.DEBIT_CUST_DETAILS);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());			
			lExecPrepareStatement.setString(1, pAcct);			
			lRs = lExecPrepareStatement.executeQuery();			
			// Column 1 is stored as the account title, column 2 as the account currency and column
			// 3 as the internal account number; later rows overwrite earlier ones.
			while (lRs != null && lRs.next()) {
				lCustName= lRs.getString(1);
				lCcy = lRs.getString(2);
				lIntAcNo = lRs.getString(3);				
				lCustDet.put(PT_Constants.ACC_TITLE, lCustName);
				lCustDet.put(PT_Constants.EXT_ACC_CURR, lCcy);
				lCustDet.put(PT_Constants.INT_ACC_NO, lIntAcNo);				
			}
			if (isDebugEnabled) {
				mPtLog.debug("op inside mFetchDebitCustDetails DAO" + lCustDet);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lCustDet;
	}
	/**
	 * method to get heuristic patterns
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mGetHeuristicPatterns() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;			
		Map<String, String> lHeuristicPatterns = new HashMap<String, String> ();
		String lKeyWord = null;
		String lValue = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.HEUR_PATTERN);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());						
			lRs = lExecPrepareStatement.executeQuery();			
			// Column 1 is the key and column 2 the value. A repeated keyword keeps the later row's
			// value, and a null keyword becomes the HashMap null key.
			while (lRs != null && lRs.next()) {
				lKeyWord = lRs.getString(1);
				lValue = lRs.getString(2);
				lHeuristicPatterns.put(lKeyWord, lValue);
			}
			if (isDebugEnabled) {
				mPtLog.debug("op inside mGetHeuristicPatterns DAO" + lHeuristicPatterns);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lHeuristicPatterns;
	}
	/**
	 * method to get abbreviation patterns list 
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, List<String>>> mGetAbbreviationPatterns() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, List<String>> lAbbrPattSep = new HashMap<String, List<String>> ();
		Map<String, List<String>> lAbbrPattExclusion = new HashMap<String, List<String>> ();
		// The returned list holds two single-entry maps in fixed order: index 0 maps SEPARATOR to
		// its values and index 1 maps EXCLUDE to its values.
		List<Map<String, List<String>>> lAbbreviationPatternList = new ArrayList<Map<String, List<String>>> ();
		List<String> lAbbrPattSepLst = new ArrayList<String>();
		List<String> lAbbrPattExclusionLst = new ArrayList<String>();
		String lKeyWord = null;
		String lValue = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.ABBR_PATTERN);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();	
			while (lRs != null && lRs.next()) {
				lKeyWord = lRs.getString(1);
				lValue = lRs.getString(2);
				// Keywords are compared exactly and case-sensitively; rows whose keyword is
				// neither SEPARATOR nor EXCLUDE, or is null, are skipped.
				if (lKeyWord != null && lKeyWord.equals("SEPARATOR")){
					lAbbrPattSepLst.add(lValue);
				}else if (lKeyWord != null && lKeyWord.equals("EXCLUDE")){
					lAbbrPattExclusionLst.add(lValue);
				}
			}
		    // The maps are filled after the loop, so a query with no rows still yields both keys
		    // with empty lists. Only a failure before this point returns an empty outer list.
		    lAbbrPattSep.put("SEPARATOR", lAbbrPattSepLst);
		    lAbbrPattExclusion.put("EXCLUDE", lAbbrPattExclusionLst);
		    lAbbreviationPatternList.add(lAbbrPattSep);
		    lAbbreviationPatternList.add(lAbbrPattExclusion);
			if (isDebugEnabled) {
				mPtLog.debug("op inside mGetAbbreviationPatterns DAO" + lAbbreviationPatternList);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lAbbreviationPatternList;
	}
	/**
	 * method to get attribute keywords 
	 * @param pProd
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mGetAttriButeKeywords(String pProd) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;			
		Map<String, String> lAttrKeywordsMap = new HashMap<String, String> ();
		String lAttributes = null;
		String lKeywords = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.ATTR_KEYWORD);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pProd);
			lRs = lExecPrepareStatement.executeQuery();	
			// Attribute name to keyword text for the given product; a repeated attribute keeps the
			// value from the later row.
			while (lRs != null && lRs.next()) {
				lAttributes = lRs.getString(1);
				lKeywords = lRs.getString(2);
				lAttrKeywordsMap.put(lAttributes, lKeywords);
			}
			if (isDebugEnabled) {
				mPtLog.debug("op inside mGetAttriButeKeywords DAO" + lAttrKeywordsMap);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lAttrKeywordsMap;
	}
	/**
	 * this method is used to get Keyword Patterns 
	 * @param pKeywords
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mGetKeywordPatterns(List<String> pKeywords) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, String> lKeywordPatternsMap = new HashMap<String, String> ();
		String lKeywords = "";
		List<String> lKeywordValues = new ArrayList<String>();
		String lKeyword = null;
		String lAliasPatterns = null;
		String lHeuristicsPatterns = null;
		String lCustomPatterns = null;
		// Builds one placeholder per keyword, joined by commas. For three keywords the loop
		// appends "?,", "?," and "?", giving "?,?,?". A null or empty list leaves lKeywords empty,
		// so the two query halves join with nothing between them and no value is bound.
		if (pKeywords != null && !pKeywords.isEmpty())	{
			int lCount = 0;
			for(String lSingleKeyword:pKeywords){
				if (lCount < pKeywords.size()-1)	{
					lKeywords += "?,";
				}else{
					lKeywords += "?";
				}
				// This runs before the try, so a null element in pKeywords throws
				// NullPointerException straight to the caller instead of being logged.
				lKeywordValues.add(lSingleKeyword.trim());
				lCount++;
			}
		}				
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.KEYWORD_PATTERNS1);
			// Only the placeholder text is spliced into the SQL; the keyword values themselves are
			// bound with setString below.
			lStrQuery.append(lKeywords);
			lStrQuery.append(PT_Query.KEYWORD_PATTERNS2);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			// each keyword is bound to its own placeholder in the list
			for (int i = 0; i < lKeywordValues.size(); i++) {
				lExecPrepareStatement.setString(i + 1, lKeywordValues.get(i));
			}
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lKeyword = lRs.getString(1);
				lAliasPatterns = lRs.getString(2);
				lHeuristicsPatterns = lRs.getString(3);
				lCustomPatterns = lRs.getString(4);
				// Joins the three pattern columns with commas, adding a comma after a part only
				// when a later part is non-null. Example: alias A, heuristics null, custom C gives
				// "A," then "" then "C", so "A,C"; heuristics H alone gives "H"; all three null
				// give an empty string.
				if (lAliasPatterns == null)	{
					lAliasPatterns ="";
				}else if (lHeuristicsPatterns != null || lCustomPatterns != null){
					lAliasPatterns += ",";
				}
				if (lHeuristicsPatterns == null)	{
					lHeuristicsPatterns ="";
				}else if (lCustomPatterns != null){
					lHeuristicsPatterns += ",";
				}
				if (lCustomPatterns == null)	{
					lCustomPatterns ="";
				}
				// Keyed by the keyword from column 1; a keyword returned twice keeps the later
				// row's joined string.
				lKeywordPatternsMap.put(lKeyword, lAliasPatterns + lHeuristicsPatterns + lCustomPatterns);
			}
			if (isDebugEnabled) {
				mPtLog.debug("op inside mGetKeywordPatterns DAO" + lKeywordPatternsMap);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lKeywordPatternsMap;
	}
	/**
	 * this method is used to get Internal Black Listed Currency ,country and Entity list
	 * @return
	 * @throws Exception
	 */
	public static Map<String, List<String>> mGetInternalBlackList() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, List<String>> lIntBlackListMap = new HashMap<String, List<String>> ();
		String lEntityType = null;
		String lEntity = null;
		List<String> lBlackListCountry = null;
		List<String> lBlackListCurrency = null;
		List<String> lBlackListEntity = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.BLACKLIST);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			// Rows are sorted by column 1: exactly Currency or Country go to their own lists, and
			// every other type, including null, goes to the entity list. Each list is created only
			// when its first row arrives.
			while (lRs != null && lRs.next()) {
				lEntityType = lRs.getString(1);
				lEntity = lRs.getString(2);
				if (lEntityType != null && lEntityType.equals("Currency"))	{
					if (lBlackListCurrency == null){
						lBlackListCurrency = new ArrayList<String> ();
					}
					lBlackListCurrency.add(lEntity);
				}else if (lEntityType != null && lEntityType.equals("Country")){
					if (lBlackListCountry == null){
						lBlackListCountry = new ArrayList<String> ();
					}
					lBlackListCountry.add(lEntity);
				}else{
					if (lBlackListEntity == null){
						lBlackListEntity = new ArrayList<String> ();
					}
					lBlackListEntity.add(lEntity);
				}
			}
			// A category with no rows maps to null rather than an empty list, so callers must
			// null-check each of the three values even though all three keys are always present
			// after a successful query.
			lIntBlackListMap.put("Currency", lBlackListCurrency);
			lIntBlackListMap.put("Country", lBlackListCountry);
			lIntBlackListMap.put("Entity", lBlackListEntity);
			if (isDebugEnabled) {
				mPtLog.debug("op inside mGetInternalBlackList DAO" + lIntBlackListMap);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lIntBlackListMap;
	}
	
	/**
	 * this method is used for Getting route code
	 * 
	 * @param pCcy
	 * @param pBic
	 * @param pEntity
	 * @param pCountry
	 * @param pBranchCd
	 * @return
	 * @throws Exception
	 */
	public static String mGetDefaultRoute(String pCcy, String pBic, int pEntity, String pCountry, String pBranchCd) throws Exception {
		Connection lCon = null;		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lRouteCode = null;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();			
			lStrQuery.append(PT_Query.DEFAULT_ROUTE);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pCcy);
			lExecPrepareStatement.setString(2, pBic);
			// The entity is the only value bound as an int; currency, BIC, country and branch code
			// are bound as text around it in this order.
			lExecPrepareStatement.setInt(3, pEntity);
			lExecPrepareStatement.setString(4, pCountry);
			lExecPrepareStatement.setString(5, pBranchCd);			
			lRs = lExecPrepareStatement.executeQuery();
			// Only column 1 is read; with several candidate routes the last row read becomes the
			// result, and no row gives null.
			while (lRs != null && lRs.next()) {
				lRouteCode = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Default Route Code inside mGetDefaultRoute DAO"
						+ lRouteCode);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lRouteCode;
	}
	/**
	 * this method is used to get party identifiers for a route code
	 * @param pRouteCode
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> mGetPartyIdentifiers(String pRouteCode) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;		
		Map<String, String> lPartyIdMap = new HashMap<String, String> ();		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.PARTY_IDENTIFIER);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pRouteCode);			
			lRs = lExecPrepareStatement.executeQuery();
			// Column 1 becomes the key and column 2 the value; no row gives an empty map and a
			// repeated key keeps the later value.
			while (lRs != null && lRs.next()) {
				lPartyIdMap.put(lRs.getString(1), lRs.getString(2));
			}
			if (isDebugEnabled) {
				mPtLog.debug("Party Id map inside mGetPartyIdentifiers DAO"
						+ lPartyIdMap);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lPartyIdMap;
	}
	/**
	 * this method is used to get BIC Details
	 * @param pBIC
	 * @param pBranchCd
	 * @return
	 * @throws Exception
	 */
	public static List<String> mGetBICDetails(String pBIC, String pBranchCd) throws Exception {
		Connection lCon = null;		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		// Stays null until a row is read, so no match returns null rather than an empty list.
		List<String> lBICDetails = null;
		String lInstName= null;
		String lAddress1= null;
		String lAddress2= null;	
		String lAddress3= null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();			
			lStrQuery.append(PT_Query.BIC_DETAILS);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pBIC);
			lExecPrepareStatement.setString(2, pBranchCd);			
			lRs = lExecPrepareStatement.executeQuery();
			// A fresh list is built for each row, so only the last row survives. The list always
			// has five entries: BIC and branch code joined, then name and three address lines.
			// Example: BIC "AAAABBCC" with branch "XXX" gives "AAAABBCCXXX"; a null branch code
			// gives "AAAABBCCnull".
			while (lRs != null && lRs.next()) {
				lBICDetails = new ArrayList<String> ();
				lBICDetails.add(pBIC+pBranchCd);
				lInstName= lRs.getString(1);
				lAddress1= lRs.getString(2);
				lAddress2= lRs.getString(3);				
				lAddress3= lRs.getString(4);
				// Null columns become empty strings, so every entry after the first is non-null
				// once a row is found.
				if (lInstName == null){
					lInstName = "";
				}if (lAddress1 == null){
					lAddress1 = "";
				}if (lAddress2 == null){
					lAddress2 = "";
				}if (lAddress3 == null){
					lAddress3 = "";
				}
				lBICDetails.add(lInstName);
				lBICDetails.add(lAddress1);
				lBICDetails.add(lAddress2);
				lBICDetails.add(lAddress3);
			}
			if (isDebugEnabled) {
				mPtLog.debug("BIC Details inside mGetBICDetails DAO"
						+ lBICDetails);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lBICDetails;
	}
	/**
	 * this method is used to get Route Codes
	 * @param pEntity
	 * @param pCountry
	 * @param pBranchCd
	 * @param pBic
	 * @param pCcy
	 * @return
	 * @throws Exception
	 */
	public static List<String> mGetRouteCodes(int pEntity, String pCountry, String pBranchCd, String pBic, String pCcy) throws Exception {
		Connection lCon = null;		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<String> lRouteCodes = new ArrayList<String> ();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();			
			lStrQuery.append(PT_Query.SETTROUTE);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setInt(1, pEntity);
			lExecPrepareStatement.setString(2, pCountry);
			lExecPrepareStatement.setString(3, pBranchCd);
			lExecPrepareStatement.setString(4, pBic);
			lExecPrepareStatement.setString(5, pCcy);
			lRs = lExecPrepareStatement.executeQuery();
			// Route codes are added in the order the query returns them; the list is empty when
			// nothing matches or the query fails.
			while (lRs != null && lRs.next()) {
				lRouteCodes.add(lRs.getString(1));				
			}
			if (isDebugEnabled) {
				mPtLog.debug("Route Codes inside mGetRouteCodes DAO"
						+ lRouteCodes);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lRouteCodes;
	}
	/**
	 * this method is used to get BIC(Swift code) of Corresspondent bank
	 * @param pBic
	 * @return
	 * @throws Exception
	 */
	public static String mFetchCorrBankDetails(String pBic) throws Exception {
		Connection lCon = null;		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lBankBic = null;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();			
			lStrQuery.append(PT_Query.CORR_BANK_BIC);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pBic);			
			lRs = lExecPrepareStatement.executeQuery();
			// Returns column 1 of the last row for the given BIC, or null when there is none.
			while (lRs != null && lRs.next()) {
				lBankBic = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Bank BIC inside mFetchCorrBankDetails DAO"
						+ lBankBic);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lBankBic;
	}
	/**
	 * this method is used to get the country of a bank BIC
	 * @param pBIC
	 * @return
	 * @throws Exception
	 */
	public static String mFetchBankDetails(String pBIC) throws Exception {
		Connection lCon = null;		
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lCountry = null;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();			
			lStrQuery.append(PT_Query.BENE_BIC_DET);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pBIC);			
			lRs = lExecPrepareStatement.executeQuery();
			// Column 1 is read as the country; no row or a logged failure leaves null.
			while (lRs != null && lRs.next()) {
				lCountry = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Country inside mFetchBankDetails DAO"
						+ lCountry);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lCountry;
	}
	/**
	 * this method is used to get currency, branch and type of an account
	 * @param pDebAccNo
	 * @return
	 * @throws Exception
	 */
	public static JSONObject mGetAccDetails(String pDebAccNo) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<String> lAccDetails = new ArrayList<String>();		
		JSONObject lJSONCrAccDetbj=null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			// Created only after a connection is obtained, so a failure to get one returns null
			// instead of an empty object.
			lJSONCrAccDetbj =new JSONObject();
			lStrQuery = new StringBuffer();			
			String lAccDetQuery = PT_Query.ACC_DETAILS_QUERY;
			lStrQuery.append(lAccDetQuery);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());		
			lExecPrepareStatement.setString(1, pDebAccNo);
			lRs = lExecPrepareStatement.executeQuery();
			// The four fixed keys are rewritten per row, so the last row wins. In org.json,
			// putting a null value removes the key, so a NULL column leaves that key absent rather
			// than mapped to null.
			while (null != lRs && lRs.next()) {
				lJSONCrAccDetbj.put(PT_Constants.ACCOUNT_CURRENCY, lRs.getString(1));
				lJSONCrAccDetbj.put(PT_Constants.ACC_BRANCH_CODE, lRs.getString(2));
				lJSONCrAccDetbj.put(PT_Constants.ACCTYPE, lRs.getString(3));
				lJSONCrAccDetbj.put(PT_Constants.BRNCH_LOCAL_CCY, lRs.getString(4));
			}
			mPtLog.fatal("Account Details ....." + lAccDetails);			
		} catch (SQLException PSq) {
	        // Here the exception is passed as a separate argument, so the logger receives the
	        // throwable itself rather than only its string form.
	        mPtLog.error("SQLException", PSq);
	    } catch (Exception pEx) {
	        mPtLog.error("Exception", pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);			
	    }
		return lJSONCrAccDetbj;		
	}
	/**
	 * this method is used to get Customer details
	 * @param pCustomerId
	 * @return
	 * @throws Exception
	 */
	public static JSONObject mGetCustDetails(String pCustomerId) throws Exception {
		mPtLog.debug("Inside mGetCustDetails...");
		String lCreditAccNo=null;
		String lCustDetQry=null;
		PreparedStatement lPstm=null;
		ResultSet lRes=null;
		// Created before the try, so the method never returns null; on failure or no match the
		// object is simply empty.
		JSONObject lJSONCustDtlObj = new JSONObject();
		Connection lConn=null;
		try {
			lConn=PT_DatabaseUtil.mGetConnection();
			mPtLog.debug("pCustomerId...." + pCustomerId);
			lCustDetQry = PT_Query.CUST_DETAILS_QUERY;			
			lPstm = lConn.prepareStatement(lCustDetQry);
			lPstm.setString(1, pCustomerId);			
			lRes = lPstm.executeQuery();
			while(lRes.next())	{
				// Keys are literal strings here, while mGetCredAccDetails uses PT_Constants for
				// the same five fields; last row wins and NULL columns leave their keys out.
				lJSONCustDtlObj.put("DFD_PE_COM_CR_ADDR1", lRes.getString(1));
				lJSONCustDtlObj.put("DFD_PE_COM_CR_ADDR2", lRes.getString(2));
				lJSONCustDtlObj.put("DFD_PE_COM_CR_ADDR3", lRes.getString(3));
				lJSONCustDtlObj.put("DFD_PE_COM_CR_PHONENO", lRes.getString(4));
				lJSONCustDtlObj.put("DFD_PE_COM_CR_EMAIL", lRes.getString(5));	
			}
			mPtLog.debug("lCustDtlMap..." + lJSONCustDtlObj);
		} catch (Exception e) {			
			// Failures are logged only at debug level, so they are invisible when debug output is
			// off.
			mPtLog.debug("Exception in mGetCustDetails..", e);
		}finally{
			// The result set and statement are closed here directly, and only the connection is
			// passed to mCloseResources; an exception from these close calls leaves the method
			// through its throws clause.
			if(lRes!=null)			   
				lRes.close();
			if(lPstm!=null)			   
				lPstm.close();
			PT_DatabaseUtil.mCloseResources(lConn);
		}
		return lJSONCustDtlObj;
	}
	/**
	 * this method is used to get credit Account Holder details
	 * @param pAccNo
	 * @return
	 * @throws Exception
	 */
	public static JSONObject mGetCredAccDetails(String pAccNo) throws Exception {
		mPtLog.debug("Inside mGetCredAccDetails...");
		String lCreditAccNo=null;
		String lCustDetQry=null;
		PreparedStatement lPrestm=null;
		ResultSet lResultSet=null;
		JSONObject lJSONCrAccDtlObj = new JSONObject();
		Connection lConn=null;
		try {
			lConn=PT_DatabaseUtil.mGetConnection();
			mPtLog.debug("lCreditAccNo...." + pAccNo);
			// Same five address, phone and email fields as mGetCustDetails, but the query takes an
			// account number instead of a customer id.
			lCustDetQry = PT_Query.CUST_DETAILS_QUERY_WITH_SUBQUERY;			
			lPrestm = lConn.prepareStatement(lCustDetQry);
			lPrestm.setString(1, pAccNo);			
			lResultSet = lPrestm.executeQuery();
			while(lResultSet.next())	{
				lJSONCrAccDtlObj.put(PT_Constants.DFD_PE_COM_CR_ADDR1, lResultSet.getString(1));
				lJSONCrAccDtlObj.put(PT_Constants.DFD_PE_COM_CR_ADDR2, lResultSet.getString(2));
				lJSONCrAccDtlObj.put(PT_Constants.DFD_PE_COM_CR_ADDR3, lResultSet.getString(3));
				lJSONCrAccDtlObj.put(PT_Constants.DFD_PE_COM_CR_PHONENO, lResultSet.getString(4));
				lJSONCrAccDtlObj.put(PT_Constants.DFD_PE_COM_CR_EMAIL, lResultSet.getString(5));				
			}
			mPtLog.debug("lCustDtlMap..." + lJSONCrAccDtlObj);
		} catch (Exception e) {			
			mPtLog.debug("Exception in mGetCredAccDetails..", e);
		}finally{
			if(lResultSet!=null)			   
				lResultSet.close();
			if(lPrestm!=null)			   
				lPrestm.close();
			PT_DatabaseUtil.mCloseResources(lConn);			   
		}
		return lJSONCrAccDtlObj;
	}
	/**
	 * this mGetBankDetails method is used to get Bank account Holder details
	 * @param pBankIdentifier
	 * @return
	 * @throws Exception
	 */
	public static JSONObject mGetBankDetails(String pBankIdentifier) throws Exception {
		mPtLog.debug("Inside mGetBankAccDetails...");
		String lCreditAccNo=null;
		String lCustDetQry=null;
		PreparedStatement lBankDtPstm=null;
		ResultSet lBankDtlRes =null;		
		JSONObject lJSONBankDtlObj = new JSONObject();
		Connection lConn=null;
		try {
			lConn=PT_DatabaseUtil.mGetConnection();
			mPtLog.debug("pBankIdentifier...." + pBankIdentifier);			
			lCustDetQry = PT_Query.CUST_DETAILS_QUERY_WITH_ALIAS;
			lBankDtPstm= lConn.prepareStatement(lCustDetQry);
			// The query has four placeholders and each receives the same identifier.
			lBankDtPstm.setString(1, pBankIdentifier);
			lBankDtPstm.setString(2, pBankIdentifier);	
			lBankDtPstm.setString(3, pBankIdentifier);
			lBankDtPstm.setString(4, pBankIdentifier);
			lBankDtlRes = lBankDtPstm.executeQuery(); 
			while(lBankDtlRes.next())	{
				// Column 1 is stored twice, as both BANK_NAME and BRANCH_FULL_NAME; columns 2 to 4
				// become address, city and zip code.
				lJSONBankDtlObj.put(PT_Constants.BANK_NAME, lBankDtlRes.getString(1));
				lJSONBankDtlObj.put(PT_Constants.BRANCH_FULL_NAME, lBankDtlRes.getString(1));
				lJSONBankDtlObj.put(PT_Constants.BRANCH_ADDRESS,lBankDtlRes.getString(2));
				lJSONBankDtlObj.put(PT_Constants.BRANCH_CITY,lBankDtlRes.getString(3));
				lJSONBankDtlObj.put(PT_Constants.BRANCH_ZIP_CODE,lBankDtlRes.getString(4));				
			}
			mPtLog.debug("lCustDtlMap..." + lJSONBankDtlObj);
		} catch (Exception e) {			
			mPtLog.debug("Exception in mGetBankAccDetails..", e);
		}finally{
			if(lBankDtlRes!=null)			   
				lBankDtlRes.close();
			if(lBankDtPstm!=null)			   
				lBankDtPstm.close();
			PT_DatabaseUtil.mCloseResources(lConn);				   
		}
		return lJSONBankDtlObj;
	}
	/**
	 * Fetches the mandate execution dates for the given date, formatted as strings
	 * @param pExecDate
	 * @return
	 * @throws Exception
	 */
	public static ArrayList getMandateExecDt(Date pExecDate) throws Exception {
		ArrayList lMandateExecDets = null;	
		Connection lCon = null;	
		String lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		try{
			mPtLog.debug("Inside getMandateExecDt....");
			lMandateExecDets = new ArrayList();			
			// Takes its connection from IwConnectionManager rather than PT_DatabaseUtil, but still
			// returns it through mCloseResources.
			lCon = IwConnectionManager.getConnection();	
			lStrQuery = PT_Query.NACH_MND_START_DATE_QUERY;
			mPtLog.debug("lStrQuery...." + lStrQuery);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery);
			lExecPrepareStatement.setDate(1, pExecDate);		   
			lRs = lExecPrepareStatement.executeQuery();
			SimpleDateFormat sdf = null ;
			// Each date is formatted with PT_Constants.MANUALTRX_DATE_FORMAT. A SQL NULL date
			// makes format throw; the catch logs it and the list keeps the dates formatted so far.
			while (lRs.next()) {
				sdf = new SimpleDateFormat(PT_Constants.MANUALTRX_DATE_FORMAT);
				Date dt = lRs.getDate(1);
				String lDate = sdf.format(dt);
				lMandateExecDets.add(sdf.format(dt));	            
			}
		}catch(SQLException e){
			mPtLog.error("SQLException in getProductDetails ", e);			
		}catch(Exception e){					
			mPtLog.error("Exception in getProductDetails ", e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);	
		}	
		return lMandateExecDets;
		
	}
	/**
	 * This method checks for a duplicate transaction
	 * @param pBillCode
	 * @param pAmountType
	 * @param pSchemeRefNo
	 * @param pConRefNo
	 * @param pAmount
	 * @param pProductId
	 * @return boolean result
	 * @throws Exception
	 */
	public static boolean doDuplicateCheck(String pBillCode, String pAmountType, String pSchemeRefNo, String pConRefNo, float pAmount, int pProductId) throws Exception {
		mPtLog.fatal("**********inside doDuplicateCheck method**********");
		String TxnDataFrmMasterQry = null;
		boolean isDuplicate = false;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try{
			lCon = PT_DatabaseUtil.mGetConnection();			
			// Only the two NACH create products have a duplicate query; any other product id
			// leaves TxnDataFrmMasterQry null when it reaches prepareStatement.
			if (pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE) {
				TxnDataFrmMasterQry = PT_Query.NACH_DR_DUPLICATE_CHECK_QUERY;
			} else if (pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE) {
				TxnDataFrmMasterQry = PT_Query.NACH_CR_DUPLICATE_CHECK_QUERY;
			}				
			mPtLog.debug("Query of doDuplicateCheck method::" + TxnDataFrmMasterQry);			
			lPstmt = lCon.prepareStatement(TxnDataFrmMasterQry);
			lPstmt.setString(1, pBillCode);
			lPstmt.setString(2, pAmountType);
			// The amount goes in as a float between the amount type and the consumer reference,
			// matching the order the query expects.
			lPstmt.setFloat(3, pAmount);
			lPstmt.setString(4, pConRefNo);
			lPstmt.setString(5, pSchemeRefNo);			
			mPtLog.debug("pBillCode: " + pBillCode + "||pAmountType : "
					+ pAmountType + "||pSchemeRefNo : " + pSchemeRefNo
					+ "||pConRefNo : " + pConRefNo + "||pAmount" + pAmount);
			lRs = lPstmt.executeQuery();
			// Any returned row marks the transaction as a duplicate; the loop just walks to the
			// end without reading columns.
			while(lRs.next())	{
				isDuplicate = true;
			}			
			mPtLog.fatal("result of doDuplicateCheck method::" + isDuplicate);
		}catch(Exception e){
			mPtLog.fatal("Exception in  doDuplicateCheck method", e);				
			throw e;
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return isDuplicate;
	}
	/**
	 * This method is used to validate customer account
	 * @param pTxnDetails
	 * @param pDbAccDet
	 * @param pProductId
	 * @param pRouteParamValuesMap
	 * @return
	 */
	public static Map doValidateCustAcc(Map pTxnDetails,Map pDbAccDet, int pProductId, Map pRouteParamValuesMap){
		
		PT_DataValidator lPtDataValidate = null;
		String lValidateAccRes = null;
		String lAccNo = null;		
		String lTrCcy = null;
		String lReject = null;
		String lInValidCcy= null;
		String lAccClosedStatus = null;
		String lAccBlckMsg = null;
		String lAccActMsg = null;
		
		Date lRegDate = null;
		Map lErrorCodemap = null;
		try {
			// Validates the debit account through PT_DataValidator and, on any result other than
			// SUCCESS (ignoring case), writes routing flags into pRouteParamValuesMap. That map is
			// changed in place and also returned.
			lPtDataValidate = new PT_DataValidator();
			// The currency comes from the account details, not the transaction, and is passed as
			// both currency arguments of the validator.
			lTrCcy = (String) pDbAccDet.get(PT_Constants.CURRENCY_CODE);
			lAccNo = (String) pTxnDetails.get(PT_Constants.DR_ACCT_NO);
			lRegDate = (Date) pTxnDetails.get(PT_Constants.REQUEST_DATE);					
			mPtLog.debug("AccNo:"+ lAccNo
					+ " TR CCy:"+ lTrCcy
					+ " lRegDate:"+ lRegDate
					+ " lProductId" + pProductId);
							
			lValidateAccRes = lPtDataValidate.mValidateCustomerAcct(lAccNo, lTrCcy, lTrCcy,lRegDate, pProductId,PT_Constants.DB_ACCT_FLAG);
			mPtLog.fatal("lValidateAccRes in preProcessing:::"+ lValidateAccRes);					
			// A null validation result counts as a pass: the map is returned unchanged.
			if (lValidateAccRes != null && !lValidateAccRes.equalsIgnoreCase("SUCCESS")) {					
				mPtLog.debug("Error Message is not null. lValidateAccRes:  " + lValidateAccRes);
				// These base flags are set for every failure before the specific error codes are
				// examined, so ISREJECT is already F when the blocked-account branch reads it.
				pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX, PT_Constants.EXCEPTION_TRUE);
				pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
				pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_IS_APPR, "F");				
			    // The error codes are read from the same validator instance that ran the check; a
			    // new instance would not hold this call's codes.
			    lErrorCodemap = lPtDataValidate.mErrorCodes;						    
				mPtLog.debug("Error Codes in lErrorCodemap:  " + lErrorCodemap);				
				// The currency and closed-account branches act only when their code maps to an
				// empty string; an absent code yields null and that branch is skipped.
				lInValidCcy = (String) lErrorCodemap.get(PT_Constants.ER_ACCVAL_0001_010);
				if (lInValidCcy != null && lInValidCcy.equals("")) {
					mPtLog.debug("Invalid Currency ... ");
					mPtLog.debug("Error Code lInValidCcy : " + lInValidCcy);
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX, PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_CCYVALID, PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON, PT_Constants.INV_CURR);
				}

				lAccClosedStatus = (String) lErrorCodemap.get(PT_Constants.ER_ACCVAL_0001_006);
				if (lAccClosedStatus != null && lAccClosedStatus.equals("")) {
					mPtLog.debug("Account Closed .... ");
					mPtLog.debug("Error Code account closed : " + lAccClosedStatus);
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX, PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl, PT_Constants.EXCEPTION_TRUE);
					// REJECT_REASON is written by each branch in turn, so the last matching branch
					// wins: a closed and blocked account ends with ACC_BLOCKED, and a closed
					// account with a bad currency ends with ACC_CLOSED.
					pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON, PT_Constants.ACC_CLOSED);
				}
				
				lAccBlckMsg = (String) lErrorCodemap.get(PT_Constants.ER_ACCVAL_0001_004);
				lAccActMsg = (String) lErrorCodemap.get(PT_Constants.ER_ACCVAL_0001_002);
				// The blocked branch needs a non-empty message under ER_ACCVAL_0001_004 or
				// ER_ACCVAL_0001_002, the opposite of the empty-string test used above.
				if ((lAccBlckMsg != null && !lAccBlckMsg.equals("")) ||(lAccActMsg != null && !lAccActMsg.equals("")) ) {
					mPtLog.debug("Account Blocked .... ");
					mPtLog.debug("Error Code account blocked : " + lAccBlckMsg);
					lReject = (String) pRouteParamValuesMap.get(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT);
					mPtLog.debug("lReject ::::: " + lReject);
					// The repair flags are written unless ISREJECT equals EXCEPTION_TRUE ignoring
					// case; on this path it was set to F above, so the comparison is never made on
					// null.
					if (!lReject.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE)) {
						pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX, PT_Constants.EXCEPTION_TRUE);
						pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_ISREPAIR, "F");
						pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_ACCVALID, PT_Constants.EXCEPTION_TRUE);
						pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON, PT_Constants.ACC_BLOCKED);
					}
				}
			}
			mPtLog.debug("Map inside doValidateCustAcc method is : " + pRouteParamValuesMap);
			
		}catch(Exception ex){
			// Any failure is logged and the map is returned with whatever flags were written
			// before it.
			mPtLog.fatal("Exception in doValidateCustAcc:::",ex);				
		}
		return pRouteParamValuesMap;
	}
	/**
	 * This method Generates Mandate reference Number
	 * 
	 * @param pWorkObj
	 * @return : Object of Map Type
	 */
	public static Map generateMndRefNumber(WorkitemObject pWorkObj, Map pRoutMap) throws Exception {		
		
		mPtLog.fatal("inside getMndRefNumber method");
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		String lTxnFlow = null;
		String lMndRefNo = null;
		String lSeqQuery = null;		
		boolean isConnAvable = false;	
		Connection lCon = null;
		long lMndRefSeq =0L;		
		int lProductId = 0;
		try{		
			lProductId = pWorkObj.getItemTypeId();
			lSeqQuery = PT_Query.NACH_MND_REF_SEQ_QUERY;		
			mPtLog.debug("lSeqQuery:"+lSeqQuery);
			lCon = PT_DatabaseUtil.mGetConnection();
			lpstmt = lCon.prepareStatement(lSeqQuery);
			// The sequence query yields one number; with no row lMndRefSeq stays 0, which would
			// give a reference such as OD0.
			lRs = lpstmt.executeQuery();
			while (lRs.next()) {
				lMndRefSeq = lRs.getLong(1);
			}
			// The prefix comes from product and flow: debit create to NACH gives OD, debit create
			// from NACH gives ID, and credit create to NACH gives OC. Everything else, including
			// other products, gives IC. With sequence 1234, a debit create from a file upload
			// becomes ID1234.
			lTxnFlow = checkTxnFlow(pWorkObj);
			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE && lTxnFlow.equals(PT_Constants.TO_NACH)) {
				lMndRefNo = "OD" + lMndRefSeq;
			} else if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE && lTxnFlow.equals(PT_Constants.FROM_NACH)) {
				lMndRefNo = "ID" + lMndRefSeq;
			} else if (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE && lTxnFlow.equals(PT_Constants.TO_NACH)) {
				lMndRefNo = "OC" + lMndRefSeq;
			} else {
				lMndRefNo = "IC" + lMndRefSeq;
			}			
			mPtLog.fatal("value in getMndRefNumber:"+lMndRefNo+" isConnAvable:"+isConnAvable);
			// Written into the caller's map, which is also returned; when anything above throws,
			// the key is not added.
			pRoutMap.put(PT_Constants.DFD_PE_DD_MND_REFERENCE_NO, lMndRefNo);
		}catch(Exception ex){
			mPtLog.fatal("Exception in  getMndRefNumber method", ex);			
		}finally{
			PT_DatabaseUtil.mCloseResources(lpstmt, lRs, lCon);
		}		
		return pRoutMap;
	}


	/**
	 * This method check whether transaction is from NACH or to Nach
	 * 
	 * @param pWorkObj
	 * @return
	 */
	public static String checkTxnFlow(WorkitemObject pWorkObj) {
		String lTxnFlow = null;
		String lSourceCode = null;		
		try{
			lSourceCode = pWorkObj.getSourceCode();
			mPtLog.debug("source code in checkTxnFlow method:"+lSourceCode);			
			// The constant is the receiver of equalsIgnoreCase, so a null source code compares
			// false and falls to TO_NACH instead of throwing.
			if (PT_Constants.FileUpload.equalsIgnoreCase(lSourceCode)) {
				return PT_Constants.FROM_NACH;
			} else {
				return PT_Constants.TO_NACH;
			}
		}catch(Exception ex){
			mPtLog.fatal("Exception in  checkTxnFlow method", ex);			
		}		
		// Reached only when reading the source code throws, for example on a null work item, and
		// then returns null.
		return lTxnFlow;
	}
	
	/**
	 * This method check whether Image is attached or not
	 * 
	 * @param pWorkObj
	 * @return
	 * @throws Exception
	 */
	public static boolean checkImageAttachment(WorkitemObject pWorkObj) throws Exception {
		boolean lImageAttached = false;	
		BigDecimal lWorkitemiID =null;
		String lStrSqlQuery = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;		
		// Read before the try, so a null work item throws to the caller instead of being logged.
		int lProductId = pWorkObj.getItemTypeId();
		mPtLog.debug("***    IMAGING ROUTING FLAG CHECK ******");		
		try{
			// A connection is borrowed even when the product does not qualify, and is released in
			// finally either way.
			lCon = PT_DatabaseUtil.mGetConnection();			
			// Only credit NACH create, credit NACH cancel and one further fixed item type id are
			// checked; every other product returns false without querying.
			if (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE 
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL 
					|| lProductId == 285143531){
				lWorkitemiID = pWorkObj.getWId();
				mPtLog.debug("lWorkitemiID inside attachment check method : " + lWorkitemiID);
				lStrSqlQuery = "select * from tb_document_data where workitemid = ?";
				lPstmt = lCon.prepareStatement(lStrSqlQuery);
				lPstmt.setBigDecimal(1, lWorkitemiID);
				lRs = lPstmt.executeQuery();
				// One document row for the work item is enough; further rows are not read.
				if (lRs.next()) {
					mPtLog.debug("RS.next() :  Inside if ..... Images Found");
					lImageAttached = true;
				}
				mPtLog.debug("Flag lImageAttached : " + lImageAttached);
				mPtLog.debug("**** IMAGING CHECK OVER  ******");
			}
		}catch(Exception Ex){
			mPtLog.fatal("Exception in checking Image attachment method", Ex);				
		}finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return lImageAttached;
	}
	/**
	 * This method check whether Record added in Grid or not
	 * @param pWorkObj
	 * @return
	 * @throws Exception
	 */
	public static boolean getGridRecords(WorkitemObject pWorkObj) throws Exception {
		boolean lGridRecords = false;
		BigDecimal lWorkitemiID =null;
		String lStrSqlQuery = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;		
		int lProductId = pWorkObj.getItemTypeId();
		mPtLog.debug("***    GetGridRecords ******");		
		try{
			lCon = PT_DatabaseUtil.mGetConnection();			
			// Only this one item type id is checked; any other product returns false without a
			// query.
			if (lProductId == 279384831){
				lWorkitemiID = pWorkObj.getWId();
				mPtLog.debug("lWorkitemiID inside getGridRecords Method : " + lWorkitemiID);
				lStrSqlQuery = PT_Query.TXN_ACC_GRID_ID_GET_QUERY;				
				lPstmt = lCon.prepareStatement(lStrSqlQuery);
				lPstmt.setBigDecimal(1, lWorkitemiID);
				lRs = lPstmt.executeQuery();
				// A single grid row for the work item sets the flag; the rows themselves are not
				// read.
				if (lRs.next()) {
					mPtLog.debug("RS.next() :  Inside if ..... Records Found");
					lGridRecords = true;
				}
				mPtLog.debug("Flag For GridRecord : " + lGridRecords);
			}
		}catch(Exception Ex){
			mPtLog.fatal("Exception ingetGridRecords method", Ex);				
		}finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return lGridRecords;
	}
	
	public static boolean isIBANCheckRequiredForProduct(String productId) throws SQLException {
		boolean isIBANCheck = false;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.IBAN_CHECK_FOR_PRODUCT;
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, productId);
			// Logs the query text with its placeholders, not the bound product id.
			mPtLog.fatal("SQL Query after parameters passed" + lQuery);
			lRs = lPstmt.executeQuery();
			// True if any row's first column is Y in either case; no rows, or only other values,
			// give false.
			while (lRs.next()) {
				if ("Y".equalsIgnoreCase(lRs.getString(1))) {
					isIBANCheck = true;
				}
			}
		} catch (Exception Ex) {
			// Failures print a stack trace to standard error instead of going to the logger, and
			// the method returns false.
			Ex.printStackTrace();
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return isIBANCheck;
	}


	public static String getCountryCodeOfAccountNo(String accountNo) throws SQLException {
		String countryCode = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.COUNTRY_BY_ACCOUNT;
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, accountNo);
			lRs = lPstmt.executeQuery();
			// Returns column 1 of the last row for the account, or null when there is none or the
			// query fails.
			while (lRs.next()) {
				countryCode = lRs.getString(1);
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return countryCode;
	}

	public static HashMap<String, Object> getIBANCheckCurrencyAndFormat(String countryCode,
			String productId) throws SQLException {
		HashMap<String, Object> mapOfIBANCheck = new HashMap<>();
		List<String> currencyList = new ArrayList<>();
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.IBAN_CURRENCY_AND_FORMAT;
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, countryCode);
			lPstmt.setString(2, productId);
			lRs = lPstmt.executeQuery();
			// Currencies from all rows go into one shared list, split on commas: rows "EUR,USD"
			// and "GBP" give [EUR, USD, GBP]. Parts are not trimmed, so "EUR, USD" gives " USD".
			// FORMAT holds column 2 of the last row, and no row leaves the map with no keys.
			while (lRs.next()) {
				String currency = lRs.getString(1);
				// A null currency column makes contains throw; the catch logs it and the map keeps
				// what earlier rows added.
				if (currency.contains(",")) {
					String[] cur = currency.split(",");	
					for(String s : cur) {
					currencyList.add(s);
					}
				} else {
					currencyList.add(currency);
					}
				mapOfIBANCheck.put("CURRENCYLIST", currencyList);
				mapOfIBANCheck.put("FORMAT", lRs.getString(2));
			}
		} catch (SQLException e) {
			mPtLog.error("SQLException in getCurrencyForIBANCheck ", e);
		} catch (Exception e) {
			mPtLog.error("Exception in getCurrencyForIBANCheck ", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return mapOfIBANCheck;
	}

	public static Date getScheduleExcDate(Connection pConn, String pUMRN) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		Date lExecDate = null;
		try {
			mPtLog.debug("Inside getScheduleExcDate()::" + pUMRN);
			// The inner query orders the UMRN's PENDING schedule rows by ORIGINAL_DATES, and
			// rownum=1 keeps the first, so the result is the earliest pending date or null when
			// there is none.
			lQuery = "select * from (select ORIGINAL_DATES from SI_SCHEDULE_DETAIL where SI_ID in (select SI_ID from SI_MAINTENANCE where umrn=?) and STATUS='PENDING' order by ORIGINAL_DATES) where rownum=1";
			// Runs on the caller's connection, which this method leaves open.
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pUMRN);
			lResultSet = lPstmt.executeQuery();			
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lExecDate = lResultSet.getDate("ORIGINAL_DATES");
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in getScheduleExcDate()", e);
		}
		return lExecDate;
	}
	
	public static ArrayList getScheduleStatus(Connection pConn, String pUMRN) throws Exception {
		mPtLog.debug("inside getScheduleStatus:::::");
		Connection lConn = null;
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lStatus = null;
		ArrayList lStatusList = null;
		try {
			// A null pConn makes the method borrow its own connection. Only that one is closed in
			// finally, because lConn stays null when the caller supplies a connection.
			if(pConn == null){
				lConn = PT_DatabaseUtil.mGetConnection();
				pConn = lConn;
			}
			mPtLog.debug("Inside getScheduleExcDate()::" + pUMRN);
			// Statuses of every schedule row for the UMRN, in ORIGINAL_DATES order, whatever their
			// status.
			lQuery = "select status from SI_SCHEDULE_DETAIL where SI_ID in (select SI_ID from SI_MAINTENANCE where umrn=?) order by ORIGINAL_DATES";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pUMRN);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			// Created only after the query runs, so a failure before this point returns null while
			// a failure during the loop returns the statuses read so far.
			lStatusList = new ArrayList();
			while (lResultSet.next()) {
				lStatus = lResultSet.getString("status");
				lStatusList.add(lStatus);
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in getScheduleExcDate()", e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lResultSet, lConn);
		}
		return lStatusList;
	}
	
	public static Map doSponsorNameEnrich(Connection pConn, String pBankID) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lBankName = null;
		Map lRouteParamValuesMap = null;
		try {
			mPtLog.debug("Inside doSponsorNameEnrich Bank ID::" + pBankID);
			// Created before the query, so failure or no match returns an empty map rather than
			// null.
			lRouteParamValuesMap = new HashMap();
			lQuery = "SELECT NPD.BANK_NAME FROM NACH_PARTICIPANT_DIR NPD WHERE NPD.IFSC = ?";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pBankID);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			// Every row writes the same key, so the last BANK_NAME for the IFSC is kept.
			while (lResultSet.next()) {
				lBankName = lResultSet.getString("BANK_NAME");

				lRouteParamValuesMap.put(
						"DFD_PE_DD_NACH_SPONSOR_BNK_NM", lBankName);
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in doSponsorNameEnrich ", e);
		} finally {
			// Closes only the statement and result set; the caller's connection stays open.
			try {
				if (lResultSet != null) {
					lResultSet.close();
				}
				if (lPstmt != null) {
					lPstmt.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return lRouteParamValuesMap;
	}

	public static Map doDebtorBankEnrich(Connection pConn, String pBankID) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lBankName = null;
		String lBranchName = null;
		String lBranchAddress = null;
		String lBranchCity = null;
		Map lRouteParamValuesMap = null;

		try {
			mPtLog.debug("Inside doSponsorNameEnrich Bank ID::" + pBankID);
			// Joins the participant directory to branch and bank, matching the IFSC to the branch
			// ABA and the branch ABA to the bank BIC.
			lQuery = "SELECT NPD.BANK_NAME,BR.BRANCH_SHORT_NAME,BR.BRANCH_ADDRESS,BR.BRANCH_CITY FROM NACH_PARTICIPANT_DIR NPD, GTB_BRANCH BR ,GTB_BANK BNK WHERE NPD.IFSC = BR.BRANCH_ABA AND BR.BRANCH_ABA = BNK.BANK_BIC AND NPD.IFSC = ?";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pBankID);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lBankName = lResultSet.getString("BANK_NAME");
				lBranchName = lResultSet.getString("BRANCH_SHORT_NAME");
				lBranchAddress = lResultSet.getString("BRANCH_ADDRESS");
				lBranchCity = lResultSet.getString("BRANCH_CITY");
				lRouteParamValuesMap = new HashMap();
				lRouteParamValuesMap.put(
						"DFD_PE_DD_MND_DB_BANK_NAME", lBankName);
				lRouteParamValuesMap.put(
						"DFD_PE_COM_DR_BNK_ADDRESS1", lBranchAddress);
				lRouteParamValuesMap.put(
						"DFD_PE_COM_DR_BNK_ADDRESS2", "");
				lRouteParamValuesMap.put(
						"DFD_PE_COM_DR_BANK_ADDRESS3", lBranchCity);
				lRouteParamValuesMap.put(
						"DFD_PE_COM_DR_BRNCH_NAME", lBranchName);
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in doSponsorNameEnrich ", e);
		} finally {
			try {
				if (lResultSet != null) {
					lResultSet.close();
				}
				if (lPstmt != null) {
					lPstmt.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return lRouteParamValuesMap;
	}

	public static Map doSponsorDetEnrich(Connection pConn,String pUserID)	{
		PreparedStatement lPstmt = null;		
		ResultSet lResultSet = null;		
		String lQuery = null;
		String lAddress1 = null;
		String lAddress2 = null;
		String lAddress3 = null;
		String lContactNo = null;
		String lMobileNo = null;
		String lEmail = null;
		Map lRouteParamValuesMap = null;
		try{
			mPtLog.debug("Inside doSponsorDetEnrich...pUserID :: " + pUserID);
			// The user id is the only parameter of the sponsor detail query.
			lQuery = PT_Query.NACH_IDD_SPONSOR_DET;			
			lPstmt = pConn.prepareStatement(lQuery);		   
			lPstmt.setString(1, pUserID);	
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query "+lQuery+" executed Successfully");
	        while(lResultSet.next())	{
	        	// Building and street are concatenated with no separator. String concatenation
	        	// turns a null part into the text null, so building null with street "Main Rd"
	        	// gives "nullMain Rd".
	        	lAddress1 = lResultSet.getString("CRED_BUILDING")+lResultSet.getString("CRED_STREET");
	        	lAddress2 = lResultSet.getString("CRED_AREA");
	        	lAddress3 = lResultSet.getString("CRED_CITY");
	        	lContactNo = lResultSet.getString("CRED_CONTACTNO");
	        	lMobileNo = lResultSet.getString("MOBILE_NO");
	        	lEmail = lResultSet.getString("CRED_EMAIL");
	        	// The map is created per row, so no matching user returns null and several rows
	        	// keep only the last.
	        	lRouteParamValuesMap = new HashMap();
	        	lRouteParamValuesMap.put("DFD_PE_COM_Address1", lAddress1);
	        	lRouteParamValuesMap.put("DFD_PE_COM_Address2", lAddress2);
	        	lRouteParamValuesMap.put("DFD_PE_COM_Address3", lAddress3);
	        	lRouteParamValuesMap.put("DFD_PE_COM__PHONE", lContactNo);
	        	lRouteParamValuesMap.put("DFD_PE_DD_NACH_MOBILE_NO", lMobileNo);
	        	lRouteParamValuesMap.put("DFD_PE_DD_NACH_EMAILID", lEmail);                 
	        }
	        mPtLog.debug("lRouteParamValuesMap in doSponsorDetEnrich...." + lRouteParamValuesMap);            
		}catch(Exception e){					
			mPtLog.fatal("Exception in doEnrichmentDAO ", e);	         
		}finally{
			try
			{
				if(lResultSet != null)
				{
					lResultSet.close();
				}			
				if(lPstmt!= null)
				{
					lPstmt.close();
				}				
			}catch(Exception e){
				mPtLog.fatal("Exception in closing resources", e);
			}		   
		}	
		return lRouteParamValuesMap;
	}
	
	/**
	 * Description : 
	 * Method to get account posting flag
	 * @param pProductid
	 * @param pCon
	 * @return lPostingFlag
	 * @throws Exception
	 */
	public static String getAccPostingFlag(int pProductid, Connection pCon) throws Exception {       
	        String lPostingFlag = null;
	        PreparedStatement lPstmt  = null;
	        ResultSet lRs   = null;
	        String lQuery   = null;
	        try {
	            // The product id is appended to the query text and followed by a single quote, so
	            // ACC_POST_FLAG is expected to end just after an opening quote; product 101 makes
	            // the text end in 101'. Being an int, the value holds only digits and an optional
	            // minus sign.
	            lQuery   = PT_Query.ACC_POST_FLAG + pProductid + "'";
	            lPstmt = pCon.prepareStatement(lQuery);
	            lRs    = lPstmt.executeQuery();
	            while(lRs.next()) {
	                // Read by the column label param_value; the last row wins and no row gives
	                // null.
	                lPostingFlag = lRs.getString("param_value");
	            }            
	            mPtLog.debug("lPostingFlag inside mGetAccPostingFlag :::" + lPostingFlag);
	        }catch (Exception e) {
	            mPtLog.debug("Exception in  getAccPostingFlag:", e);
	        }finally{
	        	// Only the statement and result set are released; the caller's connection stays
	        	// open.
	        	try
				{
					if(lRs != null)
					{
						PT_DatabaseUtil.mCloseResources(lRs);
					}			
					if(lPstmt != null)
					{
						PT_DatabaseUtil.mCloseResources(lPstmt);
					}
				}catch(Exception e){
					mPtLog.fatal("Exception in closing Resources", e);
				}
	        }        
	        return lPostingFlag;
	    }
	
	
	/**
	 * This method is to get bic/bankCode/bankIBAN/ABA for given bank name, city and country
	 * @param : ptBankVO
	 * @param : identifier
	 * @return : List<PT_BankVO> 
	 * @throws SQLException
	 */
	
	public static List<PT_BankVO> getBankDetails(PT_BankVO ptBankVO, String identifier) throws SQLException {
		List<PT_BankVO> ptBankVOs = new ArrayList<PT_BankVO>();
		String lBranchQuery= null;		
		mPtLog.debug("Inside getBankDetails ");
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			
			// The identifier letter B, C, U or F picks the query. The same letter later picks
			// which VO field fills the first placeholder and which columns are read back.
			if("B".equals(identifier)){
				lBranchQuery = PT_Query.BANK_DET_BY_BANKBIC;
			}else if("C".equals(identifier)){
				lBranchQuery = PT_Query.BANK_DET_BY_BANKCODE;
			}else if("U".equals(identifier))	{
				lBranchQuery = PT_Query.BANK_DET_BY_BANKIBAN;
			} else if ("F".equals(identifier)) {
				lBranchQuery = PT_Query.BANK_DET_BY_BANKABA;
			}
			// An identifier other than the four letters leaves lBranchQuery null when it reaches
			// prepareStatement.
			lPstmt = lCon.prepareStatement(lBranchQuery);
			
			if("B".equals(identifier)){
				// Each placeholder takes a contains-pattern: a value X is bound as %X%, and a null
				// field gives %null%.
				lPstmt.setString(1, "%"+ptBankVO.getBankCode()+"%");
				mPtLog.debug("BankCode = "+ptBankVO.getBankCode());
			}else if("C".equals(identifier))	{
				lPstmt.setString(1, "%"+ptBankVO.getBankBIC()+"%");
				mPtLog.debug("BankBIC = "+ptBankVO.getBankBIC());
			}else if("U".equals(identifier))	{
				lPstmt.setString(1, "%"+ptBankVO.getBankIBAN()+"%");
				mPtLog.debug("BankIBAN = "+ptBankVO.getBankIBAN());
			} else if ("F".equals(identifier)){
				lPstmt.setString(1, "%"+ptBankVO.getBankABA()+"%");
				mPtLog.debug("BankABA = "+ptBankVO.getBankABA());
			}
			// Name, city and country are lower-cased before wrapping, so city London becomes
			// %london%. A null name, city or country throws here, and the catch returns an empty
			// list.
			lPstmt.setString(2, "%"+ptBankVO.getBankName().toLowerCase()+"%");
			lPstmt.setString(3, "%"+ptBankVO.getCity().toLowerCase()+"%");
			lPstmt.setString(4, "%"+ptBankVO.getCountry().toLowerCase()+"%");
			lRs = lPstmt.executeQuery();
			
			mPtLog.debug("lBranchQuery = "+lBranchQuery);
			mPtLog.debug("BankName = "+ptBankVO.getBankName().toLowerCase());
			mPtLog.debug("City = "+ptBankVO.getCity().toLowerCase());
			mPtLog.debug("Country = "+ptBankVO.getCountry().toLowerCase());
			
			// For B, C and U, columns 1 to 3 fill BIC, code and IBAN; for F only column 1 is read,
			// into ABA. Columns 4 to 9 are read the same way for every letter.
			while (lRs.next()) {
				PT_BankVO tempBankVo = new PT_BankVO();
				if("B".equals(identifier)){
					tempBankVo.setBankBIC(lRs.getString(1));
					tempBankVo.setBankCode(lRs.getString(2));
					tempBankVo.setBankIBAN(lRs.getString(3));
				}else if("C".equals(identifier)){
					tempBankVo.setBankBIC(lRs.getString(1));
					tempBankVo.setBankCode(lRs.getString(2));
					tempBankVo.setBankIBAN(lRs.getString(3));
				}else if("U".equals(identifier)){
					tempBankVo.setBankBIC(lRs.getString(1));
					tempBankVo.setBankCode(lRs.getString(2));
					tempBankVo.setBankIBAN(lRs.getString(3));
				} else if ("F".equals(identifier)) {
					tempBankVo.setBankABA(lRs.getString(1));
				}
				tempBankVo.setBankName(lRs.getString(4));
				tempBankVo.setCity(lRs.getString(5));
				tempBankVo.setCountry(lRs.getString(6));
				tempBankVo.setAddress1(lRs.getString(7));
				tempBankVo.setAddress2(lRs.getString(8));
				tempBankVo.setAddress3(lRs.getString(9));
				
				// One value object per row, in query order; the method returns an empty list when
				// nothing matches.
				ptBankVOs.add(tempBankVo);
			}
		} catch (SQLException e) {
			mPtLog.error("SQLException in getBankDetails ", e);
		} catch (Exception e) {
			mPtLog.error("Exception in getBankDetails ", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}	
		
		mPtLog.debug("End getBankDetails ");
		return ptBankVOs;
	}
	
	public static JSONObject getProductDetails(String pEntityId, String pCountryCode, String pProductId) throws SQLException {
		JSONObject lGetProductDetails = null; 
		JSONObject lPeProduct = null;
		String OLD_FORMAT ="yyyy-mm-dd";
		String NEW_FORMAT = "dd/mm/yyyy";
		String newDateString = null;
		JSONArray lgetProdOpnDetails = null;

		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;

		try {

			// Both objects exist before the connection is taken, so any failure returns a non-null
			// object that may lack one or both of its keys.
			lGetProductDetails = new JSONObject(); 
			lPeProduct = new JSONObject();
			lCon = PT_DatabaseUtil.mGetConnection();
			String lProductDetails = PT_Query.GET_PRODUCT_DETAILS;				
			mPtLog.debug("lProductDetails = "+lProductDetails);
			lPstmt = lCon.prepareStatement(lProductDetails);	
			lPstmt.setString(1, pEntityId);
			lPstmt.setString(2, pCountryCode);
			lPstmt.setString(3, pProductId);
			lRs = lPstmt.executeQuery();
			mPtLog.debug("mResultSet = "+lRs);	
			//getting record from resultset
			while(lRs.next()) {
				// All rows write into one lPeProduct, so the last row wins. getInt and getLong
				// return 0 for SQL NULL, so a missing day count or amount limit reads as 0.
				lPeProduct.put("APPLICATION_ID", lRs.getInt(1));
				lPeProduct.put(PT_Constants.ENTITY_ID,lRs.getString(2));
				lPeProduct.put("COUNTRY_CODE", lRs.getString(3));
				lPeProduct.put("PROD_ID", lRs.getString(4));
				lPeProduct.put("PROD_NAME", lRs.getString(5));
				lPeProduct.put("ALLOWED_ALL_BRANCHES", lRs.getString(6));
				lPeProduct.put("ALLOWED_BRANCHES", lRs.getString(7));
				lPeProduct.put("RESTRICATED_BRANCHES", lRs.getString(8));
				lPeProduct.put("ALLOWED_ACC_TYPES", lRs.getString(9));
				lPeProduct.put("ALLOWED_CHANNELS", lRs.getString(10));
				lPeProduct.put("ALLOW_FUTUREDATE_TXN", lRs.getString(11));
				lPeProduct.put("ALLOW_FUTUREDATE_TXN_DAYS", lRs.getInt(12));
				lPeProduct.put("ALLOW_BACKDATE_TXN", lRs.getString(13));
				lPeProduct.put("ALLOW_BACKEDATE_TXN_DAYS", lRs.getInt(14));
				lPeProduct.put("ALLOW_HOLIDAY_TXN", lRs.getString(15));
				lPeProduct.put("ALLOW_SI", lRs.getString(16));
				
				//Date Format conversion from yyyy-mm-dd to dd/mm/yyyy 
				
				String oldDateString = lRs.getDate(17).toString();
				// Column 17 is taken through Date.toString, parsed with OLD_FORMAT and written
				// again with NEW_FORMAT. A NULL column 17 throws on toString; the catch then
				// returns lGetProductDetails with neither key, because both puts below are
				// skipped.
				SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
				java.util.Date lAllowSIDate = sdf.parse(oldDateString);
				sdf.applyPattern(NEW_FORMAT);
				newDateString = sdf.format(lAllowSIDate);
			    lPeProduct.put("ALLOW_SI_MAX_DATE",newDateString);
				lPeProduct.put("ALLOW_REG_CTP", lRs.getString(18));
				lPeProduct.put("VALID_PREAUTH", lRs.getString(19));
				lPeProduct.put("RATE_TYPE", lRs.getString(20));
				lPeProduct.put("RATE_TP_OVERRIDE", lRs.getString(21));
				lPeProduct.put("ALLOW_CROSS_CCY", lRs.getString(22));
				lPeProduct.put("FOREGIN_CCY", lRs.getString(23));
				lPeProduct.put(PT_Constants.TNF_CCY_SUPPORT, lRs.getString(24));
				lPeProduct.put("THERSHD_CCY", lRs.getString(25));
				lPeProduct.put("HIGH_THERSHD", lRs.getLong(26));
				lPeProduct.put("MIN_PERMITED", lRs.getLong(27));
				lPeProduct.put("MAX_PERMITED", lRs.getLong(28));
				
			}
			// The operation details come from a separate call with its own connection, made while
			// this method's connection is still open.
			lgetProdOpnDetails = PT_StaticEntity_DS.getProductOpnDetails(pEntityId, pCountryCode, pProductId);
			// The result holds two keys: the product row under GET_PEPRODUCT_DETAILS and the array
			// of operations under GET_PROD_GRID_DETAILS.
			lGetProductDetails.put("GET_PEPRODUCT_DETAILS", lPeProduct);
			lGetProductDetails.put("GET_PROD_GRID_DETAILS", lgetProdOpnDetails);			
			mPtLog.debug("All Product Details  DAO = "+lGetProductDetails);
			// Also written to standard output, so the full product JSON appears there whatever the
			// log level.
			System.out.println("All Product Details  DAO = "+lGetProductDetails);
		} catch (SQLException e) {
			mPtLog.error("SQLException in getProductDetails ", e);			
		} catch (Exception e) {					
			mPtLog.error("Exception in getProductDetails ", e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);			
		}
		return lGetProductDetails;


	}
	
	public static JSONArray getProductOpnDetails(String pEntityId, String pCountryCode, String pProductId) throws SQLException {
		mPtLog.debug("inside getProductOpnDetails method");			
		JSONArray lProdOpnDetails = null;
		JSONObject lObjProdDetails = null;		
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {

			lProdOpnDetails = new JSONArray();			
			lObjProdDetails = new JSONObject();
			lCon = PT_DatabaseUtil.mGetConnection();			
			//Product Operation Details			
			String lProductOpnDetails = PT_Query.GET_PROD_OPN_DETAILS;
			mPtLog.debug("lProductOperationDetails = "+lProductOpnDetails);
			lPstmt = lCon.prepareStatement(lProductOpnDetails);
			lPstmt.setString(1, pEntityId);
			lPstmt.setString(2, pCountryCode);
			lPstmt.setString(3, pProductId);
			lRs = lPstmt.executeQuery();
			// One object per operation row, holding the operation and its exchange rate type; the
			// array stays empty when the product has no operations.
			while(lRs.next()) {
				lObjProdDetails = new JSONObject();
				lObjProdDetails.put("OPERATION", lRs.getString(1));
				lObjProdDetails.put("EX_RATE_TYPE", lRs.getString(2));
				lProdOpnDetails.put(lObjProdDetails);
				
			}
			mPtLog.debug("Product Operation Details  DAO = "+lProdOpnDetails);
					
		} catch (SQLException e) {
			mPtLog.error("SQLException in getProductOpnDetails ", e);			
		} catch (Exception e) {					
			mPtLog.error("Exception in getProductOpnDetails ", e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);			
		}
		return lProdOpnDetails;

	}
	
	
	
	public static JSONArray getChgParamMapping(String pProductId) throws SQLException {
		mPtLog.debug("Inside getChgParamMapping DAO");
		JSONObject lChgParamMapping = null;
		JSONArray lChgParamArray = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			
			
			lChgParamArray = new JSONArray();		
			
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.CHG_PARAM_MAPPING;
			mPtLog.debug("Query :"+lQuery);
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, pProductId);
			// The second placeholder is always BOOK, so only mappings for that value are returned.
			lPstmt.setString(2, "BOOK");
			lRs = lPstmt.executeQuery();
			while(lRs.next()) {
				lChgParamMapping = new JSONObject();
				// Columns are read by label, including PARAMATER_TYPE exactly as spelled, and
				// stored under CHG_-prefixed keys.
				lChgParamMapping.put("CHG_PARAMETER_TYPE", lRs.getString("PARAMATER_TYPE"));
				lChgParamMapping.put("CHG_PARAMETER_NAME", lRs.getString("PARAMETER_NAME"));
				lChgParamMapping.put("CHG_PARAMETER_SOURCE", lRs.getString("PARAM_SOURCE"));
				lChgParamMapping.put("CHG_PARAMETER_DTL", lRs.getString("PARAM_SOURCE_DTL"));
				lChgParamArray.put(lChgParamMapping);
			}
			mPtLog.debug("Array Json :"+lChgParamArray);
		}catch(Exception e){					
			mPtLog.debug("Exception in getChgParamMapping DAO",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return lChgParamArray;
	}
	
public static JSONArray getSetlCustAcc(String pCustomerId) throws SQLException {
		mPtLog.debug("Inside getSetlCustAcc DAO");
		JSONObject lChgParamMapping = null;
		JSONArray lChgParamArray = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {			
			
			lChgParamArray = new JSONArray();	
			lChgParamMapping = new JSONObject();
			mPtLog.debug("pCustomerId= "+pCustomerId);
			lCon = PT_DatabaseUtil.mGetConnection();
			mPtLog.debug("connection : : "+lCon);
			String lQuery = PT_Query.CHG_SETL_CUST_ACC;
			mPtLog.debug("Query :"+lQuery);
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, pCustomerId);
			lRs = lPstmt.executeQuery();
			// One CUSTOMERID string per row is added to the array, in query order.
			while(lRs.next()) {				
				lChgParamArray.put(lRs.getString("CUSTOMERID"));
			}
			mPtLog.debug("Array Json :"+lChgParamArray);
		}catch(Exception e){					
			mPtLog.debug("Exception in getChgParamMapping DAO",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return lChgParamArray;
	}
	
	/**
	 * 
	 * @return currency spot days details
	 * @throws Exception
	 */
	public static JSONArray getCurrencySpotDays() throws Exception {		
				
		mPtLog.debug("inside getCurrencySpotDays DAO");
		JSONObject lSpotDaysJsonObj = null;		
		JSONArray lCurrencySpotDays = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
						
			String lQuery = PT_Query.CURRENCY_SPOT_DAYS;				
			mPtLog.debug("lQuery = "+lQuery);
			lCon = PT_DatabaseUtil.mGetConnection();
			lPstmt = lCon.prepareStatement(lQuery);		
			lRs = lPstmt.executeQuery();
			// Created only after the query runs; only SQLException is caught, so a failure before
			// this line returns null and other exception types reach the caller.
			lCurrencySpotDays = new JSONArray();
			while(lRs.next()) {
				lSpotDaysJsonObj = new JSONObject();
				// Each currency row becomes an object with six fields, read by column label; the
				// entity id comes from the ENTITYID column.
				lSpotDaysJsonObj.put(PT_Constants.CURRENCY_CODE,lRs.getString("CURRENCY_CODE"));
				lSpotDaysJsonObj.put(PT_Constants.DECIMALS,lRs.getString("DECIMALS"));
				lSpotDaysJsonObj.put(PT_Constants.ENTITY_ID,lRs.getString("ENTITYID"));
				lSpotDaysJsonObj.put("BRANCH_CODE",lRs.getString("BRANCH_CODE"));
				lSpotDaysJsonObj.put("COUNTRY_CODE",lRs.getString("COUNTRY_CODE"));
				lSpotDaysJsonObj.put("SPOT_DAYS",lRs.getString("SPOT_DAYS"));
				lCurrencySpotDays.put(lSpotDaysJsonObj);							
			}
					
		} catch (SQLException e) {
			mPtLog.error("Exception in getCurrencySpotDays",e);			
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);		    
		}
		// Logs only the last row's object, not the whole array.
		mPtLog.debug("JSON Object Output in getCurrencySpotDays = "+lSpotDaysJsonObj);
		return lCurrencySpotDays;
	}
	
	/**
	 * This methods will be used to fetch routing country for beneficiary
	 * @param beneId
	 * @return
	 * @throws SQLException 
	 */
	public static String getDefaultRoutingContryOfBene(String beneId) throws SQLException{
		String coutryCode = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.ROUTINGCOUTNRYCODE;
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, beneId);
			lRs = lPstmt.executeQuery();
			// Column 1 of the last row is the routing country; no row gives null.
			while(lRs.next()){
				coutryCode = lRs.getString(1);
			}
		} catch (SQLException e) {
			mPtLog.error("SQLException in getDefaultRoutingContryOfBene ", e);
		} catch (Exception exp) {
			mPtLog.error("Exception in getDefaultRoutingContryOfBene ", exp);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		return coutryCode;
	}
		public static String getBeneficiaryIDType(String lbeneId) throws SQLException {
			String lbeneIdType = null;

			Connection lCon = null;
			PreparedStatement lPstmt = null;
			ResultSet lRs = null;
			
			try {
	                mPtLog.info("inside mgetIDType");
	                String lQuery = PT_Query.BENEIDTYPE;
	                mPtLog.info("Bene ID Type Query : " +lQuery);
	                lCon = PT_DatabaseUtil.mGetConnection();
	                lPstmt = lCon.prepareStatement(lQuery);
	                mPtLog.info("Bene ID : " +lbeneId);
	                lPstmt.setString(1, lbeneId);
	                lRs = lPstmt.executeQuery();
	                // Column 1 of the last row read becomes the identifier type; no row or a
	                // logged failure leaves null.
	                while (lRs.next()) {
	                    lbeneIdType = lRs.getString(1);
	                }

	                mPtLog.info("lbeneIdType" + lbeneIdType);
	        } catch (SQLException e) {
	            mPtLog.error("SQLException in mgetIDType ", e);
	        } catch (Exception e) {
	            mPtLog.error("Exception in mgetIDType ", e);
	        } finally {
	            PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
	        }       

			return lbeneIdType;
		}
		
		public static List<String> getCustomerID(String pDebAccNo) throws SQLException, Exception {
			List<String> lCustomerIDs = new ArrayList<String>();
			
			Connection lCon = null;
			PreparedStatement lPstmt = null;
			ResultSet lRs = null;
			
			
			// Only SQLException is caught, and it is logged at debug level without its cause; any
			// other exception reaches the caller after finally closes the resources.
			try {
				lCon = PT_DatabaseUtil.mGetConnection();
				String lQuery = PT_Query.CUSTOMERID;
				if(mPtLog.isDebugEnabled()) {
					mPtLog.debug("lCustIDQuery= "+lQuery);
				}
				lPstmt = lCon.prepareStatement(lQuery);
				lPstmt.setString(1, pDebAccNo);
				lRs	= lPstmt.executeQuery();
				while (lRs.next()) {
					lCustomerIDs.add(lRs.getString(1));
				}
			}catch (SQLException e) {
				mPtLog.debug("Error While getting customer id");
			}finally{
				PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
				
			}
			mPtLog.debug("Customer ID For ViewCustomer Details in DAO"+lCustomerIDs);
			return lCustomerIDs;
		}
	
	public static List<PT_CustomerVO> getCustomerDetails(List<String> lCustomerIds) throws SQLException {
		List<PT_CustomerVO> customerVOs = new ArrayList<PT_CustomerVO>();
		int i = 0;
		
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.CUSTOMERDETAILS;
			
			// Expands the IN list to one placeholder per customer id through
			// createInParameterizedQuery, so the query text must match the number of ids bound
			// below.
			lQuery = PT_DatabaseUtil.createInParameterizedQuery(lQuery,new int[]{lCustomerIds.size()});
			
			lPstmt = lCon.prepareStatement(lQuery);
			for(String customerID : lCustomerIds){
				// The pre-increment binds the first id to parameter 1; three ids fill parameters
				// 1, 2 and 3.
				lPstmt.setString(++i, customerID);
			}
			
			lRs	= lPstmt.executeQuery();
			// Each row makes a new customer with a one-element address list, so a customer with
			// two address rows appears twice in the result.
			while (lRs.next()) {
				PT_CustomerVO ptCustomerVO  = new PT_CustomerVO();
				List<PT_CustomerAddressVO> customerAddressVOs = new ArrayList<PT_CustomerAddressVO>();
				
				ptCustomerVO.setCustomerID(lRs.getString(1));
				ptCustomerVO.setCustomerName(lRs.getString(2));
				ptCustomerVO.setCustomerCategory(lRs.getString(3));
				ptCustomerVO.setCustomerKYCStatus(lRs.getString(4));
				ptCustomerVO.setCustomerBEI(lRs.getString(5));
				
				PT_CustomerAddressVO ptCustomerAddressVO = new PT_CustomerAddressVO();
				ptCustomerAddressVO.setCustomerAddressType(lRs.getString(6));
				ptCustomerAddressVO.setCustomerAddress1(lRs.getString(7));
				ptCustomerAddressVO.setCustomerAddress2(lRs.getString(8));
				ptCustomerAddressVO.setCustomerAddress3(lRs.getString(9));
				ptCustomerAddressVO.setCustomerCity(lRs.getString(10));
				ptCustomerAddressVO.setCustomerState(lRs.getString(11));
				ptCustomerAddressVO.setCustomerCountry(lRs.getString(12));
				// getInt turns a NULL zip code into 0; text that does not convert throws, and the
				// catch returns the customers read so far.
				ptCustomerAddressVO.setCustomerZipCode(lRs.getInt(13));
				customerAddressVOs.add(ptCustomerAddressVO);
				
				ptCustomerVO.setCustomerAddress(customerAddressVOs);
				customerVOs.add(ptCustomerVO);
			}
		}catch (Exception e) {
			mPtLog.debug("Error While getting customer details");
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt,lRs,  lCon);
		}
		mPtLog.debug("Cutomer Details.."+customerVOs);
		return customerVOs;
	}
	
	public static JSONArray chgDDCurrency() throws SQLException{
		mPtLog.debug("inside chgDDCurrency DAO method");
		String lQuery = PT_Query.CHG_CURRENCY;
		JSONObject lObject = null;
		JSONArray lArray = new JSONArray();
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {
		CacheTableAccessor lCacheTableAccessor = new CacheTableAccessor();
		List<String> lCacheArray = new ArrayList<>();
		// Reads the ISO_CURRENCY table from the cache only for the debug log; the array is built
		// from the CHG_CURRENCY query.
		lCacheArray = lCacheTableAccessor.getArrListTableFromCache("ISO_CURRENCY");
		mPtLog.debug("lCacheArray :"+lCacheArray);
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		// Each row becomes a text/value pair from the NAME and VALUE columns, in query order.
		while(lRs.next()) {
			lObject = new JSONObject();			
			lObject.put("text",lRs.getString("NAME"));
			lObject.put("value", lRs.getString("VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("Final Outptu :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDCurrency",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	
	public static JSONArray chgDDPricingMethod() throws SQLException {
		mPtLog.debug("inside chgDDPricingMethod DAO method");
		String lQuery = PT_Query.PRICING_METHOD;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		Country_Entity lCountry_Entity = null;
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		CacheTableAccessor lCacheTabAccess = new CacheTableAccessor();
		lCacheTabAccess.getTableFromCache("ISO_CURRENCY");
		lArray = new JSONArray();	
		// Besides text and value, each method carries pricingmethcode from PRC_METHOD_CAT, the
		// same column chgDDPricingMethodCategory returns as its value, which links each method to
		// its category.
		while(lRs.next()) {
			lObject = new JSONObject();			
			lObject.put("text",lRs.getString("PRICING_DESC"));
			lObject.put("value", lRs.getString("PRICING_CODE"));
			lObject.put("pricingmethcode", lRs.getString("PRC_METHOD_CAT"));
			lArray.put(lObject);
		}
		mPtLog.debug("lAjaxCall :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDPricingMethod",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDPricingMethodCategory() throws SQLException {
		mPtLog.debug("inside chgDDPricingMethodCategory DAO method");
		String lQuery = PT_Query.PRICING_METHOD_CATEGORY;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		Country_Entity lCountry_Entity = null;
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		lArray = new JSONArray();	
		// Categories as text/value pairs from PRC_METHOD_CAT_DESC and PRC_METHOD_CAT; the array is
		// null if the connection or query fails before it is created.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PRC_METHOD_CAT_DESC"));
			lObject.put("value", lRs.getString("PRC_METHOD_CAT"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDPricingMethodCategory",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDFrquency() throws Exception {
		mPtLog.debug("inside chgDDFrquency DAO method");
		String lQuery = PT_Query.FREQUENCY;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		lArray = new JSONArray();	
		// Text/value pairs from PARAM_VALUE_TEXT and PARAM_VALUES_VALUE; chgDDFrquencyUnit1 to 4
		// build the same shape from their own queries.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PARAM_VALUE_TEXT"));
			lObject.put("value", lRs.getString("PARAM_VALUES_VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDFrquency",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDFrquencyUnit1() throws SQLException {
		mPtLog.debug("inside chgDDFrquencyUnit1 DAO method");
		String lQuery = PT_Query.FREQUENCY_UNIT1;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		lArray = new JSONArray();	
		// Same text/value shape as chgDDFrquency, taken from FREQUENCY_UNIT1.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PARAM_VALUE_TEXT"));
			lObject.put("value", lRs.getString("PARAM_VALUES_VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDFrquencyUnit1",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDFrquencyUnit2() throws SQLException {
		mPtLog.debug("inside chgDDFrquencyUnit2 DAO method");
		String lQuery = PT_Query.FREQUENCY_UNIT2;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		lArray = new JSONArray();	
		// Same text/value shape as chgDDFrquency, taken from FREQUENCY_UNIT2.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PARAM_VALUE_TEXT"));
			lObject.put("value", lRs.getString("PARAM_VALUES_VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDFrquencyUnit2",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDFrquencyUnit3() throws SQLException {
		mPtLog.debug("inside chgDDFrquencyUnit3 DAO method");
		String lQuery = PT_Query.FREQUENCY_UNIT3;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		lArray = new JSONArray();	
		// Same text/value shape as chgDDFrquency, taken from FREQUENCY_UNIT3.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PARAM_VALUE_TEXT"));
			lObject.put("value", lRs.getString("PARAM_VALUES_VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){
		mPtLog.error("Exception in chgDDFrquencyUnit3",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	public static JSONArray chgDDFrquencyUnit4() throws SQLException {
		mPtLog.debug("inside chgDDFrquencyUnit4 DAO method");
		String lQuery = PT_Query.FREQUENCY_UNIT4;
		mPtLog.debug("lQuery:"+lQuery);
		JSONObject lObject = null;
		JSONArray lArray =null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
	try {											
		lCon = PT_DatabaseUtil.mGetConnection();
		lPstmt = lCon.prepareStatement(lQuery);
		lRs = lPstmt.executeQuery();
		mPtLog.debug("mResultSet :"+lRs);
		lArray = new JSONArray();	
		// Same text/value shape as chgDDFrquency, taken from FREQUENCY_UNIT4.
		while(lRs.next()) {
			lObject = new JSONObject();
			lObject.put("text",lRs.getString("PARAM_VALUE_TEXT"));
			lObject.put("value", lRs.getString("PARAM_VALUES_VALUE"));
			lArray.put(lObject);
		}
		mPtLog.debug("lArray :"+lArray);
	}catch(Exception e){	
		mPtLog.error("Exception in chgDDFrquencyUnit4",e);
	}finally{
		PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lCon);
	}	
	return lArray;
}
	
	/**
	 * this method is used to get active customer preference details
	 * @param pCustId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> mFetchCustPrefDet(String pCustId)
            throws Exception {
        Connection lCon = null;
        StringBuffer lStrQuery = null;
        PreparedStatement lExecPrepareStatement = null;
        ResultSet lRs = null;
        Map<String, Object> lResultOp = null;
        ResultSetMetaData lRsMd = null;
        int lColCount = 0;
        try {
            lCon = PT_DatabaseUtil.mGetConnection();
            lStrQuery = new StringBuffer();
            lStrQuery.append(PT_Query.CUSTPREFPREF_ACTIVE_QUERY);
            lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
            lExecPrepareStatement.setString(1, pCustId);
            lRs = lExecPrepareStatement.executeQuery();
            if (lRs != null) {
                lRsMd = lRs.getMetaData();
                lColCount = lRsMd.getColumnCount();
            }
            // Created after the query runs, so a failure before this point returns null, while no
            // matching row returns an empty map.
            lResultOp = new HashMap<String, Object>();
            // Only the first row is read, each column as a string keyed by column name; any
            // further rows are ignored.
            if (lRs != null && lRs.next()) {
                for (int i = 1; i <= lColCount; i++) {
                    lResultOp.put(lRsMd.getColumnName(i), lRs.getString(i));
                }
            }
            if (isDebugEnabled) {
                mPtLog.debug("lResultOpList inside mFetchCustPrefDet DAO" + lResultOp);
            }
        } catch (SQLException PSq) {
            mPtLog.error("SQLException" + PSq);
        } catch (Exception pEx) {
            mPtLog.error("Exception" + pEx);
        } finally {
            PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
        }
        return lResultOp;
    }
	
	
	public static Map getCustomerName(String pCustID) throws SQLException, Exception {
		Map<String, Object> lResultOp = new HashMap<String,Object>();
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.GTB_CUSTOMERID;
			if(mPtLog.isDebugEnabled()) {
				mPtLog.debug("lCustIDQuery= "+lQuery);
			}
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, pCustID);
			lRs	= lPstmt.executeQuery();
			// The four values of the last row are stored under fixed keys: holder name, account
			// currency, account type and branch.
			while (lRs.next()) {
				lResultOp.put("DFD_PE_COM_ACC_HOLDER_NAME", lRs.getString(1));
				lResultOp.put(PT_Constants.TXN_ACCOUNT_CCY, lRs.getString(2));
				lResultOp.put(PT_Constants.DEB_ACCT_TYPE, lRs.getString(3));
				lResultOp.put(PT_Constants.TXN_ACCOUNT_BRANCH, lRs.getString(4));
			}
		}catch (SQLException e) {
			mPtLog.debug("Error While getting customer id");
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
		mPtLog.debug("Customer ID For ViewCustomer Details in DAO"+lResultOp);
		return lResultOp;
	}
	
	
	/**
	 * this method is used to get customer product preference details
	 * @param pCustId
	 * @param pProdId
	 * @return
	 * @throws Exception
	 */
	public static List<Map<String, Object>> mFetchCustProdDet(String pCustId, String pProdId)  throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<Map<String, Object>> lResultOpList = new ArrayList<Map<String, Object>> ();
		Map<String, Object> lResultOp = null;
		ResultSetMetaData lRsMd = null;
		int lColCount = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.CUSTPREF_PROD_QUERY);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pCustId);
			lExecPrepareStatement.setString(2, pProdId);
			lRs = lExecPrepareStatement.executeQuery();
			if (lRs != null){
				lRsMd = lRs.getMetaData(); 
				lColCount = lRsMd.getColumnCount();				
			}
			// One map per preference row for the customer and product, every column read as text.
			while (lRs != null && lRs.next()) {
				lResultOp = new HashMap<String, Object>();
				for (int i = 1; i <= lColCount; i++) {
					lResultOp.put(lRsMd.getColumnName(i),lRs.getString(i));
				}
				lResultOpList.add(lResultOp);
			}
			if (isDebugEnabled) {
				mPtLog.debug("lResultOpList inside mFetchCustProdDet DAO"+ lResultOpList);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lResultOpList;
	}
	
	/**
	 * this method is used to get active customer preference details
	 * @param pCustId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> mFetchCustPrefCustDet(String pCustId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, Object> lResultOp = null;
		ResultSetMetaData lRsMd = null;
		int lColCount = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			// Uses the same active-preference query as mFetchCustPrefDet and builds the map the
			// same way, from the first row only.
			lStrQuery.append(PT_Query.CUSTPREFPREF_ACTIVE_QUERY);			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pCustId);
			lRs = lExecPrepareStatement.executeQuery();
			if (lRs != null){
				lRsMd = lRs.getMetaData(); 
				lColCount = lRsMd.getColumnCount();				
			}
			lResultOp = new HashMap<String, Object>();
			if (lRs != null &&lRs.next()) {

				for (int i = 1; i <= lColCount; i++) {
					lResultOp.put(lRsMd.getColumnName(i),lRs.getString(i));
				}
			}
			if (isDebugEnabled) {
				mPtLog.debug("lResultOpList inside mFetchCustPrefDet DAO"+ lResultOp);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lResultOp;
	}
	
	public static ArrayList<InterfaceDetails> mFetchInterfaceDetails(String interfaceID, String andQuery) throws Exception{
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		ArrayList<InterfaceDetails> lstInterfaceDetails = new ArrayList<InterfaceDetails>();
		try{
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.GET_INTERFACE_DETAILS);
			// andQuery is appended as literal SQL after a space. Only parameter 1 is bound, so the
			// extra clause must not add placeholders of its own.
			if(andQuery != null && !andQuery.equals("")) {
				lStrQuery.append(" " + andQuery);
			}
			
			mPtLog.debug("lStrQuery:::"+lStrQuery);
				
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1,interfaceID);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
			  // Columns are read by label into the InterfaceDetails constructor in this order:
			  // section name, field name, tb field and grid indicator.
			  lstInterfaceDetails.add(new InterfaceDetails(lRs.getString("section_name"),lRs.getString("field_name"),lRs.getString("tb_field"),lRs.getString("map_to_grid_ind")));
			}
			if (isDebugEnabled) {
				mPtLog.debug("List InterfaceDetails"+ lstInterfaceDetails);
			}
		}catch (SQLException PSq) {
            mPtLog.fatal("SQLException",PSq);
        }catch (Exception pEx) {
        	mPtLog.fatal("Exception",pEx);
        } finally {
            PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
        }
        return lstInterfaceDetails;
	}
	
	/**
	 * 
	 * @param query
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static boolean mFetchRecords(String query, ArrayList<String> params) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;		
		try{
			lCon = PT_DatabaseUtil.mGetConnection();			
			lExecPrepareStatement = lCon.prepareStatement(query);
			int i = 1;
			// Parameters are bound in list order starting at 1, all as strings.
			for(String param:params){
				lExecPrepareStatement.setString(i, param);
				i++;
			}
			lRs = lExecPrepareStatement.executeQuery();
			// Acts as a single check: with no first row it returns false at once, and finally
			// still closes the resources. With a row the loop body never runs and the method
			// returns true below.
			while (!lRs.next()) {
				return false;
			}
			if (isDebugEnabled) {
				mPtLog.debug("List params"+ params);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return true;
	}
	
	/**
	 * this method is used to get customer account and status
	 * @param pCompanyId
	 * @return
	 * @throws Exception
	 */
	public static String editCustAccStatus(String pCompanyId) throws Exception {
		Connection lCon = null;
		String lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lAccNo = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = PT_Query.CUST_ACC_OWNSHIP;
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pCompanyId);			
			lRs = lExecPrepareStatement.executeQuery();
			// Only the first row's account number is taken; no row gives null.
			if(lRs.next()){
				lAccNo = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("lAccNo:" + lAccNo);
			}
		}catch (Exception e) {
			// Any failure returns the account number as it stood, usually null; finally still
			// releases the resources.
			return lAccNo;
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);			
		}
		return lAccNo;
	}
	
	/**
	 * this method is used to insert into Interface_Log table
	 * @param pInterfaceMap
	 * @throws SQLException
	 */
	public static void insertInterfaceLog(Map pInterfaceMap) throws SQLException,Exception {
		Connection lCon = null;
		PreparedStatement lPstmt = null;		
		int lResult=0;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			// Auto-commit is switched off, so the insert is committed only when at least one row
			// was written.
			lCon.setAutoCommit(false);
			String lQuery = PT_Query.INTERFACE_LOG_INSERT;
			if(mPtLog.isDebugEnabled()) {
				mPtLog.debug("INTERFACE_LOG_INSERT= "+lQuery);
			}
			lPstmt = lCon.prepareStatement(lQuery);
			// Values come from the map under XML, the TIMESTAMP constant, SOURCE, USER_ID,
			// REQUESTID and INTERFACE_ID. A value of the wrong type throws ClassCastException,
			// which is not caught here and reaches the caller.
			lPstmt.setString(1, (String) pInterfaceMap.get("XML"));
			lPstmt.setTimestamp(2, (Timestamp)pInterfaceMap.get(PT_Constants.TIMESTAMP));
			lPstmt.setString(3, (String)pInterfaceMap.get(PT_Constants.SOURCE));
			lPstmt.setString(4, (String)pInterfaceMap.get(PT_Constants.USER_ID));
			lPstmt.setString(5, (String)pInterfaceMap.get("REQUESTID"));
			lPstmt.setString(6, (String)pInterfaceMap.get("INTERFACE_ID"));
			lResult = lPstmt.executeUpdate();
			if(lResult > 0) {
				lCon.commit();
			}
		}catch (SQLException e) {
			mPtLog.fatal("Error While inserting into interface_log table",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lCon);
		}
		// Logs 0 when the insert failed, because lResult keeps its initial value.
		mPtLog.debug(lResult+" no(s) records inserted successfully...");
	}
	
	/**
	 * this method is used to update Interface_Log table
	 * @param pInterfaceMap
	 * @throws SQLException
	 */
	public static void updateInterfaceLog(Map pInterfaceMap) throws SQLException,Exception {
		Connection lCon = null;
		PreparedStatement lPstmt = null;		
		int lResult=0;		
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			// As in insertInterfaceLog, the change is committed only when the update touched at
			// least one row.
			lCon.setAutoCommit(false);
			String lQuery = PT_Query.INTERFACE_LOG_UPDATE;
			if(mPtLog.isDebugEnabled()) {
				mPtLog.debug("INTERFACE_LOG_UPDATE= "+lQuery);
			}
			lPstmt = lCon.prepareStatement(lQuery);
			// XML, timestamp, status, error description and error code are bound first, and
			// REQUESTID fills the last placeholder.
			lPstmt.setString(1, (String) pInterfaceMap.get("XML"));
			lPstmt.setTimestamp(2, (Timestamp)pInterfaceMap.get(PT_Constants.TIMESTAMP));
			lPstmt.setString(3, (String)pInterfaceMap.get("STATUS"));
			lPstmt.setString(4, (String)pInterfaceMap.get("ERROR_DESC"));
			lPstmt.setString(5, (String)pInterfaceMap.get("ERROR_CODE"));
			lPstmt.setString(6, (String)pInterfaceMap.get("REQUESTID"));
			lResult = lPstmt.executeUpdate();
			if(lResult > 0) {
				lCon.commit();
			}
		}catch (SQLException e) {
			mPtLog.fatal("Error While updating into interface_log table",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt, lCon);
		}
		mPtLog.debug(lResult+" no(s) records updated successfully...");
	}
	
	/**
	 * this method is used for holiday maintenance operation
	 * @param pHolidayInfo
	 * @param pAction
	 * @return
	 * @throws Exception
	 */
	public static int mMaintainHolidays(String pAction, List<Map<String, Object>> pHolidayInfo)  throws Exception{
		Connection lCon = null;
		PreparedStatement lUpdatePrepareStatement = null;
		StringBuffer strQuery = null;
		String lHolQuery = null;
		int[] lRows = null;
		int lNoOfRows = 0;
		try{
			lCon = PT_DatabaseUtil.mGetConnection();
			// A adds, M modifies and D deletes holidays. Any other action leaves lHolQuery null,
			// and StringBuffer.append then adds the text null as the statement.
			if(pAction!= null && pAction.equals("A")){
				lHolQuery = PT_Query.ADD_HOLIDAY;
			}else if(pAction!= null && pAction.equals("M")){
				lHolQuery = PT_Query.UPDATE_HOLIDAY;
			}else if(pAction!= null && pAction.equals("D")){
				lHolQuery = PT_Query.DELETE_HOLIDAY;
			}
			strQuery = new StringBuffer();
			strQuery.append(lHolQuery); 
			lUpdatePrepareStatement = lCon.prepareStatement(strQuery.toString());
			if(isDebugEnabled)	{
				mPtLog.debug("query inside mInsertRepairLog"+strQuery.toString());
		    }
			if(pHolidayInfo != null && !pHolidayInfo.isEmpty())	{
				for(Map<String,Object>	lSingleRecord:pHolidayInfo)	{
					// Delete binds calendar code and start date. Add and modify bind holiday info,
					// type, calendar code and start date in that order.
					if(pAction != null && pAction.equals("D"))	{
						lUpdatePrepareStatement.setString(1, (String)lSingleRecord.get("COUNTRY_CALENDAR_CODE"));
						lUpdatePrepareStatement.setDate(2, (Date) lSingleRecord.get("DFD_PE_COM_STARTING_DATE"));
					}else{
						lUpdatePrepareStatement.setString(1, (String)lSingleRecord.get("DFD_PE_COM_SPEC_HOLIDAY_INFO"));
						lUpdatePrepareStatement.setString(2, (String) lSingleRecord.get("DFD_PE_COM_HOLIDAY_TYPE"));
						lUpdatePrepareStatement.setString(3, (String) lSingleRecord.get("COUNTRY_CALENDAR_CODE"));
						lUpdatePrepareStatement.setDate(4, (Date) lSingleRecord.get("DFD_PE_COM_STARTING_DATE"));
					}
					// Each record is queued and all are sent in one executeBatch call.
					lUpdatePrepareStatement.addBatch();
				}
				lRows = lUpdatePrepareStatement.executeBatch();
		   }
		   // Sums the counts from executeBatch as reported: two records updating one row each give
		   // [1, 1] and a total of 2. A null or empty list leaves lRows null, so this loop throws,
		   // the catch logs it and the method returns 0.
		   for(int lSingleCount:lRows){
			   lNoOfRows += lSingleCount;
		   }
		   if(isDebugEnabled)	{
				mPtLog.debug("Total rows:"+lNoOfRows);
		   }
		}catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lUpdatePrepareStatement, lCon);
		}
		return lNoOfRows;
	}
	/**
	 * this method is used for holiday audit maintenance operation
	 * @param pHolidayInfo
	 * @throws Exception
	 */
	
	public static void mMaintainHolidaysAudit(Map<String, Map<String, Object>> pHolidayInfo)  throws Exception{
		Connection lCon = null;
		PreparedStatement lUpdatePrepareStatement = null;
		StringBuffer strQuery = null;
		String lHolQuery = null;				
		Map<String, Object>	lSingleRecord = null;
		try{
			lCon = PT_DatabaseUtil.mGetConnection();
			lHolQuery = PT_Query.ADD_CALENDAR_HISTORY;
			strQuery = new StringBuffer();
			strQuery.append(lHolQuery); 
			lUpdatePrepareStatement = lCon.prepareStatement(strQuery.toString());
			if(isDebugEnabled)	{
				mPtLog.debug("query inside mMaintainHolidaysAudit"+strQuery.toString());
		    }
			// One batch entry per map entry, with the key in parameter 1. The entries are visited
			// in the map's own iteration order.
			Iterator<Map.Entry<String, Map<String, Object>>> lIterate = pHolidayInfo.entrySet().iterator();
			while(lIterate.hasNext())	{
				Map.Entry<String, Map<String, Object>>	lEntry = lIterate.next();
				lSingleRecord = lEntry.getValue();
				lUpdatePrepareStatement.setString(1, lEntry.getKey());
				lUpdatePrepareStatement.setString(2, (String)lSingleRecord.get("CALENDAR_NAME"));
				lUpdatePrepareStatement.setString(3, (String)lSingleRecord.get("WEEKENDS"));
				lUpdatePrepareStatement.setString(4, (String)lSingleRecord.get("HOLIDAYDETAILS"));
				lUpdatePrepareStatement.setString(5, (String)lSingleRecord.get("CALENDARDETAILS"));
				lUpdatePrepareStatement.setString(6, (String)lSingleRecord.get("MAKERID"));
				// Both the maker and checker dates are set to the current day as a java.sql.Date,
				// and the action and status are fixed as modify and auth.
				lUpdatePrepareStatement.setDate(7, new Date(Calendar.getInstance().getTimeInMillis()));
				lUpdatePrepareStatement.setString(8, (String)lSingleRecord.get("CHECKERID"));
				lUpdatePrepareStatement.setDate(9, new Date(Calendar.getInstance().getTimeInMillis()));
				lUpdatePrepareStatement.setString(10, "modify");
				lUpdatePrepareStatement.setString(11, "auth");
				// The end date is bound before the start date, matching the placeholder order of
				// ADD_CALENDAR_HISTORY.
				lUpdatePrepareStatement.setDate(12, (Date)lSingleRecord.get("CAL_END_DATE"));
				lUpdatePrepareStatement.setDate(13, (Date)lSingleRecord.get("CAL_START_DATE"));
				lUpdatePrepareStatement.addBatch();
		   }
		   // All audit rows go in one batch; a null pHolidayInfo throws before this and is only
		   // logged.
		   lUpdatePrepareStatement.executeBatch();
		}catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lUpdatePrepareStatement, lCon);
		}
	}
	
	
	public static Map<String,Object> getCustAccStatus(String pBicCode, String pAccNo) throws SQLException{
		Map<String,Object> lCustDet=null;
		PreparedStatement lCustPstmt = null;
    	ResultSet lResult = null;
    	String 	lCustQuery=null;
    	Connection lConn=null;
		try {
			lCustQuery = PT_Query.GET_ACC_STATUS;
			lConn=PT_DatabaseUtil.mGetConnection();
	    	lCustPstmt = lConn.prepareStatement(lCustQuery);	    	
	    	lCustPstmt.setString(1, pBicCode);
	    	lCustPstmt.setString(2, pAccNo);
	    	lResult = lCustPstmt.executeQuery();
	    	// Created after the query runs, so a failure before this point returns null, while no
	    	// match returns an empty map.
	    	lCustDet = new HashMap<String,Object>();
	    	// Values are read by column labels that are the PT_Constants names themselves;
	    	// TOT_COUNT uses getInt, so NULL reads as 0, and the last row wins.
	    	while(lResult.next()) {
	    		lCustDet.put(PT_Constants.ACCOUNT_STATUS,lResult.getString(PT_Constants.ACCOUNT_STATUS));
	    		lCustDet.put(PT_Constants.CUST_STATUS,lResult.getString(PT_Constants.CUST_STATUS));
	    		lCustDet.put(PT_Constants.COMPANY_ID,lResult.getString(PT_Constants.COMPANY_ID));
	    		lCustDet.put(PT_Constants.INS_PARTY_LINK,lResult.getString(PT_Constants.INS_PARTY_LINK));
	    		lCustDet.put(PT_Constants.TOT_COUNT,lResult.getInt(PT_Constants.TOT_COUNT));
			}
		    mPtLog.debug("lCustDet :::"+lCustDet);
		}catch(Exception e) {
			mPtLog.fatal("Exception in getCustomerDet",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lCustPstmt, lResult, lConn);
		}
		return lCustDet;
	}
public static Map<String,Object> getCustAccStatus(String pAccNo, String pTransitId, String pOrdCustName) throws SQLException{
		
		Map<String,Object> lCustDet = null;
		PreparedStatement lCustPstmt = null;
    	ResultSet lResult = null;
    	String 	lCustQuery =null;
    	Connection lConn = null;
		try {
			lCustQuery = PT_Query.GET_ACC_STATUS;
			lConn = PT_DatabaseUtil.mGetConnection();
	    	lCustPstmt = lConn.prepareStatement(lCustQuery);	    	
	    	// Binds account number, transit id and ordering customer name, in that order.
	    	lCustPstmt.setString(1, pAccNo);
	    	lCustPstmt.setString(2, pTransitId);
	    	lCustPstmt.setString(3, pOrdCustName);
	    	lResult = lCustPstmt.executeQuery();
	    	lCustDet = new HashMap<String,Object>();
	    	while(lResult.next()) {
	    		lCustDet.put(PT_Constants.ACCOUNT_STATUS,lResult.getString(PT_Constants.ACCOUNT_STATUS));
	    		lCustDet.put(PT_Constants.CUST_STATUS,lResult.getString(PT_Constants.CUST_STATUS));
	    		lCustDet.put(PT_Constants.COMPANY_ID,lResult.getString(PT_Constants.COMPANY_ID));
	    		// Adds CUSTOMER_LEGAL_NAME to the fields the two-argument overload reads.
	    		lCustDet.put("CUSTOMER_LEGAL_NAME", lResult.getString("CUSTOMER_LEGAL_NAME"));
	    		lCustDet.put(PT_Constants.INS_PARTY_LINK,lResult.getString(PT_Constants.INS_PARTY_LINK));
	    		lCustDet.put(PT_Constants.TOT_COUNT,lResult.getInt(PT_Constants.TOT_COUNT));
			}
		    mPtLog.debug("lCustDet :::"+lCustDet);
		}catch(Exception e) {
			mPtLog.fatal("Exception in getCustomerDet",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lCustPstmt, lResult, lConn);
		}
		return lCustDet;
	}
	
	public static HashMap getTransactionAttributes(BigDecimal pWId,Connection pCon) throws SQLException{
		HashMap lTransAttributes=new HashMap();
		PreparedStatement lpstm= null;
		ResultSet lrst=null;
		try {
			lpstm = pCon.prepareStatement(PT_Query.GET_TXN_ATTR);
			lpstm.setBigDecimal(1, pWId);
			lrst = lpstm.executeQuery();
			// Ints come from getInt, so NULL columns read as 0. The entity id is stored under
			// GET_MD_ENTITYID but read from the ENTITY_CODE_ODD column.
			while (lrst.next()) {
				lTransAttributes.put(PT_Constants.ITEMTYPEID, lrst
						.getInt(PT_Constants.ITEMTYPEID));
				lTransAttributes.put(PT_Constants.OPERATION_ID, lrst
						.getInt(PT_Constants.OPERATION_ID));
				lTransAttributes.put(PT_Constants.TASKID, lrst
						.getInt(PT_Constants.TASKID));
				lTransAttributes.put(PT_Constants.QUEUEID, lrst
						.getInt(PT_Constants.QUEUEID));
				lTransAttributes.put(PT_Constants.PROCESS_ID, lrst
						.getInt(PT_Constants.PROCESS_ID));
				lTransAttributes.put(PT_Constants.SOURCE_CODE, lrst
						.getString(PT_Constants.SOURCE_CODE));
				lTransAttributes.put(PT_Constants.GET_MD_ENTITYID, lrst
						.getString(PT_Constants.ENTITY_CODE_ODD));
				lTransAttributes.put(PT_Constants.COUNTRYISOCODE, lrst
						.getString(PT_Constants.COUNTRYISOCODE));
				lTransAttributes.put(PT_Constants.PROCESSLABEL, lrst
						.getString(PT_Constants.PROCESSLABEL));
			} 
		}catch(SQLException e) {
			mPtLog.fatal("Exception getTransactionAttributes: ", e);
		}catch(Exception e){
			mPtLog.fatal("Exception getTransactionAttributes: ", e);
		}finally{
			// Releases only the result set and statement; the caller's connection stays open.
			PT_DatabaseUtil.mCloseResources(lrst);
			PT_DatabaseUtil.mCloseResources(lpstm);
		}
		return lTransAttributes;
	}
	/**
	 * Description : This method is used to fetch SystemParameter Value
	 * 
	 * @param pKeyVal
	 *            , pConn
	 * 
	 **/
	public static String getSystemParamVal(String pKeyVal, Connection pConn) throws SQLException{
		PreparedStatement lCustPstmt = null;
    	ResultSet lResult = null;
    	String 	lCustQuery= null;
    	String lParamVal = null;	    	
		try {
			lCustQuery = PT_Query.GET_SYS_PARAM_VAL;
	    	lCustPstmt = pConn.prepareStatement(lCustQuery);	    	
	    	lCustPstmt.setString(1, pKeyVal);
	    	lResult = lCustPstmt.executeQuery();	    	
	    	// Column 1 of the last matching row is the parameter value; no row gives null.
	    	while(lResult.next()) {
	    		lParamVal = lResult.getString(1);
	    	}			
		    mPtLog.debug("lParamVal :::"+lParamVal);
		}catch(Exception e) {
			mPtLog.fatal("Exception in getCustomerDet",e);
		}finally{
			// As with the other methods that receive a connection, pConn is left open.
			PT_DatabaseUtil.mCloseResources(lResult);
			PT_DatabaseUtil.mCloseResources(lCustPstmt);
		}
		return lParamVal;
	}
	public static String getPSRGenerationType(String pCustomerCIF) throws SQLException{
		mPtLog.debug("pCustomerCIF :::"+pCustomerCIF);
		String lPSRType=null;
		PreparedStatement lCustPstmt = null;
    	ResultSet lResult = null;
    	String 	lPSRGenTypeQuery=null;
    	Connection lConn=null;
		try {
			lPSRGenTypeQuery = PT_Query.GET_PSR_GEN_TYPE;
			lConn=PT_DatabaseUtil.mGetConnection();
	    	lCustPstmt = lConn.prepareStatement(lPSRGenTypeQuery);	    	
	    	lCustPstmt.setString(1, pCustomerCIF);
	    	lResult = lCustPstmt.executeQuery();	    	
	    	while(lResult.next()) {
	    		lPSRType = lResult.getString(1);
	    	}
	    	// Only the exact, case-sensitive text Intermediate maps to I; any other value,
	    	// including intermediate or no row at all, maps to C. A failure before this step skips
	    	// the mapping and leaves null.
	    	if(lPSRType != null && lPSRType.equals("Intermediate")) {
	    		lPSRType = "I";
	    	}else{
	    		lPSRType = "C";
	    	}
		    mPtLog.debug("lPSRType :::"+lPSRType);
		}catch(Exception e) {
			mPtLog.fatal("Exception in getCustomerDet",e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lCustPstmt, lResult, lConn);
		}
		return lPSRType;
	}
	
	/**
	 * Description  :    Fething iso currency details and decimals
	 * @return
	 * @throws Exception
	 */
	 public static Map<String, Integer> mFetchISOCcy() throws Exception {
        Connection lCon = null;
        StringBuffer lStrQuery = null;
        PreparedStatement lExecPrepareStatement = null;
        ResultSet lRs = null;
        Map<String, Integer> lISOCcyMap = null;
        try {
            lCon                   = PT_DatabaseUtil.mGetConnection();
            lStrQuery              = new StringBuffer();
            lStrQuery.append(PT_Query.ISO_CURR);
            lExecPrepareStatement  = lCon.prepareStatement(lStrQuery.toString());
            lRs                    = lExecPrepareStatement.executeQuery();
            // Created after the query runs, so a failure before it returns null, while an empty
            // table returns an empty map.
            lISOCcyMap             = new HashMap<String, Integer>();
            while (lRs != null && lRs.next()) {
                // Keyed by the currency code in column 1, with column 2 read through getInt, so
                // NULL becomes 0; a repeated code keeps the later row.
                lISOCcyMap.put(lRs.getString(1), lRs.getInt(2));
            }
        }catch (SQLException PSq) {
            mPtLog.error("SQLException" + PSq);
        } catch (Exception pEx) {
            mPtLog.error("Exception" + pEx);
        }finally{
            PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
        }
        return lISOCcyMap;
    }
	
	public static void main(String[] args) throws Exception {
		List<String> test = new ArrayList<String>();
		test.add("sampleuser");
		test.add("united states");
	}
}

/*
 * Compares an amended mandate in the transaction data with the stored mandate and writes the
 * changed fields to the master record. mCompareAmendData looks up the stored mandate by the
 * transaction's UMRN value and copies its columns into a map. It then builds a second map from the
 * transaction under the same keys and collects every non-null transaction value that differs from
 * the stored one. If anything changed, the differences go to PT_eMandateDataValidator.updateMaster
 * on the caller's connection and the result is SUCCESS; otherwise it is FAIL.
 */
package com.ixleto.payments.sepa.emandate;

import static com.ixleto.payments.common.PT_Constants.WORKITEM_OBJECT;
import static com.ixleto.payments.sepa.common.SEPA_Constants.*;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.sepa.common.SEPA_Query;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class PT_eMandateAmendData {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_eMandateAckGeneration.class.getName());

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * Returns SUCCESS, FAIL, or null when an exception occurs before the comparison finishes,
	 * because the catch only logs. If updateMaster itself throws, SUCCESS has already been
	 * assigned and is returned. lTrxData must hold the workitem under WORKITEM_OBJECT for the
	 * update step.
	 */
	public String mCompareAmendData(Map<String, Object> lTrxData, Connection lCon) throws Exception {
				mPtLog.fatal("Inside mCompareAmendData");
		PT_eMandateDataValidator lDataValObj = null;
		String lResult = null;
		ResultSet rs = null;
		PreparedStatement lPstmt = null;
		String lQuery = null;
		String lCredReqId = null;
		Map<Object, Object> lDbData = new HashMap<>();
		Map<Object, Object> lFileData = new HashMap<>();
		

		// Holds only the changed fields, mapping each key to its amended value; whether it is
		// empty decides the result.
		HashMap lVal = new HashMap();
	 			
		BigDecimal lCollectionAmt =null;         
     	BigDecimal lMaxAmt=null;
 
     	
		// Both the stored and the amended amounts go through double and then BigDecimal.valueOf,
		// so the same number compares equal whatever its text form: an amended "1500.50" and a
		// stored 1500.5 both become BigDecimal 1500.5.
		double lMandateMaxAmt = 0.0;
		double lMndCollAmt = 0.0;
		double amendMaxAmt = 0.0;
		double amendCollAmt = 0.0;
		BigDecimal amendCollectionAmt=null;         
	    BigDecimal amendlMaxAmt=null;
		String zipCode = null;


		try {

			lDataValObj = new PT_eMandateDataValidator();
			
			lCredReqId = ((String)lTrxData.get(DFD_PE_COM_NACH_UMRN));
			
			lQuery = SEPA_Query.GET_AMEND_DET;

			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1, lCredReqId);

			rs = lPstmt.executeQuery();

			// Columns are read by position, so these indexes must match the select list of
			// GET_AMEND_DET; column 2 is not read. With no matching row lDbData stays empty,
			// nothing can differ, and the result is FAIL. With several rows, later rows overwrite
			// the entries, except that a zero amount keeps the earlier row's value.
			while (rs.next()) 
			{
		
				lMandateMaxAmt = rs.getDouble(23);
				lMndCollAmt = rs.getDouble(24);
				  // getDouble returns 0.0 for SQL NULL, so a stored zero and a missing amount both
				  // leave the BigDecimal null.
				  if (lMandateMaxAmt != 0.0) {
			           lMaxAmt  = BigDecimal.valueOf(lMandateMaxAmt);
			          }

				  if (lMndCollAmt != 0.0) {
			        lCollectionAmt  = BigDecimal.valueOf(lMndCollAmt);
				  }

				lDbData.put(DFD_PE_NACH_CRED_ACCT_TYPE, rs.getString(1));
				lDbData.put(DFD_PE_DD_MND_SP_ACCT_CURR, rs.getString(3));
				lDbData.put(DFD_PE_COM_RTGS_CREDIT_ACC_NO, rs.getString(4));
				lDbData.put(DFD_PE_COM_BIC_CODE, rs.getString(5));
				lDbData.put(DFD_PE_DD_MND_CRNAME, rs.getString(6));
				lDbData.put(PE_COM_DF_BEN_CITY, rs.getString(7));
				lDbData.put(DFD_PE_COM_RTGS_COUNTRYDF, rs.getString(8));
				lDbData.put(DFD_PE_COM_CR_REF_PARTY_ID, rs.getString(9));
				lDbData.put(DFD_PE_COM_CR_REF_PARTY, rs.getString(10));
				lDbData.put(PE_COM_DF_BEN_STATE, rs.getString(11));
				lDbData.put(PE_COM_DF_BEN_STREET, rs.getString(12));
				lDbData.put(DFD_PE_COM_ORG_ZIPCODE, rs.getString(13));
				lDbData.put(DFD_PE_DD_NACH_ACC_HOLD_NAME, rs.getString(14));
				lDbData.put(DFD_PE_COM_DR_ACC_NO, rs.getString(15));
				lDbData.put(DFD_PE_SEPA_MND_DR_BIC, rs.getString(16));
				lDbData.put(DFD_PE_COM_DR_REF_PARTY_ID, rs.getString(17));
				lDbData.put(DFD_PE_COM_DR_REF_PRTY_NAME, rs.getString(18));
				lDbData.put(DFD_PE_DD_MND_END_DATE, rs.getDate(19));
				lDbData.put(DFD_PE_DD_MND_START_DATE, rs.getDate(20));
				lDbData.put(PE_COM_DF_TXN_FX_CONTRACT_NO, rs.getString(21));
				lDbData.put(DFD_PE_COM_MND_FREQ, rs.getString(22));
				lDbData.put(DFD_PE_DD_MND_MAXIMUM_AMOUNT, lMaxAmt);
				lDbData.put(DFD_PE_DD_MND_AMOUNT, lCollectionAmt);
				lDbData.put(DFD_PE_COM_MND_CAT, rs.getString(25));
				lDbData.put(DFD_PE_COM_MANDATE_CURR, rs.getString(26));
				lDbData.put(DFD_PE_DD_NACH_MND_ID, rs.getString(27));
				lDbData.put(DFD_PE_SEPA_MND_DR_ID, rs.getString(28));
				lDbData.put(DFD_PE_COM_RTGS_CUST_ADR_4, rs.getString(29));
				lDbData.put(DFD_PE_COM_REMARKS, rs.getString(30));
				lDbData.put(DFD_PE_COM_TXN_TYPE, rs.getString(31));
				lDbData.put(DFD_PE_SEPA_MND_PROP, rs.getString(32));
				lDbData.put(DFD_PE_SEPA_MND_DR_BEI, rs.getString(33));
				lDbData.put(DFD_PE_SEPA_MND_CR_BEI, rs.getString(34));
			}
			
			// Amounts are parsed from their toString form, so a non-numeric value throws
			// NumberFormatException and the method returns null.
			if(lTrxData.get(DFD_PE_DD_MND_MAXIMUM_AMOUNT)!=null)
	     	  {
	     		 amendMaxAmt = Double.parseDouble(lTrxData.get(DFD_PE_DD_MND_MAXIMUM_AMOUNT).toString());
	     	  }
	     	  if(lTrxData.get(DFD_PE_DD_MND_AMOUNT)!=null)
	     	  {
	     		 amendCollAmt = Double.parseDouble(lTrxData.get(DFD_PE_DD_MND_AMOUNT).toString());
	     	  }
	     	 
	     	  // A zero amended amount stays null, like the stored side. Null file values are
	     	  // skipped in the comparison, so an amendment can never change an amount to zero.
	     	  if (amendMaxAmt != 0.0) 
	     	  {
	     		 amendlMaxAmt = BigDecimal.valueOf(amendMaxAmt);
	     	  }
	     	 if (amendCollAmt  != 0.0) 
	  	     {
	     		amendCollectionAmt  = BigDecimal.valueOf(amendCollAmt );
	     	}	  
				mPtLog.fatal("lDbData:: " + lDbData);
		 // The zip code is compared as text, matching the getString value on the stored side.
		 if(lTrxData.get(DFD_PE_COM_ORG_ZIPCODE)!=null) {
			 zipCode=lTrxData.get(DFD_PE_COM_ORG_ZIPCODE).toString();
		 }
			lFileData.put(DFD_PE_NACH_CRED_ACCT_TYPE, lTrxData.get(DFD_PE_NACH_CRED_ACCT_TYPE));
			lFileData.put(DFD_PE_DD_MND_SP_ACCT_CURR, lTrxData.get(DFD_PE_DD_MND_SP_ACCT_CURR));
			lFileData.put(DFD_PE_COM_RTGS_CREDIT_ACC_NO, lTrxData.get(DFD_PE_COM_RTGS_CREDIT_ACC_NO));
			lFileData.put(DFD_PE_COM_BIC_CODE, lTrxData.get(DFD_PE_COM_BIC_CODE));
			lFileData.put(DFD_PE_DD_MND_CRNAME, lTrxData.get(DFD_PE_DD_MND_CRNAME));
			lFileData.put(PE_COM_DF_BEN_CITY, lTrxData.get(PE_COM_DF_BEN_CITY));
			lFileData.put(DFD_PE_COM_RTGS_COUNTRYDF, lTrxData.get(DFD_PE_COM_RTGS_COUNTRYDF));
			lFileData.put(DFD_PE_COM_CR_REF_PARTY_ID, lTrxData.get(DFD_PE_COM_CR_REF_PARTY_ID));
			lFileData.put(DFD_PE_COM_CR_REF_PARTY, lTrxData.get(DFD_PE_COM_CR_REF_PARTY));
			lFileData.put(PE_COM_DF_BEN_STATE, lTrxData.get(PE_COM_DF_BEN_STATE));
			lFileData.put(PE_COM_DF_BEN_STREET, lTrxData.get(PE_COM_DF_BEN_STREET));
			lFileData.put(DFD_PE_COM_ORG_ZIPCODE, zipCode);
			lFileData.put(DFD_PE_DD_NACH_ACC_HOLD_NAME, lTrxData.get(DFD_PE_DD_NACH_ACC_HOLD_NAME));
			lFileData.put(DFD_PE_COM_DR_ACC_NO, lTrxData.get(DFD_PE_COM_DR_ACC_NO));
			lFileData.put(DFD_PE_SEPA_MND_DR_BIC, lTrxData.get(DFD_PE_SEPA_MND_DR_BIC));
			lFileData.put(DFD_PE_COM_DR_REF_PARTY_ID, lTrxData.get(DFD_PE_COM_DR_REF_PARTY_ID));
			lFileData.put(DFD_PE_COM_DR_REF_PRTY_NAME, lTrxData.get(DFD_PE_COM_DR_REF_PRTY_NAME));
			lFileData.put(DFD_PE_DD_MND_END_DATE, lTrxData.get(DFD_PE_DD_MND_END_DATE));
			lFileData.put(DFD_PE_DD_MND_START_DATE, lTrxData.get(DFD_PE_DD_MND_START_DATE));
			lFileData.put(PE_COM_DF_TXN_FX_CONTRACT_NO, lTrxData.get(PE_COM_DF_TXN_FX_CONTRACT_NO));
			lFileData.put(DFD_PE_COM_MND_FREQ, lTrxData.get(DFD_PE_COM_MND_FREQ));
			lFileData.put(DFD_PE_DD_MND_MAXIMUM_AMOUNT, amendlMaxAmt);
        	lFileData.put(DFD_PE_DD_MND_AMOUNT, amendCollectionAmt);
			lFileData.put(DFD_PE_COM_MND_CAT, lTrxData.get(DFD_PE_COM_MND_CAT));
			lFileData.put(DFD_PE_COM_MANDATE_CURR, lTrxData.get(DFD_PE_COM_MANDATE_CURR));
			lFileData.put(DFD_PE_DD_NACH_MND_ID, lTrxData.get(DFD_PE_DD_NACH_MND_ID));
			lFileData.put(DFD_PE_SEPA_MND_DR_ID, lTrxData.get(DFD_PE_SEPA_MND_DR_ID));
			lFileData.put(DFD_PE_COM_RTGS_CUST_ADR_4, lTrxData.get(DFD_PE_COM_RTGS_CUST_ADR_4));
			lFileData.put(DFD_PE_COM_REMARKS, lTrxData.get(DFD_PE_COM_REMARKS));
			lFileData.put(DFD_PE_COM_TXN_TYPE, lTrxData.get(DFD_PE_COM_TXN_TYPE));
			lFileData.put(DFD_PE_SEPA_MND_PROP, lTrxData.get(DFD_PE_SEPA_MND_PROP));
			lFileData.put(DFD_PE_SEPA_MND_DR_BEI, lTrxData.get(DFD_PE_SEPA_MND_DR_BEI));
			lFileData.put(DFD_PE_SEPA_MND_CR_BEI, lTrxData.get(DFD_PE_SEPA_MND_CR_BEI));

			mPtLog.fatal("lFileData:: " + lFileData);
			
			// collect the amended values that differ from the stored mandate
			for (Map.Entry<Object, Object> lFileEntry : lFileData.entrySet()) 
			{
				for (Map.Entry<Object, Object> lDbEntry : lDbData.entrySet()) 
				{
					// Keys are matched by identity, which works because both maps are filled with
					// the same constant objects. A null amended value is never a change, while a
					// non-null amended value against a null stored value always counts as one.
					if (lDbEntry.getKey() == lFileEntry.getKey() && lFileEntry.getValue()!=null) 
					{
						if (!lFileEntry.getValue().equals(lDbEntry.getValue())) 
						{
							lVal.put(lFileEntry.getKey(), lFileEntry.getValue());
							mPtLog.fatal("lVal:: " + lVal);
						}
					}
				}
			}
		
			if (!lVal.isEmpty()) 
			{
				lResult = "SUCCESS";
				lFileData.put(DFD_PE_COM_AMEND_CODE, lTrxData.get(DFD_PE_COM_AMEND_CODE));
				// Only the differing fields are passed, with the UMRN identifying the mandate.
				lDataValObj.updateMaster((WorkitemObject) lTrxData.get(WORKITEM_OBJECT), lVal, lCon, lCredReqId);

			} else {
				lResult = "FAIL";
		
			}

		} catch (Exception e) {
				mPtLog.fatal("Exception inside mCompareAmendData::", e);
		} finally {
			// Closes the statement and result set but not the connection, which belongs to the
			// caller.
			PT_DatabaseUtil.mCloseResources(lPstmt, rs, null);
		}
		return lResult;
	}

}

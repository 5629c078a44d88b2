/*
 * Overrides the STP mandatory-data check for outgoing CHIPS transactions. It tests only the debit
 * account and value date in pFieldData and records one error code for each that is absent.
 */
package com.ixleto.payments.chips.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_CHIPSOut_DataValidator extends PT_STP_DataValidator
{

    /** Logging */
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_CHIPSOut_DataValidator.class.getName());
    
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled ();
    
   
    
    @Override
    public String mCheckBlankMandData(Map<String,Object> pFieldData)
        throws Exception
    {
    
        String lResult = null;
        String lDebitAcct = (String)pFieldData.get (PT_Constants.TXN_DEBIT_ACCOUNT);
        Date lValueDate = (Date)pFieldData.get (PT_Constants.TXN_VALUE_DATE);
        // A fresh map on each call keeps codes from an earlier transaction out of this result.
        // Both checks always run, so a transaction missing both fields records both codes.
        mSTPErrorCodes =new HashMap ();
        // Only null counts as missing; an empty account string passes.
        if(lDebitAcct == null)
        {
            lResult  =PT_Constants.INSUFFDATA;
            mSTPErrorCodes.put (PT_Constants.ER_BMIC_0001_001,null);
            
           
        }
        if(lValueDate ==null)
        {
            mSTPErrorCodes.put (PT_Constants.ER_BMIC_0002_006,null);
            lResult  =PT_Constants.INSUFFDATA;
            
            
        }
     
        // INSUFFDATA from either check stands, and only when neither field is null does the result
        // become "SUCCESS".
        if(lResult == null)
        {
            lResult =  "SUCCESS";
        }
        if (isDebugEnabled)
            mPtLog.debug ("Result in mCheckBlankMandData" + lResult);
        
        return lResult;
        
}
}

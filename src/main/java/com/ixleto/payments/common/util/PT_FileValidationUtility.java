package com.ixleto.payments.common.util;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.workflow.entity.WorkitemObject;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File validation steps covering authorising-party lookup, pre-syntactical and parsing checks,
 * duplicate detection, holiday check and error aggregation.
 */
public interface PT_FileValidationUtility {
	
	public HashMap initiatingAuthoriseParty(IPSHUnitComposition lunitCompsition, String lForwardingAgentBic) throws Exception;
	
	public String doPreSyntacticalValidation(HashMap lDataMap, WorkitemObject lWorkitemObject)throws Exception;
	
	/**
	 * Two duplicate-check overloads: one takes an explicit connection, file name, reference and
	 * BIC, and the other takes only the data map.
	 */
	public boolean performDuplicateCheck(Connection lConnection,
						String lFileName, String lCustomReferenceNo,String lstrBic) throws Exception;
	
	public boolean performDuplicateCheck(HashMap lDataMap) throws Exception;

	public boolean doParsingValidations(HashMap lDataMap,WorkitemObject workitemObject, IPSHUnitComposition unitComposition, StringBuilder preSynValMsg,HashMap lParsedDataMap)throws Exception;
	
	public String holidayCheck(Map lDataMap) throws Exception;
	
	public HashMap<String, List<String>> cumulativeValidation(HashMap pErrors) throws Exception ;
	
	/**
	 * This method is used to get the value for a key in the transaction object.
	 * 
	 * @param pTransaction
	 * The transaction whose data field value is to be found.
	 * @param lKey
	 * The data field keyword.
	 * @return The value of the data field.
	 */
	public String getKeyValue(Transaction pTransaction, String lKey) throws Exception ;
	
}

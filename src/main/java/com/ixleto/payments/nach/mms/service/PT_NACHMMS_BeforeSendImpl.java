/*
 * Workflow plugin that stops a NACH mandate workitem from being sent until a document image is
 * attached. Every hook except beforeSend returns null. beforeSend takes the plugin output object,
 * work id, product id and connection from the parameter map and calls checkAttachedImage. That
 * method runs a query for the workitem, and when any row comes back it marks the transaction as
 * image-attached through the data validator. beforeSend then returns a UserDefinedMsg list holding
 * a result code, a message and a trailing N: code -1 with a not-attached message, or code 0 with
 * an empty message.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.iwapp.IwPluginInterface;
import com.ixleto.iwapp.IwPluginOut;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHMMS_BeforeSendImpl implements IwPluginInterface
{
	private static PT_Logger mPtLog =
			PT_Logger.getInstance(PT_NACHMMS_BeforeSendImpl.class.getName());

	public HashMap afterReject(HashMap pHashParameter) throws Exception
	{
		return null;
	}

	public HashMap afterSave(HashMap pHashParameter) throws Exception
	{
		return null;
	}

	public HashMap afterSend(HashMap pHashParameter) throws Exception
	{
		return null;
	}

	public HashMap beforeReject(HashMap pHashParameter) throws Exception
	{
		return null;
	}

	public HashMap beforeSave(HashMap pHashParameter) throws Exception
	{
		return null;
	}

	/**
	 * Exceptions inside the try are logged and swallowed, so the caller gets whatever map was
	 * built so far; without an InObject entry that map is empty.
	 */
	public HashMap beforeSend(HashMap pHashParameter) throws Exception {
		String lStrResultCode = "";
		String lStrResultMessage = "";
		mPtLog.debug("hashParameter :: " + pHashParameter.toString());
		IwPluginOut lObjPluginOut = null;
		BigDecimal workIdPbj = null;
		Connection conObj = null;
		int lProductId = 0;
		boolean isImage = false;
		HashMap<String, ArrayList<String>> lReturnHashResult = null;
		try {
			ArrayList<String> lArrListResult = new ArrayList<String>();
			lReturnHashResult = new HashMap<String, ArrayList<String>>();
			if ((pHashParameter.get("InObject")) != null) {
				lObjPluginOut = (IwPluginOut) pHashParameter.get("InObject");
				mPtLog.debug("Plugin Out Object" + lObjPluginOut.toString());
				
				workIdPbj = lObjPluginOut.m_WorkitemId;
				// ProductId must be present as a numeric String; otherwise the cast or parseInt
				// throws, and the catch below leaves the result map without a UserDefinedMsg
				// entry.
				lProductId = Integer.parseInt((String) pHashParameter.get("ProductId"));
				conObj = lObjPluginOut.m_objConn;
				// The connection comes from the plugin output object; checkAttachedImage closes
				// only its own statement and result set, not this connection.
				isImage = checkAttachedImage(workIdPbj, conObj,lProductId);
				
				mPtLog.debug("Attached Image Result..." + isImage);
				// Both branches store a three-element list in the same order: result code,
				// message, then N; code -1 signals the missing document.
				if (!isImage)
				{
					lStrResultCode = "-1";
					lStrResultMessage = "Document Is Not Attached!!!!";
					lArrListResult.add(lStrResultCode);
					lArrListResult.add(lStrResultMessage);
					lArrListResult.add("N");
					lReturnHashResult.put("UserDefinedMsg", lArrListResult);
				}
				else
				{
					lStrResultCode = "0";
					lStrResultMessage = "";
					
					lArrListResult.add(lStrResultCode);
					lArrListResult.add(lStrResultMessage);
					lArrListResult.add("N");
					lReturnHashResult.put("UserDefinedMsg", lArrListResult);
				}
			
		}
			
		}
		catch (Exception e)
		{
			mPtLog.fatal("Exception in afterSend of PT_AfterSendMandateCancel ", e);
			
		}
		return lReturnHashResult;
	}

	public HashMap onBlurEvent(ArrayList pEvents) throws Exception
	{
		return null;
	}

	public HashMap onChangeEvent(ArrayList pEvents) throws Exception
	{
		return null;
	}

	public HashMap onFocusEvent(ArrayList pEvents) throws Exception
	{
		return null;
	}
	
	/**
	 * Returns true as soon as the query yields at least one row; the loop only drains the rows.
	 * Exceptions are logged, not thrown. A failure in the update after the flag is set still
	 * returns true, while a failure before that returns false.
	 */
	public boolean checkAttachedImage(BigDecimal pWorkitemId, Connection pCon, int lProductId) throws Exception {
		boolean isImageAttach = false;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lQuery = null;
		Map pRouteParamValuesMap =null;
		PT_NACHMMS_DataValidator lObj = null;
		WorkitemObject lWobj = null;
		try {
			lWobj =  new WorkitemObject();
			lObj = new PT_NACHMMS_DataValidator();
			lQuery = PT_Query.NACH_AWAITING_IMG_CL;
			lPstmt = pCon.prepareStatement(lQuery);
			mPtLog.debug("lQuery==" + lQuery);
			// The workitem id is bound as the first query parameter.
			lPstmt.setBigDecimal(1, pWorkitemId);
			

			lRs = lPstmt.executeQuery();
			while (lRs.next())
			{
				isImageAttach = true;
				
			}
			
			// an attached image routes the workitem onward
			if (isImageAttach)
			{
				mPtLog.debug("==inside route==");
				// A fresh WorkitemObject carries only the id and product id for updateTransaction,
				// which runs on the caller's connection.
				lWobj.setWId(pWorkitemId);
				lWobj.setItemTypeId(lProductId);
				pRouteParamValuesMap =  new HashMap();
				pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_IMAGE, PT_Constants.ATTACH_TRUE);
				lObj.updateTransaction(lWobj, pRouteParamValuesMap, pCon);
				
			}
			
		} catch (Exception e) {
			mPtLog.fatal("Exception Occured in checkAttachedImage...."+e);
		} finally {
			// The result set is closed before its statement; a failure while closing is logged and
			// does not change the returned flag.
			try {
				if (lRs != null) {
					lRs.close();
				}
				if (lPstmt != null) {
					lPstmt.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception Occured in checkAttachedImage...."+e);
			}
		}
		
		return isImageAttach;
	}
}

/*
 * Workflow step for an incoming file workitem that re-saves the file's transaction data with its
 * status field set to the blank status. autoExecuteLogic loads the workitem's field data through
 * mFormTrxData. It then saves that data back through PT_BPSAPIAccessor with DFD_PE_COM_STATUS
 * overridden, and merges the attribute map returned by the save into the workitem's own attribute
 * table. The other ProcessIntegrator hooks do nothing and return null.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class is used to process the incoming file's.
 */
public class PT_FileProcessing extends ProcessIntegrator {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileProcessing.class.getName());

	/**
	 * The reject, save and send hooks have no behaviour for this step and return null.
	 */
	@Override
	protected HashMap afterRejectLogic(HashMap pArg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSaveLogic(HashMap pArg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSendLogic(HashMap pArg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		mPtLog.debug("Inside FileProcessing...");
		// The workitem is taken from the request map and is updated in place, so later steps see
		// the merged attributes through the same object.
		WorkitemObject lWorkitemObj = (WorkitemObject) pMap.get(PT_Constants.WORKITEM_OBJECT);
		ArrayList<IwFieldData> lFieldList =  null;
		Map<String, Object> lTrxData = null;
		lTrxData = mFormTrxData(lWorkitemObj);
		// The IWFIELDDATA entry holds the field list that is sent back unchanged in the save call
		// below.
		lFieldList = (ArrayList<IwFieldData>)lTrxData.get("IWFIELDDATA");
		Map<String,Object> lTTrxDataExc = new HashMap<String,Object>();
		// The single override applied on save is the status field set to the blank status
		// constant.
		lTTrxDataExc.put("DFD_PE_COM_STATUS",PT_Constants.FLDBLK);
		// The save runs as the SAVE action under the system user, against the workitem's own id,
		// item type and queue.
		Map<String,Object> lResult = PT_BPSAPIAccessor.mUpdateTransactionData(lWorkitemObj.getWId(), lWorkitemObj.getItemTypeId(), lWorkitemObj.getQueueId(), lTTrxDataExc, lFieldList, "SAVE",PT_Constants.SYSTEM_USER_ID);
		mPtLog.debug("lResult:::"+lResult);
		Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
		mPtLog.fatal("lAttributesTab in Preprocessing...."+ lAttributesTab);
		Hashtable lwobjAttributeTable = lWorkitemObj.getAttrTable();
		mPtLog.fatal("lwobjAttributeTable in Preprocessing...."+ lwobjAttributeTable);
		if (null != lAttributesTab) {
			// A workitem without an attribute table gets a new one, so the returned attributes are
			// never dropped.
			if (null == lwobjAttributeTable) {
				lwobjAttributeTable = new Hashtable();
			}
			// Attributes returned by the save overwrite any entry with the same key already on the
			// workitem.
			lwobjAttributeTable.putAll(lAttributesTab);
		}
		mPtLog.debug("lwobjAttributeTable after setting in Preprocessing.... : "+ lwobjAttributeTable);
		lWorkitemObj.setAttrTable(lwobjAttributeTable);
		mPtLog.debug("lWorkitemObj in Preprocessing...."+ lWorkitemObj);
		mPtLog.debug("lWorkitemObj in Processing...."+ lWorkitemObj);
		// Returns the incoming map itself, whose workitem now carries the merged attributes.
		return pMap;
	}

	@Override
	protected HashMap sendDataLogic(HashMap pArg0) throws Exception {
		return null;
	}

	private static Map<String, Object> mFormTrxData(WorkitemObject pWorkitemObj) throws Exception{
		Map lTFldDataMap = new HashMap();
		Map<String,Object> lTrxDetails = null;
		Map<String, Object> pParamMap = new HashMap<String, Object>();
		try{
		// The lookup is keyed by workitem id and by the item type id used as the product id.
		// GRIDNAMES is passed as null.
		pParamMap.put(PT_Constants.WORKITEMID,pWorkitemObj.getWId());
		pParamMap.put(PT_Constants.PRODUCTID, pWorkitemObj.getItemTypeId());
		pParamMap.put(PT_Constants.GRIDNAMES, null);
		lTrxDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(pParamMap);
		}
		catch(Exception pEx){
			// Failures are logged and swallowed, so the method then returns null rather than
			// throwing.
			mPtLog.error("Exception:"+pEx);
		}
		return lTrxDetails;
	}
}

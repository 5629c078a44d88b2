/*
 * Builds one outbound bulk file for a batch once all of its transactions have reached given
 * workflow tasks or queues. sendData reads the batch row that the triggering transaction points to
 * through TFIELD483. It compares the batch's expected count with the number of matching
 * transactions. On a match it gathers each transaction's field data and has
 * IPSHMessageGenerationService render an ACH_IAT or EFT1464 message. It then creates a new
 * workitem for the file with createWorkItem, and writes and attaches the message through
 * attachBulkImageAFT. The JDBC connection opened in sendData is passed to getTotTxnCount and
 * attachBulkImageAFT, and sendData closes it at its end.
 */
package com.ixleto.payments.notification;

import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PT_BatchNotifyAlert implements ICommunication
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_BatchNotifyAlert.class.getName());
	BigDecimal lBatchWorkitemId;
	BufferedWriter out = null;

	/**
	 * pMap must carry "workitemid" as a BigDecimal and "itemtypeid" whose toString parses as an
	 * int. The latter is both the product id used to filter batch members and the product passed
	 * to message generation. Exceptions are logged and rethrown, and the finally block closes the
	 * statements and the connection.
	 */
	public void sendData(HashMap pMap) throws Exception
	{
		mPtLog.debug("Inside PT_BatchNotifyAlert:: sendData :" + pMap);
		Map lBulkFormat = null;
		Connection lConn = null;
		PreparedStatement lPst = null;
		PreparedStatement lPstmt = null;
		ResultSet lRsSet = null;
		ResultSet lResultSet = null;
		String lFileLvlTxn = null;
		StringBuffer lNoOfTxns = null;
		int lFileTxns = 0;
		int lTotalTxn = 0;
		int doctypeId = 0;
		ArrayList lFormat = null;
		HashMap lAddParam = null;
		HashMap lTransAttributes = null;
		String lMsgStatus = null;	
		HashMap lParamMap = new HashMap();
		String lFilepath = null;
		Map message = null;
		Map lFieldValueMap = null;
		List<String> channelList = new  ArrayList<String>();
		String lFirstBulkMsg = null;
		IPSHMessageGenerationService lobj = null;
		String lFileName = null;
		WorkitemObject lWorkItemObj = null; 
		BigDecimal lBatchWorkitemId = null; 
		int lProdId = 0; 
		ArrayList lWidList= new ArrayList();
		HashMap lWorkitemMap=null;
		BigDecimal lBulkWorkItemId=null; 
		String lChannelName = null;
		ArrayList lTotTxnList = null;

		try
		{
			lobj = new IPSHMessageGenerationService();
			PT_BPSAPIAccessor lPtApi = new  PT_BPSAPIAccessor();
			Hashtable lOptionParamMap = new Hashtable();
			lAddParam = new HashMap();
			lConn = PT_DatabaseUtil.mGetConnection();
			ArrayList lArrFieldData = new ArrayList();
			BigDecimal lWorkitemId = (BigDecimal)pMap.get("workitemid");
			mPtLog.debug("lWorkitemId :"+ lWorkitemId);
			lProdId = Integer.parseInt(pMap.get("itemtypeid").toString());
			String lFormatId = null;
			lNoOfTxns = new StringBuffer();
			// Selects the transactions that share the triggering transaction's TFIELD483 value and
			// whose workitem sits at one of the listed tasks or queues. Parameter 1 is the
			// triggering workitem id and parameter 2 the product id.
			lNoOfTxns.append("SELECT TXN.WORKITEMID AS WORKITEMID FROM TB_TRANSACTION_DATA TXN, OW_WORKITEM_INSTANCE WIT  WHERE TXN.TFIELD483 = "); // WHERE BATCH REF NO IS FILE REF NO. FROM TRIGGERED WID 
			lNoOfTxns.append("(SELECT TFIELD483 FROM TB_TRANSACTION_DATA WHERE WORKITEMID=?)"); // paramter 1
			lNoOfTxns.append("AND TXN.WORKITEMID = WIT.WORKITEMID AND (WIT.TASKID IN (462,463,466,467,2761,2763,2764) OR WIT.QUEUEID IN (5174,5205))"); // WHERE TASK ID IS POST STOP STEP 
			lNoOfTxns.append(" and txn.product_id = ?"); // PARAMETER 2  
			// TO GET FILE LEVEL TXN COUNT, BATCH WORKITEM ID AND CHANNEL
			lFileLvlTxn = "select TFIELD124,workitemid,tfield24 from tb_transaction_data where workitemid=(select TFIELD483 from tb_transaction_data where workitemid=?)";

			mPtLog.debug("lNoOfTxns Query :"+lNoOfTxns);

			// The batch row is the one whose workitemid equals the trigger's TFIELD483. Its
			// TFIELD124 is read as the expected transaction count and TFIELD24 as the channel.
			// With several rows the last one wins; with none, the count stays 0 and the batch id
			// and channel stay null.
			lPstmt = lConn.prepareStatement(lFileLvlTxn);
			lPstmt.setBigDecimal(1, lWorkitemId);
			lResultSet = lPstmt.executeQuery();
			while(lResultSet.next())
			{
				lFileTxns = lResultSet.getInt(1);
				lBatchWorkitemId = lResultSet.getBigDecimal(2);
				lChannelName = lResultSet.getString(3);
			}
			mPtLog.debug("lChannelName::"+lChannelName);
			// Inward EFT batches end here without a file being built or a workitem created.
			if (("EFT_INWARD").equalsIgnoreCase(lChannelName))
			{
				return;
			}

			// Only the size of the returned list of distinct product ids is used, and it sets the
			// most passes the loop below can make.
			lTotTxnList = getTotTxnCount(lBatchWorkitemId,lConn);
			// The query and its parameters are the same on every pass, so each pass recounts the
			// current set of ready transactions. The first pass whose count equals lFileTxns
			// builds the file and breaks out.
			for (int cntr=0;cntr<lTotTxnList.size();cntr++)
			{
				lTotalTxn = 0;
				lWidList.clear();
				lArrFieldData.clear();
				if(lPst!=null) lPst.close();
				lPst = lConn.prepareStatement(lNoOfTxns.toString());
				lPst.setBigDecimal(1, lWorkitemId);
				lPst.setInt(2, lProdId);
				lRsSet = lPst.executeQuery();
				while(lRsSet.next())
				{
					lWidList.add(lRsSet.getBigDecimal("WORKITEMID")); 
					lTotalTxn++;			
				}
				mPtLog.debug("lWidList::"+lWidList + " lTotalTxn :" + lTotalTxn);
				mPtLog.debug("lFileTxns:: "+ lFileTxns + " lTotalTxn: " + lTotalTxn + " lBatchWorkitemId: " + lBatchWorkitemId + " lWidList: " + lWidList);	
				// Example: if the batch row says 5 and 5 ready workitems are found, the file is
				// built; with 4 found the pass ends without output.
				if(lFileTxns == lTotalTxn)
				{
					mPtLog.debug("Batching can be processed");
					lWorkItemObj = new WorkitemObject();
					IwTransactionData lIwTransactionData = new IwTransactionData();
					// For an ACH batch with workitem id 1001 this yields format ACH_IAT and file
					// name ACH_IAT_1001.txt; for AFT it yields EFT1464 and EFT1464_1001.txt.
					if(lProdId == PT_Constants.PRODUCT_ID_ACH)
					{
						lFormatId = "ACH_IAT";
						lFileName = "ACH_IAT_"+lBatchWorkitemId+".txt";
					}
					else if(lProdId == PT_Constants.PRODUCT_ID_AFT)
					{
						lFormatId = "EFT1464";
						lFileName = "EFT1464_"+lBatchWorkitemId+".txt";
					}
					mPtLog.debug("lFormatId :"+ lFormatId);
					lFormat = new ArrayList<String>();
					lFormat.add(lFormatId);

					// lParamMap is reused, so each pass overwrites WORKITEMID and PRODUCTID before
					// fetching one transaction's field map. The maps are collected in
					// lArrFieldData in the order the query returned the workitems, and the
					// PRVW_FLAG and VLDT_MSG_FLAG options are the same for every transaction.
					for(int i = 0; i<lTotalTxn;i++)
					{
						lParamMap.put("WORKITEMID",lWidList.get(i));
						lParamMap.put("PRODUCTID", lProdId);

						Map lFiledData = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParamMap);
						lFieldValueMap = (Map) lFiledData.get("FIELDDATA");
						mPtLog.debug(" lFieldValueMap inside lParamMap  "+lFieldValueMap);
						lAddParam.put("PRVW_FLAG",2);
						lAddParam.put("VLDT_MSG_FLAG","N");
						lArrFieldData.add(lFieldValueMap);

					}
					mPtLog.debug("lArrFieldData ="+lArrFieldData);
					mPtLog.debug("lFormat =" + lFormat + " channelList: " + channelList);
					doctypeId = 141;
					// Only the first message of the requested format is kept, found through the
					// first OUTPUT entry, then TXNMSGS, then the map keyed by lFormatId, then its
					// MESSAGE list. channelList is passed empty.
					message =lobj.generateMessage(lProdId, new HashMap<Object, Object>(), lProdId, lArrFieldData, lFormat, channelList, lAddParam);
					ArrayList lOutPutList = (ArrayList) message.get("OUTPUT");
					Map lBulkMessage = (Map) lOutPutList.get(0); 
					Map lBulkMsgs = (Map) lBulkMessage.get("TXNMSGS");
					lBulkFormat = (Map) lBulkMsgs.get(lFormatId);
					ArrayList lBulkMsgList = (ArrayList) lBulkFormat.get("MESSAGE");
					lFirstBulkMsg = (String) lBulkMsgList.get(0);
					mPtLog.debug("STATUS : "+(String) message.get("STATUS"));
					lMsgStatus = (String) message.get("STATUS");
					lFilepath = PT_Constants.FILE_PATH+lFileName;
					mPtLog.debug("lFilepath : "+lFilepath);
					mPtLog.debug(" lBulkMessage: "+lFirstBulkMsg);
					// The new workitem is created under process 1781 and product 4436, with the
					// batch workitem as parent and the ready-transaction count as its total. 4436
					// is the product id that getTotTxnCount leaves out of its list.
					lWorkitemMap = createWorkItem(lTotalTxn,lBatchWorkitemId,"HUB","NETWORK",lFileName,1781,4436);
					lBulkWorkItemId = (BigDecimal ) lWorkitemMap.get("WORKITEMID");
					mPtLog.debug(" lBulkWorkItemId: "+lBulkWorkItemId);
					// Queue id 0 and document type 141 are passed. The file is written under
					// PT_Constants.FILE_PATH and attached to the new workitem, not to the batch.
					attachBulkImageAFT(lFirstBulkMsg,lBulkWorkItemId,0,doctypeId,lFilepath,lProdId,lConn);
					break;

				}
			}
		}
		catch (Exception e) {
			mPtLog.fatal("Alert Exception in executeLogic ::: ",e);
			throw e;

		}
		finally
		{
			if(lResultSet!=null) lResultSet.close();
			if(lRsSet!=null) lRsSet.close();
			if(lPst!=null) lPst.close();
			if(lPstmt!=null) lPstmt.close();
			if(lPst !=null)lPst.close();
			if(lConn !=null)lConn.close();
		}
	}
	/**Method to get Transaction attributes.
	 * @param pWId
	 * @param pCon
	 * @return
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId,Connection pCon) throws Exception{

		// Joins the workitem to its process and groups on every selected column except version, so
		// MAX(P.VERSION) collapses duplicate process versions; that column is not copied into the
		// map. With several rows the last one's values overwrite earlier ones. Any exception is
		// logged and the map is returned as filled so far, possibly empty.
		HashMap lTransAttributes = new HashMap();
		ResultSet lrst = null;
		PreparedStatement lpstm = null;
		try{
			String lQuery = "SELECT IW.ITEMTYPEID ,IW.TASKID ,IW.QUEUEID ,IW.PROCESSID ,IW.SOURCECODE ,IW.ENTITYID ,IW.COUNTRY_ISO_CODE ,P.PROCESSLABEL,MAX(P.VERSION) FROM OW_WORKITEM_INSTANCE IW, OW_PROCESS P WHERE WORKITEMID = ? AND IW.PROCESSID = P.PROCESSID GROUP BY IW.ITEMTYPEID, IW.TASKID, IW.QUEUEID, IW.PROCESSID, IW.SOURCECODE, IW.ENTITYID, IW.COUNTRY_ISO_CODE, P.PROCESSLABEL ";
			lpstm = pCon.prepareStatement(lQuery);
			lpstm.setBigDecimal(1, pWId);
			lrst = lpstm.executeQuery();
			while(lrst.next())
			{
				lTransAttributes.put("ITEMTYPEID", lrst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lrst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lrst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lrst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lrst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITYID", lrst.getString("ENTITYID"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lrst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL",lrst.getString("PROCESSLABEL"));
			}

		}
		catch (Exception e) {
			mPtLog.fatal("Excpetion : ",e);
		}
		return lTransAttributes;
	}

	/**Method to attach bulk images.
	 * @param pMesage
	 * @param pWorkitemId
	 * @param pQueueId
	 * @param pDoctypeid
	 * @param PFilePath
	 * @throws Exception 
	 */
	public void attachBulkImageAFT(String pMesage,BigDecimal pWorkitemId,Integer pQueueId,Integer pDoctypeid,String PFilePath,Integer pProductId,Connection pObjConn) throws Exception
	{
		mPtLog.debug("inside attachBulkImageAFT: ");
		APIIntegratorFactory lFactoryObj = null;
		APIIntegratorInterface lImageIntegrator = null;
		Object lImagingObj = null;
		HashMap lImagingIInput = null;
		BufferedWriter out = null;

		try {

			lFactoryObj = new APIIntegratorFactory();
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			// FileWriter replaces any existing file at the path. The writer is closed before the
			// upload so the whole message is on disk when the imaging API reads FILEPATH.
			out = new BufferedWriter(new FileWriter(PFilePath));
			out.write(pMesage);
			out.close();
			lImagingIInput = new HashMap(); // Stores documents to be uploads information
			lImagingIInput.put("WORKITEMID", pWorkitemId);
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID",pQueueId);
			lImagingIInput.put("FILEPATH",PFilePath);
			lImagingIInput.put("DOCTYPEID",pDoctypeid);
			// The document name uses the new workitem id without an underscore, so EFT1464 plus
			// 2002 gives EFT14642002.txt, while the file on disk keeps the batch-based name. Other
			// product ids get no DOCNAME.
			if(pProductId==PT_Constants.PRODUCT_ID_AFT)
			{
				lImagingIInput.put("DOCNAME","EFT1464"+pWorkitemId+".txt");
			}
			else if(pProductId==PT_Constants.PRODUCT_ID_ACH)
			{
				lImagingIInput.put("DOCNAME","ACH_IAT"+pWorkitemId+".txt");
			}
			lImagingIInput.put("USERNAME",PT_Constants.SYSTEM_USER_ID);
			lImagingIInput.put("ACTION","SEND");
			lImagingIInput.put("PRODUCTID",pProductId);
			lImagingIInput.put("Connection", pObjConn);
			// The imaging call's result replaces the input map. Its AbstractId, parsed as a long,
			// identifies the uploaded image that mUpdateImgUpload then flags "O" on the same
			// connection. Any exception here is logged and rethrown.
			lImagingIInput = (HashMap) lImageIntegrator.getAPIResult(lImagingIInput);
			mPtLog.debug("lImagingObj  ::: " +lImagingIInput.get("AbstractId").toString());  
			PT_TrxUtil_DS.mUpdateImgUpload(Long.parseLong(lImagingIInput.get("AbstractId").toString()), pObjConn, "O");
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in Attaching Bulk Image....",e);
			throw e;
		}

	}

	/**Method to Create WorkItem
	 * @return
	 */
	public HashMap createWorkItem(int pNoOfTxn, BigDecimal pParentWorkId, String pSource, String pDestination, String pFileName, int pProcessId, int pProductId) throws Exception{
		mPtLog.debug("Inside createWorkItem...");	
		IwTransactionData lIwTransData = null;
		HashMap lResultMap = null;
		HashMap lRequestMap = null;
		ArrayList<IwFieldData> lIwFldObj = null;
		HashMap lDatafldProp = null;
		String lTransDet[]= null;
		try {
			lIwTransData = new IwTransactionData();
			IwIndexerAPI_DS lObjIwIndexerAPI = new IwIndexerAPI_DS();
			Hashtable loptionalParmas = new Hashtable();
			lRequestMap = new HashMap();
			lDatafldProp = new HashMap();

			

			// These four names both look up the product's field definitions and key the values in
			// lRequestMap, so they must match the field names the indexer returns for the values
			// to be copied.
			lTransDet = new String[]{"TotalTxnCount", "ParentWorkitemId", "source", "destination"};


			lRequestMap.put("TotalTxnCount",pNoOfTxn);
			lRequestMap.put("ParentWorkitemId",pParentWorkId);
			lRequestMap.put("source",pSource);
			lRequestMap.put("destination",pDestination);

			mPtLog.debug("lRequestMap..."+lRequestMap);

			lDatafldProp= lObjIwIndexerAPI.getFldDetsByProdIdAndFldNames(pProductId, lTransDet, loptionalParmas);
			mPtLog.debug("lDatafldProp..."+lDatafldProp);

			lIwFldObj = (ArrayList) lDatafldProp.get("FIELD_LIST");

			mPtLog.debug("lIwFldObj  ::: " +lIwFldObj);
			// Fields whose name is absent from lRequestMap keep whatever value the indexer
			// returned.
			for (IwFieldData lIwFieldData : lIwFldObj)
			{

				if(lRequestMap.containsKey(lIwFieldData.m_FieldName))
				{
					lIwFieldData.m_FieldValue = lRequestMap.get(lIwFieldData.m_FieldName);

				}
			}

			java.util.Date lSysDt = new java.util.Date();

			lIwTransData.setTranFldData(lIwFldObj);
			lIwTransData.setProductId(pProductId);
			lIwTransData.setAction("SEND");
			lIwTransData.setMakerId("SYSUSER");
			// Maker date and business date come from the same instant.
			lIwTransData.setMakerDate(new java.sql.Timestamp(lSysDt.getTime()));
			lIwTransData.setBussinessDate(new java.sql.Timestamp(lSysDt.getTime()));
			mPtLog.debug("lIwTransData....."+lIwTransData);
			// The shared transaction parameters are fetched first, and then application, process,
			// source code and entity are set on top of them.
			loptionalParmas = PT_BPSAPIAccessor.mGetTransactionParams();
			
			loptionalParmas.put("APPLICATION_ID", 1);
			loptionalParmas.put("PROCESS_ID", pProcessId);
			loptionalParmas.put("SOURCE_CODE", "Data Entry");
			mPtLog.debug("loptionalParmas..."+loptionalParmas);
			loptionalParmas.put("ENTITY_ID",	"1");
			lResultMap = lObjIwIndexerAPI.createTransaction(lIwTransData, "SYSUSER", loptionalParmas);
			mPtLog.debug("lResultMap Of Create Transaction...."+lResultMap);

		}
		catch (Exception e3) {
			// Errors are logged and not rethrown, so the caller receives null when creation fails
			// at any step.
			mPtLog.fatal("Exception in Create Transaction...",e3);
		}
		return lResultMap;

	}

	public ArrayList getTotTxnCount (BigDecimal pWorkitemId ,Connection pCon) throws Exception{
		PreparedStatement lPstmt = null;
		ResultSet lRsSet = null;
		String lStrQuery = "";
		String lTempProdId = null;
		String lProdId = null;
		ArrayList lProdList = new ArrayList();
		try
		{
			// Returns the distinct product ids of the rows whose TFIELD483 equals the given batch
			// workitem id, leaving out product 4436. An exception is logged and the list collected
			// so far is returned. The finally block closes the statement and result set but not
			// the caller's connection.
			lStrQuery = "select distinct(PRODUCT_ID) from tb_transaction_data where product_id not in(4436) and TFIELD483=?";
			lPstmt = pCon.prepareStatement(lStrQuery);
			lPstmt.setBigDecimal(1, pWorkitemId);
			lRsSet = lPstmt.executeQuery();
			while(lRsSet.next())
			{
				lProdList.add(lRsSet.getInt("PRODUCT_ID"));
			}
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in getTotTxnCount...",e);
		}
		finally 
		{
			if(lRsSet!=null) lRsSet.close();
				if(lPstmt!=null) lPstmt.close();
		}
		return lProdList;
	}
}

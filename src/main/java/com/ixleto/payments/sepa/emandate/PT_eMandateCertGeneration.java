/*
 * Attaches a signature and certificate to an e-mandate workitem and then generates its outgoing
 * message. generateMessage first builds the transaction field map through mFormTrxData, which
 * fetches the workitem's fields through PT_BPSAPIAccessor and records its attributes in the
 * class's static fields. It then reads a signed PT_Envelope and saves its signature and
 * certificate on the transaction through PT_eMandateDataValidator. Only after that does it ask
 * PT_eMandateDataGenerator for the message in EOM_MSG_VS_TO_RS_002 format.
 */
package com.ixleto.payments.sepa.emandate;

import static com.ixleto.payments.common.PT_Constants.COUNTRYCODE;
import static com.ixleto.payments.common.PT_Constants.ENTITY_ID;
import static com.ixleto.payments.common.PT_Constants.PRODUCT_CODE;
import static com.ixleto.payments.common.PT_Constants.PRODUCT_ID;
import static com.ixleto.payments.common.PT_Constants.PROD_DESC;
import static com.ixleto.payments.common.PT_Constants.PRVW_FLAG_PREPROC_VAL;
import static com.ixleto.payments.common.PT_Constants.QUEUE_ID;
import static com.ixleto.payments.common.PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL;
import static com.ixleto.payments.common.PT_Constants.WORKITEMID;
import static com.ixleto.payments.common.PT_Constants.WORKITEM_OBJECT;
import static com.ixleto.payments.sepa.common.SEPA_Constants.DFD_PE_COM_SIGN_VALUE;
import static com.ixleto.payments.sepa.common.SEPA_Constants.DFD_PE_COM_X509_CERTIFICATE;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Envelope;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_MessageHandler;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.workflow.entity.WorkitemObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_eMandateCertGeneration {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_eMandateCertGeneration.class.getName());
	
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	/**
	 * These public static fields are shared by every instance and overwritten by each call to
	 * mFormTrxData.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map<String,Object> mFieldData;
	
	public static Map<String,String> mProdFieldCols;

	/**
	 * The method is synchronized on the instance, so calls on one object run one at a time. Any
	 * exception is logged and rethrown, and the connection is closed either way.
	 */
	public synchronized void generateMessage(WorkitemObject pWorkitemObject)
			throws PT_NoWorkitemObjFoundException, Exception {

		if (isDebugEnabled)
			mPtLog.debug("inside generateMessage Method of  PT_eMandateCertGeneration....");

		PT_eMandateDataGenerator lDataGenObj = null;
		PT_eMandateDataValidator lMndValObj=null;
		Connection lCon = null;
		String lFilename = null;
		Map lSignedData = new HashMap();
		String lFormat = null;
		
		try {

			lFilename=SEPA_Constants.FILE_PATH;
			mPtLog.fatal("lFilename:: " + lFilename);
			lMndValObj = new PT_eMandateDataValidator();
			lDataGenObj = new PT_eMandateDataGenerator();
			// This connection is used only by updateTransaction.
			lCon = PT_DatabaseUtil.mGetConnection();
			
			 lDataGenObj = new PT_eMandateDataGenerator();
			 Map<String,Object> lTrxData = mFormTrxData(pWorkitemObject);
			 // The map returned by mFormTrxData is the static mFieldData itself, so the workitem
			 // object is added to that shared map too.
			 lTrxData.put(WORKITEM_OBJECT, pWorkitemObject);
			 lFormat = SEPA_Constants.EOM_MSG_VS_TO_RS_002;
											
			// the handler returns the path of the signed envelope it wrote: its signature and certificate are the signed data
			XStream lXStream = new XStream(new StaxDriver());
			lXStream.alias("PT_Envelope", PT_Envelope.class);
			// Together with the alias, this lets the PT_Envelope root element be read back as a
			// PT_Envelope object.
			lXStream.allowTypes(new Class[] {PT_Envelope.class});
			// The handler's return value is cast to String and opened as a file, so it must be a
			// readable path to envelope XML.
			PT_Envelope lEnvelope = (PT_Envelope) lXStream.fromXML(new File((String) PT_MessageHandler.processOutputMessage(lFilename, 0)));
			mPtLog.fatal("lEnvelope:: " + lEnvelope);
			lSignedData.put(DFD_PE_COM_SIGN_VALUE, lEnvelope.getSignature());
			lSignedData.put(DFD_PE_COM_X509_CERTIFICATE, lEnvelope.getCertificate());
			
			mPtLog.fatal("lSignedData:: " + lSignedData);
			
			// The signature and certificate are saved first; if updateTransaction throws, no
			// message is generated.
			lMndValObj.updateTransaction((WorkitemObject) lTrxData.get(WORKITEM_OBJECT), lSignedData, lCon);
			lDataGenObj.generateMessage(lTrxData,lFormat);
		
		
		} catch (Exception e) {
			mPtLog.fatal("Exception inside generateMessage of  PT_eMandateCertGeneration",e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lCon);
		}
	}

	/**
	 * Copies the workitem's attributes into the static fields, fetches its field data, and adds
	 * header values to that map. A non-numeric entity id makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception {
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		mCountryCode = pWorkObj.getCountryCode();
		mBranchCode = pWorkObj.getBranchCode();
		
		Map<String, Object> lParam = new HashMap<>();
		lParam.put(WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);

		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);

		// The FIELDDATA value is cast to HashMap and then written to, so the accessor must return
		// a mutable HashMap under that key.
		mFieldData = (HashMap<String, Object>) lFieldDetails.get("FIELDDATA");
		mFieldData.put(ENTITY_ID, mEntityId);
		mFieldData.put(PROD_DESC, mProdLabel);
		mFieldData.put(PRODUCT_ID, mProdId);
		mFieldData.put(WORKITEMID, mWorkId);
		mFieldData.put(COUNTRYCODE, mCountryCode);
		mFieldData.put(PRODUCT_CODE, mProdLabel);
		mFieldData.put(QUEUE_ID, mQueueId);
		// These flags are stored as fixed preprocessing values, and MANUAL_TRX_FLAG as the string
		// "false", not a boolean.
		mFieldData.put("PRVW_FLAG", PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG", VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false");
		if (isDebugEnabled)
			mPtLog.debug("Entity ID:" + mEntityId);
		if (isDebugEnabled)
			mPtLog.debug("Branch Code:" + mBranchCode);
		if (isDebugEnabled)
			mPtLog.debug("Country Code:" + mCountryCode);
		if (isDebugEnabled)
			mPtLog.debug("Business Date:" + mBusinessDate);
		if (isDebugEnabled)
			mPtLog.debug("Field Data final" + mFieldData);
		if (isDebugEnabled)
			mPtLog.debug("Source Code" + mSourceCode);
		if (isDebugEnabled)
			mPtLog.debug("Queue ID" + mQueueId);
		if (isDebugEnabled)
			mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
		if (isDebugEnabled)
			mPtLog.debug("Language Code" + pWorkObj.getLangCode());

		// The shared static map is returned itself, so later writes by the caller change
		// mFieldData as well.
		return mFieldData;
	}
}

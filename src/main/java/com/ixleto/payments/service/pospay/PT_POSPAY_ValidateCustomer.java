package com.ixleto.payments.service.pospay;

import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class is used to validate and update the customer subscription
 * status for Positive Pay service.
 * 
 * 
 */
public class PT_POSPAY_ValidateCustomer {

	private static PT_Logger mLog = PT_Logger
			.getInstance(PT_POSPAY_ValidateCustomer.class.getName());

	/**
	 * Method is used to fetch the customer details and
	 * update the status of subscription to the customer. The method also calls
	 * the updateAuthStatus api for updating the Auth Status.
	 * 
	 * @param pWorkObj
	 *            The Workitemobject
	 * @throws Exception
	 *             where database operation is performed
	 */
	public synchronized void mValidateCustomer(WorkitemObject pWorkObj)
			throws Exception {

		// The method is synchronized, so calls on the same instance run one at a time.
		mLog.debug("Inside mValidateCustomer::");

		boolean lValidationFlag = false;
		Connection lConnection = null;
		PreparedStatement lPrepStatement = null;
		ResultSet lResultSet = null;
		StringBuffer lQuery = null;
		BigDecimal lWorkItemId = null;
		String lAuthStatus = null;
		String lCust = null;

		try {
			lWorkItemId = new BigDecimal(0.0);
			lWorkItemId = pWorkObj.getWId();
			mLog.debug("WorkItemId =" + lWorkItemId);

			lQuery = new StringBuffer();
			lConnection = PT_DatabaseUtil.mGetConnection();
			// fetch the customer id
			lQuery.append(PT_Query.PT_POSPAY_SUBSCRIBE_QUERY);
			lPrepStatement = lConnection.prepareStatement(lQuery.toString());
			lPrepStatement.setBigDecimal(1, lWorkItemId);
			lResultSet = lPrepStatement.executeQuery();
			mLog.debug("QUERY executed successfully :: " + lQuery.toString());
			// The customer counts as subscribed if any returned row has a non-null, non-empty
			// CUSTOMER_ID; once set, "Y" is never reset by later rows.
			while (lResultSet.next()) {
				lCust = lResultSet
						.getString("CUSTOMER_ID");
				mLog.debug("Customer ID ="+lCust);
				if (null != lCust && !lCust.equals("")) {
					lValidationFlag = true;
					mLog.debug("Customer subscribed!");
					lAuthStatus= "Y";
				}
			}
			// No rows, or only blank ids, gives "N", so the update always runs with "Y" or "N" and
			// never null.
			if (!lValidationFlag) {
				mLog.debug("Customer not subcribed to Positive Pay Service!");
				lAuthStatus= "N";
			}
			// auth status updated
			updateAuthStatus(lWorkItemId,lAuthStatus, lConnection);

		} catch (SQLException e) {
			mLog.fatal("SQL Exception ", e);
			throw e;
		} catch (Exception e) {
			mLog.fatal("Exception", e);
			throw e;
		} finally {
			try {
				// Result set, statement and connection close in reverse order of opening; close
				// errors are only logged, so they never replace an exception already thrown.
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPrepStatement);
				PT_DatabaseUtil.mCloseResources(lConnection);
			} catch (Exception e) {
				mLog.fatal("Exception in closing resources", e);
			}
		}

	}

	/**
	 * Method is used to update the customer subscription status
	 * 
	 * @param lWorkItemId
	 *            The Workitem Id
	 * @param lAuthStatus
	 *            The Auth Status to set
	 * @param lConn
	 *            The database connection
	 * @throws SQLException 
	 * @throws Exception
	 *             where database operation is performed
	 */
	@SuppressWarnings("null")
    private void updateAuthStatus(BigDecimal lWorkItemId,
			String lAuthStatus, Connection lConn) throws SQLException,Exception {

		mLog.debug("Inside updateAuthStatus() ::");
		PreparedStatement lPrepStat = null;
		StringBuffer lUpdateString = null;
		try {
			
			lUpdateString = new StringBuffer();
			lUpdateString.append(PT_Query.PT_UPDATE_AUTH_STATUS);
			lPrepStat = lConn.prepareStatement(lUpdateString.toString());
			// The status is bound first and the work item id second, so PT_UPDATE_AUTH_STATUS must
			// list its placeholders in that order.
			lPrepStat.setString(1, lAuthStatus);
			lPrepStat.setBigDecimal(2, lWorkItemId);

				int rowCount = lPrepStat.executeUpdate();
				mLog.debug("Update Auth Query = " + lUpdateString.toString()
						+ " Executed successfully");
				// Zero updated rows is only logged and is not treated as an error.
				if (rowCount > 0){
					mLog.debug("Status Updated");
				}else{
					mLog.debug("Status not updated");
				}
		} catch (SQLException e) {
			mLog.fatal("SQL Exception ", e);
			throw new SQLException(e);
		} catch (Exception e) {
			mLog.fatal("Exception ", e);
			throw new Exception(e);
		} finally {
			try {
				// Only the statement is closed here; the connection belongs to the caller and
				// stays open.
				PT_DatabaseUtil.mCloseResources(lPrepStat);
			} catch (Exception e) {
				mLog.fatal("Exception", e);
				throw new Exception(e);
			}
		}
	}
}

/*
 * Before a company's account preferences are authorised, this reroutes the open workflow items
 * that debit the company's accounts. It first reads every DELINK exception definition. For each
 * definition, it lists the company's preference accounts that have no 'unauth' row in the work
 * table. It then finds the open workitems for each account that sit at that definition's current
 * task. Each workitem gets the exception raised against it and is moved to either a reject target
 * or an unwind target. All statements share one connection. The result is true only if at least
 * one workitem was moved and no exception occurred afterwards.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.workflow.api.WorkflowClient;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PT_CustPrefBeforeAuth {
	
static final PT_Logger logger = PT_Logger.getInstance(PT_CustPrefBeforeAuth.class.getName());

	
	public boolean mBeforeAuthorize(String pCmpId)
	{
		logger.debug("inside mBeforeAuthorize");
		
		boolean lReturnFlg = false;
		Connection conn = null;
		PreparedStatement psmt = null,psmt1=null,psmt2=null;
		ResultSet rs = null,rs1=null,rs2=null;
	    String lAccNo=null;
		BigDecimal lWid=null;
		int lTaskId=0;
		int lQueueId=0;	
		String toQueueID=null;
		String toTaskID=null;
		String paramName=null;
		String currQueueID=null;
		String currTaskID=null;
		WorkitemObject lWorkitemObject=null;
		WorkflowClient lManager=null;
		int lMoveToResponse=0;
		String settlementMethod=null;
		String routingStatus="";
		HashMap<String, ArrayList<String>> lHashMap=null;
		ArrayList<String> lArrayList=new ArrayList<String>();
		Set<String> keySet=null;
		String key=null;
		List<PT_ExceptionDTO> exceptionDTOList=null;
		ArrayList<String> value=new ArrayList<String>();
		StringBuffer sb=new StringBuffer("SELECT");
		try {
			conn = PT_DatabaseUtil.mGetConnection();
			lHashMap= new HashMap<String, ArrayList<String>>();
			
			//get exception details from exception table for DELINK exception
			psmt = conn.prepareStatement("SELECT EXCEPTION_ID,EXCEPTION_DESC,ISO_REASON_CODE,ISO_REASON_DESC,CURR_QUEUEID,CURR_TASKID,TO_QUEUEID,TO_TASKID,PARAM_NAME from GTB_EXCEPTION WHERE EXCEPTION_CAT_ID='DELINK'");
			rs = psmt.executeQuery();
						
			while (rs.next()) {
				// Values are stored by position and read back by index below: 3 is the current
				// queue, 4 the current task, 5 and 6 the reject queue and task, and 7 the
				// parameter string. Reordering these adds changes every later read.
				lArrayList=new ArrayList<String>();
				lArrayList.add(rs.getString("EXCEPTION_DESC"));
				lArrayList.add(rs.getString("ISO_REASON_CODE"));
				lArrayList.add(rs.getString("ISO_REASON_DESC"));
				lArrayList.add(rs.getString("CURR_QUEUEID"));
				lArrayList.add(rs.getString("CURR_TASKID"));
				lArrayList.add(rs.getString("TO_QUEUEID"));
				lArrayList.add(rs.getString("TO_TASKID"));
				lArrayList.add(rs.getString("PARAM_NAME"));
				
				// If an exception id appears twice, the later row replaces the earlier one.
				lHashMap.put(rs.getString("EXCEPTION_ID"), lArrayList);
			}
			logger.debug("lHashMap=" + lHashMap);
			//get all keys in lHashMap
			keySet=lHashMap.keySet();
			Iterator<String> itr= keySet.iterator();
			
			// A HashMap has no defined order, so the exception definitions are processed in no
			// fixed sequence.
			while(itr.hasNext())
			{
			    key=itr.next();
			    logger.debug("key=" + key);
			    //get value corresponding to key
			    value=lHashMap.get(key);
			    logger.debug("value=" + value);
			   
			    //get fields form lHashMap for value
			    currQueueID=value.get(3);
				currTaskID=value.get(4);
				toQueueID=value.get(5);
				toTaskID=value.get(6);
				paramName=value.get(7);
				
				logger.debug("currTaskID=" + currTaskID + "currQueueID=" + currQueueID
						+ "toQueueID=" + toQueueID + "toTaskID=" + toTaskID
						+ "paramName=" + paramName);
			 
				//1.get All the account numbers from GTB_CUST_ACCOUNT_PREF for that company and its status should not be 'unauth'
				psmt1 = conn.prepareStatement("SELECT ACCOUNT_NO FROM GTB_CUST_ACCOUNT_PREF WHERE ACCOUNT_NO NOT IN "
											+"(SELECT ACCOUNT_NO FROM GTB_CUST_ACCOUNT_PREF_WORK WHERE COMPANY_ID = ? AND STATUS = 'unauth') "
											+"AND COMPANY_ID = ?");
				// The company id is bound twice, once in the subquery that excludes accounts with
				// pending 'unauth' rows and once in the outer filter.
				psmt1.setString(1, pCmpId);
				psmt1.setString(2, pCmpId);
				rs1 = psmt1.executeQuery();	
				
				while (rs1.next()) {
					lAccNo = rs1.getString(1);
					
					logger.debug("inside PT_CustPrefBeforeAuth| Account No:: "+lAccNo);
				
				   //2.Examine each Accountno TO find open transactions 
				sb=new StringBuffer("SELECT");
				//select  workid and settlement method from TXN_PROC_OPN for all DR_ACCT_NO = Account obtained from step 1 and clientId=CompanyId
				sb.append(" OWI.WORKITEMID, OWI.TASKID, OWI.QUEUEID, TPO.TXN_CUST_SM FROM TXN_PROC_OPN TPO, OW_WORKITEM_INSTANCE OWI "
						+"WHERE TPO.WORKITEMID = OWI.WORKITEMID AND TPO.CLIENT_ID=?")
						.append(" AND TPO.DR_ACCT_NO= ?")
						.append(" AND OWI.TASKID =").append(currTaskID);
				// The client and the account are bound as parameters, while the task id is written
				// into the SQL text from the exception row.
				logger.debug("inside PT_CustPrefBeforeAuth| Query:: "+sb.toString());
				
				psmt2=conn.prepareStatement(sb.toString());
				psmt2.setString(1, pCmpId);
				psmt2.setString(2, lAccNo);
				rs2=psmt2.executeQuery();	
				while (rs2.next()) {
					lWid=rs2.getBigDecimal(1);
					lTaskId=rs2.getInt(2);
					lQueueId=rs2.getInt(3);				
					settlementMethod=rs2.getString(4);
					
					logger.debug("lWid: " + lWid + " :lTaskId: " + lTaskId + " :lQueueId:" + lQueueId
										+ " :settlementMethod: " + settlementMethod);

					//create an instance of workitemObject
					
					lWorkitemObject=new WorkitemObject();
					lWorkitemObject.setWId(lWid);
					lWorkitemObject.setProductId(PT_Constants.TRANS_PROD_ID);
					lWorkitemObject.setSourceTaskId(lTaskId);
					lWorkitemObject.setSourceQueueId(lQueueId);
					lWorkitemObject.setItemTypeId(PT_Constants.TRANS_PROD_ID);	
					// The process id constant is parsed on every row and must be numeric.
					lWorkitemObject.setProcessId(Integer.parseInt(PT_Constants.TXN_PRCSR_PROCESS_ID));
					lWorkitemObject.setApplId(1);
					lWorkitemObject.setUser("System");
					
					//if settlement method is null or empty or not equal to "L"
					if ((settlementMethod==null && "".equalsIgnoreCase(settlementMethod)) || ( !("L".equalsIgnoreCase(settlementMethod) )) ) {
						
						// This branch runs whenever the settlement method is not "L" ignoring
						// case, null included. A value of "C" or null is rejected here, while "l"
						// goes to the unwind branch. A null or non-numeric TO_TASKID or TO_QUEUEID
						// throws NumberFormatException, which ends the whole run with false.
						lWorkitemObject.setTaskId(Integer.parseInt(toTaskID));
						lWorkitemObject.setQueueId(Integer.parseInt(toQueueID));
						routingStatus="Rejected";
					}
					//if settlement method equal to "L"
					else
					{
						// PARAM_NAME must have at least three "~"-separated parts, with the task
						// at index 1 and the queue at index 2; "a~12~34" routes to task 12 and
						// queue 34. Fewer parts fail at the log line with
						// ArrayIndexOutOfBoundsException.
						String[] param=paramName.split("~");
						logger.debug("param[0]=" + param[0] + "param[1]=" + param[1]
										+ "param[2]=" + param[2]);
						
						//routing of the workitem to be done
						lWorkitemObject.setTaskId(Integer.parseInt(param[1]));
						lWorkitemObject.setQueueId(Integer.parseInt(param[2]));
						routingStatus="UnWind";
					}
					
					//raise an exception"DELINK"
					ArrayList<String> exceptionList=new ArrayList<String>();
					// The exception raised is identified by its EXCEPTION_ID, and it is raised
					// before the workitem is routed.
					exceptionList.add(key);
					logger.debug("**exceptionList=" + exceptionList);
					exceptionDTOList=(ArrayList<PT_ExceptionDTO>) PT_ExceHandlerUtil.handleExceptions(exceptionList, lWorkitemObject, new HashMap());
				
					logger.debug("**Workitem Object=" + lWorkitemObject);
					//route workitem
					lManager=new WorkflowClient();
					lMoveToResponse=lManager.moveTo(lWorkitemObject);
					
					logger.debug("Workitem Status after Routing=" + lMoveToResponse);
					// The flag is set whatever value moveTo returns; that value is only logged.
					lReturnFlg=true;
				}
				// The inner statements are closed on each pass, because a new statement is
				// prepared for the next account and the next exception.
				rs2.close();
				psmt2.close();
				}
				rs1.close();
				psmt1.close();
			}
		} catch (Exception ex) {
			// Any failure stops all remaining accounts and exceptions, and the method returns
			// false even if some workitems were already moved.
			logger.fatal("Exception=", ex);
			ex.printStackTrace();
			lReturnFlg=false;
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(psmt, rs, conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}			
		}
		return lReturnFlg;
	}
}

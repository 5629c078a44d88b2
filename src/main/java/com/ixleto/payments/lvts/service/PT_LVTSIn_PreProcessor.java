/*
 * Marks the LVTS_INCOMING_TXN row for a work item as parameter-complete with no pre-exception. The
 * other five workflow hooks in this class have empty bodies and do nothing.
 */
package com.ixleto.payments.lvts.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class PT_LVTSIn_PreProcessor 
{

	public void autoPreProcessing(WorkitemObject pWorkObj){
		String lquery="";
		PreparedStatement lpt=null;
		Connection conn=null;
		try{
			BigDecimal workitemId = pWorkObj.getWId();
			// BigDecimal.intValue drops any fraction and keeps only the low 32 bits, so the id
			// must fit in an int to match the right row.
			int lWorkId=workitemId.intValue();
			
			lquery="update LVTS_INCOMING_TXN set PARAM_COMPLETE = ? , PARAM_PREEXCEPTION = ?  where workitemid = ?";
			conn=IwConnectionManager.getConnection();
			lpt=conn.prepareStatement(lquery);
			System.out.println("lquery :; "+lquery);
			lpt.setString(1, "T");
			lpt.setString(2, "F");
			lpt.setInt(3, lWorkId);
			
			int ContractExecute=lpt.executeUpdate();
            System.out.println("Updated..."+ContractExecute);
		}catch(Exception e){
			System.out.println("Exception in autoPreProcessing  "+e);
			// Failures are wrapped in an unchecked exception so the workflow caller sees them. The
			// finally block still runs and closes the statement before the connection.
			throw new RuntimeException("Exception in autoPreProcessing", e);
		}finally{
			try{
				if(lpt != null)lpt.close();
				if(conn != null)conn.close();
			}catch(Exception e){
				System.out.println("Exception in finally ... "+e);
			}
		}
				
	}
	
	
	
	
	
	public void autoProcessing(WorkitemObject workitemObject) {
		
		
	}



	public void autoApproval(WorkitemObject workitemObject) {
		
	}



	public void autoAccounting(WorkitemObject workitemObject) {
		
	}



	public void autoAccountResolution(WorkitemObject workitemObject) {
		
	}



	public void autoReconciliation(WorkitemObject workitemObject) {
		
	}

}

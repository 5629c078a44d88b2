/*
 * Screens a request list for sanctions or AML matches and returns either the raw result map or a
 * JSON summary of it. getAPIResult reads ISAJAX, REQUESTLIST and INTERNALSDNLISTFLAG from its
 * input. When the flag matches INTERNALSNDLISTFLAG, the lookup is a database query
 * (getSDNResponseList); otherwise it calls VigilInterface.getVigilResponseList. Both paths are
 * read through the same ERR_CODE and AML_LIST keys. When ERR_CODE is "0" and ISAJAX is TRUE,
 * generateJson turns the list into a grid-style JSON object.
 */
package com.ixleto.payments.api.integrator;

import com.ixleto.intf.aml.vo.AMLInterfaceResponseVO;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import vigil.interdict.gi.VigilInterface;

public class PT_VigilIntegrator implements APIIntegratorInterface
{
	
	private static PT_Logger mLog = PT_Logger.getInstance(PT_VigilIntegrator.class.getName());
	
	@Override
	public Object getAPIResult(Object obj)
	{		
		HashMap resultMap = null;
		VigilInterface objVigilInterface = null;
		 ArrayList<String> lRequestList = null;
		String  errCode ="";
		String errText ="";
		String lisAjax = null;
		JSONObject lvigilResult = null;
		String lInternalListChkFlag=null;
		
		try
		{
			
			if (mLog.isDebugEnabled())
			{
				mLog.debug("AMLInterfaceProcess.callVigilService - Start");
			}					
							
			HashMap lInput = (HashMap)obj;	
			lisAjax = (String) lInput.get("ISAJAX");
			 lRequestList = (ArrayList<String>) lInput.get("REQUESTLIST");
			 lInternalListChkFlag = (String) lInput.get("INTERNALSDNLISTFLAG");
			
			// The constant is on the left, so a null or absent flag falls through to the external
			// Vigil call.
			if(PT_Constants.INTERNALSNDLISTFLAG.equalsIgnoreCase(lInternalListChkFlag))
				{
					resultMap = getSDNResponseList(lRequestList);	
					mLog.debug("resultMap "+resultMap);
					errCode = (String) resultMap.get("ERR_CODE");
					// Comparing against the literal "0" tolerates a null ERR_CODE. In the ajax
					// case, a non-zero code leaves lvigilResult null.
					if("0".equalsIgnoreCase(errCode) && lisAjax.equalsIgnoreCase("TRUE"))
					{
						lvigilResult = (JSONObject) generateJson(resultMap);
					}
				}
				else {
						
						objVigilInterface = new VigilInterface();
				resultMap = objVigilInterface.getVigilResponseList(lRequestList);
				mLog.debug("resultMap "+resultMap);
				errCode = (String) resultMap.get("ERR_CODE");
				
				if("0".equalsIgnoreCase(errCode) && lisAjax.equalsIgnoreCase("TRUE"))
				{
					
					lvigilResult = (JSONObject) generateJson(resultMap);
				}
					
			}
				
		}
		catch(Exception ex)
		{
			mLog.fatal("Exception in callVigilService ", ex);
		}
		finally
		{
			mLog.fatal("AMLInterfaceProcess.callVigilService - End"+resultMap);
				
		}
		
		// Ajax callers get the JSON object, or null if the lookup failed. All other callers get
		// the raw result map.
		if(lisAjax.equalsIgnoreCase("TRUE"))
		{
			
			return lvigilResult;
		}
		return resultMap;
			
}
		

	/**
	 * Method to generate json
	 * @param pResultMap
	 * @return
	 */
	private Object generateJson(HashMap pResultMap) 
	{
		
		JSONObject lvigilResult = null;
		JSONArray lvigilGrid = null;
		JSONObject lvigilGridElement = null;
		ArrayList intrList = null;
		AMLInterfaceResponseVO objAMLInterfaceResponseVO = null;
		
		try
		{
			lvigilGrid  = new JSONArray();
			lvigilResult  = new JSONObject();
			
			if(pResultMap.containsKey("AML_LIST"))
			{
				
				intrList = (ArrayList) pResultMap.get("AML_LIST"); 
				if (mLog.isDebugEnabled())
				{
					mLog.debug("Intenal List from vigil : " + intrList);
				}
			}
			if(null != intrList)
			{
				
				for(int j=0; j<intrList.size(); j++)
				{
					 objAMLInterfaceResponseVO =(AMLInterfaceResponseVO) intrList.get(j);
					
					lvigilGridElement = new JSONObject();
					lvigilGridElement.put("matchFound", PT_Util.checkNull(objAMLInterfaceResponseVO.getRequestName()));
					lvigilGridElement.put("category", PT_Util.checkNull(objAMLInterfaceResponseVO.getCategory()));
					lvigilGridElement.put("profileId",PT_Util.checkNull(objAMLInterfaceResponseVO.getID())); 
					lvigilGridElement.put("hitAgainst", PT_Util.checkNull(objAMLInterfaceResponseVO.getHitAgainst()));
					// On the database path, citizenship carries the COUNTRY column and title
					// carries the TYPE column.
					lvigilGridElement.put("citizenship", PT_Util.checkNull(objAMLInterfaceResponseVO.getSource()));
					lvigilGridElement.put("title", PT_Util.checkNull(objAMLInterfaceResponseVO.getComments()));
					lvigilGridElement.put("matCIfId", PT_Util.checkNull(objAMLInterfaceResponseVO.getCIfNo()));

					lvigilGrid.put(lvigilGridElement);
					
				}
			
				lvigilResult.put("AML_RESPONSE_LIST",lvigilGrid);
				lvigilResult.put("AML_LIST_SIZE",intrList.size());
			}
			
			if (mLog.isDebugEnabled())
			{
				mLog.debug("Json of Vigil : : " + lvigilResult);
			}
			
			
		}
		
		catch(Exception e)
		{	

			mLog.fatal("Exception in generateJson of PT_VigilIntegrator ", e);
		}
		// If building fails partway, the partly filled object is still returned.
		return lvigilResult;
	
	}
	
	/**
	 * Only the first request entry is used, upper-cased unless it is null or empty, and it is
	 * bound to all three query parameters. Each result row becomes one VO. Success gives ERR_CODE
	 * "0" and an AML_LIST, which may be empty. Any failure, including an empty request list, gives
	 * ERR_CODE "1" and no AML_LIST. The connection is always obtained and closed here.
	 */
	public HashMap getSDNResponseList(ArrayList<String> pRequestList)
	{

		AMLInterfaceResponseVO objAMLInterfaceResponseVO = null;
		HashMap lResultMap = null;
		Connection lconn = null;
		PreparedStatement lSDNResponseListSt = null;
		ResultSet lSDNResponseListRs = null;
		StringBuffer lSDNResponseQuery = null;
		String lRequestName =null;
		String lCIFNo = null;
		ArrayList lSDNList = null;
		 try
		 {
			 lResultMap = new HashMap();
			 lSDNList = new ArrayList();
			 lRequestName = pRequestList.get(0);
			 if(null!=lRequestName && !lRequestName.equals(""))
			 {
				 lRequestName =lRequestName.toUpperCase();
			 }
			 lconn = PT_DatabaseUtil.mGetConnection();
			 lSDNResponseQuery = new StringBuffer();
			 lSDNResponseQuery.append(PT_Query.SNDRESPONSELIST);
			 mLog.debug("SDN Response Query : "+lSDNResponseQuery.toString());
			 lSDNResponseListSt = lconn.prepareStatement(lSDNResponseQuery.toString());
			 lSDNResponseListSt.setString(1, lRequestName);
			 lSDNResponseListSt.setString(2, lRequestName);
			 lSDNResponseListSt.setString(3, lRequestName);
			 lSDNResponseListRs = lSDNResponseListSt.executeQuery();
			 while(lSDNResponseListRs.next())
			 {
				  objAMLInterfaceResponseVO = new AMLInterfaceResponseVO();
				  objAMLInterfaceResponseVO.setRequestName(lRequestName);
				  objAMLInterfaceResponseVO.setCategory(lSDNResponseListRs.getString("PROGRAM"));
				  objAMLInterfaceResponseVO.setID(lSDNResponseListRs.getString("PROFILE_ID"));
				  objAMLInterfaceResponseVO.setHitAgainst(lSDNResponseListRs.getString("AKA"));
				  objAMLInterfaceResponseVO.setSource(lSDNResponseListRs.getString("COUNTRY"));
				  objAMLInterfaceResponseVO.setComments(lSDNResponseListRs.getString("TYPE"));
				  objAMLInterfaceResponseVO.setCifNo(lCIFNo);
				lSDNList.add(objAMLInterfaceResponseVO);
			 }
			 lResultMap.put("ERR_CODE", "0");
			 lResultMap.put("ERR_TXT", "Success");
			 lResultMap.put("AML_LIST",lSDNList);
			 
		 }
		 catch(Exception e)
		 {
			 lResultMap.put("ERR_CODE", "1");
			 lResultMap.put("ERR_TXT", "Internal Error!! Please contact support");
			 mLog.fatal("Exception in getSDNResponseList ",e);
		 }
		 finally
		 {
			 // Close failures are only logged, so they never replace the result map already built.
			 try
			 {
				if(lSDNResponseListSt!=null)
				 lSDNResponseListSt.close();
				PT_DatabaseUtil.mCloseResources(lSDNResponseListRs);
				PT_DatabaseUtil.mCloseResources(lconn);
				
			 }
			 catch(Exception e)
			 {
				 mLog.fatal("Exception in finally block ",e);
			 }
		 }
		 return lResultMap;
	}

	public static void main(String[]args)
	{
		ArrayList<String> a = new ArrayList<String>();
		a.add("global relief");
	}
	
}

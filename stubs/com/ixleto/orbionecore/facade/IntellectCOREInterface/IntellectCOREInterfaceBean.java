/* Stand-in for the core banking system behind IntellectCOREInterfaceHome/Remote: home() is what JNDI name IntellectCOREInterfaceBean
   is bound to. statusUpdate records the acknowledgement's fields in CORE_STATUS_UPDATE and answers with the reference and
   RECORDED, or REJECTED when the acknowledgement names no req_Ref_No. Other EJB methods are not offered. */
package com.ixleto.orbionecore.facade.IntellectCOREInterface;

import com.ixleto.iwapp.IwConnectionManager;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

public class IntellectCOREInterfaceBean
{
    public static IntellectCOREInterfaceHome home()
    {
        IntellectCOREInterfaceRemote lRemote = (IntellectCOREInterfaceRemote) proxy(IntellectCOREInterfaceRemote.class, "statusUpdate", null);
        return (IntellectCOREInterfaceHome) proxy(IntellectCOREInterfaceHome.class, "create", lRemote);
    }

    private static Object proxy(Class<?> pType, String pMethod, Object pCreated)
    {
        return Proxy.newProxyInstance(pType.getClassLoader(), new Class<?>[] {pType}, (lProxy, lMethod, lArgs) -> {
            if (!lMethod.getName().equals(pMethod))
            {
                // Every method except the named one throws here, including toString, equals and
                // hashCode, because a dynamic proxy sends those to this handler as well; home and
                // remote objects from an EJB container answer all three.
                throw new UnsupportedOperationException(lMethod.getName());
            }
            return pCreated != null ? pCreated : statusUpdate((String) lArgs[0]);
        });
    }

    static String statusUpdate(String pAcknowledgement) throws RemoteException
    {
        Map<String, String> lFields = new HashMap<String, String>();
        for (String lPair : pAcknowledgement.split("~\\*"))
        {
            int lAt = lPair.indexOf('=');
            if (lAt > 0)
            {
                lFields.put(lPair.substring(0, lAt), lPair.substring(lAt + 1));
            }
        }
        String lRef = lFields.get("req_Ref_No");
        if (lRef == null || lRef.isEmpty() || lRef.equals("null"))
        {
            return "res_Status=REJECTED~*res_Reason=no req_Ref_No~*";
        }
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("INSERT INTO CORE_STATUS_UPDATE (REF_NO, PAYMENT_REF_NO, STATUS_CODE, STATUS_DESC,"
                     + " ERROR_CODE, TXN_DATE, MESSAGE, RECEIVED_TS) VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)"))
        {
            lPs.setString(1, lRef);
            lPs.setString(2, lFields.get("req_Payment_Ref_No"));
            lPs.setString(3, lFields.get("req_Status_Code"));
            lPs.setString(4, lFields.get("req_Status_Desc"));
            lPs.setString(5, lFields.get("req_Error_Code"));
            lPs.setString(6, lFields.get("req_Txn_Dt"));
            lPs.setString(7, pAcknowledgement);
            lPs.executeUpdate();
        }
        catch (Exception e)
        {
            throw new RemoteException("Status update not recorded", e);
        }
        return "res_Ref_No=" + lRef + "~*res_Status=RECORDED~*";
    }
}

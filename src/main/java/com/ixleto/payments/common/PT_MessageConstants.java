/*
 * Loads certificate-checking settings once, when the class is initialized, by reading each named
 * value from the shared KeyValue instance, passing it through Utility.checkNull and storing it in
 * p under the same key.
 */
package com.ixleto.payments.common;

import com.ixleto.ipsh.common.service.KeyValue;
import com.ixleto.ipsh.util.Utility;

import java.util.Properties;

public class PT_MessageConstants
{
/**
 * Public and mutable; it holds entries only when the static block obtained a KeyValue instance.
 */
public static Properties p= new Properties();
static{
       KeyValue kv = null;
       
       try
      {
          // Any exception from getInstance is caught and ignored, which leaves kv null.
          kv = KeyValue.getInstance ();
      }
      catch (Exception e)
      {
          
      }
       
       // When kv is null, no key is put, so getProperty on p returns null for every setting.
       if(kv!=null)
       {
            
            // Five verify switches come first, then the algorithm, version, store paths, store
            // type and passwords.
            p.put("IN_CERT_DATE_VERIFY",Utility.checkNull(kv.getValue ("IN_CERT_DATE_VERIFY")));
            p.put("IN_CERT_VERSION_VERIFY",Utility.checkNull(kv.getValue ("IN_CERT_VERSION_VERIFY")));
            p.put("IN_CERT_THUMBPRINT_VERIFY",Utility.checkNull(kv.getValue ("IN_CERT_THUMBPRINT_VERIFY")));
            p.put("IN_CERT_TRUSTCHAIN_VERIFY",Utility.checkNull(kv.getValue ("IN_CERT_TRUSTCHAIN_VERIFY")));
            p.put("IN_CERT_CRL_VERIFY",Utility.checkNull(kv.getValue ("IN_CERT_CRL_VERIFY")));
            
            p.put("IN_CERT_THUMBPRINT_ALGO",Utility.checkNull(kv.getValue ("IN_CERT_THUMBPRINT_ALGO")));
            p.put("IN_CERT_VERSION",Utility.checkNull(kv.getValue ("IN_CERT_VERSION")));
            p.put("IN_CERT__TRUSTSTORE_PATH",Utility.checkNull(kv.getValue ("IN_CERT__TRUSTSTORE_PATH")));
            p.put("IN_CERT__STORE_TYPE",Utility.checkNull(kv.getValue ("IN_CERT__STORE_TYPE")));
            p.put("IN_CERT__KEYSTORE_PATH",Utility.checkNull(kv.getValue ("IN_CERT__KEYSTORE_PATH")));
            p.put("IN_CERT__KEYSTORE_PASSWORD",Utility.checkNull(kv.getValue ("IN_CERT__KEYSTORE_PASSWORD")));
            p.put("IN_CERT__TRUSTSTORE_PASSWORD",Utility.checkNull(kv.getValue ("IN_CERT__TRUSTSTORE_PASSWORD")));
            
            
       
       }     
   }   

}

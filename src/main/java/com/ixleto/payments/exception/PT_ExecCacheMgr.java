/*
 * Keeps one process-wide map of exception definitions keyed by exception id and language. It is
 * loaded through PT_ExceptionDAO on the first getInstance call. The static block creates an empty
 * map, and the private constructor replaces it with the DAO's map, which the instance methods then
 * read and change.
 */
package com.ixleto.payments.exception;

import com.ixleto.intellect.logger.Logger;
import com.ixleto.ipsh.util.IPSHLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
* This class is used for maintaining the GTBException Cache of all BU's.
*/
public class PT_ExecCacheMgr {
    private static Logger logger = IPSHLogger.getLogger(PT_ExecCacheMgr.class);

    /**
 * The map holds exception id and language key -> exception DTO mapping.
 */
    private static ConcurrentHashMap<String, Object> exceptionCacheData;

    private static PT_ExecCacheMgr cacheManager = null;

    static {
        if (exceptionCacheData == null) {
            try {
                exceptionCacheData = new ConcurrentHashMap<String, Object>();
            } catch (Exception e) {
                logger.fatal("Exception in GTBExeptionCacheManager :::::::::::"+e.getCause());
                e.printStackTrace();

            }
        }
    }

    private PT_ExecCacheMgr() {
        PT_ExceptionDAO exDao=new PT_ExceptionDAO();
        exceptionCacheData= exDao.loadExceptions();
    }
    public static PT_ExecCacheMgr getInstance()
    {

        // Double-checked locking makes only the first caller build the instance and run the load;
        // if loadExceptions throws, cacheManager stays null and the next call tries again.
        if(cacheManager ==null)
        {
          synchronized (PT_ExecCacheMgr.class) {
            if(cacheManager==null)
                cacheManager = new PT_ExecCacheMgr();

          }
        }
        return cacheManager;
    }

    public void putDataInCache(String key, Object value) {
            exceptionCacheData.put(key, value);
    }

    public void removeDataFromCache(String key) {
        // ConcurrentHashMap rejects null keys, so a null key here, in put or in get throws
        // NullPointerException; put also rejects a null value.
        if (exceptionCacheData.get(key) != null)
            exceptionCacheData.remove(key);
    }

    public Object getExceptionCacheValue(String key) {
            return exceptionCacheData.get(key);
    }

}

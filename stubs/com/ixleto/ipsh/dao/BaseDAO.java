/* Stand-in for the platform's com.ixleto.ipsh.dao.BaseDAO: the base of the file hub's cache loaders (loadAll, load by key). */
package com.ixleto.ipsh.dao;

import com.ixleto.ipsh.exception.IPSHException;

import java.util.Map;

public abstract class BaseDAO
{
    public abstract Map loadAll() throws IPSHException;

    public abstract Object load(String pKey) throws IPSHException;
}

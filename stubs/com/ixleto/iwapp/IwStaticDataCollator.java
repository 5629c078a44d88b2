/* Stand-in for the platform's com.ixleto.iwapp.IwStaticDataCollator: the platform's product cache (product id -> its data). */
package com.ixleto.iwapp;

import java.util.HashMap;

public class IwStaticDataCollator
{
    public static HashMap m_hashProductList = new HashMap();
}

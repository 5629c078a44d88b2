package com.ixleto.payments.common.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the payments hub's properties files (queries, constants, mappings) from the classpath.
 */
public class PT_TransactionPropertiesReader
{
	/**
	 * Loads the named properties file from the classpath.
	 * @param pFileName - the file name, e.g. PT_Query.properties
	 * @return Properties - the loaded properties
	 * @throws IOException - when the file is not on the classpath or cannot be read
	 */
	public static Properties getProperties(String pFileName) throws IOException
	{
		Properties lProperties = new Properties();
		try (InputStream lInputStream = PT_TransactionPropertiesReader.class.getClassLoader().getResourceAsStream(pFileName))
		{
			if (lInputStream == null)
			{
				throw new FileNotFoundException(pFileName + " is not on the classpath");
			}
			lProperties.load(lInputStream);
		}
		return lProperties;
	}
}

/*
 * Reads key/value settings from classpath resources into java.util.Properties tables. A shared
 * static table is built from IBAN.properties when the class initializes and is read through
 * getProperty, while refreshFile(String) replaces it with a table loaded from another resource.
 * Each instance instead keeps its own table, loaded by the one-argument constructor and read with
 * getPropertyValue. Load failures are logged, not thrown, leaving an empty static table or a null
 * instance table.
 */
package com.ixleto.payments.sepa.utility;

import com.ixleto.payments.sepa.common.IBANLogger;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesReader {
	
	private static IBANLogger logger = IBANLogger.getInstance(PropertiesReader.class.getName());

	private static Properties mIBANProperties = null;
	private static final String mFileName = "IBAN.properties";

	static {
		// Order matters: loadProperties loads into the existing static table, so the table must be
		// created first.
		loadDefaults();
		refreshFile();
	}

	
	public static void loadDefaults() {
		mIBANProperties = new Properties();
	}

	
	public static void refreshFile() {     
		loadProperties(mFileName);
	}

	
	public static void refreshFile(String pFileName) {    
		// A fresh table is built so keys from the previously loaded resource do not survive the
		// reload.
		mIBANProperties = null;
		loadDefaults();
		loadProperties(pFileName);
	}
	
	private Properties mProperties;

	
	public PropertiesReader(String pFileName) {
		mProperties = loadFile(pFileName);
	}

	
	public PropertiesReader() {

	}

	
	public static String getProperty(String pParam) {
		return mIBANProperties.getProperty(pParam);
	}

	
	/**
	 * Returns null when this instance has no table (no-argument constructor or failed load); a key
	 * absent from the table also yields null.
	 */
	public final String getPropertyValue(String pParam) {
		String sValue = "";

		if (mProperties != null) {
			sValue = mProperties.getProperty(pParam);
		} else {
			return null;
		}
		return sValue;
	}

	
	private static void loadProperties(String sFilename) {
		try {
			logger.debug("Entering Loadproperties, File Name: " + sFilename);
			
			ClassLoader lClassLoader= Class.forName("com.ixleto.payments.sepa.utility.PropertiesReader").getClassLoader();

			InputStream lInputStream = lClassLoader.getResourceAsStream(sFilename);
			
			if (lInputStream == null) {
				logger.debug(sFilename + " is not set in the classpath");				
			}
			
			mIBANProperties.load(lInputStream);

			// make sure the schema name ends with a dot
			
			String lWFSchema = getProperty("IBANSchemaName");
			
			// A dot is appended only when the name contains none: "APP" becomes "APP.", while
			// "A.B" is kept as is.
			if (lWFSchema.indexOf('.') == -1) {
				lWFSchema = lWFSchema.concat(".");
			}

			mIBANProperties.setProperty("IBANSchemaName", lWFSchema);
		}catch(ClassNotFoundException cnft){
			logger.debug("Error in Loadproperties " + cnft);
		}	
		catch (Exception e) {
			logger.debug("Error in Loadproperties " + e);
			e.printStackTrace();
		}
	}

	
	/**
	 * When the resource is absent, load throws on the null stream and the method returns null.
	 */
	private Properties loadFile(String filename) {
	
		ClassLoader lClassLoader = getClass().getClassLoader();
		
		try {
			final Properties propINI = new Properties();
			
			final InputStream lInputStream = lClassLoader.getResourceAsStream(filename);

			if (lInputStream == null) {
				logger.debug(filename + " is not set in the classpath");				
			}

			propINI.load(lInputStream);
	       
			return propINI;

		} catch (Exception e) {
			logger.debug("Error in loadFile " + e);
			return null;
		}
	}
}

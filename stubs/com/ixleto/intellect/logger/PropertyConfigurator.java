/* Stand-in for the platform's com.ixleto.intellect.logger.PropertyConfigurator: configures logging from log4j-style properties through reload4j. */
package com.ixleto.intellect.logger;

import java.util.Properties;

public class PropertyConfigurator
{
    public static void configure(Properties pProperties)
    {
        if (pProperties != null)
        {
            org.apache.log4j.PropertyConfigurator.configure(pProperties);
        }
    }
}

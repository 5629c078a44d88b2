/*
 * Checks NACHA pre-authorisation post-processing. Each job writes a start date and receiver name
 * to a properties file, creates a workitem for the given product from it, runs the stage through
 * the host, and reads three columns of NACHA_PREAUT_OPN. Dates are computed from today, so the
 * future and past cases hold whatever day the test runs.
 */
package com.ixleto.payments.nacha.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J60: NACHA pre-authorisation post-processing, started as the host starts it. */
class PT_Nacha_PreAuth_PostProcessingTest
{
    /**
     * JUnit creates and removes this directory for each test; the properties files live only
     * there.
     */
    @TempDir
    File mDir;

    private BigDecimal runJob(int pProduct, String pStartDate) throws Exception
    {
        // Product and date are joined into the file name, so each job gets its own file; an empty
        // date gives 4481.properties.
        File lFields = new File(mDir, pProduct + pStartDate + ".properties");
        Files.writeString(lFields.toPath(), "START_DATE=" + pStartDate + "\nRECEIVER_NAME=Acme Utilities\n");
        BigDecimal lId = Host.newWorkitem(pProduct, lFields.getPath());
        Host.run(PT_Nacha_PreAuth_PostProcessing.class.getName(), "postProcessing", false, Collections.singletonList(lId));
        return lId;
    }

    private String row(BigDecimal pId) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery(
                     "SELECT PARAM_WAITEXCEPTION, AUTH_STATUS, NACHA_PREAUTH_STATUS FROM NACHA_PREAUT_OPN WHERE WORKITEMID = " + pId))
        {
            lRs.next();
            // getString returns null for a SQL NULL, which prints as "null", so each expected
            // string reads wait flag, auth status, pre-auth status.
            return lRs.getString(1) + "/" + lRs.getString(2) + "/" + lRs.getString(3);
        }
    }

    @Test
    void futureStartWaitsAndPastStartSetsTheStatusOfTheProduct() throws Exception
    {
        String lFuture = LocalDate.now().plusDays(30).toString();
        String lPast = LocalDate.now().minusDays(1).toString();
        // A start 30 days ahead makes the stage wait (Y) and leaves the status pending activation
        // with no pre-auth status.
        assertEquals("Y/PENDING ACTIVATION/null", row(runJob(4481, lFuture)));
        assertEquals("N/ACTIVE/REGISTERED", row(runJob(4481, lPast)));
        // Product 4482 sets only the pre-auth status to MODIFIED and leaves AUTH_STATUS unset.
        assertEquals("N/null/MODIFIED", row(runJob(4482, lPast)));
        // Product 4483 marks the pre-authorisation inactive and revoked.
        assertEquals("N/INACTIVE/REVOKED", row(runJob(4483, lPast)));
        // no start date: not future-dated, so the product's status is set
        assertEquals("N/ACTIVE/REGISTERED", row(runJob(4481, "")));
    }
}

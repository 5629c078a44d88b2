package com.ixleto.payments.nach;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.StringJoiner;

import org.h2.tools.RunScript;

/** The examples/ items and reference data of the NACH debit/credit and RTGS inward jobs, as the README runs them. */
public final class NachExamples
{
    private NachExamples()
    {
    }

    /** (Re)loads examples/nach-reference.sql: accounts, directory, mandates, their schedules back to PENDING. */
    public static void load() throws Exception
    {
        // Stages write message files under this directory (the RTGS test reads Pacs008_<id>.xml
        // from it). mkdirs leaves an existing tree as it is.
        new File("target/mydomain/Messages").mkdirs();
        // The script is run again on every call, so each test starts from the same accounts,
        // mandates and PENDING schedules.
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/nach-reference.sql"))
        {
            RunScript.execute(lCon, lIn);
        }
    }

    /** Host new on an example fields file, each extra "FIELD=value" line replacing or adding that field. */
    public static BigDecimal item(int pProduct, String pExample, String... pFields) throws Exception
    {
        // Extra fields go after the example text, one per line. An empty value such as
        // "CR_ACCOUNT_NO=" stands as its own line.
        StringBuilder lText = new StringBuilder(Files.readString(Path.of("examples", pExample + ".properties")));
        for (String lField : pFields)
        {
            lText.append('\n').append(lField);
        }
        File lFile = File.createTempFile("fields", ".properties");
        // The file is removed only at JVM exit, so its path stays readable for as long as the host
        // may need it.
        lFile.deleteOnExit();
        Files.writeString(lFile.toPath(), lText);
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    /** Host run of a stage on the items (--map form when pMap). */
    public static Object run(String pClass, String pMethod, boolean pMap, BigDecimal... pIds) throws Exception
    {
        return Host.run(pClass, pMethod, pMap, Arrays.asList(pIds));
    }

    /** The columns of the item's row, joined with '/'. */
    public static String row(String pTable, BigDecimal pId, String pColumns) throws Exception
    {
        // pColumns is one comma list. The id is appended unquoted, as a number.
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT " + pColumns + " FROM " + pTable + " WHERE WORKITEMID = " + pId))
        {
            // The result of next() is not checked. With no row for the id, the read below throws
            // instead of returning a value.
            lRs.next();
            StringJoiner lOut = new StringJoiner("/");
            for (int i = 1; i <= lRs.getMetaData().getColumnCount(); i++)
            {
                // String.valueOf turns SQL NULL into "null", which the expected strings spell out,
                // e.g. "SB/T/T/null/null/null".
                lOut.add(String.valueOf(lRs.getString(i)));
            }
            return lOut.toString();
        }
    }

}

/* Stand-in for the file hub's parser of the bank's delimited upload files (bulk upload, payroll: a .csv file): a line "#FILE,..",
   "#BATCH,.." or "#TXN,.." names the columns (field names) of the records of that type that follow; a record line starts with its
   type, and a TXN or BATCH record's PRODUCT column is its product. FILE fields go to the FileComposition, each BATCH opens a Batch
   (one is opened when a TXN comes first), each TXN is a Transaction of the last batch. FILE_STATUS is FLPASU when every record has
   its type's columns, else FLPAFD, as the hub's parsing sets it. Plain: no quoting, the separator is a comma. */
package com.ixleto.ipsh.file;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.Transaction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class IPSHDelimitedFileParser
{
    public static FileComposition parse(File pFile) throws Exception
    {
        FileComposition lFile = new FileComposition();
        Map<String, String[]> lColumns = new HashMap<String, String[]>();
        Batch lBatch = null;
        String lStatus = "FLPASU";
        for (String lLine : Files.readAllLines(pFile.toPath(), StandardCharsets.UTF_8))
        {
            if (lLine.trim().isEmpty())
            {
                continue;
            }
            String[] lValues = lLine.split(",", -1);
            if (lValues[0].startsWith("#"))
            {
                lColumns.put(lValues[0].substring(1), lValues);
                continue;
            }
            String[] lNames = lColumns.get(lValues[0]);
            if (lNames == null || lNames.length != lValues.length)
            {
                lStatus = "FLPAFD";
                continue;
            }
            IPSHUnitComposition lUnit;
            if ("FILE".equals(lValues[0]))
            {
                lUnit = lFile;
            }
            else if ("BATCH".equals(lValues[0]) || lBatch == null)
            {
                lBatch = new Batch();
                lFile.getContentList().add(lBatch);
                lUnit = lBatch;
            }
            else
            {
                lUnit = null;
            }
            if ("TXN".equals(lValues[0]))
            {
                lUnit = new Transaction();
                lBatch.getContentList().add(lUnit);
            }
            for (int i = 1; i < lValues.length; i++)
            {
                if ("PRODUCT".equals(lNames[i]))
                {
                    if (lUnit instanceof Batch)
                    {
                        ((Batch) lUnit).setProductId(lValues[i].trim());
                    }
                    else
                    {
                        ((Transaction) lUnit).setProductId(lValues[i].trim());
                    }
                }
                else if (!lValues[i].trim().isEmpty())
                {
                    lUnit.getPersistanceDetails().put(lNames[i].trim(), lValues[i].trim());
                }
            }
        }
        lFile.getPersistanceDetails().put("FILE_STATUS", lStatus);
        return lFile;
    }
}

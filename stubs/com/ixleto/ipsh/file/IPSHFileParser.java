/* Stand-in for the file hub's parser (IPSH): reads a corporate payment file (pain.001 XML, MT101 or CMO103 SWIFT text) into the
   composition the file stages read: a FileComposition (header fields), its Batches (payment information blocks) and their
   Transactions, each with its DFD_PE_COM_* fields; a missing mandatory element is put under the unit's ERRORCODE list
   (ERROR_CODE PHER_1018, ERROR_DESCRIPTION the element's path), as the hub's parsing does. Plain: only the elements named below. */
package com.ixleto.ipsh.file;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.Transaction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IPSHFileParser
{
    public static final String TXN_PRODUCT = "509279997";

    public static FileComposition parse(File pFile) throws Exception
    {
        String lName = pFile.getName().toUpperCase();
        return lName.endsWith(".CSV") ? IPSHDelimitedFileParser.parse(pFile) : lName.contains("PAIN001") ? parsePain001(pFile) : parseSwift(new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8),
                lName.contains("CMO103"));
    }

    private static FileComposition parsePain001(File pFile) throws Exception
    {
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(false);
        Element lRoot = lFactory.newDocumentBuilder().parse(pFile).getDocumentElement();
        FileComposition lFile = new FileComposition();
        Element lHdr = child(lRoot, "CstmrCdtTrfInitn/GrpHdr");
        Map lFields = lFile.getPersistanceDetails();
        put(lFile, lFields, "DFD_PE_COM_FILE_MSG_ID", lHdr, "MsgId", "Document-CstmrCdtTrfInitn-GrpHdr-MsgId");
        put(lFile, lFields, "DFD_PE_COM_FILE_CREATION_DATE", lHdr, "CreDtTm", "Document-CstmrCdtTrfInitn-GrpHdr-CreDtTm");
        put(lFile, lFields, "DFD_PE_COM_TOTAL_TXN_COUNT", lHdr, "NbOfTxs", "Document-CstmrCdtTrfInitn-GrpHdr-NbOfTxs");
        put(null, lFields, "CONTROL_SUM", lHdr, "CtrlSum", null);
        put(lFile, lFields, "DFD_PE_COM_FWDG_AGT_BIC", lHdr, "InitgPty/Id/OrgId/AnyBIC|InitgPty/Id/OrgId/BICOrBEI", "Document-CstmrCdtTrfInitn-GrpHdr-InitgPty");
        NodeList lPmtInfs = lRoot.getElementsByTagName("PmtInf");
        for (int i = 0; i < lPmtInfs.getLength(); i++)
        {
            Element lPmtInf = (Element) lPmtInfs.item(i);
            Batch lBatch = new Batch();
            lBatch.setProductId(TXN_PRODUCT);
            Map lBatchFields = lBatch.getPersistanceDetails();
            put(lBatch, lBatchFields, "DFD_PE_COM_PMT_INF_ID", lPmtInf, "PmtInfId", "Document-CstmrCdtTrfInitn-PmtInf-PmtInfId");
            put(null, lBatchFields, "DFD_PE_COM_BATCH_BOOK", lPmtInf, "BtchBookg", null);
            put(lBatch, lBatchFields, "DFD_PE_COM_VALUE_DATE", lPmtInf, "ReqdExctnDt", "Document-CstmrCdtTrfInitn-PmtInf-ReqdExctnDt");
            put(null, lBatchFields, "DFD_PE_COM_DR_NAME", lPmtInf, "Dbtr/Nm", null);
            put(lBatch, lBatchFields, "DFD_PE_COM_DR_ACC", lPmtInf, "DbtrAcct/Id/IBAN|DbtrAcct/Id/Othr/Id", "Document-CstmrCdtTrfInitn-PmtInf-DbtrAcct");
            // the batch's own totals, method and debit account and agent (what the batch stage validates)
            put(null, lBatchFields, "DFD_PE_COM_PMT_MTD", lPmtInf, "PmtMtd", null);
            put(null, lBatchFields, "DFD_PE_COM_TOTAL_TXN_COUNT", lPmtInf, "NbOfTxs", null);
            put(null, lBatchFields, "CONTROL_SUM", lPmtInf, "CtrlSum", null);
            put(null, lBatchFields, "BATCH_DR_ACC_NO", lPmtInf, "DbtrAcct/Id/Othr/Id|DbtrAcct/Id/IBAN", null);
            put(null, lBatchFields, "DR_AGT_BR", lPmtInf, "DbtrAgt/BrnchId/Id", null);
            put(null, lBatchFields, "DR_AGT_BIC", lPmtInf, "DbtrAgt/FinInstnId/BIC|DbtrAgt/FinInstnId/BICFI", null);
            put(null, lBatchFields, "DR_AGT_NAME", lPmtInf, "DbtrAgt/FinInstnId/Nm", null);
            NodeList lTxns = lPmtInf.getElementsByTagName("CdtTrfTxInf");
            for (int j = 0; j < lTxns.getLength(); j++)
            {
                Element lTx = (Element) lTxns.item(j);
                Transaction lTxn = new Transaction();
                lTxn.setProductId(TXN_PRODUCT);
                Map lTxnFields = lTxn.getPersistanceDetails();
                for (String lKey : new String[] {"DFD_PE_COM_PMT_INF_ID", "DFD_PE_COM_BATCH_BOOK", "DFD_PE_COM_VALUE_DATE", "DFD_PE_COM_DR_NAME", "DFD_PE_COM_DR_ACC"})
                {
                    if (lBatchFields.get(lKey) != null)
                    {
                        lTxnFields.put(lKey, lBatchFields.get(lKey));
                    }
                }
                put(lTxn, lTxnFields, "DFD_PE_COM_CUST_REF_NO", lTx, "PmtId/EndToEndId", "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf-PmtId - EndToEndId");
                put(lTxn, lTxnFields, "DFD_PE_COM_INSTRUCTED_AMT", lTx, "Amt/InstdAmt", "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf-Amt - InstdAmt");
                Element lAmt = child(lTx, "Amt/InstdAmt");
                if (lAmt != null)
                {
                    lTxnFields.put("DFD_PE_COM_INSTRUCTED_CURR", lAmt.getAttribute("Ccy"));
                }
                put(null, lTxnFields, "DFD_PE_COM_CHARGE_BEARER", lTx, "ChrgBr", null);
                put(null, lTxnFields, "DFD_PE_COM_CR_AGT_BIC", lTx, "CdtrAgt/FinInstnId/BIC|CdtrAgt/FinInstnId/BICFI", null);
                put(lTxn, lTxnFields, "DFD_PE_COM_CR_NAME", lTx, "Cdtr/Nm", "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf-Cdtr - Nm");
                put(lTxn, lTxnFields, "DFD_PE_COM_CR_ACC", lTx, "CdtrAcct/Id/IBAN|CdtrAcct/Id/Othr/Id", "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf-CdtrAcct - Id");
                put(null, lTxnFields, "DFD_PE_COM_REMIT_INFO1", lTx, "RmtInf/Ustrd", null);
                lBatch.getContentList().add(lTxn);
            }
            lFile.getContentList().add(lBatch);
        }
        return lFile;
    }

    /** MT101: block 1 names the sender (its 12-character logical terminal); each :21: in block 4 opens a transaction. CMO103: each
        message block ({1:...}{4:...-}) is one transaction (:20: reference, :32A: date, currency and amount). */
    private static FileComposition parseSwift(String pText, boolean pCmo103)
    {
        FileComposition lFile = new FileComposition();
        Batch lBatch = new Batch();
        lBatch.setProductId(TXN_PRODUCT);
        lFile.getContentList().add(lBatch);
        Matcher lMessages = Pattern.compile("\\{1:F01(\\w{12})\\w*\\}.*?\\{4:(.*?)-\\}", Pattern.DOTALL).matcher(pText);
        int lMsgNo = 0;
        while (lMessages.find())
        {
            lMsgNo++;
            lFile.getPersistanceDetails().put("DFD_PE_COM_FWDG_AGT_BIC", lMessages.group(1));
            Map<String, String> lSeqA = new HashMap<String, String>();
            Transaction lTxn = null;
            int lIndex = 0;
            Matcher lTags = Pattern.compile(":(\\w{2,3}):(.*?)(?=\\r?\\n:\\w{2,3}:|\\s*$)", Pattern.DOTALL).matcher(lMessages.group(2));
            while (lTags.find())
            {
                String lTag = lTags.group(1);
                String lValue = lTags.group(2).trim();
                if (pCmo103 ? "20".equals(lTag) : "21".equals(lTag))
                {
                    lTxn = new Transaction();
                    lTxn.setProductId(TXN_PRODUCT);
                    lTxn.getPersistanceDetails().putAll(lSeqA);
                    lTxn.getPersistanceDetails().put("DFD_PE_COM_MESSAGE_INDEX", ++lIndex);
                    lTxn.getPersistanceDetails().put("DFD_PE_COM_MESSAGE_NO", lMsgNo);
                    lTxn.getPersistanceDetails().put("DFD_PE_COM_CUST_REF_NO", lValue);
                    if (pCmo103)
                    {
                        lTxn.getPersistanceDetails().put("DFD_PE_COM_INIT_PRTY_BEI", lMessages.group(1));
                    }
                    lBatch.getContentList().add(lTxn);
                    continue;
                }
                Map<String, Object> lInto = lTxn == null ? (Map) lSeqA : lTxn.getPersistanceDetails();
                if ("20".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_SENDER_REF", lValue);
                }
                else if ("30".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_VALUE_DATE", "20" + lValue.substring(0, 2) + "-" + lValue.substring(2, 4) + "-" + lValue.substring(4, 6));
                }
                else if ("50H".equals(lTag) || "50K".equals(lTag) || "50G".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_DR_ACC", lValue.split("\\r?\\n")[0].replace("/", ""));
                    lInto.put("DFD_PE_COM_DR_NAME", lValue.contains("\n") ? lValue.substring(lValue.indexOf('\n') + 1).trim() : "");
                }
                else if ("32B".equals(lTag) || "32A".equals(lTag))
                {
                    String lCcyAmt = "32A".equals(lTag) ? lValue.substring(6) : lValue;
                    lInto.put("DFD_PE_COM_INSTRUCTED_CURR", lCcyAmt.substring(0, 3));
                    lInto.put("DFD_PE_COM_TRF_CCY", lCcyAmt.substring(0, 3));
                    lInto.put("DFD_PE_COM_INSTRUCTED_AMT", lCcyAmt.substring(3).replace(',', '.').replaceAll("\\.$", ""));
                    if ("32A".equals(lTag))
                    {
                        lInto.put("DFD_PE_COM_VALUE_DATE", lValue.substring(0, 6));
                    }
                }
                else if ("59".equals(lTag) || "59A".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_CR_ACC", lValue.split("\\r?\\n")[0].replace("/", ""));
                    lInto.put("DFD_PE_COM_CR_NAME", lValue.contains("\n") ? lValue.substring(lValue.indexOf('\n') + 1).trim() : "");
                }
                else if ("70".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_REMIT_INFO1", lValue.replaceAll("\\r?\\n", ""));
                }
                else if ("71A".equals(lTag))
                {
                    lInto.put("DFD_PE_COM_CHARGE_BEARER", lValue);
                }
            }
        }
        for (Object lTxn : lBatch.getContentList())
        {
            Map lFields = ((Transaction) lTxn).getPersistanceDetails();
            if (lFields.get("DFD_PE_COM_INSTRUCTED_AMT") == null)
            {
                error((IPSHUnitComposition) lTxn, pCmo103 ? "MESSAGE-MESSAGE_BODY-TXN_DETAILS-TAG32A:32A:-AMT" : "TRANSACTION_DETAILS-TAG_:32B:-AMT");
            }
        }
        return lFile;
    }

    /** Puts the first of the |-separated paths found under the element; when none is found and the element is mandatory (a path
        given), records PHER_1018 on the unit. */
    private static void put(IPSHUnitComposition pUnit, Map pFields, String pKey, Element pFrom, String pPaths, String pErrorPath)
    {
        for (String lPath : pPaths.split("\\|"))
        {
            Element lEl = pFrom == null ? null : child(pFrom, lPath);
            if (lEl != null && !lEl.getTextContent().trim().isEmpty())
            {
                pFields.put(pKey, lEl.getTextContent().trim());
                return;
            }
        }
        if (pUnit != null && pErrorPath != null)
        {
            error(pUnit, pErrorPath);
        }
    }

    private static void error(IPSHUnitComposition pUnit, String pPath)
    {
        ArrayList<HashMap> lErrors = (ArrayList<HashMap>) pUnit.getPersistanceDetails().get("ERRORCODE");
        if (lErrors == null)
        {
            lErrors = new ArrayList<HashMap>();
            pUnit.getPersistanceDetails().put("ERRORCODE", lErrors);
        }
        HashMap<String, String> lError = new HashMap<String, String>();
        lError.put("ERROR_CODE", "PHER_1018");
        lError.put("ERROR_DESCRIPTION", pPath + " - mandatory element missing");
        lErrors.add(lError);
    }

    private static Element child(Element pFrom, String pPath)
    {
        Element lEl = pFrom;
        for (String lName : pPath.split("/"))
        {
            Element lNext = null;
            for (org.w3c.dom.Node lNode = lEl.getFirstChild(); lNode != null && lNext == null; lNode = lNode.getNextSibling())
            {
                if (lNode instanceof Element && lName.equals(((Element) lNode).getTagName().replaceFirst("^\\w+:", "")))
                {
                    lNext = (Element) lNode;
                }
            }
            if (lNext == null)
            {
                return null;
            }
            lEl = lNext;
        }
        return lEl;
    }
}

package com.ixleto.payments.nach.scheduler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.payments.common.util.PT_MessageHandler;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J31-J33: the NACH schedulers run once by the host's scheduler, on files placed in their channels' folders. */
class PT_NACHSchedulersTest
{
    /**
     * Each scheduler's simple class name is appended to this package.
     */
    private static final String PKG = "com.ixleto.payments.nach.scheduler.";

    /**
     * Static, so one folder is shared by every test in the class; tests use distinct file names or
     * folders.
     */
    @TempDir
    static File mDir;

    @BeforeAll
    static void fileArea()
    {
        // Set before any job runs so that the jobs' folders resolve under the temp folder; it is
        // cleared after the class so that later classes get the default area.
        System.setProperty("filearea.dir", mDir.getPath());
    }

    @AfterAll
    static void defaultFileArea()
    {
        System.clearProperty("filearea.dir");
    }

    /** A zip of the entries (name, content pairs) written into the folder under the file area. */
    private static File zip(String pFolder, String pName, String... pEntries) throws Exception
    {
        File lZip = new File(new File(mDir, pFolder), pName);
        lZip.getParentFile().mkdirs();
        // Closing the stream writes the end of the zip before any job reads it.
        try (ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZip)))
        {
            // Entries come in name, content pairs; an odd count throws
            // ArrayIndexOutOfBoundsException on pEntries[i + 1].
            for (int i = 0; i < pEntries.length; i += 2)
            {
                lOut.putNextEntry(new ZipEntry(pEntries[i]));
                lOut.write(pEntries[i + 1].getBytes());
            }
        }
        return lZip;
    }

    /** The file signed into a PT_Envelope by the bank's key (the outward channel's signing), moved to the folder under the name. */
    private static File envelope(File pContent, String pFolder, String pName) throws Exception
    {
        File lTarget = new File(new File(mDir, pFolder), pName);
        lTarget.getParentFile().mkdirs();
        // The signed file is returned as a path string; REPLACE_EXISTING lets a loop reuse a
        // target name.
        Files.move(new File((String) PT_MessageHandler.processOutputMessage(pContent.getPath(), 469126631)).toPath(), lTarget.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return lTarget;
    }

    private static String read(String pPath) throws Exception
    {
        return Files.readString(new File(mDir, pPath).toPath());
    }

    @Test
    void j31EachAcknowledgementJobUnzipsItsMessagesIntoItsChannelWithControlFiles() throws Exception
    {
        // Each pair is the scheduler's class infix and its folder under MMS.
        String[][] lJobs = {{"AwatingAck", "awaiting_ack"}, {"CreateConfAck", "create_conf_ack"}, {"CreateReturnAck", "create_ret_ack"},
                {"CancelConfAck", "cancel_conf_ack"}, {"CancelReturnAck", "cancel_ret_ack"}, {"AmendConfAck", "amend_conf_ack"},
                {"AmendReturnAck", "amend_ret_ack"}};
        for (String[] lJob : lJobs)
        {
            File lZip = zip("MMS/" + lJob[1] + "/zip", "ACK-" + lJob[0] + ".zip", "ACK-" + lJob[0] + ".xml", "<pain.012 " + lJob[0] + "/>");
            Host.job(PKG + "PT_" + lJob[0] + "_Scheduler", "");
            // The third argument names the job in a failure message.
            assertEquals("<pain.012 " + lJob[0] + "/>", read("MMS/" + lJob[1] + "/in/ACK-" + lJob[0] + ".xml"), lJob[0]);
            // Each unzipped message gets a .ctl control file beside it.
            assertTrue(new File(mDir, "MMS/" + lJob[1] + "/in/ACK-" + lJob[0] + ".xml.ctl").exists(), lJob[0]);
            // The zip is removed once it has been unzipped.
            assertFalse(lZip.exists(), lJob[0]);
        }
    }

    @Test
    void anAcknowledgementJobUnzipsEveryZipLyingInItsFolder() throws Exception
    {
        zip("MMS/create_conf_ack/zip", "ACK-1.zip", "ACK-1.xml", "<pain.012 one/>");
        zip("MMS/create_conf_ack/zip", "ACK-2.zip", "ACK-2.xml", "<pain.012 two/>");
        Host.job(PKG + "PT_CreateConfAck_Scheduler", "");
        assertEquals("<pain.012 one/>", read("MMS/create_conf_ack/in/ACK-1.xml"));
        assertEquals("<pain.012 two/>", read("MMS/create_conf_ack/in/ACK-2.xml"));
    }

    /** The J32 jobs: class, inward folder, folder of the verified messages. */
    private static final String[][] J32_JOBS = {{"PT_NACHIncoming_Scheduler", "NACH/incoming", "NACH_INWARD/in"},
            {"PT_NACH_Cr_IncomingScheduler", "NACH_CR_MANDATE/incoming", "NACH_CREDITOR/in"},
            {"PT_NACH_Mnd_Cancel_Incoming", "IN_MND_CANCEL_ZIPUPLOAD/incoming", "IN_DR_MND/in"},
            {"PT_Amend_Inward_Scheduler", "NACH_AMEND_ZIP/incoming", "NACH_AMMEND/in"},
            {"PT_ReciverConf_Scheduler", "MMS/receiver_conf/incoming", "MMS/receiver_conf/in"}};

    @Test
    void j32EachSignedInwardJobVerifiesTheEnvelopeAndUnzipsMessagesAndImages() throws Exception
    {
        for (String[] lJob : J32_JOBS)
        {
            // The same content name is reused for every job; only the message and the image are
            // checked afterwards.
            File lContent = zip("content", lJob[0] + ".zip", "MND-1.xml", "<pain.009 " + lJob[0] + "/>", "MND-1_front.tiff", "II*");
            File lSigned = envelope(lContent, lJob[1], "MMS-" + lJob[0] + "-INW.zip");
            Host.job(PKG + lJob[0], "");
            assertEquals("<pain.009 " + lJob[0] + "/>", read(lJob[2] + "/MND-1.xml"), lJob[0]);
            // Images go to <inward folder>/unzip/<envelope name without .zip>/, while messages go
            // to the folder of verified messages.
            assertEquals("II*", read(lJob[1] + "/unzip/MMS-" + lJob[0] + "-INW/MND-1_front.tiff"), lJob[0]);
            assertFalse(lSigned.exists(), lJob[0]);
        }
    }

    @Test
    void aSignedInwardJobVerifiesEveryEnvelopeLyingInItsFolder() throws Exception
    {
        envelope(zip("content", "one.zip", "MND-21.xml", "<pain.009 one/>"), "NACH/incoming", "MMS-ONE-INW.zip");
        envelope(zip("content", "two.zip", "MND-22.xml", "<pain.009 two/>"), "NACH/incoming", "MMS-TWO-INW.zip");
        Host.job(PKG + "PT_NACHIncoming_Scheduler", "");
        assertEquals("<pain.009 one/>", read("NACH_INWARD/in/MND-21.xml"));
        assertEquals("<pain.009 two/>", read("NACH_INWARD/in/MND-22.xml"));
    }

    /** The content signed into the folder under the name, with one byte of its signed content changed. */
    private static File tampered(File pContent, String pFolder, String pName) throws Exception
    {
        File lSigned = envelope(pContent, pFolder, pName);
        byte[] lBytes = Files.readAllBytes(lSigned.toPath());
        // 40 characters past the start of <OrgContent> lands inside the signed content; the byte
        // is always changed, to B if it was A and to A otherwise.
        int lAt = new String(lBytes).indexOf("<OrgContent>") + 40;
        lBytes[lAt] = (byte) (lBytes[lAt] == 'A' ? 'B' : 'A');
        Files.write(lSigned.toPath(), lBytes);
        return lSigned;
    }

    @Test
    void anEnvelopeWithAChangedByteFailsVerificationStaysInTheFolderAndTheJobGoesOn() throws Exception
    {
        for (String[] lJob : J32_JOBS)
        {
            File lSigned = tampered(zip("content", "tampered.zip", "MND-9.xml", "<pain.009/>"), lJob[1], "MMS-TAMPERED-INW.zip");
            // Checked directly so that the assertions below test how the job handles a failed
            // signature; the failure comes back as a returned Exception, not a thrown one.
            Object lResult = PT_MessageHandler.processInwardMessage(lSigned.getPath(), 538775876);
            assertEquals("Signature verification failed", ((Exception) lResult).getMessage());
            Host.job(PKG + lJob[0], "");   // the failure is logged, the job ends
            assertTrue(lSigned.exists(), lJob[0]);
            assertFalse(new File(mDir, lJob[2] + "/MND-9.xml").exists(), lJob[0]);
            // with a good envelope beside it, the job goes on to that one
            envelope(zip("content", "good.zip", "MND-8.xml", "<pain.009 good/>"), lJob[1], "MMS-GOOD-INW.zip");
            Host.job(PKG + lJob[0], "");
            assertEquals("<pain.009 good/>", read(lJob[2] + "/MND-8.xml"), lJob[0]);
            assertFalse(new File(mDir, lJob[2] + "/MND-9.xml").exists(), lJob[0]);
            // Removed so that the next iteration's folders hold only their own files.
            lSigned.delete();
        }
    }

    @Test
    void j33CreditsAndIddJobsWriteTheVerifiedContentToTheirChannels() throws Exception
    {
        File lFirst = new File(mDir, "CR-1.xml");
        File lSecond = new File(mDir, "CR-2.xml");
        Files.writeString(lFirst.toPath(), "<pacs.008 one/>");
        Files.writeString(lSecond.toPath(), "<pacs.008 two/>");
        // The credits zip carries signed envelopes as its entries, so each envelope's text is read
        // back to become an entry's content.
        String lOne = Files.readString(envelope(lFirst, "envelopes", "CR-1.xml").toPath());
        String lTwo = Files.readString(envelope(lSecond, "envelopes", "CR-2.xml").toPath());
        File lZip = zip("NACH_CREDITS/zip", "NACH-CREDITS-01.zip", "CR-1.xml", lOne, "CR-2.xml", lTwo);
        Host.job(PKG + "PT_NACH_Credits_Scheduler", "");
        // Compared as one array so a failure shows both messages.
        assertArrayEquals(new String[] {"<pacs.008 one/>", "<pacs.008 two/>"}, new String[] {read("NACH_CREDITS/in/CR-1.xml"), read("NACH_CREDITS/in/CR-2.xml")});
        assertFalse(lZip.exists());

        File lIdd = new File(mDir, "IDD-1.txt");
        Files.writeString(lIdd.toPath(), "<pacs.003/>");
        // The IDD job reads signed files straight from IDD/signed; there is no zip.
        File lSigned = envelope(lIdd, "IDD/signed", "IDD-1.txt");
        File lBad = new File(mDir, "IDD-2.txt");
        Files.writeString(lBad.toPath(), "<pacs.003 changed/>");
        File lTampered = tampered(lBad, "IDD/signed", "IDD-2.txt");   // logged and left; the job goes on to the good one
        Host.job(PKG + "PT_IDD_SignedMessages_Scheduler", "");
        assertEquals("<pacs.003/>", read("IDD/in/IDD-1.txt"));
        assertFalse(lSigned.exists());
        assertTrue(lTampered.exists());
        assertFalse(new File(mDir, "IDD/in/IDD-2.txt").exists());
    }
}

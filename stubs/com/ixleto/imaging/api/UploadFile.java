/* Stand-in for the platform's com.ixleto.imaging.api.UploadFile: the imaging server's upload: copies a document into the image folder (system property imaging.dir, default target/imaging), records it in IMG_DOCUMENT_STORE and returns its abstract id. */
package com.ixleto.imaging.api;

import com.ixleto.iwapp.IwConnectionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The image is stored as &lt;imaging.dir&gt;/&lt;abstract id&gt;_&lt;file name&gt;; IMG_DOCUMENT_STORE keeps its document type, original
 * name, stored path, size, SHA-256 and the uploading user (the ticket). Attaching the image to a workitem (TB_DOCUMENT_DATA) is the
 * caller's part (PT_ImagingAPIIntegrator.attachDocument).
 */
public class UploadFile
{
    /** System property naming the image folder; relative paths are taken from the working directory. */
    public static final String IMAGING_DIR = "imaging.dir";

    private String mTicket;

    public UploadFile()
    {
    }

    /** The session ticket of the uploading user; recorded as the uploader. */
    public void setTicket(String pTicket)
    {
        mTicket = pTicket;
    }

    /**
     * @param pFilePath the document to store
     * @param pDocTypeId its document type
     * @param pIndexFields not used by this stand-in (the callers pass null)
     * @param pAttributes not used by this stand-in (the callers pass null)
     * @return the abstract id under which the image is kept
     * @throws IllegalArgumentException when the file does not exist or is not a file
     * @throws IllegalStateException when the image cannot be stored
     */
    public Long upload(String pFilePath, int pDocTypeId, Object pIndexFields, Object pAttributes)
    {
        if (pFilePath == null || pFilePath.trim().isEmpty())
        {
            throw new IllegalArgumentException("No file to upload");
        }
        Path lSource = Paths.get(pFilePath.trim());
        if (!Files.isRegularFile(lSource))
        {
            throw new IllegalArgumentException("File to upload not found: " + lSource.toAbsolutePath());
        }
        String lFileName = lSource.getFileName().toString();
        Path lDir = Paths.get(System.getProperty(IMAGING_DIR, "target" + File.separator + "imaging")).toAbsolutePath().normalize();
        Path lStored = null;
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            long lAbstractId;
            try (PreparedStatement lPs = lCon.prepareStatement("SELECT IMG_ABSTRACT_SEQ.NEXTVAL FROM DUAL");
                 ResultSet lRs = lPs.executeQuery())
            {
                lRs.next();
                lAbstractId = lRs.getLong(1);
            }
            Files.createDirectories(lDir);
            lStored = lDir.resolve(lAbstractId + "_" + lFileName);
            Files.copy(lSource, lStored, StandardCopyOption.REPLACE_EXISTING);
            try (PreparedStatement lPs = lCon.prepareStatement("INSERT INTO IMG_DOCUMENT_STORE (ABSTRACT_ID, DOCTYPE_ID, FILE_NAME,"
                    + " STORED_PATH, FILE_SIZE, CHECKSUM, UPLOADED_BY, UPLOADED_AT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"))
            {
                lPs.setLong(1, lAbstractId);
                lPs.setInt(2, pDocTypeId);
                lPs.setString(3, lFileName);
                lPs.setString(4, lStored.toString());
                lPs.setLong(5, Files.size(lStored));
                lPs.setString(6, sha256(lStored));
                lPs.setString(7, mTicket);
                lPs.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
                lPs.executeUpdate();
            }
            return Long.valueOf(lAbstractId);
        }
        catch (SQLException e)
        {
            deleteQuietly(lStored);
            throw new IllegalStateException("Imaging store failed for " + lSource + ": " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            deleteQuietly(lStored);
            throw new UncheckedIOException("Imaging copy failed for " + lSource, e);
        }
    }

    /** Hex SHA-256 of a file's content. */
    static String sha256(Path pFile) throws IOException
    {
        try (InputStream lIn = new DigestInputStream(Files.newInputStream(pFile), MessageDigest.getInstance("SHA-256")))
        {
            byte[] lBuffer = new byte[8192];
            while (lIn.read(lBuffer) != -1)
            {
                // digesting
            }
            StringBuilder lHex = new StringBuilder();
            for (byte lByte : ((DigestInputStream) lIn).getMessageDigest().digest())
            {
                lHex.append(String.format("%02x", lByte));
            }
            return lHex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteQuietly(Path pFile)
    {
        if (pFile != null)
        {
            try
            {
                Files.deleteIfExists(pFile);
            }
            catch (IOException e)
            {
                // the failure being reported matters more
            }
        }
    }
}

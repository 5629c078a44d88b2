/* Stand-in for the platform's com.ixleto.imaging.api.GetImage: the imaging server's retrieval: copies the image kept under an abstract id (IMG_DOCUMENT_STORE) into a local folder and returns the file's path. */
package com.ixleto.imaging.api;

import com.ixleto.iwapp.IwConnectionManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GetImage
{
    private String mTicket;

    public GetImage()
    {
    }

    /** The session ticket of the user asking for images. */
    public void setTicket(String pTicket)
    {
        mTicket = pTicket;
    }

    /**
     * Writes the image into the folder under its original file name (the folder is created if needed).
     *
     * @param pOutputPath the local folder to write to
     * @param pAbstractId the image's abstract id, as UploadFile.upload returned it
     * @return the written file's path, with '/' separators
     * @throws FileNotFoundException when no image is kept under the id, or its stored file is gone
     * @throws IOException when the stored file is damaged (checksum differs) or cannot be copied
     */
    public String getImage(String pOutputPath, Long pAbstractId) throws IOException
    {
        if (pAbstractId == null)
        {
            throw new FileNotFoundException("No abstract id given");
        }
        if (pOutputPath == null || pOutputPath.trim().isEmpty())
        {
            throw new IOException("No output folder given for image " + pAbstractId);
        }
        String lFileName;
        String lStoredPath;
        String lChecksum;
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT FILE_NAME, STORED_PATH, CHECKSUM FROM IMG_DOCUMENT_STORE WHERE ABSTRACT_ID = ?"))
        {
            lPs.setLong(1, pAbstractId.longValue());
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new FileNotFoundException("No image with abstract id " + pAbstractId);
                }
                lFileName = lRs.getString("FILE_NAME");
                lStoredPath = lRs.getString("STORED_PATH");
                lChecksum = lRs.getString("CHECKSUM");
            }
        }
        catch (SQLException e)
        {
            throw new IOException("Imaging store lookup failed for " + pAbstractId + " (user " + mTicket + "): " + e.getMessage(), e);
        }
        Path lStored = Paths.get(lStoredPath);
        if (!Files.isRegularFile(lStored))
        {
            throw new FileNotFoundException("Image " + pAbstractId + " is missing from the image folder: " + lStored);
        }
        if (lChecksum != null && !lChecksum.equals(UploadFile.sha256(lStored)))
        {
            throw new IOException("Image " + pAbstractId + " is damaged: its content no longer matches the stored checksum");
        }
        Path lDir = Paths.get(pOutputPath.trim());
        Files.createDirectories(lDir);
        Path lTarget = lDir.resolve(lFileName);
        Files.copy(lStored, lTarget, StandardCopyOption.REPLACE_EXISTING);
        return lTarget.toString().replace('\\', '/');
    }
}

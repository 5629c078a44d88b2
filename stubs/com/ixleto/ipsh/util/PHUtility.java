/* Stand-in for the platform's com.ixleto.ipsh.util.PHUtility: the file hub's file helpers: file-name pattern matching and moving a
   file between channel folders. */
package com.ixleto.ipsh.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.regex.Pattern;

public class PHUtility
{
    /** Whether the file name matches the channel's pattern (* any run of characters, ? one character) and is not itself a control
        file (a name ending in the control-file extension); answer under FILE_NAME_MATCH_RESULT. */
    public static Object getPatternDesignerAndMatcher(Object pPattern, String pFileName, String pControlFileExtension)
    {
        StringBuilder lRegex = new StringBuilder();
        for (String lPart : String.valueOf(pPattern).split("(?=[*?])|(?<=[*?])"))
        {
            lRegex.append(lPart.equals("*") ? ".*" : lPart.equals("?") ? "." : Pattern.quote(lPart));
        }
        boolean lControlFile = pControlFileExtension != null && !pControlFileExtension.isEmpty() && pFileName.endsWith(pControlFileExtension);
        HashMap lResult = new HashMap();
        lResult.put("FILE_NAME_MATCH_RESULT", Boolean.valueOf(!lControlFile && Pattern.matches(lRegex.toString(), pFileName)));
        return lResult;
    }

    /** Moves the file from one folder to another (creating it), replacing a file of that name; with pKeepSource it copies instead. */
    public static void moveFile(String pFromDir, String pToDir, String pFileName, boolean pKeepSource)
    {
        try
        {
            Path lFrom = Paths.get(pFromDir, pFileName);
            Path lTo = Files.createDirectories(Paths.get(pToDir)).resolve(pFileName);
            if (pKeepSource)
            {
                Files.copy(lFrom, lTo, StandardCopyOption.REPLACE_EXISTING);
            }
            else
            {
                Files.move(lFrom, lTo, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("File " + pFileName + " could not be moved from " + pFromDir + " to " + pToDir, e);
        }
    }
}

/* Stand-in for the platform's vigil.interdict.gi.VigilInterface: the Vigil sanctions-screening gateway: screens names against the watch list in tables VIGIL_WATCH_LIST and VIGIL_WATCH_LIST_AKA. */
package vigil.interdict.gi;

import com.ixleto.intf.aml.vo.AMLInterfaceResponseVO;
import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Names are compared after upper-casing and reducing punctuation to single spaces, word by word: a listed name (or alias) is hit
 * when all its words occur in the screened name, or when the screened name has at least two words, all of them in the listed
 * name, and covers at least half of its words (a partial name such as "global relief").
 */
public class VigilInterface
{
    private static final String LIST_QUERY = "SELECT W.PROFILE_ID, W.NAME, W.CATEGORY, W.COUNTRY, W.ENTRY_TYPE, W.REMARKS, W.CIF_NO,"
            + " A.AKA FROM VIGIL_WATCH_LIST W LEFT JOIN VIGIL_WATCH_LIST_AKA A ON A.PROFILE_ID = W.PROFILE_ID"
            + " WHERE W.ACTIVE = 'Y' ORDER BY W.PROFILE_ID, A.AKA";

    public VigilInterface()
    {
    }

    /**
     * @param pRequestList the names to screen (blank entries are skipped)
     * @return ERR_CODE ("0" screened, "1" screening failed, "2" no name given), ERR_TXT, and AML_LIST: one
     *         AMLInterfaceResponseVO per hit (an empty list when no name is listed)
     */
    public HashMap getVigilResponseList(ArrayList pRequestList)
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        List<String> lNames = new ArrayList<String>();
        if (pRequestList != null)
        {
            for (Object lName : pRequestList)
            {
                if (lName != null && !normalise(String.valueOf(lName)).isEmpty())
                {
                    lNames.add(String.valueOf(lName).trim());
                }
            }
        }
        if (lNames.isEmpty())
        {
            lResult.put("ERR_CODE", "2");
            lResult.put("ERR_TXT", "No name to screen");
            return lResult;
        }
        ArrayList<AMLInterfaceResponseVO> lHits = new ArrayList<AMLInterfaceResponseVO>();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement(LIST_QUERY);
             ResultSet lRs = lPs.executeQuery())
        {
            Set<String> lReported = new HashSet<String>();
            while (lRs.next())
            {
                String lProfileId = lRs.getString("PROFILE_ID");
                Set<String> lListedNames = new LinkedHashSet<String>();
                lListedNames.add(lRs.getString("NAME"));
                if (lRs.getString("AKA") != null)
                {
                    lListedNames.add(lRs.getString("AKA"));
                }
                for (String lRequestName : lNames)
                {
                    for (String lListedName : lListedNames)
                    {
                        // one hit per screened name and listed party, on the first of its names that matches
                        if (!lReported.contains(lRequestName + "\u0000" + lProfileId) && matches(lRequestName, lListedName))
                        {
                            lReported.add(lRequestName + "\u0000" + lProfileId);
                            AMLInterfaceResponseVO lHit = new AMLInterfaceResponseVO();
                            lHit.setRequestName(lRequestName);
                            lHit.setID(lProfileId);
                            lHit.setHitAgainst(lListedName);
                            lHit.setCategory(lRs.getString("CATEGORY"));
                            lHit.setSource(lRs.getString("COUNTRY"));
                            String lRemarks = lRs.getString("REMARKS");
                            lHit.setComments(lRs.getString("ENTRY_TYPE") + (lRemarks != null ? ": " + lRemarks : ""));
                            lHit.setCifNo(lRs.getString("CIF_NO"));
                            lHits.add(lHit);
                        }
                    }
                }
            }
        }
        catch (SQLException e)
        {
            lResult.put("ERR_CODE", "1");
            lResult.put("ERR_TXT", "Screening failed: " + e.getMessage());
            return lResult;
        }
        lResult.put("ERR_CODE", "0");
        lResult.put("ERR_TXT", lHits.isEmpty() ? "No match" : lHits.size() + " potential match(es)");
        lResult.put("AML_LIST", lHits);
        return lResult;
    }

    private static boolean matches(String pRequestName, String pListedName)
    {
        List<String> lRequest = Arrays.asList(normalise(pRequestName).split(" "));
        String lListedText = normalise(pListedName);
        if (lListedText.isEmpty())
        {
            return false;
        }
        List<String> lListed = Arrays.asList(lListedText.split(" "));
        if (lRequest.containsAll(lListed))
        {
            return true;
        }
        Set<String> lRequestWords = new HashSet<String>(lRequest);
        return lRequestWords.size() >= 2 && lListed.containsAll(lRequestWords) && lRequestWords.size() * 2 >= new HashSet<String>(lListed).size();
    }

    private static String normalise(String pName)
    {
        return pName.toUpperCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}

/* Stand-in for the platform's com.ixleto.ipsh.feed.IPSHFeedInterface: the file hub hands a parsed feed file (feed id and its
   composition: file -> batches -> transactions) to the feed's plug-in. */
package com.ixleto.ipsh.feed;

import com.ixleto.ipsh.common.IPSHUnitComposition;

public interface IPSHFeedInterface
{
    void execute(String pFeedId, IPSHUnitComposition pUnitComposition);
}

/* Stand-in for the platform's com.ixleto.ipsh.file.dto.FileComposition: a parsed file as a whole: its header fields and its batches. */
package com.ixleto.ipsh.file.dto;

import com.ixleto.ipsh.common.IPSHUnitComposition;

public class FileComposition extends IPSHUnitComposition
{
    private static final long serialVersionUID = 1L;
}

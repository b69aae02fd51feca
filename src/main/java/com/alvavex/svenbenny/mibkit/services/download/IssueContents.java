package com.alvavex.svenbenny.mibkit.services.download;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Intermediary class used to compute the download size of an issue.</p>
 *
 */
public final class IssueContents {
  /**
   * Filled in by the service while loading an issue; the totals added up from these files give the
   * issue's download size.
   */
  public b.a.a.a_2 mainFile;
  public b.a.a.a_2 alternateFile;
  public HashMap<String, b.a.a.a_2> filesByName
      = new HashMap<>();
  public HashMap<String, ArrayList<b.a.a.a_2>> filesByDirectory
      = new HashMap<>();
  public ArrayList<b.a.a.a_2> extraFiles
      = new ArrayList<>();
}

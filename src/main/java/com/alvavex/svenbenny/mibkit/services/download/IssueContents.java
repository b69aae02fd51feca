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
  public RemoteFile issueFile;
  public RemoteFile exportFile;
  public HashMap<String, RemoteFile> filesByName
      = new HashMap<>();
  public HashMap<String, ArrayList<RemoteFile>> filesByDirectory
      = new HashMap<>();
  public ArrayList<RemoteFile> extraFiles
      = new ArrayList<>();
}

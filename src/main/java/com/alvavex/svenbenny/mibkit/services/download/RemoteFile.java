package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>A file of an issue folder on the server, as the download service lists an issue's files: a
 * path inside the issue folder and its size in bytes.</p>
 *
 */
public final class RemoteFile {
  private final String name;
  private final long size;

  public RemoteFile(final String name, final long size) {
    this.name = name;
    this.size = size;
  }

  public String getName() {
    return name;
  }

  public long getSize() {
    return size;
  }
}

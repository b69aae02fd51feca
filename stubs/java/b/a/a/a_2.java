package b.a.a;

/**
 * Stand-in for the remote file entry of the obfuscated outside library the download service listed an
 * issue's files on the server with: a path inside the issue folder and its size in bytes.
 */
public final class a_2 {
  private final String name;
  private final long size;

  public a_2(final String name, final long size) {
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

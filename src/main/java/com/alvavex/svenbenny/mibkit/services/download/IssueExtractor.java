package com.alvavex.svenbenny.mibkit.services.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.io.IOUtils;

/**
 * <p>Unpacks a downloaded issue file (a MIB zip) into the issue's directory.</p>
 *
 */
final class IssueExtractor {
  private IssueExtractor() {
  }

  static void extract(final File file, final String directory)
      throws InterruptedException, ArchiveException, IOException {
    final File target = new File(directory);
    try (InputStream in = new BufferedInputStream(new FileInputStream(file));
        ArchiveInputStream archive = new ArchiveStreamFactory().createArchiveInputStream(in)) {
      ArchiveEntry entry;
      while ((entry = archive.getNextEntry()) != null) {
        if (Thread.interrupted()) {
          throw new InterruptedException();
        }
        final File out = new File(target, entry.getName());
        if (entry.isDirectory()) {
          out.mkdirs();
          continue;
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
          IOUtils.copy(archive, os);
        }
      }
    }
  }
}

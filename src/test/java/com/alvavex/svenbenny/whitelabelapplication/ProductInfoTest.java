package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProductInfoTest {

  @Test
  public void anIssueFolderIsAnOwnedIssueNamedByItsExportXml() throws Exception {
    File folder = new File(Files.createTempDirectory("issues").toFile(), "1001");
    folder.mkdirs();
    Files.write(new File(folder, "export.xml").toPath(),
        "<export id=\"1001\" name=\"Spring Issue\" version=\"1\"/>".getBytes(StandardCharsets.UTF_8));
    ProductInfo issue = new ProductInfo(folder);
    assertEquals(1001, issue.id);
    assertEquals("Spring Issue", issue.title);
    assertEquals(1, issue.state);
    Files.write(new File(folder, "issue.xml").toPath(), "<issue id=\"1001\"/>".getBytes(StandardCharsets.UTF_8));
    assertEquals(4, new ProductInfo(folder).state);
  }

  @Test
  public void ownershipChangesSetTheStateAndTellTheListeners() {
    final List<Integer> states = new ArrayList<>();
    final ProductInfo issue = new ProductInfo(7, 0);
    issue.addListener(new ProductProgressListener() {
      @Override
      public void refresh() {
        states.add(issue.state);
      }

      @Override
      public void updateProgress(long downloadedBytes, long totalBytes) {
      }

      @Override
      public void onProgressChanged(int downloadedChapters, int totalChapters) {
      }
    });
    issue.setPurchased(true);
    issue.setState(4);
    issue.setOwnershipState(1);
    issue.setOwnershipState(0);
    assertEquals(List.of(1, 4, 4, 0), states);
  }
}

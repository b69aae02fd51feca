/*
 * Parses the issue folders under stubs/backend/resources/issues and the bundled demo MIB, and
 * checks what IssueLoader and SlideParser build from them: issue metadata, verticals, the audio
 * playlist, and each vertical's tower blocks, deck slides, slideshows, tiles and popups. load
 * reads a whole issue through the app's resources. parse reads one vertical's vertical.xml for a
 * given orientation, either scaled or not.
 */
package com.alvavex.svenbenny.mibkit.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.HtmlBlock;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.model.MediaBlock;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideParserTest {
    private static final String ISSUES = new File("stubs/backend/resources/issues").getAbsolutePath();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static MIBIssue load(String path) throws Exception {
        return IssueLoader.load(path, RuntimeEnvironment.getApplication().getResources());
    }

    private static Vertical parse(String issue, String vertical, int orientation, boolean scaled) throws Exception {
        // Each vertical is read from verticals/<id>/vertical.xml under its issue, with a scale
        // factor of 2f, the issue folder and the issue id.
        return SlideParser.parseVertical(ISSUES + "/" + issue + "/verticals/" + vertical + "/vertical.xml",
                orientation, scaled, 2f, ISSUES + "/" + issue, issue);
    }

    @Test
    public void issueListsVerticalsTocAndPlaylist() throws Exception {
        MIBIssue issue = load(ISSUES + "/1001");
        assertEquals("1001", issue.issueId);
        assertEquals(3, issue.verticals.size());
        // The first vertical is also the table of contents, as the same object rather than an
        // equal one.
        assertSame(issue.verticals.get(0), issue.toc);
        assertEquals("music", issue.verticals.get(2).id);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, issue.orientation);
        assertEquals(-1, issue.tocHeight);
        assertEquals(1, issue.playlistItems.size());
        assertEquals("file://" + ISSUES + "/1001/verticals/music/tune.wav", issue.playlistItems.get(0).uri.toString());
        assertFalse(issue.playlistItems.get(0).repeatAtEnd);

        assertTrue(load(ISSUES + "/1002").playlistItems.get(0).repeatAtEnd);
        // a vertical not on disk adds nothing
        MIBIssue partial = load(ISSUES + "/1003");
        assertEquals(2, partial.verticals.size());
        assertTrue(partial.playlistItems.isEmpty());

        // a source on the secure web stays remote
        File web = temp.newFile("vertical.xml");
        // A one-item vertical is written to a temporary file, so only its audio source marked
        // add-to-playlist reaches parsePlaylist.
        Files.write(web.toPath(), "<vertical><tower><block><item type=\"audio\" src=\"https://example.com/a.mp3\" add-to-playlist=\"true\"/></block></tower></vertical>".getBytes("UTF-8"));
        MediaState state = new MediaState();
        // parsePlaylist fills the MediaState it is given instead of returning a list.
        SlideParser.parsePlaylist(web.getPath(), temp.getRoot().getPath(), state);
        assertEquals("https://example.com/a.mp3", state.playlist.get(0).uri.toString());
    }

    @Test
    public void towerAndDeckAreRead() throws Exception {
        Vertical vertical = parse("1001", "music", Configuration.ORIENTATION_PORTRAIT, false);
        ArrayList<Block> blocks = vertical.getTower().blocks;
        assertEquals(3, blocks.size());
        Block intro = blocks.get(0);
        assertEquals("Listen", intro.sectionTitle);
        // A top of -1 means the block has no fixed top and flows with the others.
        assertEquals(-1, intro.top);
        assertTrue(intro.items.get(0) instanceof HtmlBlock);
        MediaBlock media = (MediaBlock) intro.items.get(1);
        assertEquals(MediaBlock.TYPE_AUDIO, media.type);
        assertTrue(media.addToPlaylist && media.playInBackground);
        // These are the same 40 and 548 that PlacementTest places at left 558.
        assertEquals(40, blocks.get(1).top);
        assertEquals(548, blocks.get(1).left);
        // Image paths resolve under the vertical's own folder.
        assertTrue(blocks.get(2).slideEntry.imagePath.endsWith("/music/photo.png"));
        // A block with an entry is also indexed by name in entries, as the same object.
        assertSame(blocks.get(2), vertical.entries.get("photo"));

        // The deck is read apart from the tower, with its own slides, heights and block ids.
        assertEquals(2, vertical.getDeck().slides.size());
        assertEquals(300, vertical.getDeck().slides.get(1).height);
        assertEquals("first-image", vertical.getDeck().slides.get(0).blocks.get(0).id);
    }

    @Test
    public void landscapeLayoutIsScaled() throws Exception {
        Vertical portrait = parse("1001", "cover", Configuration.ORIENTATION_PORTRAIT, false);
        assertEquals("cover-image", portrait.getTower().blocks.get(0).id);
        // Landscape reads a different block, and with scaled true and the 2f factor its size comes
        // out as 2048 by 1536.
        Vertical landscape = parse("1001", "cover", Configuration.ORIENTATION_LANDSCAPE, true);
        Block wide = landscape.getTower().blocks.get(0);
        assertEquals("cover-wide", wide.id);
        assertEquals(2048, wide.width);
        assertEquals(1536, wide.height);
    }

    @Test
    public void stacksSlideshowsTilesAndPopups() throws Exception {
        Vertical vertical = parse("1002", "gallery", Configuration.ORIENTATION_PORTRAIT, false);
        ArrayList<Block> blocks = vertical.getTower().blocks;
        // the images of the block move into the stack, after its nested block, in slot size
        Block stacked = blocks.get(0);
        assertEquals(1, stacked.items.size());
        SlideShowBlock stack = (SlideShowBlock) stacked.items.get(0);
        assertEquals(3, stack.blocks.size());
        assertEquals("nested", stack.blocks.get(0).id);
        assertEquals(768, stack.blocks.get(1).width);
        assertEquals(1024, stack.blocks.get(2).height);
        // images after a slideshow item go into it
        Block show = blocks.get(1);
        assertEquals(1, show.items.size());
        assertEquals(2, ((SlideShowBlock) show.items.get(0)).blocks.size());

        // Tiles are indexed by id and share the block object.
        assertSame(blocks.get(2), vertical.tiles.get("green-tile"));
        Block popup = vertical.findBlock("info");
        // This popup is hidden at start, has a close box and sits at top 200.
        assertFalse(popup.settings.initiallyVisible);
        assertTrue(popup.settings.closeboxEnabled);
        assertEquals(200, popup.top);
        // An unknown id yields null.
        assertNull(vertical.findBlock("nothing"));
    }

    @Test
    public void demoMibUnpacksToAnIssue() throws Exception {
        File dir = temp.newFolder("help-1.0");
        try (ZipFile zip = new ZipFile("src/main/assets/demo/help-1.0.mib")) {
            // The .mib is a zip archive. Each entry is unpacked under the temporary folder, and
            // its parent folders are made first.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(dir, entry.getName());
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    IOUtils.copy(in, os);
                }
            }
        }
        MIBIssue issue = load(dir.getPath());
        assertEquals("Help", issue.issueName);
        assertEquals("contents", issue.toc.id);
        // This time the factor is 1f and the id is the one the issue itself reports.
        Vertical reading = SlideParser.parseVertical(dir + "/verticals/reading/vertical.xml",
                Configuration.ORIENTATION_PORTRAIT, false, 1f, dir.getPath(), issue.issueId);
        assertEquals(2, reading.getTower().blocks.size());
    }
}

/*
 * Unpacks the demo issue archive into a temporary folder, hosts IssueContentFragment in an empty
 * activity, and drives it with EventBus events, clicks and main-looper idling. Each test then
 * checks the pager position, child fragments found by tag, or the download requests and player the
 * reader creates. open adds the reader with commitNow and idles the looper, so child fragments and
 * views exist before any assertion. It reads issuePath at call time, so a test that points
 * issuePath at a stub issue must do so first. The default EventBus and the download service are
 * process-wide, so the tests that register a subscriber or create the service undo it at their
 * end.
 */
package com.alvavex.svenbenny.applib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.backend.FulfillmentBackend;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.events.DownloadVerticalEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.ui.BlockFragment;
import com.alvavex.svenbenny.mibkit.ui.SlideShowFragment;
import com.alvavex.svenbenny.mibkit.ui.TocDialogFragment;
import com.alvavex.svenbenny.mibkit.ui.VerticalFragment;
import com.alvavex.svenbenny.mibkit.ui.VerticalLoadingFailedFragment;
import com.alvavex.svenbenny.mibkit.ui.VerticalLoadingFragment;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.views.DeckViewPager;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Opens the demo issue in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderTest {

    /**
     * Bare host activity; the reader is added to its android.R.id.content.
     */
    public static class ReaderActivity extends Activity implements AppConstants {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by setUp to the unpacked demo; some tests replace it before calling open.
     */
    private String issuePath;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        File issueDir = folder.newFolder("help");
        // The .mib archive is read as a zip; its relative path resolves against the working
        // directory, so the tests must run from the module folder.
        try (ZipFile zip = new ZipFile("src/main/assets/demo/help-1.0.mib")) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File file = new File(issueDir, entry.getName());
                // Entries may sit in subfolders, which must exist before the file is written.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream out = new FileOutputStream(file)) {
                    IOUtils.copy(in, out);
                }
            }
        }
        issuePath = issueDir.getPath();
        // setup() takes the activity through create, start and resume before any reader is added.
        activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        // The host app sets up the image loader at its start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
    }

    private IssueContentFragment open() {
        return open(null);
    }

    private IssueContentFragment open(String issueUrl) {
        IssueContentFragment reader = IssueContentFragment.newInstance(issuePath, issueUrl);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, reader, "reader").commitNow();
        // Runs work posted during the commit, so the views the tests look up are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private SlideShowFragment shownVertical(IssueContentFragment reader, int position) {
        // Each vertical's fragment is tagged "vertical:" plus its pager position; for example,
        // "vertical:1" is the second.
        VerticalFragment vertical = (VerticalFragment) reader.getChildFragmentManager().findFragmentByTag("vertical:" + position);
        return vertical.findVerticalFragment();
    }

    @Test
    public void showsTheFirstVerticalJumpsAndReturnsToTheLastRead() {
        IssueContentFragment reader = open();
        IssueViewPager pager = (IssueViewPager) activity.findViewById(ViewIds.pager);
        assertEquals(0, pager.getCurrentItem());
        View contents = shownVertical(reader, 0).getView();
        ViewGroup tower = (ViewGroup) ((TowerScrollView) contents.findViewById(ViewIds.TowerView)).getChildAt(0);
        // The demo's first vertical has two children in its tower.
        assertEquals(2, tower.getChildCount());

        JumpEvent jump = new JumpEvent();
        jump.mVerticalPosition = 1;
        // Posted on the default bus; after idling, the pager moves to vertical 1, whose deck has a
        // single page.
        EventBus.getDefault().post(jump);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        View reading = shownVertical(reader, 1).getView();
        assertEquals(1, ((DeckViewPager) reading.findViewById(ViewIds.deckViewPager)).getAdapter().getCount());

        // Removing and reopening the reader brings the pager back to vertical 1, the one last
        // shown.
        activity.getFragmentManager().beginTransaction().remove(reader).commitNow();
        open();
        assertEquals(1, ((IssueViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
    }

    /**
     * Records every DownloadVerticalEvent posted on the default bus while registered.
     */
    public static class DownloadRequests {
        public final List<DownloadVerticalEvent> events = new ArrayList<DownloadVerticalEvent>();

        public void onEvent(DownloadVerticalEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aVerticalStillDownloadingShowsItsLoadingViewThenRetryOrItsContent() {
        String url = "http://localhost/issues/help";
        // Only the contents folder is handed over and a url is given, so vertical 1 ("reading")
        // shows its loading fragment and one download request goes out, while vertical 0 displays.
        MIBDownloadService.processVerticalDirectories(new File[] {new File(issuePath, "verticals/contents")});
        DownloadRequests requests = new DownloadRequests();
        EventBus.getDefault().register(requests);
        IssueContentFragment reader = open(url);
        VerticalFragment reading = (VerticalFragment) reader.getChildFragmentManager().findFragmentByTag("vertical:1");
        assertTrue(reading.getChildFragmentManager().findFragmentByTag("reading") instanceof VerticalLoadingFragment);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) reading.getChildFragmentManager().findFragmentByTag("reading").getView().getLayoutParams();
        // The loading view's side margins together stay under half the screen width, for example
        // under 240 on a 480-pixel screen.
        assertTrue(margins.leftMargin + margins.rightMargin < activity.getResources().getDisplayMetrics().widthPixels / 2);
        assertNotNull(shownVertical(reader, 0));
        assertEquals(1, requests.events.size());
        assertEquals("reading", requests.events.get(0).verticalId);

        // This result code replaces the loading fragment with the failed one, whose retry button
        // sends a second request.
        reading.onDownloadFinished(url, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reading.getChildFragmentManager().findFragmentByTag("reading") instanceof VerticalLoadingFailedFragment);
        reading.getChildFragmentManager().findFragmentByTag("reading").getView().findViewById(ViewIds.retry_button).performClick();
        assertEquals(2, requests.events.size());
        assertEquals("reading", requests.events.get(1).verticalId);

        // Once the reading folder is handed over and the download is reported, the vertical shows
        // its content.
        MIBDownloadService.processVerticalDirectories(new File[] {new File(issuePath, "verticals/reading")});
        reading.onVerticalDownloaded(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reading.findVerticalFragment());
        // The bus outlives the test; without this, the subscriber would collect later tests'
        // events.
        EventBus.getDefault().unregister(requests);
    }

    @Test
    public void aVerticalFailingAtOnceOffersRetryWhichDownloadsAndShowsIt() throws Exception {
        // The backend is down: the download service answers at once
        issuePath = folder.newFolder("1001").getPath();
        // Only issue.xml is copied, so the verticals' content is not present locally.
        FileUtils.copyFileToDirectory(new File("stubs/backend/resources/issues/1001/issue.xml"), new File(issuePath));
        // The download service runs for this test only and is destroyed at its end.
        ServiceController<MIBDownloadService> service = Robolectric.buildService(MIBDownloadService.class).create();
        IssueContentFragment reader = open("http://127.0.0.1:" + FulfillmentBackend.DEFAULT_PORT + "/issues/1001/");
        VerticalFragment contents = (VerticalFragment) reader.getChildFragmentManager().findFragmentByTag("vertical:0");
        BackendStandIn.await(() -> contents.getChildFragmentManager().findFragmentByTag("contents") instanceof VerticalLoadingFailedFragment);

        BackendStandIn standIn = BackendStandIn.start();
        contents.getChildFragmentManager().findFragmentByTag("contents").getView().findViewById(ViewIds.retry_button).performClick();
        BackendStandIn.await(() -> contents.findVerticalFragment() != null);
        standIn.stop();
        service.destroy();
        // Its verticals stop asking for downloads
        activity.getFragmentManager().beginTransaction().remove(reader).commitNow();
    }

    @Test
    public void contentsJumpToTheVerticalTappedAndClose() {
        IssueContentFragment reader = open();
        // The contents menu item is handled, and after idling a TocDialogFragment tagged "toc" is
        // showing.
        assertTrue(reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contents)));
        shadowOf(Looper.getMainLooper()).idle();
        TocDialogFragment toc = (TocDialogFragment) activity.getFragmentManager().findFragmentByTag("toc");
        // The first clickable view in the dialog; tapping it jumps to vertical 1 and closes the
        // dialog.
        View area = findClickable(toc.getView());
        assertNotNull(area);

        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((IssueViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
        assertNull(activity.getFragmentManager().findFragmentByTag("toc"));
    }

    @Test
    public void theIssuePlaylistPlaysInThePlaylistScreen() {
        // The stub issue 1001 is opened in place; its playlist holds one item.
        issuePath = new File("stubs/backend/resources/issues/1001").getAbsolutePath();
        IssueContentFragment reader = open();
        // The player lives in a RetainedFragment tagged "audioPlaylistPlayer"; the cast to its
        // type parameter is unchecked.
        PlaylistPlayer player = ((RetainedFragment<PlaylistPlayer>) activity.getFragmentManager().findFragmentByTag("audioPlaylistPlayer")).value;
        assertEquals(1, player.getItems().size());
        // ShadowMediaPlayer needs media info for a data source before it can play it; here that is
        // a 1000 ms length with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getItems().get(0).uri.toString()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        PlaylistFragment playlist = PlaylistFragment.newInstance();
        // The player is handed over by field before the fragment is shown.
        playlist.player = player;
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, playlist).commitNow();
        View play = activity.findViewById(R.id.playlist_play);
        // The play button toggles: the first click starts playback and the second stops it.
        play.performClick();
        assertTrue(player.isPlaying());
        play.performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aClickableAreaOpensItsBlockAsPopupAndTheScrubberJumps() throws Exception {
        File vertical = new File(issuePath, "verticals/contents/vertical.xml");
        // Replaces the demo's contents vertical with one tower block whose full-width area opens
        // the hidden block "pop" as a popup.
        FileUtils.writeStringToFile(vertical, "<vertical id='contents' name='Contents' width='768' height='1024'><tower>"
                + "<block id='b' height='200'><area left='0' top='0' width='768' height='200' popup='pop'/></block>"
                + "<block id='pop' width='700' height='900' visible='false'><item type='image' src='x.png'/></block>"
                + "</tower></vertical>", "UTF-8");
        IssueContentFragment reader = open();
        View area = findClickable(shownVertical(reader, 0).getView().findViewById(ViewIds.TowerView));
        area.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a BlockFragment shown as a dialog and tagged "block_popup"; clicking its
        // view removes it.
        BlockFragment popup = (BlockFragment) reader.getChildFragmentManager().findFragmentByTag("block_popup");
        assertTrue(popup.getDialog().isShowing());
        popup.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reader.getChildFragmentManager().findFragmentByTag("block_popup"));

        ScrubberDrawer scrubber = (ScrubberDrawer) activity.findViewById(ViewIds.scrubber_drawer);
        // Tapping the second scrubber entry jumps to vertical 1 and hides the scrubber.
        scrubber.show();
        ((ViewGroup) scrubber.findViewById(ViewIds.scrubber_list)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((IssueViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
        assertFalse(scrubber.visible);
    }

    /**
     * Depth-first with the parent before its children: returns the first view that has a click
     * listener, or null when none has one.
     */
    private static View findClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Checks that PlaylistPlayer moves to the next item on completion and stops after the last one.
 * setUp registers both URIs with ShadowMediaPlayer so that Robolectric can play them.
 */
package com.alvavex.svenbenny.mibkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {
    private final PlaylistPlayer player = new PlaylistPlayer();

    @Before
    public void setUp() {
        for (String name : new String[] {"one.mp3", "two.mp3"}) {
            String uri = "file:///issue/verticals/v1/" + name;
            // MediaInfo(1000, 0) describes a 1000 ms track that prepares without delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
            PlaylistItem item = new PlaylistItem();
            item.uri = Uri.parse(uri);
            player.addItem(item);
        }
    }

    @Test
    public void goesOnToTheNextItemAtTheEndAndStopsAfterTheLast() {
        player.play(0);
        // onCompletion is called directly, as at the end of a track, with null passed for the
        // MediaPlayer argument.
        player.onCompletion(null);
        assertEquals(1, player.getCurrent());
        assertTrue(player.isPlaying());
        player.onCompletion(null);
        assertFalse(player.isPlaying());
    }
}

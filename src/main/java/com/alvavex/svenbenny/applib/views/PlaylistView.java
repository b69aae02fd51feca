/*
 * Shows a PlaylistPlayer's items as a list of text rows and drives the player through three
 * buttons and row clicks. setPlayer wires the buttons and installs this view as the player's
 * onChange runnable. run redraws everything from the player's current state.
 */
package com.alvavex.svenbenny.applib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;

import java.util.List;

/**
 * The items of the audio playlist, the current one marked, with previous, play/pause and next.
 */
public class PlaylistView extends LinearLayout implements View.OnClickListener, Runnable {

    private PlaylistPlayer player;

    public PlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(PlaylistPlayer player) {
        this.player = player;
        // The buttons are looked up inside this layout, so setPlayer must be called after its
        // children are inflated.
        findViewById(R.id.playlist_previous).setOnClickListener(this);
        findViewById(R.id.playlist_play).setOnClickListener(this);
        findViewById(R.id.playlist_next).setOnClickListener(this);
        if (player != null) {
            player.onChange = this;
        }
        // Draws at once, even with a null player, which shows an empty list and the play label.
        run();
    }

    @Override
    public void onClick(View view) {
        if (player == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.playlist_previous) {
            player.previous();
        } else if (id == R.id.playlist_next) {
            player.next();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    /**
     * Shows the player's items and state.
     */
    @Override
    public void run() {
        LinearLayout list = (LinearLayout) findViewById(R.id.playlist_list);
        // The list is rebuilt from scratch on each run, so rows never go stale after items are
        // added or removed.
        list.removeAllViews();
        List<PlaylistItem> items = player == null ? java.util.Collections.<PlaylistItem>emptyList() : player.getItems();
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(items.get(i).uri.getLastPathSegment());
            item.setPadding(16, 16, 16, 16);
            item.setSelected(i == player.getCurrent());
            item.setTypeface(null, i == player.getCurrent() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            // Each row keeps its own index and starts playback at that position.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.play(position);
                }
            });
            list.addView(item);
        }
        ((Button) findViewById(R.id.playlist_play)).setText(player != null && player.isPlaying()
                ? R.string.action_pause : R.string.playlist_play);
    }
}

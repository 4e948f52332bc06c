package com.quarovex.player;

import android.os.Handler;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

/**
 * Moves to the next or previous playlist, wrapping around and skipping empty ones.
 */
class PlaylistSwitchListener implements View.OnClickListener {
    final FragmentPlayer p;

    PlaylistSwitchListener(FragmentPlayer player) {
        p = player;
    }

    @Override
    public void onClick(View view) {
        int plPos = FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistId);

        if (plPos < 0) {
            // current playlist is not in the playlist list
            plPos = FragmentTurn.indexOfTurn(0);
        }
        try {
            int switches = 0;
            while (true) {
                if (view == FragmentPlayer.rightAlbumButton) {
                    // move forward
                    plPos++;

                    if (plPos >= FragmentTurn.plInfos
                            .size()) {
                        // Wraps forward: with 3 playlists, index 2 moves to 0.
                        plPos = 0;
                    }
                } else {
                    // move back
                    plPos--;

                    if (plPos < 0) {
                        // Wraps backward: index 0 moves to size - 1.
                        plPos = FragmentTurn.plInfos
                                .size() - 1;
                    }
                }

                switches++;

                // repeat if the list is empty
                ArrayList pak = (ArrayList) ActivityMain.playlistTracks
                        .get(((FragmentTurn.PlInfo) FragmentTurn.plInfos
                                .get(plPos)).getTurnId());
                // Bounded by the playlist count, so the loop ends even when every list is empty.
                // With no playlists, get() throws and the catch returns.
                if (pak.size() > 0 || switches >= FragmentTurn.plInfos
                        .size()) {
                    break;
                }
            }

            // if we scrolled all the playlists and all was empty, go to the beginning
            if (switches == FragmentTurn.plInfos
                    .size() && ((ArrayList) ActivityMain.playlistTracks
                    .get(((FragmentTurn.PlInfo) FragmentTurn.plInfos
                            .get(plPos)).getTurnId())).size() == 0) {
                // Applies when the loop used every switch and the last list reached is empty too.
                plPos = 0;
            }

            // Nothing is played when the chosen playlist is already current.
            if (((FragmentTurn.PlInfo) FragmentTurn.plInfos
                    .get(plPos)).getTurnId() != ActivityMain.currentPlaylistId) {
                // The service takes the playlist's tracks, as a tap on one of its rows hands them.
                int index = NowPlayingFragment.preparePlayerTracks(p.getActivity(), 0, ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(plPos)).getTurnId());
                ActivityMain.playerService.setQueueAt(ActivityMain.playerFilePaths, ActivityMain.playerAlbums, ActivityMain.playerTitles,
                        ActivityMain.playerArtists, ActivityMain.playerLyrics, ActivityMain.playerRowIds, ActivityMain.playerDurations, index);
                NowPlayingFragment.playTrack(p.getActivity(), ((FragmentTurn.PlInfo) FragmentTurn.plInfos
                        .get(plPos))
                        .getTurnId(), 0);
                ActivityMain.currentPlaylistId = ((FragmentTurn.PlInfo) FragmentTurn.plInfos
                        .get(plPos)).getTurnId();

                // tell UI to update
                new Handler().postDelayed(new SendMessageRunnable(this), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}

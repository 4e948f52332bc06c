/*
 * Starts a PlaylistInsertTask for the captured list under the given name. The task is built with
 * the player fragment's activity and the fixed arguments 1 and false, and the list is its single
 * execute argument.
 */
package com.quarovex.player;

import com.quarovex.app.PlaylistInsertTask;

import java.util.ArrayList;

class DbTaskRunnable
implements Runnable {
    final FragmentPlayer.FavoriteClick holder;
    final ArrayList list;
    final String name;

    DbTaskRunnable(FragmentPlayer.FavoriteClick favoriteClick, String string2, ArrayList arrayList) {
        this.holder = favoriteClick;
        this.name = string2;
        this.list = arrayList;
    }

    @Override
    public void run() {
        new PlaylistInsertTask(this.holder.player.getActivity(), 1, this.name, false).execute(new ArrayList[]{this.list});
    }
}

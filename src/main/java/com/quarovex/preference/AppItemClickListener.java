/*
 * Forwards a click on an app list row to the adapter's selection listener, passing the row
 * position fixed at bind time, and does nothing while no listener is set.
 */
package com.quarovex.preference;

import android.view.View;

class AppItemClickListener
  implements View.OnClickListener
{
  final AppListAdapter adapter;
  final int position;

  AppItemClickListener(AppListAdapter paramAppListAdapter, int paramInt)
  {
    this.adapter = paramAppListAdapter;
    this.position = paramInt;
  }

  public void onClick(View paramView)
  {
    if (this.adapter.listener != null)
      this.adapter.listener.onSelected(this.position);
  }
}

/*
 * Backs a single-choice list of apps in which each row shows an icon and a title with a
 * radio-style check mark. The constructor turns parallel title and package arrays into items, and
 * getView inflates or reuses a row and attaches a click listener for its position. select marks
 * one item and redraws the list. Clicks travel through AppItemClickListener to the listener given
 * to setListener, so the adapter itself never changes the selection on a click.
 */
package com.quarovex.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarovex.app.FontCheckedTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.util.ArrayList;
import java.util.Iterator;

public class AppListAdapter extends BaseAdapter
{
  private int styleFlag;
  private Context context;
  private LayoutInflater inflater;
  private ArrayList items;
  /**
   * Package-private so AppItemClickListener can read it; while it is null, row clicks are ignored.
   */
  AppListAdapter.OnItemSelectedListener listener;
  public AppListAdapter(Context paramContext, String[] titles, String[] packages)
  {
    this.context = paramContext;
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = new ArrayList();
    // Entries are paired by index up to the shorter array. A package of "none" gets a null icon,
    // and a package the system cannot find is skipped, so later items shift down. For example,
    // titles A, B, C with packages p1, unknown, none give items A and C, with C at index 1.
    for(int i = 0; i < Math.min(titles.length, packages.length); i++){
      try {
        if(!packages[i].equals("none")) {
          ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(packages[i], 0);
          items.add(new AppItem(titles[i], packages[i], context.getPackageManager().getApplicationIcon(localApplicationInfo)));
        }else{
          items.add(new AppItem(titles[i], packages[i],  null));
        }
      }catch (PackageManager.NameNotFoundException localNameNotFoundException1){
        localNameNotFoundException1.printStackTrace();
      }
    }
  }

  private View bindView(int paramInt1, View paramView, ViewGroup paramViewGroup, int paramInt2){
    AppListAdapter.ViewHolder holder;
    // A new row is inflated and styled once, and its views are cached in a ViewHolder tag; a
    // recycled row reuses that tag instead.
    if (paramView == null) {
      paramView = inflater.inflate(ResHelper.getLayoutId("app_item_layout"), paramViewGroup, false);
      holder = new ViewHolder();
      holder.titleView = (FontCheckedTextView)paramView.findViewById(android.R.id.text1);
      holder.titleView.setCheckMarkDrawable(ResHelper.getDrawable("radio_button"));
      StyleApplier.styleCheckedTextView(holder.titleView, "DialogNormalText");
      holder.iconView = (ImageView)paramView.findViewById(ResHelper.getViewId("app_icon_iv"));
      paramView.setTag(holder);
    } else {
      holder = (ViewHolder)paramView.getTag();
    }
    holder.iconView.setImageDrawable(((AppItem)items.get(paramInt1)).icon);
    holder.titleView.setText(((AppItem)items.get(paramInt1)).title);
    holder.titleView.setChecked(((AppItem)items.get(paramInt1)).selected);
    // A fresh listener on every bind makes a recycled row report its current position, not the one
    // it was first built for.
    paramView.setOnClickListener(new AppItemClickListener(this, paramInt1));
    return paramView;
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int paramInt)
  {
    if (this.items.size() <= paramInt)
      return null;
    return this.items.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return 0L;
  }

  /**
   * Returns the position of the first item whose title equals the argument, or -1 when no title
   * matches.
   */
  public int indexOfTitle(String paramString)
  {
    Iterator iterator = this.items.iterator();
    do
    {
      if (!iterator.hasNext())
        return -1;
      AppItem item = (AppItem)iterator.next();
      if (item.title.equals(paramString))
        return this.items.indexOf(item);
    } while (true);
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    return bindView(paramInt, paramView, paramViewGroup, this.styleFlag);
  }

  /**
   * An index at or past the item count leaves the selection untouched. Otherwise every item is
   * cleared before the chosen one is set, so exactly one is selected afterwards, and
   * notifyDataSetChanged redraws the check marks.
   */
  public void select(int paramInt)
  {
    if (paramInt < this.items.size())
    {
      Iterator iterator = this.items.iterator();
      do
      {
        if (!iterator.hasNext())
        {
          ((AppItem)this.items.get(paramInt)).selected = true;
          notifyDataSetChanged();
          return;
        }
        ((AppItem)iterator.next()).selected = false;
      }while (true);
    }
  }

  public void setListener(AppListAdapter.OnItemSelectedListener listener)
  {
    this.listener = listener;
  }

  public class AppItem
  {
    public boolean selected;
    public String title;
    public String packageName;
    public Drawable icon;

    public AppItem(String paramString1, String paramString2, Drawable paramDrawable)
    {
      this.title = paramString1;
      packageName = paramString2;
      this.icon = paramDrawable;
    }
  }

  public interface OnItemSelectedListener
  {
    void onSelected(int paramInt);
  }

  private class ViewHolder
  {
    ImageView iconView;
    FontCheckedTextView titleView;

    private ViewHolder()
    {
    }
  }
}

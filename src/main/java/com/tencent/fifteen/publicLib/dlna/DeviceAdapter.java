/*
 * List adapter that shows DLNA devices as rows. Each row shows a name, a "cannot connect" label,
 * an active icon and a divider. Rows are recycled through a ViewHolder kept in the view tag, so
 * find-by-id lookups happen only when a row is first inflated. The device list comes from
 * setDevices and is read again on every getCount, getItem and getView call.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.view.UnRollAdapter;
import com.tencent.qqlive.mediaplayer.dlna.DeviceName;

import java.util.ArrayList;

public class DeviceAdapter extends UnRollAdapter
{
  private Activity activity;
  private ArrayList<DeviceName> devices;

  public DeviceAdapter(Activity activity)
  {
    this.activity = activity;
  }

  /**
   * Keeps the caller's list rather than a copy, so later changes to it show up the next time rows
   * are built.
   */
  public void setDevices(ArrayList<DeviceName> devices)
  {
    this.devices = devices;
  }

  @Override
  public int getCount()
  {
    // A null list counts as empty, so no rows are drawn before setDevices is called.
    if (this.devices == null)
      return 0;
    return this.devices.size();
  }

  public Object getItem(int position)
  {
    if (this.devices == null)
      return null;
    // Position is not range-checked, so ArrayList throws IndexOutOfBoundsException when it is out
    // of range.
    return this.devices.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The row position itself serves as the id, so ids change when the list is reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      // Inflating with a null root means the layout_* attributes on the row's root element are not
      // applied.
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_dlna_device, null, false);
      holder = new ViewHolder();
      holder.divider = convertView.findViewById(R.id.split);
      holder.nameTv = ((TextView)convertView.findViewById(R.id.name_tv));
      holder.activeIv = ((ImageView)convertView.findViewById(R.id.active_iv));
      holder.cannotConnectTv = ((TextView)convertView.findViewById(R.id.tv_cannot_connect));
      // The holder is stored in the tag so that a recycled view can be refilled without looking up
      // its children again.
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    DeviceName device = (DeviceName)getItem(position);
    // no divider above the first row
    if (position == 0)
      holder.divider.setVisibility(View.INVISIBLE);
    else
      holder.divider.setVisibility(View.VISIBLE);
    // For a null entry the recycled row keeps the name and icons of whatever device it last
    // showed.
    if (device != null)
    {
      holder.nameTv.setText(device.mainName);
      // "Cannot connect" marks a remembered device that is not found now.
      if (device.unusable)
        holder.cannotConnectTv.setVisibility(View.VISIBLE);
      else
        holder.cannotConnectTv.setVisibility(View.GONE);
      // The isActived flag alone decides whether the active icon shows; the icon takes no space
      // when hidden.
      if (device.isActived)
        holder.activeIv.setVisibility(View.VISIBLE);
      else
        holder.activeIv.setVisibility(View.GONE);
    }
    return convertView;
  }

  public static class ViewHolder
  {
    public ImageView activeIv;
    public TextView cannotConnectTv;
    public View divider;
    public TextView nameTv;
  }
}

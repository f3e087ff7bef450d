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

/**
 * Lists DLNA devices. setDevices keeps the given list itself, so later changes to that list show
 * up on the next redraw.
 */
public class DeviceAdapter extends UnRollAdapter
{
  private Activity activity;
  private ArrayList<DeviceName> devices;

  public DeviceAdapter(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void setDevices(ArrayList<DeviceName> paramArrayList)
  {
    this.devices = paramArrayList;
  }

  @Override
  public int getCount()
  {
    // With no list set, the adapter is empty and getItem returns null.
    if (this.devices == null)
      return 0;
    return this.devices.size();
  }

  public Object getItem(int paramInt)
  {
    if (this.devices == null)
      return null;
    return this.devices.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // The position is used as the id, so ids follow row order, not devices.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    // Rows are recycled. Views are inflated and looked up only for a new row and then cached in
    // its tag.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_dlna_device, null, false);
      localViewHolder = new ViewHolder();
      localViewHolder.divider = paramView.findViewById(R.id.split);
      localViewHolder.nameTv = ((TextView)paramView.findViewById(R.id.name_tv));
      localViewHolder.activeIv = ((ImageView)paramView.findViewById(R.id.active_iv));
      localViewHolder.cannotConnectTv = ((TextView)paramView.findViewById(R.id.tv_cannot_connect));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    DeviceName localDeviceName = (DeviceName)getItem(paramInt);
    // no divider above the first row
    if (paramInt == 0)
      localViewHolder.divider.setVisibility(View.INVISIBLE);
    else
      localViewHolder.divider.setVisibility(View.VISIBLE);
    if (localDeviceName != null)
    {
      localViewHolder.nameTv.setText(localDeviceName.mainName);
      // "Cannot connect" marks a remembered device that is not found now.
      if (localDeviceName.unusable)
        localViewHolder.cannotConnectTv.setVisibility(View.VISIBLE);
      else
        localViewHolder.cannotConnectTv.setVisibility(View.GONE);
      // The active marker is shown only for the device flagged as active.
      if (localDeviceName.isActived)
        localViewHolder.activeIv.setVisibility(View.VISIBLE);
      else
        localViewHolder.activeIv.setVisibility(View.GONE);
    }
    return paramView;
  }

  public static class ViewHolder
  {
    public ImageView activeIv;
    public TextView cannotConnectTv;
    public View divider;
    public TextView nameTv;
  }
}

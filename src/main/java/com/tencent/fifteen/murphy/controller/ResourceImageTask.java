package com.tencent.fifteen.murphy.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

class ResourceImageTask extends AsyncTask
{
    final DayRankResourceController controller;
    private WeakReference imageViewRef = null;
    private String uri = null;
    Bitmap bitmap = null;
    DisplayImageOptions options;

    ResourceImageTask(DayRankResourceController paramDayRankResourceController)
    {
        this.controller = paramDayRankResourceController;
    }

    @Override
    protected Object doInBackground(Object[] paramArrayOfObject)
    {
        return loadBitmapInBackground(paramArrayOfObject);
    }

    @Override
    protected void onPostExecute(Object paramObject)
    {
        showBitmap((Void)paramObject);
    }

    protected Void loadBitmapInBackground(Object[] paramArrayOfObject)
    {
        try
        {
            this.imageViewRef = ((WeakReference)paramArrayOfObject[0]);
            this.uri = ((String)paramArrayOfObject[1]);
            this.bitmap = this.controller.loadBitmap(this.uri);
            this.options = (DisplayImageOptions)paramArrayOfObject[2];
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return null;
    }

    protected void showBitmap(Void paramVoid)
    {
        if ((this.imageViewRef != null) && (this.imageViewRef.get() != null) && (this.bitmap != null))
            ((ImageView)this.imageViewRef.get()).setImageBitmap(this.bitmap);
        if ((this.imageViewRef != null) && (this.bitmap == null))
        {
            ImageView localImageView = (ImageView)this.imageViewRef.get();
            if (localImageView != null)
                ImageLoader.getInstance().displayImage(this.uri, localImageView, this.options);
        }
    }
}

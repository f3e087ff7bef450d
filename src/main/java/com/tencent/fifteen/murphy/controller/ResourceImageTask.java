/*
 * Loads a picture into an ImageView in two stages: doInBackground reads the controller's cached
 * bitmap off the main thread, and onPostExecute shows it or, when no cached bitmap exists, hands
 * the URL to ImageLoader. Parameters arrive as an untyped array holding a weak view reference, the
 * URL string and display options, in that order.
 */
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

    ResourceImageTask(DayRankResourceController controller)
    {
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return loadBitmapInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showBitmap((Void)result);
    }

    /**
     * Results pass through fields, and the return value is always null; a wrong parameter type is
     * caught and logged, and any fields not yet set stay null.
     */
    protected Void loadBitmapInBackground(Object[] params)
    {
        try
        {
            this.imageViewRef = ((WeakReference)params[0]);
            this.uri = ((String)params[1]);
            this.bitmap = this.controller.loadBitmap(this.uri);
            this.options = (DisplayImageOptions)params[2];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected void showBitmap(Void result)
    {
        if ((this.imageViewRef != null) && (this.imageViewRef.get() != null) && (this.bitmap != null))
            ((ImageView)this.imageViewRef.get()).setImageBitmap(this.bitmap);
        // If the view has already been collected, neither branch shows anything.
        if ((this.imageViewRef != null) && (this.bitmap == null))
        {
            ImageView imageView = (ImageView)this.imageViewRef.get();
            if (imageView != null)
                ImageLoader.getInstance().displayImage(this.uri, imageView, this.options);
        }
    }
}

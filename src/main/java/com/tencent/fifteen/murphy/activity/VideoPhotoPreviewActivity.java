/*
 * Full-screen viewer for a list of photo paths passed in the intent, opened at a given index, with
 * a page indicator turned on when there are two or more photos. Each Gallery item shows any
 * memory-cached thumbnail, then loads the full image. Web URLs go through Universal Image Loader
 * with a PreviewImageLoadListener, and other paths are read as local files bounded by the screen
 * size. Item selection and clicks go to PhotoPreviewSelectListener and PhotoPreviewCloseListener.
 * The shared ImageFetcher is told to exit tasks early and flush on pause, resumes on resume and
 * closes its cache on destroy.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.imageUtil.ImageCache;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.view.FadeTextView;
import com.tencent.fifteen.publicLib.view.ImageUrlUtils;
import com.tencent.fifteen.publicLib.view.PreImageView;
import android.widget.Gallery;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public class VideoPhotoPreviewActivity extends CommonActivity {
    private static final String TAG = VideoPhotoPreviewActivity.class.getSimpleName();
    private VideoPhotoPreviewActivity.PhotoPagerAdapter photoAdapter;
    int currentIndex;
    int screenWidth;
    int screenHeight;
    private List photoPaths;
    private boolean fakePhoto;
    private Drawable defaultDrawable = null;
    private Gallery gallery;
    private ImageFetcher imageFetcher;
    FadeTextView pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_preview);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // parseIntent must run before initAdapter so that photoPaths and currentIndex are set, and
        // handleBackPress must run before both, because it finds the gallery and indicator they
        // use.
        parseIntent(getIntent());
        handleBackPress();
        initAdapter();
        initListeners();
    }

    /**
     * Looks up the indicator and gallery, and routes gallery item clicks to
     * PhotoPreviewCloseListener.
     */
    private void handleBackPress() {
        pageIndicator = (FadeTextView) findViewById(R.id.tv_photo_num);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setOnItemClickListener(new PhotoPreviewCloseListener(this));
    }

    private void initAdapter() {
        imageFetcher = ImageFetcher.getInstance(this);
        photoAdapter = new VideoPhotoPreviewActivity.PhotoPagerAdapter();
        gallery.setAdapter(photoAdapter);
        // An out-of-range index falls back to the first item: for example, 5 with three photos, or
        // -1. With no paths at all, selection is also 0.
        if (photoPaths == null || currentIndex >= photoPaths.size() || currentIndex < 0) {
            gallery.setSelection(0);
        } else {
            gallery.setSelection(currentIndex);
        }
        // With a single photo the indicator is not turned on; nothing here ever turns it off.
        if (photoPaths != null && photoPaths.size() > 1) {
            pageIndicator.setShow(true);
        }
    }

    private void initListeners() {
        gallery.setOnItemSelectedListener(new PhotoPreviewSelectListener(this));
    }

    /**
     * Each extra is read only when present, so missing ones leave the defaults: index 0, null
     * paths and fakePhoto false.
     */
    public void parseIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("from_current_index")) {
                currentIndex = intent.getIntExtra("from_current_index", 0);
            }

            if (intent.hasExtra("from_photo_paths")) {
                photoPaths = intent.getStringArrayListExtra("from_photo_paths");
            }
            if (intent.hasExtra("from_fake_photo")) {
                fakePhoto = intent.getBooleanExtra("from_fake_photo", false);
            }
        }

    }

    /**
     * The count is 1-based, so currentIndex 2 of 5 photos gives "3/5"; with no paths the result is
     * an empty string.
     */
    final String getPageText() {
        StringBuilder sb = new StringBuilder();
        if (photoPaths != null) {
            sb.append(currentIndex + 1);
            sb.append("/");
            sb.append(photoPaths.size());
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageFetcher.closeCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
    }

    /**
     * Child views of one recycled gallery item, stored as that view's tag.
     */
    private static class ViewHolder {
        ImageView smallPreview;
        PreImageView largePreview;
        ProgressBar loading;
    }

    class PhotoPagerAdapter extends BaseAdapter {
        /**
         * Shared by every item; getView adjusts its retryCount to the network state each time.
         */
        private ImageWorker.LoadOptions displayOptions = new ImageWorker.LoadOptions();

        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        public PhotoPagerAdapter() {
            displayOptions.useDefaultPlaceholder = false;
            displayOptions.placeholderResId = R.drawable.transparent_pic;

        }

        @Override
        public int getCount() {
            int size = 0;
            if (photoPaths != null) {
                size = photoPaths.size();
            }
            return size;
        }

        /**
         * Returns null for any position outside 0 to size-1, or when there are no paths; getView
         * treats that as a failed item.
         */
        public String getPhotoPath(int position) {
            String retValue = null;
            if (photoPaths != null && position < photoPaths.size() && position >= 0) {
                retValue = (String) photoPaths.get(position);
            }
            return retValue;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Looks in the memory cache for the path with suffix "/300", then "/612", then "/0", and
         * returns the first hit. It never reads disk or network, and returns null for an empty
         * path.
         */
        private BitmapDrawable getCachedThumbnail(String path, boolean fake) {
            BitmapDrawable smallBitmap = null;
            if (TextUtils.isEmpty(path)) {
                return null;
            } else {
                String value = ImageUrlUtils.replaceImageSuffix(fake, path, "/300");
                smallBitmap = ImageCache.getInstance((ImageCache.ImageCacheParams) null).getBitmapFromMemoryCache(value);
                if (smallBitmap == null) {
                    value = ImageUrlUtils.replaceImageSuffix(fake, path, "/612");
                    smallBitmap = ImageCache.getInstance((ImageCache.ImageCacheParams) null).getBitmapFromMemoryCache(value);
                }
                if (smallBitmap == null) {
                    value = ImageUrlUtils.replaceImageSuffix(fake, path, "/0");
                    smallBitmap = ImageCache.getInstance((ImageCache.ImageCacheParams) null).getBitmapFromMemoryCache(value);
                }
            }
            return smallBitmap;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Only a newly inflated view gets a holder; recycled views reuse the one in their tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.video_photo_preview_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.smallPreview = (ImageView) view.findViewById(R.id.iv_small_preview);
                viewHolder.largePreview = (PreImageView) view.findViewById(R.id.iv_large_preview);
                viewHolder.loading = (ProgressBar) view.findViewById(R.id.loading);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            String path = getPhotoPath(position);

            if (!ImageUtils.isEmpty(path)) {
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    viewHolder.loading.setVisibility(View.VISIBLE);
                    BitmapDrawable defaultBitmap = getCachedThumbnail(path, fakePhoto);
                    try {
                        if (defaultBitmap != null) {
                            viewHolder.smallPreview.setVisibility(View.VISIBLE);
                            viewHolder.smallPreview.setImageDrawable(defaultBitmap);
                        } else {
                            viewHolder.smallPreview.setVisibility(View.GONE);
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    final ImageView smallPreview = viewHolder.smallPreview;
                    final PreImageView largePreview = viewHolder.largePreview;
                    final ProgressBar loading = viewHolder.loading;

                    // Offline, the retry count is 0; online, it is 3.
                    if (!NetworkStatus.isNetworkAvailable(VideoPhotoPreviewActivity.this)) {
                        displayOptions.retryCount = 0;
                    } else {
                        displayOptions.retryCount = 3;
                    }
                    // Full images are decoded in RGB_565 with in-sample scaling and cached on disk
                    // and in memory, with the transparent picture shown while loading, for an
                    // empty URI and on failure.
                    DisplayImageOptions displaySettings_large =
                        new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.transparent_pic)
                            .showImageOnFail(R.drawable.transparent_pic)
                            .showImageOnLoading(R.drawable.transparent_pic)
                            .resetViewBeforeLoading(true).cacheOnDisk(true)
                            .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();

                    // The listener receives the thumbnail, spinner and large views so it can
                    // update them when the load ends.
                    ImageLoader.getInstance().displayImage(path, viewHolder.largePreview,
                        displaySettings_large, new PreviewImageLoadListener
                            (this, smallPreview, loading, largePreview));
                } else {
                    VideoPhotoPreviewActivity.this.loadPhoto(viewHolder.largePreview, path,
                        viewHolder.loading);
                }
            } else {
                // An empty or out-of-range path hides the spinner and shows the failure background
                // instead of loading.
                viewHolder.loading.setVisibility(View.INVISIBLE);
                viewHolder.largePreview.setBackgroundResource(R.drawable.ic_default_failed_big);
            }
            return view;
        }
    }

    /**
     * For an existing file, passes its URL, the screen size and a transparent default drawable to
     * com.tencent.image.k.a, and shows the drawable that comes back. Malformed URLs and
     * out-of-memory errors are printed and leave the image unchanged. A missing file shows the
     * failure background, and the spinner is hidden in every case.
     */
    private void loadPhoto(ImageView imageView, String path, ProgressBar loading) {
        File f = new File(path);
        if (f.exists()) {
            if (defaultDrawable == null) {
                // Created once and reused as the default for every local file; colour 0 is fully
                // transparent.
                defaultDrawable = new ColorDrawable(0);
            }
            try {
                Drawable drawable = com.tencent.image.k.a(f.toURL(),
                    screenWidth, screenHeight, defaultDrawable, null);
                imageView.setImageDrawable(drawable);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            imageView.setBackgroundResource(R.drawable.ic_default_failed_big);
        }
        loading.setVisibility(View.INVISIBLE);
    }
}

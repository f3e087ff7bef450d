/*
 * Renders one community post as a list row: setData unpacks a CommunityViewItem into its PostInfo,
 * fills the text views and avatar, then bindPictures lays out up to three square thumbnails and a
 * total-count hint. Row clicks go through CircleJumpListener, which reads the post field when
 * clicked, so the same listener stays valid across rebinds. Thumbnail clicks are wired in
 * addPictureViews, where a per-picture preview listener is set first and then replaced by the
 * supplied listener when one is given. Views are inflated once in the constructor and reused on
 * every setData call.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.VideoPhotoPreviewActivity;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.base.CommunityItemBase;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 圈子相关的帖子item的UI封装，例如是图文混合的帖子item
 */
public class CircleThemeWrapper extends RelativeLayout implements BindableItem {

    private RelativeLayout postItemView;

    /**
     * @Description: 圈子用户头像
     */
    private CircularImageView userAvatar;

    /**
     * @Description: 帖子标题
     */
    private TextView title;

    /**
     * @Description: 帖子内容
     */
    private TextView content;

    /**
     * @Description: 图文帖图片列表
     */
    private LinearLayout picListContainer;

    /**
     * @Description: 作者
     */
    private TextView author;

    /**
     * @Description: 投稿时间
     */
    private TextView deliverTime;

    /**
     * @Description: 点赞个数
     */
    private TextView upNum;

    /**
     * @Description: 帖子评论个数
     */
    private TextView commentedNum;

    /**
     * @Description: 图片总数提示
     */
    private TextView morePhoto;

    private String postId = "";
    private String avatarUrl = "";
    private CommunityItemBase communityItem = null;
    ImageFetcherActivity activity;
    /**
     * Picture list of the most recently bound post, replaced on each bindPictures call that finds
     * pictures.
     */
    ArrayList pictures;
    /**
     * Last bound post; null until setData receives data, and read by CircleJumpListener when the
     * row is tapped.
     */
    PostInfo post = null;

    /**
     * The default user drawable covers empty URIs, failures and the loading state, and
     * resetViewBeforeLoading clears a recycled view's old avatar; RGB_565 uses two bytes per pixel
     * instead of four.
     */
    protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.circle_user_default).showImageOnFail(R.drawable.circle_user_default)
            .showImageOnLoading(R.drawable.circle_user_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Both listeners are separate CircleJumpListener instances over this wrapper, so thumbnail and
     * row clicks open the same jump URL.
     */
    private View.OnClickListener photoClickListener = new CircleJumpListener(this);

    private OnClickListener itemClickListener = new CircleJumpListener(this);

    /**
     * Same caching and decoding as avatarOptions, but with the thumbnail placeholder drawable.
     */
    DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.fancircle_thumnail_default).showImageOnFail(R.drawable.fancircle_thumnail_default)
            .showImageOnLoading(R.drawable.fancircle_thumnail_default).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public CircleThemeWrapper(ImageFetcherActivity activity) {
        super(activity);
        this.activity = activity;

        // Field initializers have run by this point, so itemClickListener is already non-null when
        // initViews attaches it.
        initViews();
    }


    /**
     * Inflates the layout into this view itself, since the attach root is this, and caches the
     * child views that setData later fills.
     */
    public void initViews() {
        View viewLayout = LayoutInflater.from(activity).inflate(R.layout.fancircle_list_item_layout, this);
        postItemView = (RelativeLayout) viewLayout.findViewById(R.id.post_item_view);
        postItemView.setOnClickListener(itemClickListener);
        userAvatar = (CircularImageView) viewLayout.findViewById(R.id.small_user_img);
        title = (TextView) viewLayout.findViewById(R.id.title);
        content = (TextView) viewLayout.findViewById(R.id.content);
        picListContainer = (LinearLayout) viewLayout.findViewById(R.id.pic_list_container);
        author = (TextView) viewLayout.findViewById(R.id.author);
        deliverTime = (TextView) viewLayout.findViewById(R.id.deliver_time);
        upNum = (TextView) viewLayout.findViewById(R.id.up_num);
        commentedNum = (TextView) viewLayout.findViewById(R.id.commented_num);
        morePhoto = (TextView) viewLayout.findViewById(R.id.more_photo);
    }

    @Override
    public void setData(Object data) {
        // Null data leaves every view as the previous bind left it.
        if (data != null) {
            // data must be a CommunityViewItem whose payload is a PostInfo; any other type throws
            // ClassCastException.
            post = (PostInfo) ((CommunityViewFactory.CommunityViewItem) data).data;
            postId = post.getId();
            avatarUrl = post.getRootId();
            title.setText(post.getContent());
            TextViewUtils.setHtmlText(new WeakReference<Context>(activity), post.getReplyCount(), post.getContent(), title);
            content.setText(post.getVideoUrl());
            content.setMaxLines(2);
            // The author name is only set when an author exists, so a null author keeps the name
            // from an earlier bind.
            if (post.getAuthor() != null)
                author.setText(post.getAuthor().getName());
            // The getImageUrl value is parsed with Long.valueOf and passed to
            // DateUtils.formatRelativeTime; a non-numeric value throws NumberFormatException, and
            // an empty one skips the update and keeps the old time text.
            if (!TextUtils.isEmpty(((PostInfo) ((CommunityViewFactory.CommunityViewItem) data).data).getImageUrl()))
                deliverTime.setText(DateUtils.formatRelativeTime(Long.valueOf(((PostInfo) ((CommunityViewFactory.CommunityViewItem) data).data).getImageUrl())));
            // Both counts pass through CountFormatter before display.
            upNum.setText(CountFormatter.formatCount(post.getViewCount()));
            commentedNum.setText(CountFormatter.formatCount(post.getPraiseCount()));
            // The avatar is forced visible on each bind, then either loaded from the author's
            // avatar URL or reset to the default drawable when there is no author.
            userAvatar.setVisibility(VISIBLE);
            if (post.getAuthor() != null)
                ImageLoader.getInstance().displayImage(post.getAuthor().getAvatarUrl(), userAvatar, avatarOptions);
            else
                userAvatar.setImageResource(R.drawable.circle_user_default);
            bindPictures(post, morePhoto, picListContainer);
        }
    }

    @Override
    public void setClickAction(OnItemClickListener action) {

    }

    /**
     * Shows the container when the post has pictures and hides both container and hint otherwise,
     * so a reused row never shows another post's images. The hint appears only past three
     * pictures, since only three thumbnails are drawn; for example, 5 pictures give 3 thumbnails
     * and a hint formatted with 5.
     */
    private void bindPictures(PostInfo viewItem, TextView morePhoto, LinearLayout picListContainer) {
        if (viewItem != null && !ImageUtils.isEmpty(viewItem.getPictures())) {
            picListContainer.setVisibility(VISIBLE);
            pictures = viewItem.getPictures();
            int picCount = pictures.size() > 3 ? 3 : pictures.size();
            addPictureViews(pictures, picListContainer, activity.getImageFetcher(), activity, photoClickListener);
            if (pictures.size() > 3) {
                // 显示多图
                morePhoto.setVisibility(VISIBLE);
                morePhoto.setText(String.format(activity.getResources().getString(com.tencent.fifteen.R.string.fancircle_list_theme_total_img), pictures.size()));
            } else {
                morePhoto.setVisibility(GONE);
            }
        } else {
            picListContainer.setVisibility(GONE);
            morePhoto.setVisibility(GONE);
        }
    }

    /**
     * Returns the pixel width of one of numItems equal slots across the screen: screen width minus
     * 10dp padding on each side, minus one styled spacing per gap, divided by numItems, minus the
     * item's own horizontal padding. Example: a 1080px screen with 30px per 10dp, 12px spacing and
     * 3 items gives (1080-60-24)/3 - 0 = 332. Returns 0 for a null context, and picListContainer
     * is not read.
     */
    public double computePictureWidth(Context context, View picListContainer, View item, float numItems) {
        double percent = 0d;
        if (context != null) {
            int paddingLeft = DisplayUtils.dipToPx(context, 10.0F);
            int paddingRight = DisplayUtils.dipToPx(context, 10.0F);
            // Math.ceil lets a fractional numItems still count whole gaps; 3.5 items give three
            // gaps.
            double totalSpace = ((double) DisplayUtils.getScreenWidth(context) - paddingLeft - paddingRight) - (Math.ceil(numItems) - 1) * AndroidUtils.getStyledDimension(new int[]{com.tencent.fifteen.R.attr.spacedp_4}, 10);
            percent = totalSpace / numItems - item.getPaddingLeft() - item.getPaddingRight();
        }
        return percent;
    }

    /**
     * A null or empty list returns at once, so the container keeps its old children; bindPictures
     * only calls this with a non-empty list.
     */
    public void addPictureViews(ArrayList<SinglePicture> pictureList, LinearLayout container, ImageFetcher fetcher, Context context, View.OnClickListener listener) {
        if (pictureList == null || pictureList.size() == 0) {
            return;
        }
        // Clearing first keeps a rebind from stacking thumbnails onto the previous post's.
        container.removeAllViews();

        ArrayList<ImageView> list = new ArrayList<ImageView>();

        // 为前三张图片添加view作为占位图
        for (int i = 0; i < Math.min(3, pictureList.size()); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Width and height get the same value, so each thumbnail is a square sized for three
            // slots even when fewer pictures exist.
            int widthPurePx = (int) computePictureWidth(context, container, imageView, 3F);
            layoutParams.height = layoutParams.width = widthPurePx;
            // Only the first thumbnail has no left margin, so spacing falls between images.
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = TextViewUtils.spacing;
            }
            imageView.setLayoutParams(layoutParams);
            container.addView(imageView);
            list.add(imageView);
        }

        // URLs are collected for every picture, not just the three shown, so the preview receives
        // the full list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < pictureList.size(); i++) {
            String picture = pictureList.get(i).getImageFrom();
            imageUrls.add(picture);
        }

        // list holds at most three views, all built from the first entries of pictureList, so
        // pictureList.get(i) stays in bounds.
        for (int i = 0; i < list.size(); i++) {
            SinglePicture item = pictureList.get(i);
            ImageView imageView = list.get(i);
            imageView.setOnClickListener(new CirclePictureClickListener(this, context, i, imageUrls));
            ImageLoader.getInstance().displayImage(item.getThumbUrl(),
                    imageView, thumbnailOptions);
            // The tag stores the thumbnail index.
            imageView.setTag(i);
            // When a listener is supplied, it replaces the CirclePictureClickListener set above on
            // this view.
            if (listener != null)
                imageView.setOnClickListener(listener);
        }
    }

    /**
     * 进入图片预览和浏览大图界面
     *
     * @param context
     * @param position
     * @param data
     */
    public void openPhotoPreview(Context context, int position, ArrayList<String> data) {
        // Starts the preview screen with the start index, the URL list and a false fake-photo flag
        // as extras under these keys.
        Intent intent = new Intent(context, VideoPhotoPreviewActivity.class);
        intent.putExtra("from_current_index", position);
        intent.putStringArrayListExtra("from_photo_paths", data);
        intent.putExtra("from_fake_photo", false);
        context.startActivity(intent);
    }

}

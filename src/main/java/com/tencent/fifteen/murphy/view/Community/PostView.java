/*
 * Shows one post on the post detail page: author avatar and name, a relative time, an optional
 * title, a foldable body and up to six images. setData unwraps a PostViewFactory.PostDetailItem
 * and fills each view from its PostInfo. It then calls loadImages, which builds placeholder
 * ImageViews and hands them to bindImageGrid for asynchronous loading through Universal Image
 * Loader. A ToggleButton switches the body between eight lines and no limit through
 * onCheckedChanged. Touches on the setting icon and on the reply-user label go to one shared
 * PostTouchListener.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonTextView;
import com.tencent.fifteen.murphy.activity.VideoPhotoPreviewActivity;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.murphy.entity.community.CircleUserInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 帖子详情页面帖子视图
 */
public class PostView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BindableItem {
    private CircularImageView userAvatarView;
    private TextView userNameView;
    private TextView lzNumView;
    private ImageView userRoleView;
    private TextView timeView;
    private TextView themeTitleView;
    private EmoticonTextView themeContentView;
    private ImageView itemSettingView;
    private ToggleButton openAllToggle;
    private LinearLayout imgDisplayContainer;
    private LinearLayout repViewContainer;
    private TextView repUserView;

    private View rootView;
    private ImageFetcherActivity activity;
    private PostInfo postInfo;
    /**
     * A single listener instance, built with this view, is shared by itemSettingView and
     * repUserView.
     */
    private View.OnTouchListener touchListener = new PostTouchListener(this);
    int pageIndex = 0;

    public PostView(ImageFetcherActivity context) {
        super(context);
        activity = context;
        initViews();
    }

    private void initViews() {
        // inflate with this as the parent attaches the layout and returns this, so lookups through
        // rootView search this view's children.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fancircle_detail_theme_layout, this);
        userAvatarView = (CircularImageView) rootView.findViewById(R.id.userImg);
        userNameView = (TextView) rootView.findViewById(R.id.username);
        lzNumView = (TextView) rootView.findViewById(R.id.lz_num);
        userRoleView = (ImageView) rootView.findViewById(R.id.user_role);
        timeView = (TextView) rootView.findViewById(R.id.time);
        themeTitleView = (TextView) rootView.findViewById(R.id.theme_title);
        themeContentView = (EmoticonTextView) rootView.findViewById(R.id.theme_content);
        itemSettingView = (ImageView) rootView.findViewById(R.id.item_setting);
        imgDisplayContainer = (LinearLayout) rootView.findViewById(R.id.img_diplay_list_container);
        repViewContainer = (LinearLayout) rootView.findViewById(R.id.rep_view);
        repUserView = (TextView) rootView.findViewById(R.id.rep_user);
        openAllToggle = (ToggleButton) rootView.findViewById(R.id.open_all_view);
        // Registered before setData can run, so the setChecked calls in setData also reach
        // onCheckedChanged whenever the checked state changes.
        openAllToggle.setOnCheckedChangeListener(this);
        itemSettingView.setOnTouchListener(touchListener);
        itemSettingView.setOnClickListener(this);
        repUserView.setOnTouchListener(touchListener);
        repUserView.setOnClickListener(this);
    }

    @Override
    public void setData(Object data) {
        if (data != null) {
            postInfo = (PostInfo)((PostViewFactory.PostDetailItem)data).data;
            if (postInfo != null) {
                CircleUserInfo _author = postInfo.getAuthor();
                userAvatarView.setVisibility(View.VISIBLE);
                if (_author != null) {
                    // The avatar loads through the activity's image fetcher with
                    // circle_user_default in the image config. With no author, the name and avatar
                    // keep their earlier content, although the avatar is still made visible.
                    activity.getImageFetcher().loadImage(_author.getAvatar(), userAvatarView,
                            TextViewUtils.newImageConfig(R.drawable.circle_user_default, -2, -2));
                    userNameView.setText(_author.getNickname());
                }
                // The getImageUrl text is parsed with Long.valueOf and shown as a relative time,
                // so it must be a decimal number or NumberFormatException is thrown. When it is
                // empty, the earlier time text stays.
                if (!TextUtils.isEmpty(postInfo.getImageUrl())) {
                    timeView.setText(DateUtils.formatRelativeTime(
                            Long.valueOf(postInfo.getImageUrl())));
                }
                if (TextUtils.isEmpty(postInfo.getContent())) {
                    themeTitleView.setVisibility(View.GONE);
                } else {
                    themeTitleView.setVisibility(View.VISIBLE);
                    // The title text comes from getContent and is passed, with getReplyCount and a
                    // weak reference to the activity, to TextViewUtils.setHtmlText.
                    TextViewUtils.setHtmlText(new WeakReference<ImageFetcherActivity>(activity), postInfo.getReplyCount(), postInfo.getContent(), themeTitleView);
                }
                // 折叠处理
                int _contentListHeight = DisplayUtils.getScreenWidth((Context) activity) - DisplayUtils.getAttrDimension(new int[]{R.attr.spacedp_30}, 30);
                // When fitsInLines returns true for the getVideoUrl text at that width and 8
                // lines, the toggle appears checked and the body is cut to 8 lines. Otherwise the
                // toggle is hidden and the body has no line limit.
                if (TextViewUtils.fitsInLines(themeContentView.getPaint(), postInfo.getVideoUrl(),
                        _contentListHeight, 8)) {
                    openAllToggle.setVisibility(View.VISIBLE);
                    themeContentView.setMaxLines(8);
                    // setMaxLines runs first, so the body is correct even when the toggle already
                    // had this state and no change event fires.
                    openAllToggle.setChecked(true);
                } else {
                    openAllToggle.setVisibility(View.GONE);
                    themeContentView.setMaxLines(Integer.MAX_VALUE);
                    openAllToggle.setChecked(false);
                }
                // The body text is getVideoUrl, set after the line limit has been chosen.
                themeContentView.setText(postInfo.getVideoUrl());
                lzNumView.setVisibility(GONE);
                userRoleView.setVisibility(View.VISIBLE);
                // Images are rebuilt on every bind, and the container is hidden when there are
                // none.
                if (ImageUtils.isEmpty(postInfo.getPictures())) {
                    imgDisplayContainer.setVisibility(View.GONE);
                } else {
                    loadImages();
                    imgDisplayContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setClickAction(OnItemClickListener listener) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the toggle itself, the only button this listener is attached to, so the result
        // matches isChecked: checked means 8 lines, unchecked means no limit.
        if (openAllToggle.isChecked()) {
            themeContentView.setMaxLines(8);
        } else {
            themeContentView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_setting:
                break;
            case R.id.rep_user:
                break;
            default:
                break;
        }
    }

    /**
     * Removes old views first, so binding the same view again never stacks images.
     */
    private void loadImages() {
        imgDisplayContainer.removeAllViews();
        ArrayList<SinglePicture> _imgUrlList = postInfo.getPictures();
        int _count;
        if (!ImageUtils.isEmpty(_imgUrlList)) {
            // At most six images are shown, e.g. 9 pictures give 6 views and 4 give 4.
            _count = _imgUrlList.size() > 6 ? 6 : _imgUrlList.size();
        } else {
            _count = 0;
        }
        // Each image spans the screen width minus 20 dp, and its height is 9/16 of that width. For
        // example, a width of 1040 px gives 1040 * 9 / 16 = 585 px with integer division.
        int _imgListWidth = DisplayUtils.getScreenWidth((Context) activity) - DisplayUtils.dipToPx(activity, 20f);
        ArrayList<ImageView> imgViewList = new ArrayList<ImageView>();
        for (int i = 0; i < _count; i++) {
            ImageView _imgView = new ImageView(activity);
            // An OutOfMemoryError while setting the placeholder is printed, and the view is still
            // added without that placeholder.
            try {
                _imgView.setImageResource(R.drawable.fancircle_big_img_default);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            LinearLayout.LayoutParams _imgLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            _imgLp.width = _imgListWidth;
            _imgLp.height = _imgListWidth * 9 / 16;
            _imgLp.bottomMargin = TextViewUtils.spacing;
            _imgView.setLayoutParams(_imgLp);
            _imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgDisplayContainer.addView(_imgView);
            imgViewList.add(_imgView);
        }
        // Passes the views and the full picture list; bindImageGrid reads only as many pictures as
        // there are views.
        bindImageGrid(imgViewList, _imgUrlList, _imgListWidth, activity);
    }

    /**
     * imgUrls must hold at least as many entries as imageViewList. loadImages ensures this by
     * capping the view count at the list size.
     */
    public void bindImageGrid(ArrayList<ImageView> imageViewList, final ArrayList<SinglePicture> imgUrls,
                              final int _imgListWidth, final Context context) {
        // The URL list covers only the bound pictures. Every click listener shares it, and each
        // listener's position gives the start index.
        ArrayList<String> picUrlList = new ArrayList<String>();
        for (int i = 0; i < imageViewList.size(); i++) {
            picUrlList.add(imgUrls.get(i).getImageFrom());
        }
        // An empty view list ends here with nothing bound.
        if (imageViewList == null || imageViewList.size() <= 0) {
            return;
        }
        for (int i = 0; i < imageViewList.size(); i++) {
            final SinglePicture imgItem = imgUrls.get(i);
            final ImageView imageView = imageViewList.get(i);
            final int position = i;
            imageView.setOnClickListener(new PostClickListener(this, context, position, picUrlList));
            // The same placeholder serves for an empty URI, a failure and loading. The view is
            // reset before each load, and results are cached in memory and on disk. RGB_565
            // decoding uses 2 bytes per pixel instead of 4.
            DisplayImageOptions _configOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.fancircle_big_img_default)
                    .showImageOnFail(R.drawable.fancircle_big_img_default)
                    .showImageOnLoading(R.drawable.fancircle_big_img_default)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build();
            // Loading is asynchronous. PostImageLoadListener receives this view, the list width
            // and the target ImageView.
            ImageLoader.getInstance().displayImage(imgItem.getImageFrom(), imageView, _configOption, new PostImageLoadListener(this, _imgListWidth, imageView));
        }
    }

    /**
     * Opens VideoPhotoPreviewActivity at startIndex within imgUrls, with from_fake_photo set to
     * false.
     */
    public void openPhotoPreview(Context context, int startIndex, ArrayList<String> imgUrls){
        final Intent _intent = new Intent(context, VideoPhotoPreviewActivity.class);
        _intent.putExtra("from_current_index", startIndex);
        _intent.putStringArrayListExtra("from_photo_paths", imgUrls);
        _intent.putExtra("from_fake_photo", false);
        context.startActivity(_intent);
    }

}

/*
 * Panel with a three-column grid of six tiles for choosing pictures to upload. addedImages holds
 * the chosen pictures. The adapter shows each one with a delete button, puts a "+" tile at the
 * first free slot and hides the remaining tiles. The "+" tile reports the next free index to the
 * select listener; a delete button removes its picture from the list, refreshes the grid and
 * updates the tips text. Images load through an optional ImageFetcher, with a fixed drawable used
 * when no fetcher is set. getAddedImageList returns the live list itself, not a copy.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UploadImagePanel extends RelativeLayout {
	private final static String TAG = UploadImagePanel.class.getSimpleName();

	private Context context;
	private RelativeLayout panelContainer;
	private GridView imageGrid;
	private ImageAdapter adapter;
	private ImageFetcher imageFetcher;
	OnImageSelectListener selectListener;
	/**
	 * Holds SinglePicture entries; getItem casts each one to that type.
	 */
	ArrayList addedImages = new ArrayList();

	private TextView tipsView;
	private int panelWidth = 480; // 默认一个宽度
	private int panelHeight = 272;
	private static final int img_grid_num_column = 3; // 一行多少张图片
	/**
	 * Gap between tiles, used in the tile width calculation; it is read from the spacedp_4 theme
	 * attribute, with 10 passed as the default.
	 */
	private int itemSpacing = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_4}, 10);

	public UploadImagePanel(Context context) {
		super(context);
		this.context = context;
		this.initView(context);
	}

	public UploadImagePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView(context);
	}

	public UploadImagePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initView(context);
	}

	public int getRemainPictureNum() {
		// The fixed 6 matches the grid's 3 x 2 tile count; with 4 pictures added this returns 2.
		return 6 - this.getPictureListTotalCnt();
	}

	/**
	 * @return the addedImages
	 */
	public ArrayList getAddedImageList() {
		// Returns the live list, so changes made by callers show in the grid once it is next
		// refreshed.
		return addedImages;
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fancircle_upload_img_panel_layout, this);
		panelContainer = (RelativeLayout) view.findViewById(R.id.panel_container);
		imageGrid = (GridView) view.findViewById(R.id.img_list);
		imageGrid.setNumColumns(img_grid_num_column);
		// imageFetcher is still null here, and the adapter ignores its second argument. Binding
		// reads the panel's field directly, so a fetcher set later still takes effect.
		adapter = new ImageAdapter(context, imageFetcher);
		tipsView = (TextView) view.findViewById(R.id.upload_tips);
		imageGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Starts the tips at 0 added and 6 remaining.
		updateTips(0);
	}

	private void updateTips(int len) {
		// The tips show the added count and the remaining count out of six; with 2 added, the
		// string receives 2 and 4.
		final String tips = String.format(context.getResources().getString(R.string.fancircle_add_img_panel_tips, len, 6 - len));
		tipsView.setText(tips);
	}

	/**
	 * 设置图片获取类
	 * 
	 * @param fetcher
	 */
	public void setImageFetcher(ImageFetcher fetcher) {
		// Only the first fetcher is kept; later calls are ignored.
		if (null == this.imageFetcher)
			this.imageFetcher = fetcher;
	}

	/**
	 * 显示图片选择板
	 */
	public void show() {
		panelContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏图片选择板
	 */
	public void hide() {
		panelContainer.setVisibility(View.GONE);
	}

	/**
	 * 点击了 “＋图片”的回调方法
	 * 
	 * @param listener
	 */
	public void setOnClickSelectImageListener(OnImageSelectListener listener) {
		// Only the first listener is kept; later calls leave it unchanged.
		if (null == this.selectListener)
			this.selectListener = listener;
	}

	/**
	 * 点击“＋图片” 的回调接口
	 * 
	 */
	public interface OnImageSelectListener {

		/**
		 * 图片被选中的方法
		 * 
		 * @param id
		 *            选中图片在ArrayList的下标
		 */
		void onSelect(int id);
	}

	/**
	 * 获取待上传的最新图片数量
	 */
	final int getPictureListTotalCnt() {
		// Treats a null list as empty.
		return null != this.addedImages ? this.addedImages.size() : 0;
	}

	class ImageAdapter extends BaseAdapter {
		private Context context;
		View.OnClickListener addClickListener = new AddImageClickListener(this);

		public ImageAdapter(Context context, ImageFetcher fetcher) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// There are always six tiles (3 columns x 2 rows), whatever the number of pictures;
			// unused tiles are hidden in bindItemView.
			return UploadImagePanel.this.img_grid_num_column * 2;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end of the list return null, which bindItemView treats as an
			// empty tile or the "+" tile.
			return (null != UploadImagePanel.this.addedImages && UploadImagePanel.this.addedImages.size() > position) ? (SinglePicture) UploadImagePanel.this.addedImages.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// A new item view gets a holder stored as its tag, while a recycled view reuses its
			// existing holder.
			if (null == convertView) {
				holder = new ItemHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.fancircle_upload_img_item_layout, null);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.panel_container);
				holder.image = (ImageView) convertView.findViewById(R.id.item_image);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			bindItemView(holder, position, convertView, parent);
			return convertView;
		}

		private int getItemWidth(View container) {
			// The width is the screen width minus the container padding minus the two gaps between
			// three columns, split three ways. On a 1080-pixel screen with 20 padding on each side
			// and 10 spacing, (1080 - 40 - 20) / 3 = 340.
			int availableWidth = DisplayUtils.getScreenWidth(context) - container.getPaddingLeft() - container.getPaddingRight() - (itemSpacing * (img_grid_num_column - 1));
			return availableWidth / img_grid_num_column;
		}

		private ImageWorker.LoadOptions createDisplayOptions(View containerView, int placeholderResId) {
			ImageWorker.LoadOptions options = new ImageWorker.LoadOptions();
			options.placeholderResId = placeholderResId;
			options.scaleType = ImageView.ScaleType.CENTER_CROP;
			int width = getItemWidth(containerView);
			// The requested size is square, so CENTER_CROP fills the tile.
			options.reqWidth = options.reqHeight = width;
			options.memCacheEnabled = true;
			options.useFileSource = false;
			return options;
		}

		/*
		 * 在第一个空位上显示加号图片
		 */
		private void bindAddButton(final ItemHolder holder, final SinglePicture info) {
			// The "+" drawable is set directly when there is no fetcher or no picture for the
			// slot.
			if (null == UploadImagePanel.this.imageFetcher || null == info)
				holder.image.setImageResource(R.drawable.fancircle_add_img_panel);
			else
				UploadImagePanel.this.imageFetcher.loadImage("", holder.image, createDisplayOptions(holder.container, R.drawable.fancircle_add_img_panel));
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setClickable(true);
			holder.deleteButton.setVisibility(View.GONE);
			// Every "+" tile shares one listener, which reports the current picture count as the
			// slot index.
			holder.image.setOnClickListener(addClickListener);
		}

		private void layoutImageView(final ItemHolder holder, int position) {
			holder.image.setAdjustViewBounds(true);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The width comes from TextViewUtils for a three-column grid, and the height is set
			// equal to it so each tile is square.
			params.width = (int) TextViewUtils.calcAvailableWidth(new WeakReference(context), holder.container, holder.image,
					3.0F);
			params.height = params.width;
			// The first column gets no left margin, while columns two and three get the shared
			// spacing; for example, positions 0 and 3 start flush.
			if (position % img_grid_num_column == 0) {
				params.leftMargin = 0;
			} else {
				params.leftMargin = TextViewUtils.spacing;
			}
			holder.image.setLayoutParams(params);

		}

		/**
		 * 绑定每个image的显示效果
		 * 
		 * @param holder
		 * @param position
		 * @param convertView
		 * @param parent
		 */
		private void bindItemView(final ItemHolder holder, final int position, View convertView, final ViewGroup parent) {
			final SinglePicture info = (SinglePicture) getItem(position);
			layoutImageView(holder, position);
			// There are three cases. The "+" tile goes at the slot equal to the picture count, or
			// at position 0 when the list is empty. Each picture gets a filled tile with a delete
			// button. All other tiles are invisible and cannot be clicked. With 2 pictures,
			// positions 0–1 show pictures, 2 shows "+", and 3–5 are hidden; with six pictures no
			// "+" appears, because position 6 lies outside the grid.
			if ((null == info && position == 0) || (position == UploadImagePanel.this.getPictureListTotalCnt())) {
				bindAddButton(holder, info);
			} else if (null != info) {
				holder.image.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.image.setClickable(true);
				holder.deleteButton.setClickable(true);
				if (null != UploadImagePanel.this.imageFetcher)
					UploadImagePanel.this.imageFetcher.loadImage(TextViewUtils.toLocalUrl(info.getUrl()), holder.image,
							TextViewUtils.newGridImageConfig(new WeakReference(context), holder.container, holder.image, 3.0F, R.drawable.fancircle_add_img_panel));
				// A new delete listener is made on every bind, so a recycled view always carries
				// its current position.
				holder.deleteButton.setOnClickListener(new DeleteImageClickListener(this, position));
			} else {
				// Empty tiles stay in the grid but are hidden and cannot be clicked.
				holder.image.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
				holder.image.setClickable(false);
				holder.deleteButton.setClickable(false);
			}
		}

		class ItemHolder {
			RelativeLayout container;
			ImageView image;
			ImageView deleteButton;
		}
	}

	// "+" tile: asks for a picture for the next free slot.
	class AddImageClickListener implements View.OnClickListener {
		final ImageAdapter adapter;

		AddImageClickListener(ImageAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// The argument is the index the new picture would take, which equals the current
			// count.
			if (selectListener != null) {
				selectListener.onSelect(getPictureListTotalCnt());
			}
		}
	}

	// Removes the picture at position from the upload list.
	class DeleteImageClickListener implements View.OnClickListener {
		final ImageAdapter adapter;
		final int position;

		DeleteImageClickListener(ImageAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Ignores a position that is no longer inside the list after earlier deletes shrank
			// it. After a removal, the grid and the tips are refreshed together.
			if (position < getPictureListTotalCnt()) {
				addedImages.remove(position);
				adapter.notifyDataSetChanged();
				updateTips(getPictureListTotalCnt());
			}
		}
	}
}

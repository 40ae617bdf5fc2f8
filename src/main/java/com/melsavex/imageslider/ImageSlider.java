/*
 * Shows a swipeable image gallery: a vertical LinearLayout holding one ViewPager driven by a
 * SliderAdapter. Pages come from remote URLs, URIs, drawable resources or bitmaps, and each add
 * inflates a page and appends it to the adapter at once. URL pages are filled later by an
 * ImageLoader AsyncTask, which applies the label and scale-type attributes read in init and can
 * report the bitmap as Base64. Every image carries the caller's data object as its tag, and a
 * click hands that object to the preview listener.
 */
package com.melsavex.imageslider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageSlider extends LinearLayout  implements
		OnBackPressListener {
	public static final String TAG = ImageSlider.class.getSimpleName();
	private Context mContext;
	private ViewPager mPager;
	/**
	 * -1 marks that no fallback drawable was set in XML.
	 */
	private int default_image = -1;
	private boolean with_label = false;
	/**
	 * 0 selects FIT_CENTER and 1 (the default) selects CENTER_CROP; ImageLoader applies this to
	 * URL pages.
	 */
	private int slider_image_scale_type = 1;
	
	private OnImagePreviewLoadListener mOnImagePreviewLoadListener = null;
	private SliderAdapter mAdapter;
	private View recentView = null;

	public ImageSlider(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context, null, 0);
	}

	public ImageSlider(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ImageSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ImageSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		mContext = context;
		if (attrs != null) {
			TypedArray type = context.obtainStyledAttributes(attrs,
					R.styleable.ImageSlider);
			default_image = type.getResourceId(
					R.styleable.ImageSlider_slider_default_image, -1);
			with_label = type.getBoolean(
					R.styleable.ImageSlider_slider_with_label, false);
			slider_image_scale_type = type.getInt(
					R.styleable.ImageSlider_slider_image_scale_type,
					1);
		}

		setOrientation(LinearLayout.VERTICAL);
		// The pager is inflated with attachToRoot false and then added explicitly, so it becomes
		// this layout's only child.
		mPager = (ViewPager) LayoutInflater.from(context).inflate(
				R.layout.container, this, false);
		mAdapter = new SliderAdapter();
		mPager.setAdapter(mAdapter);
		addView(mPager);
	}

	/**
	 * The page joins the adapter immediately and stays blank until its download finishes. The data
	 * is tagged on the page root here, and ImageLoader later tags the ImageView as well.
	 */
	public void addURL(String url, Object data, OnBitmapGenerateListener listener) {
		View v = generateView(url, data, listener);
		v.setTag(data);
		mAdapter.addView(v);
	}

	private View generateView(String url, Object data,
			OnBitmapGenerateListener listener) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.image_view,
				mPager, false);
		new ImageLoader(v, data, listener).execute(url);
		return v;
	}

	/**
	 * Pages added this way skip ImageLoader, so with_label and the scale-type attribute are not
	 * applied to them.
	 */
	public void addImageURI(Uri uri, Object data) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.image_view,
				mPager, false);
		ImageView imgView = (ImageView) v.findViewById(R.id.image_view);
		imgView.setOnClickListener(imageClick);
		imgView.setImageURI(uri);
		imgView.setTag(data);
		mAdapter.addView(v);
	}

	public void setImageResource(int resource, Object data) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.image_view,
				mPager, false);
		ImageView imgView = (ImageView) v.findViewById(R.id.image_view);
		imgView.setOnClickListener(imageClick);
		imgView.setImageResource(resource);
		imgView.setTag(data);
		mAdapter.addView(v);
	}
	
	public void setImageBitmap(Bitmap bmp, Object data) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.image_view,mPager, false);
		ImageView imgView = (ImageView) v.findViewById(R.id.image_view);
		imgView.setOnClickListener(imageClick);
		imgView.setImageBitmap(bmp);
		imgView.setTag(data);
		mAdapter.addView(v);
	}

	/**
	 * Drops every page, so a recycled slider shows only the images added after this call.
	 */
	public void clearImages() {
		mAdapter = new SliderAdapter();
		mPager.setAdapter(mAdapter);
	}

	/**
	 * Forwards to the current adapter, which clearImages may have replaced.
	 */
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private class ImageLoader extends AsyncTask<String, Void, Bitmap> {
		private View mParent;
		private Object mData;
		private OnBitmapGenerateListener mOnBitmapGenerateListener;

		public ImageLoader(View parent, Object data, OnBitmapGenerateListener listener) {
			mParent = parent;
			mData = data;
			mOnBitmapGenerateListener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap;
			try {
				URL url = new URL(params[0]);
				InputStream in = url.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread after the download, so the page's views can be changed here.
		 */
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			ImageView imgView = (ImageView) mParent
					.findViewById(R.id.image_view);
			imgView.setOnClickListener(imageClick);
			imgView.setTag(mData);
			if (!with_label) {
				mParent.findViewById(R.id.image_label).setVisibility(
						View.GONE);
			}
			if (result != null) {
				imgView.setImageBitmap(result);
				if ( mOnBitmapGenerateListener != null ) {
					// The Base64 callback fires only when a bitmap was actually decoded.
					mOnBitmapGenerateListener.onBitmapGenerate(getBase64(result));
				}
			} else {
				imgView.setImageResource(default_image);
			}
			// Any value other than 0 or 1 leaves the scale type from the page layout.
			switch (slider_image_scale_type) {
			case 0:
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 1:
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			}

		}

	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
	 * breaks into the encoded text.
	 */
	private String getBase64(Bitmap bmp){
	   	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}

	@Override
	public boolean onBackPressedInActivity() {
		boolean performAction = true;
		if (recentView != null) {
			ViewGroup content = (ViewGroup) ((Activity) mContext)
					.findViewById(android.R.id.content);
			content.removeView(recentView);
			recentView = null;
			performAction = false;
		}
		return performAction;
	}

	/**
	 * Passes the clicked view's tag, which is the data object supplied when the page was added.
	 */
	View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( mOnImagePreviewLoadListener != null){
				mOnImagePreviewLoadListener.onImageClicked(v.getTag());
			}
		}
	};
	
	public void setOnImagePreviewLoadListener(OnImagePreviewLoadListener listener){
		this.mOnImagePreviewLoadListener = listener;
	}

	public interface OnImagePreviewLoadListener {
		public void onImageClicked(Object data);
	}
	public interface OnBitmapGenerateListener {
		public void onBitmapGenerate(String base64);
	}
}

/*
 * Lets the user lay a decorative effect image over the photo held in After_Crop.croppedBitmap,
 * pick a blend filter and opacity, and then capture the result for the next screen. Tapping a
 * thumbnail sets selectedEffectResId and runs one of two compositing paths: applyEffectWithMask or
 * applyEffectWithBase. Each path builds its layers with PorterDuff canvas helpers and leaves two
 * static bitmaps behind: resultBitmap in the lower ImageView and currentBitmap in the upper,
 * semi-transparent one. applyBlendMode then reads those same two bitmaps, so an effect must have
 * been applied (onCreate applies a default one) before a blend label is tapped. The done button
 * captures the effect layout, trims its transparent border into editedBitmap on a worker thread and
 * opens Extra_Modifications once the progress dialog closes.
 */
package com.taltanix.photoeditor.studiogrf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;

/**
 * The bitmap fields are static, so they belong to the class rather than to one activity instance
 * and keep their last values until overwritten; each compositing method reads the ones its
 * predecessor in the chain wrote.
 */
public class Effect_Overlay extends Activity {


	
	/**
	 * Toolbar icons: back calls onBackPressed, done starts the capture-and-continue flow.
	 */
	ImageView backButtonImage,doneButtonImage;
	/**
	 * Five thumbnail panels, of which the popup menu keeps exactly one visible; the third panel is
	 * labelled "Nature" in that menu.
	 */
	RelativeLayout blendLayerOne,blendLayerTwo,blendLayerThree,blendLayerFour,blendLayerFive;
	/**
	 * originalImageView shows the composed base layer (resultBitmap) and effectImageView shows
	 * currentBitmap on top of it, with the seek bar's alpha.
	 */
	ImageView originalImageView,effectImageView;
	/**
	 * The container whose drawing cache becomes the saved image; its size is set to the cropped
	 * photo's size before each effect is drawn.
	 */
	RelativeLayout effectImageLayout;
	/**
	 * Horizontal rows filled in onCreate, one per names array, each with 30 thumbnails.
	 */
	LinearLayout effectRowOne,effectRowTwo,effectRowThree,effectRowFour,effectRowFive;
	/**
	 * Clickable labels, one per blend mode; each calls applyBlendMode with its own constant.
	 */
	TextView effectTitleText,differenceLabel,sourceOverLabel,colorBurnLabel,colorDodgeLabel,darkenLabel,dissolveLabel,
			exclusionLabel,hardLightLabel,lightenLabel,addLabel,divideLabel,multiplyLabel,overlayLabel,screenLabel,
			alphaLabel,colorLabel,hueLabel,saturationLabel,luminosityLabel,linearBurnLabel,softLightLabel,subtractLabel,normalLabel;
	/**
	 * Height divided by width of the fitted effect bitmap, set in applyEffectWithBase so that the
	 * +30, +20 and +100 size increases stay in proportion vertically.
	 */
	float aspectScale;
	/**
	 * Drives effectImageView's alpha; its progress is read when an effect is applied and on every
	 * change.
	 */
	SeekBar opacitySeekBar;
	/**
	 * Shared layers of the compositing chain: scaledOverlayBitmap and scaledSourceBitmap are the
	 * effect image fitted to the photo size (mask and base mode), resultBitmap and currentBitmap
	 * feed the two ImageViews and applyBlendMode, and editedBitmap receives the trimmed capture.
	 */
	static Bitmap baseBitmap,scaledOverlayBitmap,scaledSourceBitmap,resultBitmap,currentBitmap,shadowSourceBitmap,shadowBitmap,editedBitmap;
	Button blendTypeButton;
	/**
	 * Drawable id of the tapped thumbnail; both applyEffectWith methods decode this id, so it must
	 * be set first.
	 */
	int selectedEffectResId;
	/**
	 * Intermediate layers of the mask path (holeBitmap, then maskBitmap) and of the base path
	 * (cutoutBitmap); decodedBitmap is the raw effect drawable before fitting.
	 */
	static Bitmap maskBitmap,cutoutBitmap,holeBitmap,decodedBitmap;
	
	/**
	 * Set true at construction and not changed anywhere in this class, so onCreate always builds
	 * the default preview.
	 */
	boolean firstRun = true;

	/**
	 * Each field is written only by its own case in applyBlendMode and keeps the filter most
	 * recently created for the blend it is named after.
	 */
	GPUImageDifferenceBlendFilter differenceBlendFilter;
	GPUImageSourceOverBlendFilter sourceOverBlendFilter;
	GPUImageColorBurnBlendFilter colorBurnBlendFilter;
	GPUImageColorDodgeBlendFilter colorDodgeBlendFilter;
	GPUImageDarkenBlendFilter darkenBlendFilter;
	GPUImageDissolveBlendFilter dissolveBlendFilter;
	GPUImageExclusionBlendFilter exclusionBlendFilter;
	GPUImageHardLightBlendFilter hardLightBlendFilter;
	GPUImageLightenBlendFilter lightenBlendFilter;
	GPUImageAddBlendFilter addBlendFilter;
	GPUImageDivideBlendFilter divideBlendFilter;
	GPUImageMultiplyBlendFilter multiplyBlendFilter;
	GPUImageOverlayBlendFilter overlayBlendFilter;
	GPUImageScreenBlendFilter screenBlendFilter;
	GPUImageAlphaBlendFilter alphaBlendFilter;
	GPUImageSoftLightBlendFilter softLightBlendFilter;
	GPUImageColorBlendFilter colorBlendFilter;
	GPUImageHueBlendFilter hueBlendFilter;
	GPUImageSaturationBlendFilter saturationBlendFilter;
	GPUImageLuminosityBlendFilter luminosityBlendFilter;
	GPUImageLinearBurnBlendFilter linearBurnBlendFilter;
	GPUImageSubtractBlendFilter subtractBlendFilter;
	GPUImageChromaKeyBlendFilter chromaKeyBlendFilter;
	GPUImageNormalBlendFilter normalBlendFilter;

	/**
	 * Drawable names for the first row; each name appears twice in a row so that the even index
	 * uses it in mask mode and the odd index in base mode, following effectModes. All five arrays
	 * and effectModes must hold at least 30 entries, because the loops in onCreate index 0 through
	 * 29.
	 */
	String[] effectDrawableNames1 = {
			"effect_1_1","effect_1_1","effect_2_1","effect_2_1","effect_3_1","effect_3_1","effect_4_1","effect_4_1","effect_5_1",
			"effect_5_1","effect_6_1","effect_6_1","effect_7_1","effect_7_1","effect_8_1","effect_8_1","effect_9_1","effect_9_1",
			"effect_10_1","effect_10_1","effect_11_1","effect_11_1","effect_12_1","effect_12_1","effect_13_1","effect_13_1",
			"effect_14_1","effect_14_1","effect_15_1","effect_15_1"
	};
	/*
   * 1: using Mask Style
   * 2: with Base style
   * */
	int[] effectModes = {
			1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2
	};
	/**
	 * Same layout as effectDrawableNames1, for the second row; effectModes is shared by all five
	 * rows, so index i has the same mode in every row.
	 */
	String[] effectDrawableNames2 = {
			"effect_1_2","effect_1_2","effect_2_2","effect_2_2","effect_3_2","effect_3_2","effect_4_2","effect_4_2","effect_5_2",
			"effect_5_2","effect_6_2","effect_6_2","effect_7_2","effect_7_2","effect_8_2","effect_8_2","effect_9_2","effect_9_2",
			"effect_10_2","effect_10_2","effect_11_2","effect_11_2","effect_12_2","effect_12_2","effect_13_2","effect_13_2",
			"effect_14_2","effect_14_2","effect_15_2","effect_15_2"
	};
	String[] effectDrawableNames3 = {
			"effect_1_3","effect_1_3","effect_2_3","effect_2_3","effect_3_3","effect_3_3","effect_4_3","effect_4_3","effect_5_3",
			"effect_5_3","effect_6_3","effect_6_3","effect_7_3","effect_7_3","effect_8_3","effect_8_3","effect_9_3","effect_9_3",
			"effect_10_3","effect_10_3","effect_11_3","effect_11_3","effect_12_3","effect_12_3","effect_13_3","effect_13_3",
			"effect_14_3","effect_14_3","effect_15_3","effect_15_3"
	};
	String[] effectDrawableNames4 = {
			"effect_1_4","effect_1_4","effect_2_4","effect_2_4","effect_3_4","effect_3_4","effect_4_4","effect_4_4","effect_5_4",
			"effect_5_4","effect_6_4","effect_6_4","effect_7_4","effect_7_4","effect_8_4","effect_8_4","effect_9_4","effect_9_4",
			"effect_10_4","effect_10_4","effect_11_4","effect_11_4","effect_12_4","effect_12_4","effect_13_4","effect_13_4",
			"effect_14_4","effect_14_4","effect_15_4","effect_15_4"
	};
	String[] effectDrawableNames5 = {
			"effect_1_5","effect_1_5","effect_2_5","effect_2_5","effect_3_5","effect_3_5","effect_4_5","effect_4_5","effect_5_5",
			"effect_5_5","effect_6_5","effect_6_5","effect_7_5","effect_7_5","effect_8_5","effect_8_5","effect_9_5","effect_9_5",
			"effect_10_5","effect_10_5","effect_11_5","effect_11_5","effect_12_5","effect_12_5","effect_13_5","effect_13_5",
			"effect_14_5","effect_14_5","effect_15_5","effect_15_5"
	};



	/**
	 * Crops a bitmap to the bounding box of its pixels with non-zero alpha, or returns null when
	 * every pixel is fully transparent. It reads every pixel through getPixel, so the cost grows
	 * with width times height. Example: in a 100x100 bitmap that is opaque only from (10,30) to
	 * (19,39), the result is a 10x10 bitmap taken from (10,30).
	 */
	public static Bitmap trimTransparent(Bitmap bmp)
	{
		int imgHeight = bmp.getHeight();
		int imgWidth  = bmp.getWidth();
		// The bounds start inverted (min at the full size, max at -1), so any visible pixel pulls
		// them into range and an all-transparent image leaves largeX below smallX.
		int smallX=imgWidth, largeX=-1, smallY=imgHeight, largeY=-1;
		for(int j=0; j<imgHeight; ++j)
		{
			for(int i=0; i<imgWidth; ++i)
			{
				// The shift runs before the mask; the shift carries the sign bit, so the 0xff mask
				// is needed to get the alpha byte as a value from 0 to 255.
				if((bmp.getPixel(i,j)>>24 & 0xff)>0)
				{
					if(i<smallX)
						smallX = i;
					if(i>largeX)
						largeX = i;
					if(j<smallY)
						smallY = j;
					if(j>largeY)
						largeY = j;
				}
			}
		}
		// The +1 turns inclusive pixel bounds into a width and height; a single visible pixel
		// gives a 1x1 bitmap.
		if(largeX >= smallX && largeY >=smallY)
			return Bitmap.createBitmap(bmp, smallX, smallY, largeX-smallX+1, largeY-smallY+1);
		else
			return null; // no visible pixel at all
	}

	/**
	 * Keeps sourceBitmap's pixels only where maskingBitmap has alpha, on a canvas the size of the
	 * mask. applyEffectWithBase passes a mask 100 pixels wider than the source, so drawing the
	 * source at (50,50) centres it horizontally with a 50-pixel margin on each side.
	 */
	private Bitmap applyMask(Bitmap sourceBitmap, Bitmap maskingBitmap) {
		Bitmap mutableBitmap = Bitmap.createBitmap(maskingBitmap.getWidth(),maskingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps what is already on the canvas (the source), scaled by the alpha of what is
		// drawn next (the mask); areas where the mask is transparent are cleared.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawBitmap(sourceBitmap, 50, 50, null);
		// The mask goes second so that it acts through the xfermode instead of being painted.
		canvas.drawBitmap(maskingBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return mutableBitmap;
	}

	/**
	 * Produces the cropped photo with every pixel removed where After_Crop.resultBitmap has alpha
	 * (DST_OUT). The canvas takes the size of scaledOverlayBitmap, so fitBitmap must already have
	 * run; it is fitted to croppedBitmap's size, so both have the same dimensions.
	 */
	private Bitmap buildCutoutFromOverlay() {
		Bitmap resultBitmap = Bitmap.createBitmap(scaledOverlayBitmap.getWidth(), scaledOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		canvas.drawBitmap(After_Crop.croppedBitmap, 0, 0, null);
		// DST_OUT subtracts this layer's alpha from the photo already drawn; where
		// After_Crop.resultBitmap is opaque, the output becomes transparent.
		canvas.drawBitmap(After_Crop.resultBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return resultBitmap;
	}


	/**
	 * Same subtraction as buildCutoutFromOverlay, but sized from croppedBitmap itself, so it does
	 * not depend on scaledOverlayBitmap; the base path relies on this because it fills
	 * scaledSourceBitmap instead.
	 */
	private Bitmap buildCutoutFromCrop() {
		Bitmap resultBitmap = Bitmap.createBitmap(After_Crop.croppedBitmap.getWidth(), After_Crop.croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		canvas.drawBitmap(After_Crop.croppedBitmap, 0, 0, null);
		canvas.drawBitmap(After_Crop.resultBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return resultBitmap;
	}

	/**
	 * Keeps maskBitmap's pixels only inside the opaque area of the cropped photo (SRC_IN: source
	 * colour, times destination alpha). The mask path stores this as currentBitmap, the layer
	 * whose opacity the seek bar controls; maskBitmap must be built first.
	 */
	private Bitmap buildSrcInLayer() {
		Bitmap resultBitmap = Bitmap.createBitmap(scaledOverlayBitmap.getWidth(), scaledOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(After_Crop.croppedBitmap, 0, 0, null);
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return resultBitmap;
	}
	
	/**
	 * Takes the fitted effect image and cuts it away wherever holeBitmap is opaque, leaving the
	 * effect only where the hole layer is transparent. Requires holeBitmap from
	 * buildCutoutFromOverlay.
	 */
	private Bitmap buildHoleLayer() {
		Bitmap resultBitmap = Bitmap.createBitmap(scaledOverlayBitmap.getWidth(), scaledOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		canvas.drawBitmap(scaledOverlayBitmap, 0, 0, null);
		canvas.drawBitmap(holeBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return resultBitmap;
	}
	
	/**
	 * Stacks the cropped photo over maskBitmap with plain source-over drawing, so the photo covers
	 * the effect wherever the photo is opaque. The output is maskBitmap's size, and anything of
	 * the photo beyond it is clipped.
	 */
	public Bitmap buildMaskLayer() {
		Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		canvas.drawBitmap(maskBitmap, 0, 0, null);
		canvas.drawBitmap(After_Crop.croppedBitmap, 0, 0, null);

		return resultBitmap;
	}

	/**
	 * Scales and centres srcBmp so that it covers a width x height bitmap completely, cutting the
	 * overflow equally from both sides. Example: a 200x100 source fitted to 300x300 gives scaleX
	 * 1.5 and scaleY 3, so factor 3 and a 600x300 image drawn from left -150, top 0; 150 pixels
	 * are cut from each side.
	 */
	public Bitmap fitBitmap(Bitmap srcBmp, int width, int height) {
		int outWidth = srcBmp.getWidth();
		int outHeight = srcBmp.getHeight();

		// Scale by the larger of the two scaling factors so the image fills the
		// target completely; the overflow is cropped evenly on both sides.
		float scaleX = width / ((float) outWidth);
		float scaleY = height / ((float) outHeight);
		float scaleFactor    = Math.max(scaleX, scaleY);

		float outWidthScaled = outWidth * scaleFactor;
		float outHeightScaled= outHeight * scaleFactor;

		// A negative edge means the scaled image spills past that side; since the spill is split
		// in half, the image stays centred.
		float leftEdge       = (width - outWidthScaled) / 2;
		float topEdge        = (height - outHeightScaled) / 2;

		RectF targetRect = new RectF(leftEdge, topEdge, leftEdge+outWidthScaled, topEdge+outHeightScaled);

		// The output keeps the source's pixel config, unlike the other helpers, which always use
		// ARGB_8888.
		Bitmap dstBmp = Bitmap.createBitmap(width, height, srcBmp.getConfig());
		Canvas canvas = new Canvas(dstBmp);
		canvas.drawBitmap(srcBmp, null, targetRect, null);

		return dstBmp;
	}
	
	/**
	 * Draws baseBitmap at the origin, then the first argument shifted up and left by 50, on a
	 * canvas the size of scaledSourceBitmap. applyEffectWithBase passes the masked effect first
	 * and the soft shadow second, so the -50 shift undoes the +50 placement in applyMask and puts
	 * the effect back over the shadow.
	 */
	public Bitmap overlayOnto(Bitmap shadowBitmap, Bitmap baseBitmap) {
		Bitmap bmOverlay = Bitmap.createBitmap(scaledSourceBitmap.getWidth(), scaledSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		Paint paint = new Paint();
		canvas.drawBitmap(baseBitmap,0,0,null);
		canvas.drawBitmap(shadowBitmap, -50, -50, paint);
		return bmOverlay;
	}
	
	/**
	 * Builds a bitmap from the layout's drawing cache and turns caching off again afterwards, so
	 * the cache is not left enabled between captures.
	 */
	public Bitmap captureLayout(RelativeLayout rl) {
		rl.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(rl.getDrawingCache());
		rl.setDrawingCacheEnabled(false);
		return bm;
	}
	
	/*
	 * loading google ads on device
	 * */
	public void loadBannerAd(final RelativeLayout ly, Context cont){

		// Creates a banner AdView in code, gives it the unit id from the ads_bnr string resource,
		// starts loading it, and adds it to the given container.
		AdView adView = new AdView(cont);
		adView.setAdSize(AdSize.m);
		adView.setAdUnitId(getString(R.string.ads_bnr));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		ly.addView(adView);
		// The listener is attached after loadAd, and it drives only the container's visibility.
		adView.setAdListener(new AdListener()  {
			
			@Override
			public void onAdFailedToLoad(int code) {
				// A failed load hides the container, so no empty space is left for the missing ad.
				ly.setVisibility(View.GONE);
			}
			
			@Override
			public void onAdLoaded() {
				// The other override makes the container visible again and then calls through to
				// the parent.
				ly.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		
	}

	/**
	 * Creates one filter object for the chosen mode, gives it currentBitmap, and registers it with
	 * a new helper built on this activity. After the switch the helper receives resultBitmap, and
	 * the bitmap the helper returns replaces effectImageView's content. Both inputs are the static
	 * bitmaps left by the last effect, so onCreate or a thumbnail tap must have filled them. The
	 * helper is not kept after the call.
	 */
	public void applyBlendMode(BlendMode mode) {
		GPUImage filterHelper = new GPUImage(Effect_Overlay.this);

		// The switch matches the constant itself, so the order of the enum values does not matter
		// here.
		switch(mode) {
			case BLEND_DIFFERENCE:
				differenceBlendFilter = new GPUImageDifferenceBlendFilter();
				differenceBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(differenceBlendFilter);
				break;
			case BLEND_SOURCE_OVER:
				sourceOverBlendFilter = new GPUImageSourceOverBlendFilter();
				sourceOverBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(sourceOverBlendFilter);
				break;
			case BLEND_COLOR_BURN:
				colorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
				colorBurnBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(colorBurnBlendFilter);
				break;
			case BLEND_COLOR_DODGE:
				colorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
				colorDodgeBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(colorDodgeBlendFilter);
				break;
			case BLEND_DARKEN:
				darkenBlendFilter = new GPUImageDarkenBlendFilter();
				darkenBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(darkenBlendFilter);
				break;
			case BLEND_DISSOLVE:
				dissolveBlendFilter = new GPUImageDissolveBlendFilter();
				dissolveBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(dissolveBlendFilter);
				break;
			case BLEND_EXCLUSION:
				exclusionBlendFilter = new GPUImageExclusionBlendFilter();
				exclusionBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(exclusionBlendFilter);
				break;
			case BLEND_HARD_LIGHT:
				hardLightBlendFilter = new GPUImageHardLightBlendFilter();
				hardLightBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(hardLightBlendFilter);
				break;
			case BLEND_LIGHTEN:
				lightenBlendFilter = new GPUImageLightenBlendFilter();
				lightenBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(lightenBlendFilter);
				break;
			case BLEND_ADD:
				addBlendFilter = new GPUImageAddBlendFilter();
				addBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(addBlendFilter);
				break;
			case BLEND_DIVIDE:
				divideBlendFilter = new GPUImageDivideBlendFilter();
				divideBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(divideBlendFilter);
				break;
			case BLEND_MULTIPLY:
				multiplyBlendFilter = new GPUImageMultiplyBlendFilter();
				multiplyBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(multiplyBlendFilter);
				break;
			case BLEND_OVERLAY:
				overlayBlendFilter = new GPUImageOverlayBlendFilter();
				overlayBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(overlayBlendFilter);
				break;
			case BLEND_SCREEN:
				screenBlendFilter = new GPUImageScreenBlendFilter();
				screenBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(screenBlendFilter);
				break;
			case BLEND_ALPHA:
				alphaBlendFilter = new GPUImageAlphaBlendFilter();
				alphaBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(alphaBlendFilter);
				break;
			case BLEND_COLOR:
				colorBlendFilter = new GPUImageColorBlendFilter();
				colorBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(colorBlendFilter);
				break;
			case BLEND_HUE:
				hueBlendFilter = new GPUImageHueBlendFilter();
				hueBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(hueBlendFilter);
				break;
			case BLEND_SATURATION:
				saturationBlendFilter = new GPUImageSaturationBlendFilter();
				saturationBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(saturationBlendFilter);
				break;
			case BLEND_LUMINOSITY:
				luminosityBlendFilter = new GPUImageLuminosityBlendFilter();
				luminosityBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(luminosityBlendFilter);
				break;
			case BLEND_LINEAR_BURN:
				linearBurnBlendFilter = new GPUImageLinearBurnBlendFilter();
				linearBurnBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(linearBurnBlendFilter);
				break;
			case BLEND_SOFT_LIGHT:
				softLightBlendFilter = new GPUImageSoftLightBlendFilter();
				softLightBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(softLightBlendFilter);
				break;
			case BLEND_SUBTRACT:
				subtractBlendFilter = new GPUImageSubtractBlendFilter();
				subtractBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(subtractBlendFilter);
				break;
			case BLEND_CHROMA_KEY:
				chromaKeyBlendFilter = new GPUImageChromaKeyBlendFilter();
				chromaKeyBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(chromaKeyBlendFilter);
				break;
			case BLEND_NORMAL:
				normalBlendFilter = new GPUImageNormalBlendFilter();
				normalBlendFilter.setBitmap(currentBitmap);
				filterHelper.setFilter(normalBlendFilter);
				break;
			// A mode without a case skips the filter setup but still reaches the calls after the
			// switch.
			default:
				break;
		}

		filterHelper.setImage(resultBitmap);
		filterHelper.requestRender();
		effectImageView.setImageBitmap(filterHelper.getBitmapWithFilterApplied());
	}

	/**
	 * Blend choices passed to applyBlendMode; each label in onCreate maps to one constant.
	 */
	private enum BlendMode {
		BLEND_COLOR_BURN,
		BLEND_COLOR_DODGE,
		BLEND_DARKEN,
		BLEND_DIFFERENCE,
		BLEND_DISSOLVE,
		BLEND_EXCLUSION,
		BLEND_SOURCE_OVER,
		BLEND_HARD_LIGHT,
		BLEND_LIGHTEN,
		BLEND_ADD,
		BLEND_DIVIDE,
		BLEND_MULTIPLY,
		BLEND_OVERLAY,
		BLEND_SCREEN,
		BLEND_ALPHA,
		BLEND_COLOR,
		BLEND_HUE,
		BLEND_SATURATION,
		BLEND_LUMINOSITY,
		BLEND_LINEAR_BURN,
		BLEND_SOFT_LIGHT,
		BLEND_SUBTRACT,
		BLEND_CHROMA_KEY,
		BLEND_NORMAL
	}

	/**
	 * Draws the fitted effect, then the enlarged resultBitmap over it at 75% alpha (191 of 255),
	 * shifted by -15. applyEffectWithBase makes resultBitmap 30 pixels wider, so the -15 offset
	 * centres it horizontally.
	 */
	public Bitmap buildShadowLayer() {
		Bitmap resultBitmap = Bitmap.createBitmap(scaledSourceBitmap.getWidth(), scaledSourceBitmap.getHeight() ,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setAlpha(191); // 75%
		canvas.drawBitmap(scaledSourceBitmap, 0, 0, null);
		// The class name is needed because the local resultBitmap hides the static field of the
		// same name.
		canvas.drawBitmap(Effect_Overlay.resultBitmap,-15, -15, paint);
		return resultBitmap;
	}

	/**
	 * Draws shadowSourceBitmap, then the static shadowBitmap at 50% alpha (127) shifted by -10,
	 * which centres the 20-pixel-wider copy horizontally. It reads the shadowBitmap field before
	 * applyEffectWithBase overwrites that field with this method's return value.
	 */
	public Bitmap buildSoftShadowLayer() {
		Bitmap resultBitmap = Bitmap.createBitmap(scaledSourceBitmap.getWidth(), scaledSourceBitmap.getHeight() ,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setAlpha(127); // 50%
		canvas.drawBitmap(shadowSourceBitmap, 0, 0, null);
		canvas.drawBitmap(shadowBitmap,-10, -10, paint);
		return resultBitmap;
	}
	
	/**
	 * Base-mode effect: the effect image becomes a haloed, shadowed layer in originalImageView,
	 * and the photo's cutout becomes the opacity-controlled layer on top. The steps share static
	 * fields in a fixed order; each helper reads what the previous step wrote.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyEffectWithBase(){
		// Sizing the container to the photo makes the captured drawing cache match the photo's
		// dimensions.
		effectImageLayout.getLayoutParams().width = After_Crop.croppedBitmap.getWidth();
		effectImageLayout.getLayoutParams().height = After_Crop.croppedBitmap.getHeight();
		
		decodedBitmap = BitmapFactory.decodeResource(getResources(), selectedEffectResId);
		// Covers the photo's full size, so all later layers start at the photo's dimensions.
		scaledSourceBitmap = fitBitmap(decodedBitmap, After_Crop.croppedBitmap.getWidth(), After_Crop.croppedBitmap.getHeight()); // Scale it to the size of the cropped bitmap
		// In this path cutoutBitmap and baseBitmap are the same object.
		cutoutBitmap = buildCutoutFromCrop();
		baseBitmap = cutoutBitmap;
		resultBitmap = scaledSourceBitmap;
		
		// Example: a 400x300 fitted effect gives aspectScale 0.75.
		aspectScale = ((float)resultBitmap.getHeight()) / resultBitmap.getWidth();
		// With the 400x300 example this gives 430x322 (300 + 22.5, truncated to int); filtering is
		// off, so pixels are not interpolated.
		resultBitmap = Bitmap.createScaledBitmap(resultBitmap, resultBitmap.getWidth() +30,(int) ( resultBitmap.getHeight() + 30 * aspectScale), false);
		// Uses the enlarged resultBitmap from the line before, so these two steps cannot be
		// swapped.
		shadowSourceBitmap= buildShadowLayer();
		// A 20-pixel-wider copy of the first shadow; buildSoftShadowLayer reads it from the field
		// on the next line.
		shadowBitmap = Bitmap.createScaledBitmap(shadowSourceBitmap, scaledSourceBitmap.getWidth() +20, (int) (scaledSourceBitmap.getHeight() + 20* aspectScale), false);
		shadowBitmap= buildSoftShadowLayer();
		// 100 pixels wider than the effect, so that applyMask can place the effect at (50,50)
		// inside it.
		Bitmap scaledBase = Bitmap.createScaledBitmap(baseBitmap, scaledSourceBitmap.getWidth() +100, (int) (scaledSourceBitmap.getHeight() + 100* aspectScale), false);
		// Keeps the effect only where the enlarged cutout has alpha.
		resultBitmap = applyMask(scaledSourceBitmap, scaledBase);
		// Puts the masked effect back at the origin over the soft shadow; the output is the size
		// of scaledSourceBitmap.
		resultBitmap = overlayOnto(resultBitmap, shadowBitmap); 

		originalImageView.setImageBitmap(resultBitmap);
		// applyBlendMode filters this bitmap, so in base mode the blends act on the photo cutout.
		currentBitmap = baseBitmap;

		effectImageView.setImageBitmap(currentBitmap);
		// setImageAlpha takes 0 to 255; the seek bar's progress is passed unchanged.
		effectImageView.setImageAlpha(opacitySeekBar.getProgress());

	}


	/**
	 * Mask-mode effect: the effect image is cut around the photo, the photo is stacked on top for
	 * originalImageView, and the effect inside the photo's opaque area becomes the
	 * opacity-controlled layer. onCreate runs the same sequence for the default preview.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void applyEffectWithMask(){
		effectImageLayout.getLayoutParams().width = After_Crop.croppedBitmap.getWidth();
		effectImageLayout.getLayoutParams().height = After_Crop.croppedBitmap.getHeight();

		decodedBitmap = BitmapFactory.decodeResource(getResources(), selectedEffectResId);
		scaledOverlayBitmap = fitBitmap(decodedBitmap, After_Crop.croppedBitmap.getWidth(), After_Crop.croppedBitmap.getHeight()); // Scale it to the size of the cropped bitmap
		// Photo pixels outside After_Crop.resultBitmap's opaque area.
		holeBitmap = buildCutoutFromOverlay();
		// The fitted effect with those photo pixels punched out.
		maskBitmap = buildHoleLayer();
		// The photo drawn over the punched effect.
		resultBitmap = buildMaskLayer();

		originalImageView.setImageBitmap(resultBitmap);
		// Must come after buildHoleLayer, because it reads maskBitmap.
		currentBitmap = buildSrcInLayer();

		effectImageView.setImageBitmap(currentBitmap);
		effectImageView.setImageAlpha(opacitySeekBar.getProgress());
	}
	
	
	/**
	 * Builds the whole screen: window setup, ad, view lookups, the blend-group popup, the done
	 * flow, 150 thumbnails, the default preview, and the slider and blend listeners.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Window features must be requested before setContentView, which comes after.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.effect_overlay);

		// adView2 is only the container; loadBannerAd creates and adds the AdView into it.
		RelativeLayout ly = (RelativeLayout) findViewById(R.id.adView2);
		loadBannerAd(ly, Effect_Overlay.this);
	    
	 
		backButtonImage=(ImageView) findViewById(R.id.effect_overlay_back);
		doneButtonImage=(ImageView) findViewById(R.id.effect_overlay_done);

		originalImageView=(ImageView) findViewById(R.id.effect_original_image);
		effectImageView= (ImageView) findViewById(R.id.effect_overlay_image);
		effectImageLayout=(RelativeLayout) findViewById(R.id.effect_overlay_image_layout);

		effectRowOne = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear1);
		effectRowTwo = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear2);
		effectRowThree = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear3);
		effectRowFour = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear4);
		effectRowFive = (LinearLayout) findViewById(R.id.effect_overlay_hori_linear5);

		blendLayerOne = (RelativeLayout) findViewById(R.id.blend_RR1);
		blendLayerTwo = (RelativeLayout) findViewById(R.id.blend_RR2);
		blendLayerThree = (RelativeLayout) findViewById(R.id.blend_RR3);
		blendLayerFour = (RelativeLayout) findViewById(R.id.blend_RR4);
		blendLayerFive = (RelativeLayout) findViewById(R.id.blend_RR5);

		// Starts with the first blend panel; the popup switches panels afterwards.
		blendLayerOne.setVisibility(View.VISIBLE);
		blendLayerTwo.setVisibility(View.GONE);
		blendLayerThree.setVisibility(View.GONE);
		blendLayerFour.setVisibility(View.GONE);
		blendLayerFive.setVisibility(View.GONE);

		blendTypeButton = (Button) findViewById(R.id.blend_type);
		// The popup is rebuilt from poupup_menu on each tap, and its click handler is attached
		// before it is shown.
		blendTypeButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {

			PopupMenu popup = new PopupMenu(Effect_Overlay.this, blendTypeButton);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.poupup_menu, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { @Override public boolean onMenuItemClick(MenuItem item) {

				// Titles are compared as plain strings, so the menu titles must match these
				// literals exactly, "Texure" included; a title with no match leaves all panels
				// unchanged.
				if (item.getTitle().equals("3D")) {
					blendLayerOne.setVisibility(View.VISIBLE);
					blendLayerTwo.setVisibility(View.GONE);
					blendLayerThree.setVisibility(View.GONE);
					blendLayerFour.setVisibility(View.GONE);
					blendLayerFive.setVisibility(View.GONE);
				}
				else if (item.getTitle().equals("Blend")) {
					blendLayerOne.setVisibility(View.GONE);
					blendLayerTwo.setVisibility(View.VISIBLE);
					blendLayerThree.setVisibility(View.GONE);
					blendLayerFour.setVisibility(View.GONE);
					blendLayerFive.setVisibility(View.GONE);
				}
				// These checks are separate ifs, but only one title can match, so exactly one
				// panel ends up visible.
				if (item.getTitle().equals("Nature")) {
					blendLayerOne.setVisibility(View.GONE);
					blendLayerTwo.setVisibility(View.GONE);
					blendLayerThree.setVisibility(View.VISIBLE);
					blendLayerFour.setVisibility(View.GONE);
					blendLayerFive.setVisibility(View.GONE);
				}
				if (item.getTitle().equals("Galaxy")) {
					blendLayerOne.setVisibility(View.GONE);
					blendLayerTwo.setVisibility(View.GONE);
					blendLayerThree.setVisibility(View.GONE);
					blendLayerFour.setVisibility(View.VISIBLE);
					blendLayerFive.setVisibility(View.GONE);
				}
					if (item.getTitle().equals("Texure")) {
						blendLayerOne.setVisibility(View.GONE);
						blendLayerTwo.setVisibility(View.GONE);
						blendLayerThree.setVisibility(View.GONE);
						blendLayerFour.setVisibility(View.GONE);
						blendLayerFive.setVisibility(View.VISIBLE);
					}

				// Returning true reports the click as handled.
				return true;
			}
		});
			popup.show();
		}
		});

		
		// Cast through the Class object; this behaves like the casts used for the other views.
		opacitySeekBar=SeekBar.class.cast(findViewById(R.id.effect_overlay_seek));
	
		
		effectTitleText= (TextView) findViewById(R.id.effect_overlay_text);
		differenceLabel = (TextView) findViewById(R.id.effect_overlay_blend_diff);
		sourceOverLabel = (TextView) findViewById(R.id.effect_overlay_blend_src);
		colorBurnLabel = (TextView) findViewById(R.id.effect_overlay_blend_color_burn);
		colorDodgeLabel = (TextView) findViewById(R.id.effect_overlay_blend_color_dodge);
		darkenLabel = (TextView) findViewById(R.id.effect_overlay_blend_darken);
		dissolveLabel = (TextView) findViewById(R.id.effect_overlay_blend_dissolve);
		exclusionLabel = (TextView) findViewById(R.id.effect_overlay_blend_exclusion);
		hardLightLabel = (TextView) findViewById(R.id.effect_overlay_blend_hard_light);
		lightenLabel = (TextView) findViewById(R.id.effect_overlay_blend_Lighten);
		addLabel = (TextView) findViewById(R.id.effect_overlay_blend_Add);
		divideLabel = (TextView) findViewById(R.id.effect_overlay_blend_divide);
		multiplyLabel = (TextView) findViewById(R.id.effect_overlay_blend_multiply);
		overlayLabel = (TextView) findViewById(R.id.effect_overlay_blend_overlay);
		screenLabel = (TextView) findViewById(R.id.effect_overlay_blend_screen);
		alphaLabel = (TextView) findViewById(R.id.effect_overlay_blend_alpha);
		colorLabel = (TextView) findViewById(R.id.effect_overlay_blend_color);
		hueLabel = (TextView) findViewById(R.id.effect_overlay_blend_hue);
		saturationLabel = (TextView) findViewById(R.id.effect_overlay_blend_saturation);
		luminosityLabel = (TextView) findViewById(R.id.effect_overlay_blend_luminosity);
		linearBurnLabel = (TextView) findViewById(R.id.effect_overlay_blend_linear_burn);
		softLightLabel = (TextView) findViewById(R.id.effect_overlay_blend_soft_light);
		subtractLabel = (TextView) findViewById(R.id.effect_overlay_blend_subtract);
		normalLabel = (TextView) findViewById(R.id.effect_overlay_blend_normal);

		// The typeface is loaded from an asset file by name, so the file must be present in
		// assets.
		effectTitleText.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"arial-rounded-mt-bold-591be48a75654.ttf"));
		
		backButtonImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		doneButtonImage.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
			
				// The indeterminate dialog stays open until the worker thread dismisses it;
				// setCancelable(false) keeps the user from closing it early.
				final ProgressDialog alertDialog = ProgressDialog.show(Effect_Overlay.this, "",
					    getResources().getString(R.string.plzwait),true);
				  
				      alertDialog.setCancelable(false);

				      // Captures effectImageLayout on the UI thread; its size was set to the
				      // photo's size when the effect was applied. The trim runs on a separate
				      // thread so the dialog can be shown while it works.
				      editedBitmap = captureLayout(effectImageLayout);
				      new Thread(new Runnable() {
				        @Override
				        public void run() {
				          try {
				        	  // Trimming can return null when the capture is fully transparent;
				        	  // editedBitmap then holds null.
				        	  editedBitmap = trimTransparent(editedBitmap); // Trim the transparent border

				            // The pause keeps the dialog up for at least half a second after the
				            // capture.
				            Thread.sleep(500);
				          }
				          catch (Exception e) {
				            e.printStackTrace();
				          }
				          // Dismiss runs even when the trim throws, because the catch block
				          // falls through to it; the screen therefore always moves on.
				          alertDialog.dismiss();
				        }
				      }).start();

				      // The next screen is started from the dismiss callback, which runs only once
				      // the worker has finished and called dismiss.
				      alertDialog.setOnDismissListener
				                    (new DialogInterface.OnDismissListener() {
				        @Override
				        public void onDismiss(DialogInterface dialog) {
				         
				        	// NO_ANIMATION suppresses the transition animation when the next
				        	// screen opens.
				        	Intent intent = new Intent(Effect_Overlay.this, Extra_Modifications.class);
				            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				            startActivity(intent);
				        }
				      });
				
			}
		});
		
		// Row 1: 30 thumbnails built from effectDrawableNames1, each a RelativeLayout holding the
		// image with its mode number centred over it. Rows 2 to 5 repeat this block with their own
		// names array and row.
		for(int i=0; i<30; i++){
			ImageView imageView;
			final int position;

			// Initialize variables
			int resID = getResources().getIdentifier(effectDrawableNames1[i], "drawable", getPackageName());
			// The final copy lets the anonymous click listener keep this iteration's index.
			position = i;
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(layoutParams);

			// Set image data
			imageView = new ImageView(this);
			// Each thumbnail is given a square size from BitmapLoader.dpToPx for 50, with 10-pixel
			// side margins.
			int widthAndHeight = BitmapLoader.dpToPx(getApplicationContext(),50);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);

			// resID is the only value that changes between thumbnails in this request chain; its
			// settings are the same in all five loops.
			DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(resID));
			thumbnailRequest.thumbnail(0.6f);
			thumbnailRequest.centerCrop();
			thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
			thumbnailRequest.skipMemoryCache(true);
			thumbnailRequest.override(92, 92);
			thumbnailRequest.fitCenter();
			thumbnailRequest.dontAnimate();
			thumbnailRequest.into(imageView);

			rl.addView(imageView);

			// Set text data
			TextView tv = new TextView(this);
			RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(paramsText);
			// The overlay text is the mode number, 1 or 2, shown on top of the thumbnail.
			tv.setText(String.valueOf(effectModes[position]));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			tv.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
			rl.addView(tv);

			effectRowOne.addView(rl);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The id is looked up again from the name, which gives the same value as
					// resID; getIdentifier returns 0 for an unknown name.
					selectedEffectResId = getResources().getIdentifier(effectDrawableNames1[position], "drawable", getPackageName());
					// Example: position 3 maps to "effect_2_1" with mode 2, so it runs
					// applyEffectWithBase; position 2 uses the same drawable in mask mode. Any
					// value other than 1 or 2 does nothing.
					if(effectModes[position] == 1){ // If we're using it as a mask style
						applyEffectWithMask();
					} else if(effectModes[position] == 2){ // If we're using it with the base style
						applyEffectWithBase();
					}
				}
			});
		}
		
		
		// Row 2, built the same way from effectDrawableNames2 and the shared effectModes.
		for(int i=0; i<30; i++){
			ImageView imageView;
			final int position;

			// Initialize variables
			int resID = getResources().getIdentifier(effectDrawableNames2[i], "drawable", getPackageName());
			position = i;

			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(layoutParams);

			// Set image data
			imageView = new ImageView(this);
			int widthAndHeight = BitmapLoader.dpToPx(getApplicationContext(),50);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);

			DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(resID));
			thumbnailRequest.thumbnail(0.6f);
			thumbnailRequest.centerCrop();
			thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
			thumbnailRequest.skipMemoryCache(true);
			thumbnailRequest.override(92, 92);
			thumbnailRequest.fitCenter();
			thumbnailRequest.dontAnimate();
			thumbnailRequest.into(imageView);

			rl.addView(imageView);

			// Set text data
			TextView tv = new TextView(this);
			RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(paramsText);
			tv.setText(String.valueOf(effectModes[position]));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			tv.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
			rl.addView(tv);

			effectRowTwo.addView(rl);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					selectedEffectResId = getResources().getIdentifier(effectDrawableNames2[position], "drawable", getPackageName());
					if(effectModes[position] == 1){ // If we're using it as a mask style
						applyEffectWithMask();
					} else if(effectModes[position] == 2){ // If we're using it with the base style
						applyEffectWithBase();
					}
				}
			});
		}



		// Row 3, built from effectDrawableNames3.
		for(int i=0; i<30; i++){
			ImageView imageView;
			final int position;

			// Initialize variables
			int resID = getResources().getIdentifier(effectDrawableNames3[i], "drawable", getPackageName());
			position = i;

			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(layoutParams);

			// Set image data
			imageView = new ImageView(this);
			int widthAndHeight = BitmapLoader.dpToPx(getApplicationContext(),50);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);

			DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(resID));
			thumbnailRequest.thumbnail(0.6f);
			thumbnailRequest.centerCrop();
			thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
			thumbnailRequest.skipMemoryCache(true);
			thumbnailRequest.override(92, 92);
			thumbnailRequest.fitCenter();
			thumbnailRequest.dontAnimate();
			thumbnailRequest.into(imageView);

			rl.addView(imageView);

			// Set text data
			TextView tv = new TextView(this);
			RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(paramsText);
			tv.setText(String.valueOf(effectModes[position]));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			tv.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
			rl.addView(tv);

			effectRowThree.addView(rl);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					selectedEffectResId = getResources().getIdentifier(effectDrawableNames3[position], "drawable", getPackageName());
					if(effectModes[position] == 1){ // If we're using it as a mask style
						applyEffectWithMask();
					} else if(effectModes[position] == 2){ // If we're using it with the base style
						applyEffectWithBase();
					}
				}
			});
		}

		// Row 4, built from effectDrawableNames4.
		for(int i=0; i<30; i++){
			ImageView imageView;
			final int position;

			// Initialize variables
			int resID = getResources().getIdentifier(effectDrawableNames4[i], "drawable", getPackageName());
			position = i;

			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(layoutParams);

			// Set image data
			imageView = new ImageView(this);
			int widthAndHeight = BitmapLoader.dpToPx(getApplicationContext(),50);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);

			DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(resID));
			thumbnailRequest.thumbnail(0.6f);
			thumbnailRequest.centerCrop();
			thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
			thumbnailRequest.skipMemoryCache(true);
			thumbnailRequest.override(92, 92);
			thumbnailRequest.fitCenter();
			thumbnailRequest.dontAnimate();
			thumbnailRequest.into(imageView);

			rl.addView(imageView);

			// Set text data
			TextView tv = new TextView(this);
			RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(paramsText);
			tv.setText(String.valueOf(effectModes[position]));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			tv.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
			rl.addView(tv);

			effectRowFour.addView(rl);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					selectedEffectResId = getResources().getIdentifier(effectDrawableNames4[position], "drawable", getPackageName());
					if(effectModes[position] == 1){ // If we're using it as a mask style
						applyEffectWithMask();
					} else if(effectModes[position] == 2){ // If we're using it with the base style
						applyEffectWithBase();
					}
				}
			});
		}

		// Row 5, built from effectDrawableNames5.
		for(int i=0; i<30; i++){
			ImageView imageView;
			final int position;

			// Initialize variables
			int resID = getResources().getIdentifier(effectDrawableNames5[i], "drawable", getPackageName());
			position = i;

			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(layoutParams);

			// Set image data
			imageView = new ImageView(this);
			int widthAndHeight = BitmapLoader.dpToPx(getApplicationContext(),50);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);

			DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(resID));
			thumbnailRequest.thumbnail(0.6f);
			thumbnailRequest.centerCrop();
			thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
			thumbnailRequest.skipMemoryCache(true);
			thumbnailRequest.override(92, 92);
			thumbnailRequest.fitCenter();
			thumbnailRequest.dontAnimate();
			thumbnailRequest.into(imageView);

			rl.addView(imageView);

			// Set text data
			TextView tv = new TextView(this);
			RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(paramsText);
			tv.setText(String.valueOf(effectModes[position]));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15);
			tv.setShadowLayer(3.0f, 3.0f, 3.0f, Color.BLACK);
			rl.addView(tv);

			effectRowFive.addView(rl);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					selectedEffectResId = getResources().getIdentifier(effectDrawableNames5[position], "drawable", getPackageName());
					if(effectModes[position] == 1){ // If we're using it as a mask style
						applyEffectWithMask();
					} else if(effectModes[position] == 2){ // If we're using it with the base style
						applyEffectWithBase();
					}
				}
			});
		}
		
		// Default preview: the mask-mode chain with effect_1_1 (the first thumbnail), so
		// currentBitmap and resultBitmap are filled before any blend label can be tapped.
		if(firstRun)
		{
			// Without a cropped photo there is nothing to composite, and every helper would fail
			// on the null.
			if(After_Crop.croppedBitmap!=null)
			{
				effectImageLayout.getLayoutParams().width = After_Crop.croppedBitmap.getWidth();
				effectImageLayout.getLayoutParams().height = After_Crop.croppedBitmap.getHeight();

				// A fixed resource is decoded here instead of selectedEffectResId, which is still
				// 0 at this point.
				decodedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.effect_1_1);

				scaledOverlayBitmap = fitBitmap(decodedBitmap, After_Crop.croppedBitmap.getWidth(), After_Crop.croppedBitmap.getHeight()); // Scale it to the size of the cropped bitmap
				holeBitmap = buildCutoutFromOverlay();
				maskBitmap = buildHoleLayer();
				resultBitmap = buildMaskLayer();
				originalImageView.setImageBitmap(resultBitmap);
				currentBitmap = buildSrcInLayer();
				effectImageView.setImageBitmap(currentBitmap);
				// Runs before the seek-bar listener is attached, so the starting alpha is taken
				// from the current progress.
				effectImageView.setImageAlpha(opacitySeekBar.getProgress()); // Apply the slider's current opacity
			}
			else
			{
				// finish() only schedules the close; the listeners below are still attached before
				// the activity ends.
				Toast.makeText(Effect_Overlay.this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		
		// Only progress changes matter; the start and stop callbacks are left empty.
		opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				

				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Every slider move, by the user or by code, sets the top layer's alpha directly.
				effectImageView.setImageAlpha(progress);
			
			}
		});
		
		
		
		/************
		 * Click Listeners on Different blend modes
		 * ********/
		differenceLabel.setOnClickListener(new OnClickListener() {

			// Every blend label below follows this pattern: it passes one constant to
			// applyBlendMode, which rebuilds the top layer from the current bitmaps.
			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_DIFFERENCE);
			}
		});

		sourceOverLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_SOURCE_OVER);
			}
		});

		colorBurnLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_COLOR_BURN);
			}
		});

		colorDodgeLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_COLOR_DODGE);
			}
		});

		darkenLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_DARKEN);
			}
		});

		dissolveLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_DISSOLVE);
			}
		});

		exclusionLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_EXCLUSION);
			}
		});

		hardLightLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_HARD_LIGHT);
			}
		});

		lightenLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_LIGHTEN);
			}
		});


		addLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_ADD);
			}
		});

		divideLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_DIVIDE);
			}
		});

		multiplyLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_MULTIPLY);
			}
		});

		overlayLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_OVERLAY);
			}
		});

		screenLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_SCREEN);
			}
		});

		alphaLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_ALPHA);
			}
		});

		colorLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_COLOR);
			}
		});

		hueLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_HUE);
			}
		});

		saturationLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_SATURATION);
			}
		});

		luminosityLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_LUMINOSITY);
			}
		});

		linearBurnLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_LINEAR_BURN);
			}
		});

		softLightLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_SOFT_LIGHT);
			}
		});

		subtractLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				applyBlendMode(BlendMode.BLEND_SUBTRACT);
			}
		});

		normalLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the same path as the other labels, with the filter type stored in
				// normalBlendFilter.
				applyBlendMode(BlendMode.BLEND_NORMAL);
			}
		});
	}

}

package com.taltanix.photoeditor.studiogrf.msl.editormodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Lets the user stack contrast, brightness, saturation and sharpness adjustments on
 * PhotoEditor.currentBitmap. Only one filter is live at a time, so moving to a different seek bar
 * first bakes the current result into a new bitmap.
 */
public class CBSSActivity extends Activity {


	SeekBar contrastSeekBar, brightnessSeekBar, saturationSeekBar, sharpenSeekBar;
	RelativeLayout container;

	Button compareButton;
	ImageView doneView, originalImageView;
	GPUImageView gpuImageView;

	Bitmap sourceBitmap;

	private FilterFactory.FilterAdjuster filterAdjuster;
	private GPUImageFilter filter;

	TextView headerText,contrastText,brightnessText,saturationText,sharpenText;
	Typeface typeface;

	/**
	 * One flag per seek bar. A flag is true when the next touch on that bar must first snapshot
	 * the rendered image. When any bar is released, its own flag is cleared and the other three
	 * are set, so dragging the same bar again keeps adjusting the live filter instead of stacking
	 * a second copy.
	 */
	Boolean contrastNeedsSnapshot = true, brightnessNeedsSnapshot = true,
			saturationNeedsSnapshot = true, sharpenNeedsSnapshot = true;

	// Activity for adjusting Contrast, Brightness, Saturation and Sharpness of the image.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cbss);

		// initialization of the views
		gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
		container = (RelativeLayout) findViewById(R.id.rel);

		contrastSeekBar = (SeekBar) findViewById(R.id.coseek); // for controlling Contrast
		brightnessSeekBar = (SeekBar) findViewById(R.id.brseek); // for controlling Brightness
		saturationSeekBar = (SeekBar) findViewById(R.id.saseek); // for controlling Saturation
		sharpenSeekBar = (SeekBar) findViewById(R.id.shseek); // for controlling Sharpness

		// Initialized with 50 points.
		contrastSeekBar.setProgress(50);
		brightnessSeekBar.setProgress(50);
		saturationSeekBar.setProgress(50);
		sharpenSeekBar.setProgress(50);

		doneView = (ImageView) findViewById(R.id.done); // for saving the result and closing the screen
		compareButton = (Button) findViewById(R.id.compare); // for viewing the unedited photo
		originalImageView = (ImageView) findViewById(R.id.image1);

		headerText=(TextView) findViewById(R.id.headertext); // header text
		contrastText=(TextView) findViewById(R.id.cotext); // contrast label
		brightnessText=(TextView) findViewById(R.id.brtext); // brightness label
		saturationText=(TextView) findViewById(R.id.satext); // saturation label
		sharpenText=(TextView) findViewById(R.id.shtext); // sharpness label

		// Creating typeface for the all header text so that we can set it to the text views.
		typeface=Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
		headerText.setTypeface(typeface);
		compareButton.setTypeface(typeface);
		contrastText.setTypeface(typeface);
		brightnessText.setTypeface(typeface);
		saturationText.setTypeface(typeface);
		sharpenText.setTypeface(typeface);

		// The image is shared through a static field rather than passed in, so
		// PhotoEditor.currentBitmap must be set before this screen starts. If it is null, getWidth
		// below throws.
		sourceBitmap = PhotoEditor.currentBitmap;

		// The ratio is width over height as a float, for example 1200 / 800 gives 1.5. Without the
		// cast, integer division would give 1.
		gpuImageView.setRatio( (float) sourceBitmap.getWidth() / sourceBitmap.getHeight());
		gpuImageView.setImage(sourceBitmap);

		originalImageView.setImageBitmap(sourceBitmap);
		// The original image stays hidden until the compare button is held down.
		originalImageView.setVisibility(View.INVISIBLE);

		findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // closing the screen without saving
			}
		});

		contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// filterAdjuster stays null until applyFilter runs on the first touch. Progress
				// changes before that, such as the setProgress(50) calls above, are ignored.
				if (filterAdjuster != null) {
					filterAdjuster.adjust(progress); // for adjusting/ controlling Contrast
				}
				gpuImageView.requestRender();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Snapshot the current result into a fresh view so the new filter applies on top of it
				if(contrastNeedsSnapshot) {

					Bitmap snapshot = null;
					try {
						snapshot = gpuImageView.capture();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Clearing the container drops every child, including the view set up from the
					// layout. The new view therefore becomes the only content of the container.
					container.removeAllViews();

					gpuImageView = new GPUImageView(getApplicationContext());
					gpuImageView.setRatio((float) snapshot.getWidth() / snapshot.getHeight());
					gpuImageView.setImage(snapshot);
					gpuImageView.requestRender();
					container.addView(gpuImageView);
				}

				// A new filter is created on every touch, but applyFilter only swaps it in when
				// its class differs from the current one. So touching the same bar again keeps the
				// existing filter and its adjuster.
				applyFilter( FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.CONTRAST));
				gpuImageView.requestRender();

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// After this bar is released, only a different bar forces a new snapshot.
				contrastNeedsSnapshot=false;
				brightnessNeedsSnapshot=true;
				saturationNeedsSnapshot=true;
				sharpenNeedsSnapshot=true;
			}
		});

		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (filterAdjuster != null) {
					filterAdjuster.adjust(progress);// for adjusting/ controlling Brightness
				}
				gpuImageView.requestRender();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Snapshot the current result into a fresh view so the new filter applies on top of it
				if(brightnessNeedsSnapshot) {

					Bitmap snapshot = null;
					try {
						snapshot = gpuImageView.capture();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					container.removeAllViews();

					gpuImageView = new GPUImageView(getApplicationContext());
					gpuImageView.setRatio((float) snapshot.getWidth() / snapshot.getHeight());
					gpuImageView.setImage(snapshot);
					gpuImageView.requestRender();
					container.addView(gpuImageView);
				}

				applyFilter( FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.BRIGHTNESS));
				gpuImageView.requestRender();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				contrastNeedsSnapshot=true;
				brightnessNeedsSnapshot=false;
				saturationNeedsSnapshot=true;
				sharpenNeedsSnapshot=true;
			}
		});

		saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (filterAdjuster != null) {
					filterAdjuster.adjust(progress); // for adjusting/ controlling Saturation
				}
				gpuImageView.requestRender();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Snapshot the current result into a fresh view so the new filter applies on top of it
				if(saturationNeedsSnapshot) {

					Bitmap snapshot = null;
					try {
						snapshot = gpuImageView.capture();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					container.removeAllViews();

					gpuImageView = new GPUImageView(getApplicationContext());
					gpuImageView.setRatio((float) snapshot.getWidth() / snapshot.getHeight());
					gpuImageView.setImage(snapshot);
					gpuImageView.requestRender();
					container.addView(gpuImageView);
				}

				applyFilter( FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SATURATION));
				gpuImageView.requestRender();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				contrastNeedsSnapshot=true;
				brightnessNeedsSnapshot=true;
				saturationNeedsSnapshot=false;
				sharpenNeedsSnapshot=true;
			}
		});

		sharpenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (filterAdjuster != null) {
					filterAdjuster.adjust(progress); // for adjusting/ controlling Sharpness
				}
				gpuImageView.requestRender();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// Snapshot the current result into a fresh view so the new filter applies on top of it
				if(sharpenNeedsSnapshot) {

					Bitmap snapshot = null;
					try {
						snapshot = gpuImageView.capture();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					container.removeAllViews();

					gpuImageView = new GPUImageView(getApplicationContext());
					gpuImageView.setRatio((float) snapshot.getWidth() / snapshot.getHeight());
					gpuImageView.setImage(snapshot);
					gpuImageView.requestRender();
					container.addView(gpuImageView);
				}

				applyFilter( FilterFactory.createFilter(CBSSActivity.this, FilterFactory.FilterType.SHARPEN));
				gpuImageView.requestRender();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				contrastNeedsSnapshot=true;
				brightnessNeedsSnapshot=true;
				saturationNeedsSnapshot=true;
				sharpenNeedsSnapshot=false;
			}
		});

		// capture() returns the rendered result with every filter applied so far. finish() is only
		// reached when the capture succeeds, so an interrupted capture leaves the screen open and
		// currentBitmap unchanged.
		doneView.setOnClickListener(new View.OnClickListener() {

			// Saving the edited bitmap and closing the screen
			@Override
			public void onClick(View v) {

				try {
					PhotoEditor.currentBitmap =gpuImageView.capture();
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		compareButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and UP are handled. Returning true consumes the whole gesture, so the
				// button receives the UP event that hides the original again. ACTION_UP sets GONE
				// while the initial state is INVISIBLE; either way the original is hidden.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						originalImageView.setVisibility(View.VISIBLE); // To see the original bitmap
						break;

					case MotionEvent.ACTION_UP:
						originalImageView.setVisibility(View.GONE);
						break;
				}
				return true;
			}
		});
	}

	// Sets the filter only when none is set yet or when its class differs from the current one
	private void applyFilter( GPUImageFilter filter) {
		if (this.filter == null || (filter != null && !this.filter.getClass().equals(filter.getClass()))) {

			this.filter = filter;
			// The filter is set on whichever view gpuImageView currently refers to, so this must
			// run after any snapshot replaces the view.
			gpuImageView.setFilter(this.filter);
			filterAdjuster = new FilterFactory.FilterAdjuster(this.filter);

		}
	}
}

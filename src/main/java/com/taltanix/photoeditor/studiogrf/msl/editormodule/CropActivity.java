/*
 * Lets the user choose a crop rectangle over the editor's shared bitmap, either free-form or
 * locked to one of sixteen fixed width:height ratios, and on Done writes the cropped result back
 * to PhotoEditor.currentBitmap and closes. onCreate reads PhotoEditor.currentBitmap into the crop
 * view, so that static must already hold an image when the screen starts. Each ratio listener
 * configures the crop view, then calls resetButtonBackgrounds and re-highlights its own button, so
 * after any click only the clicked button shows the selected background. The back button closes
 * without touching the shared bitmap.
 */
package com.taltanix.photoeditor.studiogrf.msl.editormodule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.crop.CropImageView;

public class CropActivity extends Activity {

	/**
	 * The numbered buttons carry no ratio themselves; the mapping from button to ratio exists only
	 * in the click listeners in onCreate, so renumbering or adding a button means editing both the
	 * listener and resetButtonBackgrounds.
	 */
	Button customButton, squareButton, ratio1Button, ratio2Button, ratio3Button, ratio4Button,
			ratio5Button, ratio6Button, ratio7Button, ratio8Button, ratio9Button, ratio10Button,
			ratio11Button, ratio12Button, ratio13Button, ratio14Button, ratio15Button;
	CropImageView cropView;
	ImageView doneView;
	/**
	 * Holds the same reference as PhotoEditor.currentBitmap on entry, and the cropped result after
	 * Done, when the shared static is pointed at it as well.
	 */
	Bitmap croppedBitmap;

	RelativeLayout footer;
	TextView headerText;
	Typeface typeface;
	/**
	 * Played once on the footer when the screen opens.
	 */
	Animation slideUpAnimation;


	// Activity to crop out a portion of the image by fixed ratio or custom ratio
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws an
		// AndroidRuntimeException, so these window calls stay ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);

		// initialisation of the views
		LinearLayout headerlayout=(LinearLayout)findViewById(R.id.header);
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.rel);

		footer = (RelativeLayout) findViewById(R.id.footer);
		footer.setVisibility(View.INVISIBLE);

		// The crop view is the only source of the output; every ratio button below only
		// reconfigures it, and Done reads the result from it.
		cropView = (CropImageView) findViewById(R.id.cropimage);
		doneView = (ImageView) findViewById(R.id.done);

		customButton = (Button) findViewById(R.id.cutom);
		squareButton = (Button) findViewById(R.id.square);

		ratio1Button = (Button) findViewById(R.id.ratio1);
		ratio2Button = (Button) findViewById(R.id.ratio2);
		ratio3Button = (Button) findViewById(R.id.ratio3);
		ratio4Button = (Button) findViewById(R.id.ratio4);
		ratio5Button = (Button) findViewById(R.id.ratio5);
		ratio6Button = (Button) findViewById(R.id.ratio6);
		ratio7Button = (Button) findViewById(R.id.ratio7);
		ratio8Button = (Button) findViewById(R.id.ratio8);
		ratio9Button = (Button) findViewById(R.id.ratio9);
		ratio10Button = (Button) findViewById(R.id.ratio10);
		ratio11Button = (Button) findViewById(R.id.ratio11);
		ratio12Button = (Button) findViewById(R.id.ratio12);
		ratio13Button = (Button) findViewById(R.id.ratio13);
		ratio14Button = (Button) findViewById(R.id.ratio14);
		ratio15Button = (Button) findViewById(R.id.ratio15);

		headerText=(TextView) findViewById(R.id.headertext); // header text

		// Initialising animation
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_up);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.editor_bottom_down);

		// For footer layout animation
		footer.setVisibility(View.VISIBLE);
		footer.startAnimation(slideUpAnimation);

		// Creating typeface for the all header text so that we can set it to the text views.
		typeface=Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
		headerText.setTypeface(typeface);
		customButton.setTypeface(typeface);
		squareButton.setTypeface(typeface);


		// The reference is assigned, not copied, so the crop view shows the same object the editor
		// holds until Done replaces it.
		croppedBitmap = PhotoEditor.currentBitmap;
		cropView.setImageBitmap(croppedBitmap);

		findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // closing the screen without saving
			}
		});

		doneView.setOnClickListener(new View.OnClickListener() {

			// Save the cropped image and close the screen
			@Override
			public void onClick(View v) {
				// The region under the current crop window becomes the new shared bitmap; other
				// editor screens, such as the adjustment screen, read PhotoEditor.currentBitmap
				// when they start, so they will see the cropped image. finish() follows directly,
				// with no confirmation step.
				croppedBitmap = cropView.getCroppedImage();
				PhotoEditor.currentBitmap = croppedBitmap;
				finish();
			}
		});

		customButton.setOnClickListener(new View.OnClickListener() {

			// Set fixed aspect ratio = false
			@Override
			public void onClick(View v) {
				// Turning the lock off is all Custom does; the last aspect ratio set by another
				// button is not cleared, so re-enabling the lock elsewhere always passes a fresh
				// ratio too.
				cropView.setFixedAspectRatio(false); // cropping by free ratio
				resetButtonBackgrounds();
				customButton.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		squareButton.setOnClickListener(new View.OnClickListener() {

			// Set fixed aspect ration = true and aspect ratio = 1:1
			@Override
			public void onClick(View v) {
				// Every fixed-ratio listener first turns the lock on and then sets the pair, so
				// choosing any ratio after Custom locks the crop window again.
				cropView.setFixedAspectRatio(true); // cropping by 1:1 ratio
				cropView.setAspectRatio(1, 1);
				resetButtonBackgrounds();
				squareButton.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// The buttons mostly come in mirrored pairs, for example ratio1 and ratio2 give
				// 1:2 and 2:1, and ratio14 and ratio15 give 9:16 and 16:9; the pair is passed in
				// the same order as the ratio written in each comment.
				cropView.setAspectRatio(1, 2); // cropping by 1:2 ratio
				resetButtonBackgrounds();
				ratio1Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(2, 1); // cropping by 2:1 ratio
				resetButtonBackgrounds();
				ratio2Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// Together with ratio4 (3:2) this forms another mirrored pair.
				cropView.setAspectRatio(2, 3); // cropping by 2:3 ratio
				resetButtonBackgrounds();
				ratio3Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3, 2); // cropping by 3:2 ratio
				resetButtonBackgrounds();
				ratio4Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio5Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// Mirrored by ratio7 (4:3).
				cropView.setAspectRatio(3, 4); // cropping by 3:4 ratio
				resetButtonBackgrounds();
				ratio5Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio6Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// Mirrored by ratio10 (5:3).
				cropView.setAspectRatio(3, 5); // cropping by 3:5 ratio
				resetButtonBackgrounds();
				ratio6Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio7Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(4, 3); // cropping by 4:3 ratio
				resetButtonBackgrounds();
				ratio7Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio8Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// Mirrored by ratio11 (5:4).
				cropView.setAspectRatio(4, 5); // cropping by 4:5 ratio
				resetButtonBackgrounds();
				ratio8Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio9Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// This ratio has no mirrored partner among the buttons.
				cropView.setAspectRatio(4, 7); // cropping by 4:7 ratio
				resetButtonBackgrounds();
				ratio9Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio10Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 3); // cropping by 5:3 ratio
				resetButtonBackgrounds();
				ratio10Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio11Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4); // cropping by 5:4 ratio
				resetButtonBackgrounds();
				ratio11Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio12Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// This ratio has no mirrored partner among the buttons.
				cropView.setAspectRatio(5, 6); // cropping by 5:6 ratio
				resetButtonBackgrounds();
				ratio12Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio13Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				// This ratio has no mirrored partner among the buttons.
				cropView.setAspectRatio(5, 7); // cropping by 5:7 ratio
				resetButtonBackgrounds();
				ratio13Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio14Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(9, 16); // cropping by 9:16 ratio
				resetButtonBackgrounds();
				ratio14Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});

		ratio15Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9); // cropping by 16:9 ratio
				resetButtonBackgrounds();
				ratio15Button.setBackgroundResource(R.drawable.editor_crop_buttons);
			}
		});
	}

	/**
	 * Puts every one of the seventeen ratio buttons, Custom included, back to the unselected
	 * drawable; each listener calls this before highlighting itself, so a button left out of this
	 * list would stay highlighted after another is chosen.
	 */
	private void resetButtonBackgrounds() {
		customButton.setBackgroundResource(R.drawable.editor_compare_button);
		squareButton.setBackgroundResource(R.drawable.editor_compare_button);
		ratio1Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio2Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio3Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio4Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio5Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio6Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio7Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio8Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio9Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio10Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio11Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio12Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio13Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio14Button.setBackgroundResource(R.drawable.editor_compare_button);
		ratio15Button.setBackgroundResource(R.drawable.editor_compare_button);
	}
}

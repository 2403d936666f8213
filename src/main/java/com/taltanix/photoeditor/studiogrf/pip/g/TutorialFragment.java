/*
 * Drives an interactive tutorial overlay whose steps advance partly through taps inside it and
 * partly through the host calling its show*Step methods. A tap on the frame or image radio marks
 * it checked, tells the host through TutorialCallback, shows a drag hint and sets busy. Every
 * later tap is then ignored until the host calls showImageStep, showBackgroundStep or
 * showEffectStep, each of which clears busy and reveals the next prompt. The background and effect
 * buttons hand control back through the callback and swap which instruction layout is visible. The
 * host must supply arguments and set the callback before the user can tap.
 */
package com.taltanix.photoeditor.studiogrf.pip.g;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;

public class TutorialFragment extends Fragment implements View.OnClickListener {

    /**
     * These text views act as radio buttons; their checked state lives in the view tag, not in a
     * compound button.
     */
    private TextView frameRadio, imageRadio, foregroundRadio, backgroundRadio, bothRadio, topText, instructionText, instructionText1;
    private TutorialCallback callback;
    private ImageButton pipButton, backgroundButton, effectButton;
    private ImageView arrowImage, arrowImage2, nextImage;
    private RelativeLayout instructionLayout, instructionLayout1, instructionLayout2, mainFrame;
    private LinearLayout instructionLayout3;
    /**
     * Despite the name, this value becomes the main frame's height; it is read from the "width"
     * argument in onCreate.
     */
    private int targetWidth;
    /**
     * Set when the frame or image radio is chosen and cleared only by the show*Step methods; while
     * true, onClick drops every tap, including next, background and effect.
     */
    private boolean busy = false;

    /**
     * On API 23 and above this uses the Activity's getColor, and older versions fall back to
     * Resources.getColor; the fragment must be attached because getActivity is used.
     */
    private int resolveColor(int resourceId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().getColor(resourceId);
        }

        return getResources().getColor(resourceId);

    }

    private void bindViews(View view) {

        frameRadio = (TextView) view.findViewById(R.id.radio_frame);
        imageRadio = (TextView) view.findViewById(R.id.radio_image);
        foregroundRadio = (TextView) view.findViewById(R.id.radio_foreground);
        backgroundRadio = (TextView) view.findViewById(R.id.radio_background);
        bothRadio = (TextView) view.findViewById(R.id.radio_both);
        pipButton = (ImageButton) view.findViewById(R.id.btn_pip);
        backgroundButton = (ImageButton) view.findViewById(R.id.btn_bg);
        effectButton = (ImageButton) view.findViewById(R.id.btn_effect);
        instructionLayout = (RelativeLayout) view.findViewById(R.id.lay_inst);
        instructionLayout1 = (RelativeLayout) view.findViewById(R.id.lay_inst1);
        instructionLayout2 = (RelativeLayout) view.findViewById(R.id.lay_inst2);
        instructionLayout3 = (LinearLayout) view.findViewById(R.id.lay_inst3);
        topText = (TextView) view.findViewById(R.id.txt_top);
        instructionText = (TextView) view.findViewById(R.id.txt_inst);
        arrowImage = (ImageView) view.findViewById(R.id.img_darrow);
        instructionText1 = (TextView) view.findViewById(R.id.txt_inst1);
        arrowImage2 = (ImageView) view.findViewById(R.id.img_darrow1);
        nextImage = (ImageView) view.findViewById(R.id.btn_nxt);
        mainFrame = (RelativeLayout) view.findViewById(R.id.main_frame);

        // The main frame's height becomes targetWidth, which is 800 when the argument is missing.
        mainFrame.getLayoutParams().height = targetWidth;
        mainFrame.getLayoutParams().height = targetWidth;

        frameRadio.setOnClickListener(this);
        imageRadio.setOnClickListener(this);
        foregroundRadio.setOnClickListener(this);
        backgroundRadio.setOnClickListener(this);
        bothRadio.setOnClickListener(this);
        pipButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        view.findViewById(R.id.btn_nxt).setOnClickListener(this);

        // One typeface is loaded from the app assets and applied to the radios and instruction
        // texts; createFromAsset throws if the asset cannot be found.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");

        frameRadio.setTypeface(face);
        imageRadio.setTypeface(face);
        foregroundRadio.setTypeface(face);
        backgroundRadio.setTypeface(face);
        bothRadio.setTypeface(face);

        topText.setTypeface(face);
        instructionText.setTypeface(face);
        instructionText1.setTypeface(face);

        TextView instructionText2 = (TextView) view.findViewById(R.id.txt_inst2);
        instructionText2.setTypeface(face);

        ((TextView) view.findViewById(R.id.txt1)).setTypeface(face);
        ((TextView) view.findViewById(R.id.txt2)).setTypeface(face);
        ((TextView) view.findViewById(R.id.txt3)).setTypeface(face);
        ((TextView) view.findViewById(R.id.txt4)).setTypeface(face);

        // Reveals the frame radio as the first step of the tutorial.
        showFrameRadio();

    }

    /**
     * The checked state is stored as the tag string and mirrored by the enable or disable
     * background colour; isRadioChecked reads the tag back.
     */
    private void setRadioState(TextView radioButton, boolean isChecked) {

        if (isChecked) {
            radioButton.setTag("checked");
            radioButton.setBackgroundColor(resolveColor(R.color.enable));
            return;
        }

        radioButton.setTag("unchecked");
        radioButton.setBackgroundColor(resolveColor(R.color.disable));
    }

    /**
     * A view whose tag was never set counts as unchecked.
     */
    private boolean isRadioChecked(TextView textView) {

        if ("checked".equals(textView.getTag())) {
            return true;
        }

        return false;

    }

    private void showFrameRadio() {

        frameRadio.setVisibility(View.VISIBLE);

    }

    public void setCallback(TutorialCallback callback) {

        this.callback = callback;

    }

    /**
     * Called by the host after the frame step: unchecks and hides the frame radio, notifies
     * onFrameStepStarted, shows the image radio with its instruction and a 20 px right arrow
     * margin, and clears busy so taps are accepted again.
     */
    public void showImageStep() {

        setRadioState(frameRadio, false);

        frameRadio.setVisibility(View.INVISIBLE);
        callback.onFrameStepStarted();
        imageRadio.setVisibility(View.VISIBLE);

        instructionText.setText(getActivity().getResources().getString(R.string.click_to_active_image));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        layoutParams.setMargins(0, 0, 20, 0);
        arrowImage.setLayoutParams(layoutParams);

        busy = false;

        topText.setVisibility(View.INVISIBLE);
        instructionLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Host-driven step after the image drag: hides the image radio and the first instruction,
     * notifies onImageStepStarted, clears busy, and shows the background button with its
     * instruction.
     */
    public void showBackgroundStep() {

        setRadioState(imageRadio, false);

        imageRadio.setVisibility(View.INVISIBLE);
        callback.onImageStepStarted();
        instructionLayout.setVisibility(View.INVISIBLE);

        busy = false;
        topText.setVisibility(View.INVISIBLE);
        instructionLayout1.setVisibility(View.VISIBLE);
        backgroundButton.setVisibility(View.VISIBLE);

    }

    /**
     * Host-driven step after a background is chosen: points the second arrow and instruction at
     * the effect button, clears busy, and swaps instructionLayout2 out for the effect prompt.
     */
    public void showEffectStep() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImage2.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dpToPx(getActivity(), 95), 0, 0, 0);
        arrowImage2.setLayoutParams(layoutParams);

        instructionText1.setText(getActivity().getResources().getString(R.string.click_to_apply_effect));

        // The arrow ends with a 165 dp left margin, converted through DisplayUtils.dpToPx, and
        // this replaces the 95 dp set just above.
        layoutParams = (RelativeLayout.LayoutParams) arrowImage2.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dpToPx(getActivity(), 165), 0, 0, 0);
        arrowImage2.setLayoutParams(layoutParams);

        busy = false;

        topText.setVisibility(View.INVISIBLE);
        instructionLayout1.setVisibility(View.VISIBLE);
        effectButton.setVisibility(View.VISIBLE);
        instructionLayout2.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {

        // While a drag step is pending, every tap is ignored until a show*Step method clears the
        // flag.
        if (busy) {
            return;
        }

        int id = v.getId();

        if (id == R.id.radio_frame) {

            // A second tap on a radio that is already checked does nothing, so the callback fires
            // once per selection.
            if (isRadioChecked(frameRadio)) {
                return;
            }
            // busy is set before the callback, so whatever the host does in response runs with the
            // overlay locked.
            busy = true;
            setRadioState(frameRadio, true);

            callback.onFrameStepStarted();

            topText.setText(getActivity().getResources().getString(R.string.try_to_drag_frame));
            topText.setVisibility(View.VISIBLE);
            instructionLayout.setVisibility(View.INVISIBLE);

        } else if (id == R.id.radio_image) {
            if (isRadioChecked(imageRadio)) {
                return;
            }
            busy = true;
            setRadioState(imageRadio, true);

            callback.onImageStepStarted();

            topText.setText(getActivity().getResources().getString(R.string.try_to_drag_image));
            topText.setVisibility(View.VISIBLE);
            instructionLayout.setVisibility(View.INVISIBLE);

        } else if (id == R.id.radio_foreground || id == R.id.radio_background || id == R.id.radio_both) {

            // Layer options do nothing during the tutorial.

        } else if (id == R.id.btn_nxt) {

            // Next, background and effect do not set busy; they only hand the step to the host.
            callback.onNextClicked();

        } else if (id == R.id.btn_bg) {

            // The host is notified first; then the background prompt is hidden and
            // instructionLayout2 stays visible until the host calls showEffectStep.
            callback.onBackgroundSelected();

            instructionLayout1.setVisibility(View.INVISIBLE);
            backgroundButton.setVisibility(View.INVISIBLE);
            instructionLayout2.setVisibility(View.VISIBLE);

        } else if (id == R.id.btn_effect) {

            effectButton.setVisibility(View.INVISIBLE);
            instructionLayout1.setVisibility(View.INVISIBLE);
            callback.onEffectSelected();
            // The final prompt and the next button appear only after an effect has been chosen.
            instructionLayout3.setVisibility(View.VISIBLE);
            nextImage.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Arguments must be supplied when the fragment is created; if the "width" key is missing,
        // the value is 800.
        targetWidth = bundle.getInt("width", 800);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tutorial, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The views are bound and the first step is shown before the base class is notified.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * These are the events the tutorial reports to its host, each fired by a tap or a step method
     * here; setCallback must be called before any of them can fire.
     */
    public interface TutorialCallback {

        void onFrameStepStarted();

        void onImageStepStarted();

        void onBackgroundSelected();

        void onEffectSelected();

        void onNextClicked();

    }
}

package com.taltanix.photoeditor.studiogrf.msl.textmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.taltanix.photoeditor.studiogrf.R;

/**
 * Text editor started for a result with a text sticker's values (keys X, Y, wi, he, text,
 * fontName, tColor, tAlpha, shadowColor, shadowProg, bgDrawable, bgColor, bgAlpha, rotation).
 * The text, its colour, its alpha (0..100) and its font can be changed here; done returns every
 * key with RESULT_OK, the others unchanged. Back leaves RESULT_CANCELED.
 */
public class TextActivity extends Activity {

    /**
     * The app's one font, offered beside the default typeface.
     */
    private static final String ROUNDED_FONT = "arial-rounded-mt-bold-591be48a75654.ttf";
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private EditText textInput;
    private SeekBar alphaBar;
    private CheckBox fontBox;
    private int textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.text_input);
        alphaBar = (SeekBar) findViewById(R.id.text_alpha);
        fontBox = (CheckBox) findViewById(R.id.text_font);

        Bundle extras = getIntent().getExtras();
        textInput.setText(extras.getString("text", ""));
        textColor = extras.getInt("tColor", Color.WHITE);
        alphaBar.setProgress(extras.getInt("tAlpha", 100));
        fontBox.setChecked(ROUNDED_FONT.equals(extras.getString("fontName", "")));

        LinearLayout colorRow = (LinearLayout) findViewById(R.id.text_colors);
        for (final int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(2, 2, 2, 2);
            colorRow.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textColor = color;
                    showPreview();
                }
            });
        }

        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fontBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPreview();
            }
        });
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnText();
            }
        });
        showPreview();
    }

    /**
     * Shows the typed text in the chosen colour, alpha and font.
     */
    private void showPreview() {
        textInput.setTextColor(Color.argb(Color.alpha(textColor) * alphaBar.getProgress() / 100,
                Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        textInput.setTypeface(fontBox.isChecked()
                ? Typeface.createFromAsset(getAssets(), ROUNDED_FONT) : Typeface.DEFAULT);
    }

    /**
     * Returns the values it was given with the edited ones replaced. bgDrawable comes as an int
     * from a new text and as a String from an edit; the callers read it as a String.
     */
    private void returnText() {
        Bundle result = new Bundle(getIntent().getExtras());
        result.putString("text", textInput.getText().toString());
        result.putString("fontName", fontBox.isChecked() ? ROUNDED_FONT : "");
        result.putInt("tColor", textColor);
        result.putInt("tAlpha", alphaBar.getProgress());
        result.putString("bgDrawable", String.valueOf(result.get("bgDrawable")));
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}

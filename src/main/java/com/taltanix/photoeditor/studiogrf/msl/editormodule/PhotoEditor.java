package com.taltanix.photoeditor.studiogrf.msl.editormodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.SaveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The editor hub: shows the photo being edited and opens the crop and adjust screens on it. The
 * photo travels through static fields: the caller sets originalBitmap, CropActivity and
 * CBSSActivity read and replace currentBitmap, and done leaves the result in exportBitmap. With
 * the extra id "1" (Extra_Modifications) done returns RESULT_OK; with "2" (the main screen) it
 * saves the result and opens SaveActivity.
 */
public class PhotoEditor extends Activity {

    public static Bitmap originalBitmap, currentBitmap, exportBitmap;
    ImageView editorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_editor);
        currentBitmap = originalBitmap;
        editorImage = (ImageView) findViewById(R.id.editor_image);
        findViewById(R.id.editor_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // closing the editor without a result
            }
        });
        findViewById(R.id.editor_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, CropActivity.class));
            }
        });
        findViewById(R.id.editor_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, CBSSActivity.class));
            }
        });
        findViewById(R.id.editor_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportBitmap = currentBitmap;
                if ("1".equals(getIntent().getStringExtra("id"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String path = saveBitmap(exportBitmap);
                    if (path != null) {
                        Intent intent = new Intent(PhotoEditor.this, SaveActivity.class);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows currentBitmap again whenever the screen returns, so a crop or an adjustment made by
     * the tool screens appears here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        editorImage.setImageBitmap(currentBitmap);
    }

    /**
     * Writes the JPEG into the folder named after the app, as the other done buttons do, and
     * returns its path, or null when writing failed.
     */
    private String saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        folder.mkdirs();
        File image = new File(folder, "Image-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, getResources().getString(R.string.image_saved_to) + " " + image.getAbsolutePath(), Toast.LENGTH_LONG).show();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            return null;
        }
        return image.getAbsolutePath();
    }
}

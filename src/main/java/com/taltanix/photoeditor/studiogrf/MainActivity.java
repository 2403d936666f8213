/*
 * Lets the user pick an image and a tool. Each of four buttons stores a mode code in selectedMode,
 * plays a bounce animation and, 1500 ms later, opens the system image picker under one shared
 * request code. When it can, onActivityResult copies the picked image into a timestamped JPEG in
 * the public Pictures folder. openSelectedImage then starts the screen for the stored mode with
 * that Uri, leaving the path and any decoded bitmap in static fields. Alongside this, onCreate
 * starts the ads SDK, asks for ad consent and loads a banner whose request the consent answer may
 * replace and reload; back opens a rate-us dialog, and either of its answers closes the activity.
 */
package com.taltanix.photoeditor.studiogrf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltanix.photoeditor.studiogrf.msl.editormodule.PhotoEditor;
import com.taltanix.photoeditor.studiogrf.pip.CropActivity1;
import com.taltanix.photoeditor.studiogrf.pip.ppe.PipActivity;
import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * One animation is shared by all four buttons, and each click sets its interpolator again
     * before starting it.
     */
    Animation bounceAnimation;

    /**
     * Mode code set by the button tapped last: 11 for photoMixerButton, 13 for blurButton, 15 for
     * pipButton and 17 for editButton. openSelectedImage reads it when the pick returns, and any
     * other value, including the initial 0, opens nothing.
     */
    int selectedMode;

    /**
     * Built and loaded only when the consent status still needs an answer; the form's listener
     * reads this field to show the form once it has loaded.
     */
    private com.google.ads.consent.ConsentForm consentForm;

    Button photoMixerButton, blurButton, pipButton, editButton;

    /**
     * Static, so the bitmap decoded in edit mode is shared by every instance and stays set after
     * this activity instance is gone.
     */
    static Bitmap photoBitmap;

    /**
     * Set from uri.getPath() of the Uri being opened; this is a filesystem path for a file Uri,
     * but only the Uri's path part for a content Uri.
     */
    static String photoPath;

    /**
     * The Uri that gets opened: first the picked content Uri, then the copy's file Uri when the
     * copy succeeds.
     */
    public static Uri imageUri;
    /**
     * The banner's request: the default one, until the consent answer builds its own, which
     * reloads the banner when it has loaded already.
     */
    private AdRequest bannerRequest = new AdRequest.Builder().build();
    /**
     * The banner made by loadBannerAd; the consent callbacks reload it with a new request once it
     * exists.
     */
    private AdView bannerView;
    /**
     * One request code serves every pick, and the stored mode, not the code, tells the picks
     * apart. onActivityResult reads it as this.requestCode because its own parameter of the same
     * name hides the field.
     */
    int requestCode = 11;
    /**
     * Returns a File named Image_ plus a timestamp to the second and .jpg, in a "Camera Makeup"
     * folder under the public Pictures directory, making the folder if needed. It returns null
     * when the folder neither exists nor can be made, or when i is anything but 1. The file itself
     * is not created here; the output stream in copyFile creates it on write.
     */
    private static File createImageFile(int i) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera Makeup");
        String format;
        if (file.exists() || file.mkdirs()) {
            format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        } else {
            return null;
        }
        if (i == 1) {
            return new File(file.getPath() + File.separator + "Image_" + format + ".jpg");
        }
        return null;
    }

    /**
     * Gathers every entry of requiredPermissions not yet granted and requests them all in one
     * system dialog with request code 100. It returns true only when nothing was missing;
     * otherwise it returns false at once, and the answer arrives later in
     * onRequestPermissionsResult. For example, with two of the six missing, a two-element array is
     * requested and false is returned.
     */
    private boolean checkPermissions() {
        boolean allGranted;
        List arrayList = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= requiredPermissions.length) {
                break;
            } else if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(this.requiredPermissions[i]);
            }
            i++;
        }
        if (arrayList.isEmpty()) {
            allGranted = true;
        } else {
            ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[arrayList.size()]), 100);
            allGranted = false;
        }
        return allGranted;
    }
    /**
     * Instance field initialisers run at construction, before onCreate, so this array is ready
     * even though it is declared below the method that reads it.
     */
    String[] requiredPermissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_EXTERNAL_STORAGE", "com.android.launcher.permission.INSTALL_SHORTCUT"};
    /**
     * Acts only on request code 100, the one checkPermissions uses, and only on the first entry.
     * An empty result array, as an interrupted request gives, is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted;
        if (requestCode == 100 && grantResults.length > 0) {
            granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * Opens the policy page through any app that handles ACTION_VIEW for it; when no such app
     * exists, the toast is shown instead of letting the exception escape.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy.html"));
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this, "You are not connected to the internet, please make sure you are connected", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Reads the file path the media provider keeps in its "_data" column for the Uri, through a
     * cursor whose lifecycle the activity manages. A null cursor, a missing column or an empty
     * result throws a runtime exception, which onActivityResult catches so that the original Uri
     * is kept.
     */
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
        int dataColumn = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(dataColumn);
    }

    /**
     * Creates the banner in code and stores it in bannerView so that a later consent answer can
     * reload it. It loads with whatever bannerRequest holds at that moment. The container is
     * hidden when loading fails and shown when an ad arrives.
     */
    public void loadBannerAd(final RelativeLayout relativeLayout, Context context) {
        final AdView adView = new AdView(context);
        bannerView = adView;
        adView.setAdSize(AdSize.m);
        adView.setAdUnitId(getString(R.string.ads_bnr));
        adView.loadAd(bannerRequest);
        relativeLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                relativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                relativeLayout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Copies the whole of source into target with a single channel transfer. A null target throws;
     * both streams are closed either way.
     */
    public void copyFile(File source, File target) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(source);
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            FileChannel channel = fileInputStream.getChannel();
            channel.transferTo(0, channel.size(), fileOutputStream.getChannel());
        }
    }

    /**
     * Starts the screen that matches selectedMode and does nothing for a null Uri or an unknown
     * mode. Mode 11 passes only the extra id "1" and leaves the path in photoPath; modes 13 and 15
     * pass the Uri as intent data; mode 17 decodes the image here first.
     */
    public void openSelectedImage(Uri uri) {
        if (uri != null) {
            Log.e("file uri save", uri + "");
            Log.e("id save", "16842960");
            photoPath = uri.getPath();
            int i = this.selectedMode;
            // Crop, blur and edit modes read the Uri's path as a file, so they need the copy's
            // file Uri.
            if ((i == 11 || i == 13 || i == 17) && !"file".equals(uri.getScheme())) {
                Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                return;
            }
            if (i == 11) {
                Log.e("photoPath", photoPath + "");
                Intent intent = new Intent(this, Crop_Activity.class);
                intent.putExtra("id", "1");
                startActivity(intent);
            } else if (i == 13) {
                Intent blurIntent = new Intent(this, CropActivity1.class);
                blurIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                blurIntent.setData(uri);
                startActivity(blurIntent);
            } else if (i == 15) {
                Intent pipIntent = new Intent(this, PipActivity.class);
                pipIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                pipIntent.setData(uri);
                startActivity(pipIntent);
            } else if (i == 17) {
                try {
                    photoBitmap = BitmapLoader.loadBitmap(photoPath, getApplicationContext());
                    // A mutable copy is handed to PhotoEditor so that edits there leave
                    // photoBitmap unchanged. A null bitmap from the loader throws here, and the
                    // catch below says that the image could not be loaded.
                    PhotoEditor.originalBitmap = photoBitmap.copy(photoBitmap.getConfig(), true);
                    Intent editorIntent = new Intent(this, PhotoEditor.class);
                    editorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    editorIntent.setAction(Intent.ACTION_MAIN);
                    editorIntent.putExtra("id", "2");
                    startActivity(editorIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick is ignored and the activity stays open.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // A successful pick that returns no data intent shows an error and closes this screen.
            if (intent != null) {
                imageUri = intent.getData();

                try {
                    // The picked image is copied into the app's Pictures folder so later screens
                    // work on a file Uri. If the copy fails (no path, no folder, a failed copy),
                    // imageUri keeps the original content Uri and is still opened.
                    File file = new File(getRealPathFromUri(imageUri));
                    // A null from createImageFile reaches copyFile, which throws on it, so
                    // imageUri is not replaced.
                    File copiedFile = createImageFile(1);
                    copyFile(file, copiedFile);
                    imageUri = Uri.fromFile(copiedFile);
                    Log.e("fileUri", file + "");
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }

                // The Uri is opened whether or not the copy worked; openSelectedImage then turns
                // it away in modes 11, 13 and 17 if it is still a content Uri.
                openSelectedImage(imageUri);
            } else {
                Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate Us:");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri storeUri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
                // The store app's market: Uri is tried first; when no app handles it, the web page
                // for the same listing is opened instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Initialises the ads SDK with the app id before any banner is made below.
        MobileAds.initialize(this, getString(R.string.ads_id));
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());

        // The consent update is asynchronous, so its listener may fire before or after
        // loadBannerAd further down. In both orders the banner ends up with the latest
        // bannerRequest: either loadBannerAd picks it up, or the null-checked reload applies it.
        consentInformation.requestConsentInfoUpdate(new String[]{getString(R.string.publisher_id)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA, as the consent library reports it, nothing changes and the
                // banner keeps the default request.
                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    // Either stored answer, personalised or not, leads to the same
                    // non-personalised request built below.
                    if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Bundle bundle = new Bundle();
                        // "npa"=1 asks for non-personalised ads; the banner loads with this request.
                        bundle.putString("npa", "1");
                        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                        bannerRequest = adRequestBuilder.build();
                        if (bannerView != null) {
                            bannerView.loadAd(bannerRequest);
                        }
                    } else {
                        // Any other status loads the consent form, and the form's listener shows
                        // it once loading completes.
                        URL url = null;
                        try {
                            url = new URL("https://privacy.example/policy.html");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The form offers personalised, non-personalised and ad-free choices.
                        // Whatever is chosen, closing it rebuilds the request with npa set to 1
                        // and reloads the banner if it exists.
                        consentForm = new com.google.ads.consent.ConsentForm.Builder(MainActivity.this, url).withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                consentForm.show();
                            }

                            @Override
                            public void onConsentFormError(String reason) {

                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                Bundle bundle = new Bundle();
                                bundle.putString("npa", "1");
                                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                                bannerRequest = adRequestBuilder.build();
                                if (bannerView != null) {
                                    bannerView.loadAd(bannerRequest);
                                }
                            }
                        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption()
                                .withAdFreeOption().build();
                        consentForm.load();
                    }
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {

            }

        });

        ((ImageView) findViewById(R.id.imageButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        });
        loadBannerAd((RelativeLayout) findViewById(R.id.nativead), this);
        // Asks for any missing permissions at start. Each button click asks again, and the picker
        // opens 1500 ms later without waiting for the answer.
        checkPermissions();
        bounceAnimation= AnimationUtils.loadAnimation(this, R.anim.bounce);

        photoMixerButton= (Button) findViewById(R.id.photomixer);
        blurButton= (Button) findViewById(R.id.blur);
        pipButton= (Button) findViewById(R.id.pip);
        editButton=(Button) findViewById(R.id.edit);

        // The four handlers differ only in the mode code and the button animated. Each stores its
        // mode, sets a damped interpolator with damping 0.2 and frequency 20, starts the bounce,
        // and posts the picker launch 1500 ms later on a Handler bound to the main thread.
        photoMixerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
                selectedMode=11;
                DampedOscillationInterpolator bouncingInterpolator=new DampedOscillationInterpolator(0.2,20);
                bounceAnimation.setInterpolator(bouncingInterpolator);

                photoMixerButton.startAnimation(bounceAnimation);
                photoMixerButton.startAnimation(bounceAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.PICK");
                        // The reply reaches onActivityResult with request code 11, where
                        // selectedMode, as left by the button tapped last, chooses the next
                        // screen.
                        startActivityForResult(intent, requestCode);
                    }
                }, 1500);

            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
                selectedMode=13;
                DampedOscillationInterpolator bouncingInterpolator=new DampedOscillationInterpolator(0.2,20);
                bounceAnimation.setInterpolator(bouncingInterpolator);

                blurButton.startAnimation(bounceAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.PICK");
                        startActivityForResult(intent, requestCode);
                    }
                }, 1500);

            }
        });
        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
                selectedMode=15;
                DampedOscillationInterpolator bouncingInterpolator=new DampedOscillationInterpolator(0.2,20);
                bounceAnimation.setInterpolator(bouncingInterpolator);

                pipButton.startAnimation(bounceAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.PICK");
                        startActivityForResult(intent, requestCode);
                    }
                }, 1500);

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
                selectedMode=17;
                DampedOscillationInterpolator bouncingInterpolator=new DampedOscillationInterpolator(0.2,20);
                bounceAnimation.setInterpolator(bouncingInterpolator);

                editButton.startAnimation(bounceAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.PICK");
                        startActivityForResult(intent, requestCode);
                    }
                }, 1500);

            }
        });

    }

    /**
     * An interpolator that overshoots and settles toward 1 in a damped wave. With damping 0.2 and
     * frequency 20, input 0 gives 0. Near input 0.157, where cos(20t) is -1, it peaks at about 1 +
     * e^(-0.785) ≈ 1.46. At input 1 it gives about 1 - e^(-5)·cos(20) ≈ 0.997, close to 1 but not
     * equal to it.
     */
    class DampedOscillationInterpolator implements Interpolator{
        /**
         * Defaults that the single constructor always overwrites.
         */
        private double damping=1;
        private double frequency=10;
        DampedOscillationInterpolator(double damping, double frequency){
            this.damping=damping;
            this.frequency=frequency;

        }
        @Override
        public float getInterpolation(float input) {
            // 1 - e^(-t/damping) * cos(frequency * t)
            return (float) (
                    Math.pow(Math.E,-input/damping)*-1
                            *Math.cos(frequency*input)+1);
        }


    }

}

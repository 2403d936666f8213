package com.taltanix.photoeditor.studiogrf.pip.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The 25 looks of the PIP screen's filter list and its thumbnails, each a chain of simple
 * filters.
 */
public class FilterChain {

    private static final int NONE = -1, WARM = 0, COOL = 1, SEPIA = 2, GREEN = 3, SWAP = 4, ROSE = 5;

    /**
     * Colour matrices (4x4, row-major RGBA) the looks can tint with.
     */
    private static final float[][] MATRICES = {
            {1.15f, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 1},
            {0.85f, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 1},
            {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 1},
            {0.85f, 0, 0, 0, 0, 1.15f, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1},
            {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1},
            {1.15f, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 1},
    };

    /**
     * One row per look: contrast, brightness, saturation, hue in degrees, sharpness, colour
     * matrix (NONE or an index into MATRICES), its intensity, and 1 for a vignette. Neutral
     * values (1, 0, 1, 0, 0, NONE) leave their filter out.
     */
    private static final float[][] LOOKS = {
            {1.1f, 0, 1.1f, 0, 0, WARM, 1, 0},        // 1 warm
            {1, 0, 1, 0, 0, COOL, 1, 0},              // 2 cool
            {1, 0, 1, 0, 0, SEPIA, 1, 0},             // 3 sepia
            {1, 0, 0, 0, 0, NONE, 0, 0},              // 4 mono
            {1.2f, 0, 1.6f, 0, 0, NONE, 0, 0},        // 5 vivid
            {0.7f, 0.1f, 0.6f, 0, 0, NONE, 0, 0},     // 6 faded
            {1.8f, 0, 1, 0, 0, NONE, 0, 0},           // 7 high contrast
            {1, 0, 1, 90, 0, NONE, 0, 0},             // 8 hue 90
            {1, 0, 1, 180, 0, NONE, 0, 0},            // 9 hue 180
            {1, 0, 1, 270, 0, NONE, 0, 0},            // 10 hue 270
            {1, 0, 1, 0, 0, NONE, 0, 1},              // 11 vignette
            {1, 0, 1, 0, 2, NONE, 0, 0},              // 12 sharpen
            {1.6f, 0, 0, 0, 0, NONE, 0, 0},           // 13 hard mono
            {1, 0, 1, 0, 0, SEPIA, 1, 1},             // 14 old photo
            {1.2f, 0, 1, 0, 0, WARM, 1, 1},           // 15 warm vignette
            {0.8f, 0.1f, 0.7f, 0, 0, COOL, 1, 0},     // 16 cool faded
            {1, 0.2f, 1.1f, 0, 0, NONE, 0, 0},        // 17 bright
            {1.3f, -0.15f, 0.8f, 0, 0, NONE, 0, 1},   // 18 moody
            {1, 0, 1, 0, 0, GREEN, 1, 0},             // 19 green tint
            {1, 0, 1, 0, 0, SWAP, 1, 0},              // 20 red and blue swapped
            {1, 0, 1, 0, 0, ROSE, 1, 0},              // 21 rose
            {1, 0, 1, 0, 0, SEPIA, 0.5f, 0},          // 22 half sepia
            {1, 0, 1.3f, 45, 0, NONE, 0, 0},          // 23 hue 45, richer
            {1, 0, 0, 0, 2, NONE, 0, 1},              // 24 sharp mono vignette
            {1.2f, 0.05f, 1.4f, 0, 1, WARM, 1, 0},    // 25 vivid warm, sharp
    };

    /**
     * The look for a list number from 1 to 25.
     */
    public static GPUImageFilter buildFilter(Context context, int number) {
        float[] look = LOOKS[number - 1];
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (look[0] != 1) {
            GPUImageContrastFilter contrast = new GPUImageContrastFilter();
            contrast.setContrast(look[0]);
            filters.add(contrast);
        }
        if (look[1] != 0) {
            GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter();
            brightness.setBrightness(look[1]);
            filters.add(brightness);
        }
        if (look[2] != 1) {
            GPUImageSaturationFilter saturation = new GPUImageSaturationFilter();
            saturation.setSaturation(look[2]);
            filters.add(saturation);
        }
        if (look[3] != 0) {
            GPUImageHueFilter hue = new GPUImageHueFilter();
            hue.setHue(look[3]);
            filters.add(hue);
        }
        if (look[4] != 0) {
            GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
            sharpen.setSharpness(look[4]);
            filters.add(sharpen);
        }
        if (look[5] != NONE) {
            filters.add(new GPUImageColorMatrixFilter(look[6], MATRICES[(int) look[5]]));
        }
        if (look[7] != 0) {
            filters.add(new GPUImageVignetteFilter());
        }
        return new GPUImageFilterGroup(filters.toArray(new GPUImageFilter[0]));
    }
}

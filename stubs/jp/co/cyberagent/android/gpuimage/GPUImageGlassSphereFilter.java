// Stands in for GPUImage's glass sphere filter: the served library
// renders with OpenGL ES, so this filter is computed on the CPU.
// It shows the image through a glass ball at its centre: inverted and magnified.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * The sphere sits at the image's centre; its radius is radius times the image's shorter side, so
 * the blur screen's 1.0 reaches past the middle of every edge. A straight view ray through each
 * point of the sphere is bent at its front surface by Snell's law (refraction ratio REFRACTION,
 * air into glass); where the bent ray points, measured in sphere radii from the centre, gives the
 * pixel shown there. The rays cross the axis, so the picture turns upside down, and near the
 * centre they spread little, so it is magnified. Outside the sphere the result is transparent.
 */
public class GPUImageGlassSphereFilter extends GPUImageFilter {

    private static final float REFRACTION = 0.71f;

    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        return applyPerPixel(source);
    }

    @Override
    protected int pixel(int[] in, int x, int y, int width, int height) {
        float centreX = width / 2f;
        float centreY = height / 2f;
        float sphere = radius * Math.min(width, height);
        // The surface point in sphere radii; its normal is (nx, ny, sqrt(1 - nx² - ny²)).
        float nx = (x + 0.5f - centreX) / sphere;
        float ny = (y + 0.5f - centreY) / sphere;
        float off = nx * nx + ny * ny;
        if (!(off < 1)) {
            return 0;
        }
        // The ray (0, 0, -1) refracted about that normal moves sideways by bend * (nx, ny).
        float bend = REFRACTION * (float) Math.sqrt(1 - off)
                - (float) Math.sqrt(1 - REFRACTION * REFRACTION * off);
        int sx = Math.max(0, Math.min(width - 1, (int) (centreX + bend * nx * sphere)));
        int sy = Math.max(0, Math.min(height - 1, (int) (centreY + bend * ny * sphere)));
        return in[sy * width + sx];
    }
}

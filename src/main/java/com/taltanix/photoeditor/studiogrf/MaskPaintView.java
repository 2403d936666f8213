/*
 * A custom image view for cutting pixels out of a bitmap, with undo and redo. It offers four
 * tools: an erase brush, a restore brush, a closed-line lasso and a magic-wand flood fill. The
 * first bitmap given to setImageBitmap is kept as originalBitmap. Every later setImageBitmap call
 * builds a fresh workingBitmap and drawCanvas. Each edit is stored at historyIndex + 1 in five
 * parallel lists, and any entries above it are then dropped. Undo, redo and every brush event
 * rebuild the image from originalBitmap and replay entries 0..historyIndex through redrawHistory.
 * The flood fill runs in an AsyncTask, and its result and history entry are applied on the UI
 * thread.
 */
package com.taltanix.photoeditor.studiogrf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * The view is its own touch listener, attached through setTouchEnabled. Edit points are taken
 * offsetY pixels above the finger, so the finger does not hide the pixels being changed.
 */
public class MaskPaintView extends AppCompatImageView implements View.OnTouchListener {
    private ActionListener actionListener;
    private UndoRedoListener undoRedoListener;
    Context context;
    private Bitmap originalBitmap;
    /**
     * Set on a magic-wand ACTION_UP that falls inside the bitmap, and read by
     * FloodFillTask.doInBackground as the fill's start pixel.
     */
    public Point seedPoint;

    // Operation modes
    private int mode = 1;
    /**
     * Zero serves two purposes: getLastChangeMode returns it when there is no history, and
     * drawPathToCanvas passes it as the color for its CLEAR pass.
     */
    private int clearColor = 0;
    /**
     * These mode numbers are compared against mode and stored in historyModes. The value 5 appears
     * only in the listener call at the end of a line gesture and is never stored.
     */
    private int modeRestore = 4;
    private int modeErase = 1;
    private int modeMagicWand = 2;
    private int modeLine = 3;

    /**
     * Size of the bitmap from the last setImageBitmap call. Every full-image pixel array in the
     * replay and the fill uses this size.
     */
    int imageWidth;
    int imageHeight;
    /**
     * workingBitmap is the displayed, editable bitmap that drawCanvas draws into. backupBitmap is
     * a copy taken before a fill and released by setMODE when leaving magic-wand mode.
     */
    Bitmap workingBitmap = null;
    Bitmap backupBitmap = null;
    /**
     * Released by setMODE whenever the mode is not the line mode.
     */
    Bitmap tempBitmap = null;
    /**
     * Stays null until the first setImageBitmap, and onDraw skips all editing and cursor drawing
     * until then.
     */
    Canvas drawCanvas;

    // Touch coordinates
    float touchX = 100;
    float touchY = 100;
    /**
     * Start point of the current line gesture. ACTION_UP draws back to it to close the outline.
     */
    float touchDownX;
    float touchDownY;

    // Paths and undo stack
    Path currentPath = new Path();
    /**
     * linePath is the line gesture's outline, shown dashed while pathCommitted is false.
     * pathPoints follows the brush touches alongside currentPath.
     */
    Path linePath = new Path();
    Path pathPoints = new Path();

    // Brush properties
    private int brushSize = 50;  // Base brush radius (adjusted later for high-density devices)
    private int brushRadius = 18; // Base brush stroke width

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context here.
     */
    int cursorStrokeWidth = BitmapLoader.dpToPx(getContext(), 2);
    /**
     * Replaced by 50dp in initPaints. Half of it is the radius of the outline circle in the wand
     * and line cursors.
     */
    private int cursorSize = 18;         // Base cursor size

    // Paints for drawing and cursors
    Paint brushPaint = new Paint();
    Paint circlePaint = new Paint();
    Paint linePaint = new Paint();
    Paint cursorPaint = new Paint();

    // Lists for undo history.
    private ArrayList<Integer> brushRadii = new ArrayList<>();
    /**
     * Entry i of all five lists describes one edit, and every insert and removal touches all five
     * at the same index. Brush and line entries store null in historyFilled. Wand entries store an
     * empty Path and the list of cleared pixels.
     */
    private ArrayList<Path> pathHistory = new ArrayList<>();
    private ArrayList<Integer> historyModes = new ArrayList<>(); // Tracks the mode for each stroke
    private ArrayList<Boolean> historyFlags = new ArrayList<>(); // Additional flags for each history entry
    private ArrayList<Vector<Point>> historyFilled = new ArrayList<>(); // For flood fill operations

    /**
     * Index of the last applied entry, or -1 when none is applied. The entries above it are what
     * redo can restore.
     */
    private int historyIndex = -1;    // Index for the current undo/redo position
    /**
     * Passed as isOpaque to drawPathToCanvas and stored per entry. When true, the inside of the
     * closed line is cleared; when false, only the inside is kept.
     */
    private boolean drawFlag = true;
    /**
     * False while a line gesture is in progress, which makes onDraw show the dashed preview.
     * drawPathToCanvas, setMODE and the wand cursor drawing set it back to true.
     */
    private boolean pathCommitted = true;
    /**
     * Lets only one flood fill run at a time. A tap sets it, and onPostExecute clears it.
     */
    private boolean isFilling = false;
    private boolean touchEnabled = true;
    private boolean needsRedraw = false;   // Set on brush touches; the pending stroke is drawn in onDraw
    private boolean needsRefresh = false;  // When set, the next onDraw skips drawing the pending stroke

    /**
     * Vertical distance between the finger and the edit point, where the touch y minus offsetY is
     * the pixel edited. Either seek bar or setOffset can change it.
     */
    private int offsetY = 0;
    /**
     * Raw value last passed to setOffset, returned unchanged by getOffset.
     */
    private int offset = 200;

    /**
     * Created for each fill in onPreExecute, then dismissed and set to null in onPostExecute.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Divisor used by toScaledValue. With density 1, values pass through unchanged.
     */
    float density = 1;

    /**
     * Largest allowed per-channel difference, from 0 to 255, between a pixel and the seed color in
     * colorsMatch.
     */
    private int tolerance = 30;

    /**
     * Each callback gets an enabled flag and a count of steps. The undo count is historyIndex + 1,
     * and the redo count is the number of entries above historyIndex.
     */
    public interface UndoRedoListener {
        void onUndoStateChanged(boolean enabled, int remainingSteps);
        void onRedoStateChanged(boolean enabled, int remainingSteps);
    }

    /**
     * setImageBitmap runs first, so originalBitmap is captured before initPaints and before any
     * touch. lnSavedClose triggers undo and lnSavedDone triggers redo.
     */
    public MaskPaintView(Context context, Bitmap bitmap, SeekBar brushSize, SeekBar seekMove, LinearLayout lnSavedClose, LinearLayout lnSavedDone) {
        super(context);
        this.setImageBitmap(bitmap);
        // This sets progress to the unconverted value 50. Its listener is attached only further
        // down, so this call does not resize the brush.
        brushSize.setProgress(this.brushSize);
        initPaints(context);

        lnSavedClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });

        lnSavedDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });

        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below 18 is ignored, so the brush never gets smaller than 18dp.
                if (progress >= 18) {
                    MaskPaintView.this.brushSize = progress;
                    MaskPaintView.this.brushSize = BitmapLoader.dpToPx(MaskPaintView.this.getContext(), MaskPaintView.this.brushSize);
                    invalidate();
                    // The image is rebuilt from the original with the history replayed, so a
                    // pending stroke is drawn again at the new size on the next onDraw.
                    MaskPaintView.this.setImageBitmap(originalBitmap);
                    redrawHistory();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekMove.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The midpoint 150 gives no offset, and half the distance from it becomes dp.
                // Progress 250 gives 50dp, 0 gives -75dp, and 151 rounds down to 0.
                MaskPaintView.this.offsetY = BitmapLoader.dpToPx(MaskPaintView.this.getContext(), (progress - 150) / 2);
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Builds a fresh paint on each call and also stores it in the brushPaint field. The 20px blur
     * softens the stroke edges. Erase uses CLEAR to make the stroked pixels transparent. Restore
     * paints through a shader of originalBitmap anchored at (0,0), which puts the original pixels
     * back at the same positions. Any other mode gets a plain blurred stroke.
     */
    private Paint createBrushPaint(int mode, int brushRadius) {
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setAntiAlias(true);
        brushPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        brushPaint.setStrokeWidth(brushRadius);
        if (mode == modeErase) {
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (mode == modeRestore) {
            brushPaint.setColor(Color.WHITE);
            brushPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        return brushPaint;
    }

    /**
     * Converts the starting sizes to pixels and sets up three paints: a transparent CLEAR brush, a
     * solid red outline for cursor circles, and a dashed red outline for line previews.
     */
    private void initPaints(Context context) {
        this.context = context;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        brushSize = BitmapLoader.dpToPx(getContext(), brushSize);
        brushRadius = BitmapLoader.dpToPx(getContext(), brushSize);
        cursorSize = BitmapLoader.dpToPx(getContext(), 50);
        BitmapLoader.dpToPx(getContext(), 50);

        brushPaint.setAlpha(0);
        brushPaint.setColor(0);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(toScaledValue(brushRadius, density));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.MITER);
        linePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));
        // Dashes are 10px drawn and 20px skipped, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    // Convert a size value to scaled density
    public float toScaledValue(int value, float density) {
        // With density 2, a value of 50 becomes 25.0, and density 1 returns the value as a float.
        return ((float) value) / density;
    }

    // Calculate the linear index of (x, y) in a 1D pixel array
    public int pixelIndex(int x, int y, int width) {
        // Maps (x, y) to a flat row-major pixel-array index: x=3, y=2, width=10 gives 3 + 2*10 =
        // 23. Every getPixels/setPixels array index in this class goes through this method, so
        // fill and replay stay consistent.
        return x + y * width;
    }

    /**
     * Drop the history entries after the current position and notify the listeners.
     */
    private void discardRedoHistory() {
        // Entries are always removed at the same index, so later entries shift down into it until
        // the size equals historyIndex + 1. For example, size 5 with historyIndex 1 removes three
        // entries at index 2. Redo is then reported as disabled with 0 steps.
        int size = pathHistory.size();
        int start = historyIndex + 1;
        while (start < size) {
            pathHistory.remove(start);
            brushRadii.remove(start);
            historyModes.remove(start);
            historyFilled.remove(start);
            historyFlags.remove(start);
            size = pathHistory.size();
        }
        if (undoRedoListener != null) {
            undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
            undoRedoListener.onRedoStateChanged(false, historyModes.size() - (historyIndex + 1));
        }
        if (actionListener != null) {
            actionListener.onModeChanged(mode);
        }
    }

    // ----------------- Undo/Redo Operations -----------------

    public void setTouchEnabled(boolean enabled) {
        // Attaching or detaching this view as its own listener turns every gesture on or off at
        // once.
        touchEnabled = enabled;
        if (touchEnabled) {
            this.setOnTouchListener(this);
        } else {
            this.setOnTouchListener(null);
        }
    }

    public Bitmap getFinalBitmap() {
        // Returns a mutable copy, so a caller's changes do not reach the bitmap this view keeps
        // editing and rebuilding.
        return this.workingBitmap.copy(this.workingBitmap.getConfig(), true);
    }

    public int getLastChangeMode() {
        // With no history applied this returns 0. Otherwise it returns the mode of the last
        // applied entry.
        if (historyIndex < 0) {
            return clearColor;
        }
        return historyModes.get(historyIndex);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Works only when an entry exists above historyIndex. It rebuilds from the original and
     * replays up to the new index. For example, with 3 entries at index 0, the first redo reports
     * 2 undo and 1 redo; the second reports 0 redo steps and then disables redo.
     */
    public void redo() {
        if (historyIndex + 1 < pathHistory.size()) {
            setImageBitmap(originalBitmap);
            historyIndex = historyIndex + 1;
            redrawHistory();

            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, historyModes.size() - (historyIndex + 1));
            }
            if (historyIndex + 1 >= pathHistory.size()) {
                if (undoRedoListener != null) {
                    undoRedoListener.onRedoStateChanged(false, historyModes.size() - (historyIndex + 1));
                }
            }
        }
    }

    /**
     * The image is rebuilt even with no history, and one fewer entry is then replayed. Going from
     * index 0 to -1 replays nothing, which leaves the plain original, and undo is disabled with a
     * count of 0.
     */
    public void undo() {
        setImageBitmap(originalBitmap);
        if (historyIndex >= 0) {
            historyIndex -= 1;
            redrawHistory();
            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(true, historyModes.size() - (historyIndex + 1));
            }
            if (historyIndex < 0) {
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoStateChanged(false, historyIndex + 1);
                }
            }
        }
    }

    // ----------------- Drawing and Touch Handling -----------------

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw draws workingBitmap first. The pending stroke then goes into workingBitmap
        // through drawCanvas, and the cursors are drawn only onto the view's canvas.
        super.onDraw(canvas);
        if (drawCanvas != null) {
            // Draw the pending brush stroke onto the working bitmap
            if (!needsRefresh && needsRedraw) {
                // The stroke width is brushSize, the same value stored in brushRadii, so a replay
                // draws the stroke at the same width.
                brushPaint = createBrushPaint(mode, brushSize);
                if (currentPath != null) {
                    drawCanvas.drawPath(currentPath, brushPaint);
                }
                needsRedraw = false;
            }

            // The wand cursor is an outline circle and a crosshair at the edit point, plus a
            // filled 7dp dot at the finger, drawn at touchY + offsetY.
            if (mode == modeMagicWand) {
                // Draw magic wand mode cursor
                cursorPaint = new Paint();
                cursorPaint.setColor(Color.RED);
                circlePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));
                canvas.drawCircle(touchX, touchY, cursorSize / 2, circlePaint);
                canvas.drawCircle(touchX, touchY + offsetY,
                        toScaledValue(BitmapLoader.dpToPx(getContext(), 7), density), cursorPaint);
                cursorPaint.setStrokeWidth(toScaledValue(BitmapLoader.dpToPx(getContext(), 1), density));
                canvas.drawLine(touchX - cursorSize / 2, touchY, touchX + cursorSize / 2, touchY, cursorPaint);
                canvas.drawLine(touchX, touchY - cursorSize / 2, touchX, touchY + cursorSize / 2, cursorPaint);
                pathCommitted = true;
            }
            // The line cursor matches the wand cursor and adds the dashed outline while the
            // gesture is uncommitted.
            if (mode == modeLine) {
                // Draw line mode cursor
                cursorPaint = new Paint();
                cursorPaint.setColor(Color.RED);
                circlePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));
                canvas.drawCircle(touchX, touchY, cursorSize / 2, circlePaint);
                canvas.drawCircle(touchX, touchY + offsetY,
                        toScaledValue(BitmapLoader.dpToPx(getContext(), 7), density), cursorPaint);
                cursorPaint.setStrokeWidth(toScaledValue(BitmapLoader.dpToPx(getContext(), 1), density));
                canvas.drawLine(touchX - cursorSize / 2, touchY, touchX + cursorSize / 2, touchY, cursorPaint);
                canvas.drawLine(touchX, touchY - cursorSize / 2, touchX, touchY + cursorSize / 2, cursorPaint);
                if (!pathCommitted) {
                    // Show the line being drawn
                    linePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));
                    canvas.drawPath(linePath, linePaint);
                }
            }
            // The outline circle's diameter equals brushSize, the stroke width, so it shows the
            // area the brush will cover.
            if (mode == modeErase || mode == modeRestore) {
                // Draw brush cursor for erase/restore modes
                cursorPaint = new Paint();
                cursorPaint.setColor(Color.RED);
                circlePaint.setStrokeWidth(toScaledValue(cursorStrokeWidth, density));
                canvas.drawCircle(touchX, touchY, brushSize / 2, circlePaint);
                canvas.drawCircle(touchX, touchY + offsetY,
                        toScaledValue(BitmapLoader.dpToPx(getContext(), 7), density), cursorPaint);
            }
            // Cleared only after a full pass, so a refresh request always skips exactly one stroke
            // draw.
            needsRefresh = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        final int action = e.getAction();
        // Multi-touch events are consumed and ignored, so a two-finger gesture neither paints nor
        // reaches the listener.
        if (e.getPointerCount() != 1) {
            return true;
        }
        if (actionListener != null) {
            actionListener.onTouchAction(e.getAction());
        }

        // Touch coordinates, shifted by offsetY, are used directly as bitmap pixel coordinates.
        if (mode == modeMagicWand) {
            pathCommitted = false;
            touchX = e.getX();
            touchY = e.getY() - offsetY;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // The bounds check keeps getPixel from being called outside the bitmap.
                    if (touchX >= 0 && touchY >= 0 && touchX < workingBitmap.getWidth() && touchY < workingBitmap.getHeight()){
                        seedPoint = new Point((int) touchX, (int) touchY);
                        lastPickedColor = workingBitmap.getPixel((int) touchX, (int) touchY);
                        // Taps made while a fill is running change seedPoint and the picked color
                        // but start no second task.
                        if (!isFilling) {
                            isFilling = true;
                            new FloodFillTask(lastPickedColor).execute();
                        }
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
        }
        // ACTION_DOWN starts a new outline, each move extends it, and ACTION_UP draws back to the
        // start point to close it before applying it.
        if (mode == modeLine) {
            touchX = e.getX();
            touchY = e.getY() - offsetY;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    linePath.lineTo(touchX, touchY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                    pathCommitted = false;
                    touchDownX = touchX;
                    touchDownY = touchY;
                    linePath = new Path();
                    linePath.moveTo(touchX, touchY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    linePath.lineTo(touchX, touchY);
                    linePath.lineTo(touchDownX, touchDownY);
                    // The closed line is applied and stored like a brush stroke, so redrawHistory
                    // replays it with its flag.
                    drawPathToCanvas(new Path(linePath), drawFlag);
                    // The entry is inserted just above the current position, and
                    // discardRedoHistory then drops everything after it.
                    pathHistory.add(historyIndex + 1, new Path(linePath));
                    brushRadii.add(historyIndex + 1, brushSize);
                    historyModes.add(historyIndex + 1, mode);
                    historyFilled.add(historyIndex + 1, null);
                    historyFlags.add(historyIndex + 1, drawFlag);
                    historyIndex++;
                    discardRedoHistory();
                    invalidate();
                    if (actionListener != null) {
                        // Reports mode 5 when the line gesture ends.
                        actionListener.onModeChanged(5);
                    }
                    break;
                default:
                    // In line mode, events other than down, move and up return false at this
                    // point, before the brush block runs.
                    return false;
            }
        }
        // A brush stroke builds up in currentPath and is drawn by onDraw. ACTION_UP stores a copy
        // of it as one history entry.
        if (mode == modeRestore || mode == modeErase) {
            // Brush mode (erase or restore)
            touchX = e.getX();
            touchY = e.getY() - offsetY;
            needsRedraw = true;
            // Every brush event rebuilds the working bitmap from the original and replays the
            // history, and onDraw then draws currentPath onto the result.
            setImageBitmap(originalBitmap);
            redrawHistory();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (currentPath == null) {
                        return true;
                    }
                    pathPoints.lineTo(touchX, touchY);
                    currentPath.lineTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_DOWN:
                    brushPaint.setStrokeWidth(brushSize);
                    brushPaint.setColor(getResources().getColor(R.color.seekbarcolor));
                    setImageBitmap(originalBitmap);
                    redrawHistory();
                    // Resetting the path at the start of each stroke means currentPath holds only
                    // the current stroke.
                    currentPath.reset();
                    currentPath.moveTo(touchX, touchY);
                    pathPoints.moveTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentPath != null) {
                        pathPoints.lineTo(touchX, touchY);
                        currentPath.lineTo(touchX, touchY);
                        invalidate();
                        // A copy is stored, so resetting currentPath on the next ACTION_DOWN does
                        // not change the history entry.
                        pathHistory.add(historyIndex + 1, new Path(currentPath));
                        brushRadii.add(historyIndex + 1, brushSize);
                        historyModes.add(historyIndex + 1, mode);
                        historyFilled.add(historyIndex + 1, null);
                        historyFlags.add(historyIndex + 1, drawFlag);
                        historyIndex++;
                        discardRedoHistory();
                    }
                    // Returns before the invalidate below, but the invalidate call above already
                    // asked for a redraw.
                    return true;
                default:
                    return false;
            }
            invalidate();
        }
        return true;
    }

    // Set listener for touch and mode changes
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Null is ignored. Only the first bitmap ever passed is copied into originalBitmap, so
        // later calls with originalBitmap or a fill result never replace the restore source. Each
        // call creates a new workingBitmap and drawCanvas holding a copy of bm.
        if (bm != null) {
            if (this.originalBitmap == null) {
                this.originalBitmap = bm.copy(bm.getConfig(), true);
            }
            this.imageWidth = bm.getWidth();
            this.imageHeight = bm.getHeight();
            this.workingBitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, bm.getConfig());
            this.drawCanvas = new Canvas();
            this.drawCanvas.setBitmap(this.workingBitmap);
            this.drawCanvas.drawBitmap(bm, 0.0f, 0.0f, null);
            // Reattaching the listener keeps touch handling working after each rebuild while touch
            // is enabled.
            if (this.touchEnabled) {
                setTouchEnabled(this.touchEnabled);
            }
            // The new workingBitmap becomes the displayed drawable, so anything drawn through
            // drawCanvas shows up on screen.
            super.setImageBitmap(this.workingBitmap);
        }
    }

    /**
     * Switching modes sends nothing to the listeners. Leaving line mode marks the outline as
     * committed, which hides the dashed preview.
     */
    public void setMODE(int mode) {
        this.mode = mode;
        if (mode != this.modeMagicWand && this.backupBitmap != null) {
            this.backupBitmap.recycle();
            this.backupBitmap = null;
        }
        if (mode != this.modeLine) {
            this.pathCommitted = true;
            if (this.tempBitmap != null) {
                this.tempBitmap.recycle();
                this.tempBitmap = null;
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // This formula has no midpoint shift, unlike the seek bar. An offset of 40 gives 40dp in
        // pixels, divided by density.
        this.offsetY = (int) toScaledValue(BitmapLoader.dpToPx(this.context, offset), density);
        this.needsRefresh = true;
    }

    public void setRadius(int radius) {
        // For example, radius 20 on a 3x screen gives 60px. With density 1, brushSize is also 60.
        this.brushRadius = BitmapLoader.dpToPx(getContext(), radius);
        this.brushSize = (int) toScaledValue(this.brushRadius, density);
        this.needsRefresh = true;
    }

    // Set tolerance for magic wand mode
    public void setThreshold(int threshold) {
        // Only fills started after this call use the new tolerance. Replays reuse each fill's
        // stored pixel list, so past fills do not change.
        tolerance = threshold;
        int currentMode = historyIndex >= 0 ? historyModes.get(historyIndex) : -1;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    // Listener for touch and mode changes
    public interface ActionListener {
        void onTouchAction(int action);
        void onModeChanged(int mode);
    }

    /**
     * Redraw the bitmap history by applying all stored path and flood fill operations.
     */
    private void redrawHistory() {
        // Replays entries 0..historyIndex in order onto drawCanvas. Order matters because a
        // restore stroke repaints pixels that earlier erases cleared. Every caller first resets
        // the image with setImageBitmap(originalBitmap); replaying onto an already edited bitmap
        // would apply the entries twice.
        for (int i = 0; i <= historyIndex; i++) {
            if (historyModes.get(i) == modeErase || historyModes.get(i) == modeRestore) {
                brushPaint = createBrushPaint(historyModes.get(i), brushRadii.get(i));
                drawCanvas.drawPath(pathHistory.get(i), brushPaint);
            }
            if (historyModes.get(i) == modeMagicWand) {
                Vector<Point> filledArea = historyFilled.get(i);
                int width = imageWidth;
                int height = imageHeight;
                // Every wand entry reads and writes the whole image. A 1000x1000 image needs an
                // array of one million ints each time.
                int[] pixels = new int[width * height];
                workingBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                for (int j = 0; j < filledArea.size(); j++) {
                    Point p = filledArea.get(j);
                    int index = pixelIndex(p.x, p.y, imageWidth);
                    // Stored points are set to fully transparent, the same value the fill wrote,
                    // so a replay gives the same pixels without running the fill again.
                    pixels[index] = 0;
                }
                workingBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
            if (historyModes.get(i) == modeLine) {
                drawPathToCanvas(new Path(pathHistory.get(i)), historyFlags.get(i));
            }
        }
    }

    // Draw a given path on the canvas with the specified pixel state
    private void drawPathToCanvas(Path path, boolean isOpaque) {
        // In the first branch, SRC_IN with a fully transparent color turns every pixel inside the
        // path transparent. In the other branch, the current pixels are copied, the canvas is
        // cleared, the path is filled as an opaque mask, and the copy is drawn back with SRC_IN,
        // so only pixels inside the path remain.
        if (isOpaque) {
            Paint clearPaint = new Paint();
            clearPaint.setAntiAlias(true);
            clearPaint.setColor(0);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawPath(path, clearPaint);
        } else {
            Bitmap snapshot = workingBitmap.copy(workingBitmap.getConfig(), true);
            Canvas tempCanvas = new Canvas(snapshot);
            tempCanvas.drawBitmap(workingBitmap, 0f, 0f, null);
            drawCanvas.drawColor(clearColor, PorterDuff.Mode.CLEAR);
            Paint maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            drawCanvas.drawPath(path, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawBitmap(snapshot, 0f, 0f, maskPaint);
            // The snapshot is only needed for the SRC_IN draw, so it is released right away.
            snapshot.recycle();
        }
        // Marking the path committed makes onDraw stop showing the dashed preview.
        pathCommitted = true;
    }

    /**
     * This field is static, so all instances of the view share it. It holds the seed pixel's color
     * from the last in-bounds tap and is passed to the task.
     */
    private static int lastPickedColor;  // Store the last color for flood fill

    /**
     * AsyncTask to perform flood fill for the magic wand tool.
     */
    private class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * filledPoints is created in doInBackground, filled during floodFill, and copied into the
         * history in onPostExecute.
         */
        int seedColor;
        Vector<Point> filledPoints;

        public FloodFillTask(int color) {
            this.seedColor = color;
        }

        /**
         * Gives the same result as discardRedoHistory: entries above historyIndex are dropped, and
         * the listeners are told that redo is disabled.
         */
        private void removeFutureHistory() {
            int size = pathHistory.size();
            int start = historyIndex + 1;
            while (start < size) {
                pathHistory.remove(start);
                brushRadii.remove(start);
                historyModes.remove(start);
                historyFilled.remove(start);
                historyFlags.remove(start);
                size = pathHistory.size();
            }
            if (undoRedoListener != null) {
                undoRedoListener.onUndoStateChanged(true, historyIndex + 1);
                undoRedoListener.onRedoStateChanged(false, historyModes.size() - (historyIndex + 1));
            }
            if (actionListener != null) {
                actionListener.onModeChanged(mode);
            }
        }

        /**
         * Fill the connected region of the bitmap starting at 'start'
         * where the color matches the provided 'baseColor' within tolerance, replacing it with 'newColor'
         */
        private void floodFill(Bitmap bitmap, Point start, int baseColor, int newColor) {
            // This is a scanline fill. Each queued seed that still matches is swept west and then
            // east along its row. Matching pixels directly above and below each filled pixel are
            // queued. Filled pixels become newColor, which is 0 here, and colorsMatch never
            // matches 0, so each pixel is filled once; repeated queue entries fail the check at
            // the top. Every pixel is compared with the seed color, not with its neighbor.
            int currentColor = baseColor;
            if (currentColor == Color.TRANSPARENT) {
                return;
            }
            int width = imageWidth;
            int height = imageHeight;
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Queue<Point> points = new LinkedList<>();
            points.add(start);

            while (points.size() > 0) {
                Point p = points.poll();
                if (colorsMatch(pixels[MaskPaintView.this.pixelIndex(p.x, p.y, width)], baseColor)) {
                    Point currentPoint = p;
                    // The east sweep starts one column right of the seed, because the west sweep
                    // already covers the seed's own column.
                    Point eastPoint = new Point(p.x + 1, p.y);
                    // Fill to the west
                    while (currentPoint.x > 0 && colorsMatch(pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y, width)], baseColor)) {
                        pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y, width)] = newColor;
                        filledPoints.add(new Point(currentPoint.x, currentPoint.y));
                        if (currentPoint.y > 0 && colorsMatch(pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y - 1, width)], baseColor)) {
                            points.add(new Point(currentPoint.x, currentPoint.y - 1));
                        }
                        if (currentPoint.y < MaskPaintView.this.imageHeight - 1 && colorsMatch(pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y + 1, width)], baseColor)) {
                            points.add(new Point(currentPoint.x, currentPoint.y + 1));
                        }
                        // The sweep exits once x reaches 0. A seed that starts at column 0 skips
                        // the loop and is handled by the check below.
                        int i = currentPoint.x - 1;
                        currentPoint.x = i;
                        if (i <= 0) {
                            break;
                        }
                    }
                    // The west sweep stops before column 0, so that pixel is taken here when it
                    // matches.
                    if (colorsMatch(pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y, width)], baseColor)) {
                        pixels[MaskPaintView.this.pixelIndex(currentPoint.x, currentPoint.y, width)] = newColor;
                        filledPoints.add(new Point(currentPoint.x, currentPoint.y));
                    }
                    // Fill to the east
                    while (eastPoint.x < width && colorsMatch(pixels[MaskPaintView.this.pixelIndex(eastPoint.x, eastPoint.y, width)], baseColor)) {
                        pixels[MaskPaintView.this.pixelIndex(eastPoint.x, eastPoint.y, width)] = newColor;
                        filledPoints.add(new Point(eastPoint.x, eastPoint.y));
                        if (eastPoint.y > 0 && colorsMatch(pixels[MaskPaintView.this.pixelIndex(eastPoint.x, eastPoint.y - 1, width)], baseColor)) {
                            points.add(new Point(eastPoint.x, eastPoint.y - 1));
                        }
                        if (eastPoint.y < MaskPaintView.this.imageHeight - 1 && colorsMatch(pixels[MaskPaintView.this.pixelIndex(eastPoint.x, eastPoint.y + 1, width)], baseColor)) {
                            points.add(new Point(eastPoint.x, eastPoint.y + 1));
                        }
                        eastPoint.x++;
                    }
                }
            }
            // The filled pixels are written back into the same bitmap that was read, which
            // onPostExecute then shows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MaskPaintView.this.getContext());
            MaskPaintView.this.progressDialog.setMessage(MaskPaintView.this.context.getResources().getString(R.string.processing) + "...");
            MaskPaintView.this.progressDialog.setCancelable(false);
            MaskPaintView.this.progressDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Bitmap doInBackground(Void... params) {
            // A fully transparent seed color makes this return null, so no history entry is added.
            if (this.seedColor != 0) {
                filledPoints = new Vector<>();
                backupBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                // The fill runs on a copy; onPostExecute shows it and adds the history entry on
                // the UI thread.
                Bitmap filled = workingBitmap.copy(workingBitmap.getConfig(), true);
                floodFill(filled, new Point(seedPoint.x, seedPoint.y), this.seedColor, 0);
                return filled;
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Bitmap result) {
            // The dialog is always dismissed here, and isFilling is cleared even when result is
            // null, so tapping a transparent pixel does not block the tool.
            progressDialog.dismiss();
            progressDialog = null;
            if (result != null) {
                // setImageBitmap copies the result into a new workingBitmap and leaves
                // originalBitmap unchanged.
                setImageBitmap(result);
                // The empty Path and the brushSize entry only keep the five lists the same length.
                // A wand replay uses the stored pixel list.
                pathHistory.add(historyIndex + 1, new Path());
                brushRadii.add(historyIndex + 1, brushSize);
                historyModes.add(historyIndex + 1, modeMagicWand);
                historyFilled.add(historyIndex + 1, new Vector<>(filledPoints));
                historyFlags.add(historyIndex + 1, drawFlag);
                historyIndex++;
                removeFutureHistory();
                needsRefresh = true;
            }
            invalidate();
            isFilling = false;
        }

        // Check if two colors are similar within the tolerance value
        public boolean colorsMatch(int color1, int color2) {
            // Fully transparent pixels never match, which keeps already-filled pixels out of the
            // fill. Otherwise each of red, green and blue must differ by at most tolerance, and
            // alpha is not compared. With tolerance 30, red channels of 128 and 158 match, but 128
            // and 159 do not.
            if (color1 == 0 || color2 == 0) {
                return false;
            }
            if (color1 == color2) {
                return true;
            }
            int red1 = Color.red(color1);
            int redDistance = Math.abs(Color.red(color2) - red1);
            int green1 = Color.green(color1);
            int greenDistance = Math.abs(Color.green(color2) - green1);
            int blue1 = Color.blue(color1);
            int blueDistance = Math.abs(Color.blue(color2) - blue1);
            return redDistance <= tolerance && greenDistance <= tolerance && blueDistance <= tolerance;
        }
    }
}

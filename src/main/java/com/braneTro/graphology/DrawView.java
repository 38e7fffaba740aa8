/*
 * Collects finger strokes on a drawing pad, turns them into a 64-column by 32-row grid and scores
 * them with three TensorFlow Lite models. onTouchEvent records each stroke's points and grows a
 * shared bounding box. Done runs checkWords, which builds the grid through updateGrid and drawline
 * and asks the words model whether the sample fits the current phase, retrying with the points
 * rotated. On acceptance it runs the slant and vector models and the stroke-count and size rules,
 * then restart clears the pad. Scores build up across phases into the result_* fields, and
 * DisplayWords paints the accepted grids onto the bitmap.
 */
package com.braneTro.graphology;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.Interpreter;

// grids 64*32
public class DrawView extends View {

    // Using List<Pair<Float, Float>>, Pair<Float, Float> refers to (x, y) of each
    // point.
    private Path mPath;
    /**
     * mPaint draws strokes in black at 10 px width; mCanvasPaint copies the finished bitmap to the
     * screen in onDraw.
     */
    private Paint mPaint, mCanvasPaint;
    private Canvas mCanvas;
    /**
     * Index of the sample being collected, set from outside: it picks the words model output (5
     * entries) and the gridwords slot (4 entries), so it must be 0 to 3 before checkWords runs.
     */
    public int phase = -1;
    private Bitmap mBitmap;
    /**
     * 1 means the last sample was accepted and touch input is ignored; 2 means it was rejected and
     * drawing may continue. It starts at 1, so the pad takes no strokes until this is changed from
     * outside.
     */
    public int cant_draw = 1;
    /**
     * Counted on each ACTION_UP and reset by restart, so it holds the strokes of the current
     * sample only.
     */
    public int num_stroke = 0;
    /**
     * One list of (x, y) points per finished stroke; rotatePoints replaces these points in place.
     */
    private List<List<Pair<Float, Float>>> mAllPoints = new ArrayList<>();
    /**
     * Points of the stroke in progress, copied into mAllPoints when the finger lifts.
     */
    private List<Pair<Float, Float>> mConsecutivePoints = new ArrayList<>();
    private Interpreter tflite_slant;
    private Interpreter tflite_vector;
    private Interpreter tflite_words;
    /**
     * Bounding box of all recorded points. The extreme starting values let the first point set
     * every bound, and clearAllPointsAndRedraw puts them back.
     */
    private float lowerx = Float.MAX_VALUE, lowery = Float.MAX_VALUE, upperx = -Float.MAX_VALUE,
            uppery = -Float.MAX_VALUE;
    public Home mActivity;
    public int screen_w = 100, screen_h = 100;
    /**
     * Each result is 0, 1 or 2 and is recomputed at the end of every checkWords call from the
     * scores below.
     */
    public int result_stroke = 2, result_slant = 2, result_slope = 2, result_size = 2;
    /**
     * score_stroke and score_size are zeroed when phase 0 is accepted and gain at most one per
     * accepted phase, so after phases 0 to 3 they range from 0 to 4.
     */
    public int score_stroke = 0, score_size = 0;
    /**
     * Vote counts per model class. Only indexes 0 to 2 are written, because getMaxIndex returns at
     * most 2.
     */
    private int[] score_slant = new int[4], score_vector = new int[4];

    /**
     * Indexed [column][row]: 64 columns across and 32 rows down, with 1 marking a stroke cell.
     */
    byte[][] grids = new byte[64][32];
    /**
     * Copy of grids taken only when updateGrid runs without rotation, so it always holds the
     * unrotated drawing.
     */
    byte[][] grids0 = new byte[64][32];
    /**
     * Shaded copy of each accepted phase's grid: 4 on a stroke cell, 1 to 3 on nearby cells;
     * DisplayWords reads it.
     */
    byte[][][] gridwords = new byte[4][64][32];
    /**
     * Model input with 3 float channels per grid cell: 64*32*3*4 = 24576 bytes.
     */
    private ByteBuffer imgData64;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view assumes its context is the Home activity; any other context makes this cast
        // throw ClassCastException.
        mActivity = (Home) context;
        setPathPaint();
        try {
            Interpreter.Options tfliteOptions = new Interpreter.Options();
            tflite_slant = new Interpreter(loadModelFile("slant12.tflite"), tfliteOptions);
            tflite_vector = new Interpreter(loadModelFile("vector11.tflite"), tfliteOptions);
            tflite_words = new Interpreter(loadModelFile("words8.tflite"), tfliteOptions);
        } catch (Exception ex) {
            // On failure the stack trace is printed and the remaining interpreters stay null, so
            // checkWords would later throw.
            ex.printStackTrace();
        }
        // Direct buffer in native byte order, the layout Interpreter.run reads without copying.
        imgData64 = ByteBuffer.allocateDirect(1 * 64 * 32 * 3 * 4);
        imgData64.order(ByteOrder.nativeOrder());

    }

    /**
     * Memory-map the model file in Assets.
     */
    private MappedByteBuffer loadModelFile(String file) throws IOException {
        // openFd works only on assets stored uncompressed in the APK; a compressed model throws
        // IOException here.
        AssetFileDescriptor fileDescriptor = getContext().getAssets().openFd(file);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        // An asset is a slice of the APK file, so the map must start at this offset and cover only
        // the declared length.
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        // The mapping stays valid once the stream and the descriptor are closed.
        MappedByteBuffer model = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        inputStream.close();
        fileDescriptor.close();
        return model;
    }

    /**
     * Marks the cells between (x, y) and (xt, yt) in grids; x is shifted left by xoff so column
     * xoff lands at index 0.
     */
    private void drawline(int x, int y, int xt, int yt, int cols, int width, int xoff) {
        // Bresenham's line algorithm
        int dx = Math.abs(xt - x), sx = x < xt ? 1 : -1;
        int dy = Math.abs(yt - y), sy = y < yt ? 1 : -1;
        // err tracks how far the drawn cells are from the true line. Each step moves x when 2*err
        // > -dy, y when 2*err < dx, or both for a diagonal step.
        int err = dx - dy, e2;

        // Cells outside x in [xoff, width) or y in 0..31 are skipped, not clamped.
        if (x < width && y < 32 && x >= xoff && y >= 0)
            grids[x - xoff][y] = 1;
        if (xt < width && yt < 32 && xt >= xoff && yt >= 0)
            grids[xt - xoff][yt] = 1;

        // Ends exactly on (xt, yt) because each step moves one axis by one toward the target; the
        // end cell was already marked above.
        while (x != xt || y != yt) {
            e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
            if (x < width && y < 32 && x >= xoff && y >= 0)
                grids[x - xoff][y] = 1;
        }
    }

    /**
     * Gets 64 grid columns (one per model input column) and uses all 64 of them as the drawable
     * width.
     */
    private void checkWords() {
        // rows is passed to updateGrid but only matters when no uniform scaling is done; save is
        // true here, so it does not.
        int cols = 64, rows = 64;
        int width = 64;
        // The unrotated pass also fills grids0, which the later passes copy back into the model
        // input.
        updateGrid(cols, rows, width, 0, true, 0f);
        imgData64.rewind();
        // loop through all pixels
        for (int i = 0; i < 32; i += 1) {
            for (int j = 0; j < 64; j += 1) {
                // A stroke cell gives 0, while an empty cell gives (byte)255 = -1, which after the
                // shift and & 0xFF gives 255 on each of the 3 channels. Rows go in the outer loop,
                // so the buffer is row-major.
                byte pix = (byte) ((1 - grids[j][i]) * 255);
                // stroke pixels become 0, empty pixels 255
                imgData64.putFloat(((pix >> 16) & 0xFF));
                imgData64.putFloat(((pix >> 8) & 0xFF));
                imgData64.putFloat((pix & 0xFF));
            }
        }
        float[][] output;
        output = new float[1][5];
        tflite_words.run(imgData64, output);
        // The model gives 5 scores and the current phase's score must be above 0.15 for the sample
        // to be accepted.
        if (output[0][phase] > 0.15) {
            cant_draw = 1;
        } else {
            cant_draw = 2;
        }
        // retry with the points rotated by 0.3 rad
        if (cant_draw == 2) {
            cols = 64;
            rows = 64;
            width = 64;
            updateGrid(cols, rows, width, 0, true, 0.3f);
            imgData64.rewind();
            // loop through all pixels
            for (int i = 0; i < 32; i += 1) {
                for (int j = 0; j < 64; j += 1) {
                    byte pix = (byte) ((1 - grids[j][i]) * 255);
                    imgData64.putFloat(((pix >> 16) & 0xFF));
                    imgData64.putFloat(((pix >> 8) & 0xFF));
                    imgData64.putFloat((pix & 0xFF));
                }
            }
            output = new float[1][5];
            tflite_words.run(imgData64, output);
            if (output[0][phase] > 0.15) {
                cant_draw = 1;
                // Accepted after rotating: the input is rebuilt from grids0 so that the slant and
                // vector models see the drawing as drawn, not the rotated one.
                imgData64.rewind();
                // loop through all pixels
                for (int i = 0; i < 32; i += 1) {
                    for (int j = 0; j < 64; j += 1) {
                        byte pix = (byte) ((1 - grids0[j][i]) * 255);
                        imgData64.putFloat(((pix >> 16) & 0xFF));
                        imgData64.putFloat(((pix >> 8) & 0xFF));
                        imgData64.putFloat((pix & 0xFF));
                    }
                }
            } else {
                cant_draw = 2;
            }
        }

        if (cant_draw == 2) {
            cols = 64;
            rows = 64;
            width = 64;
            // retry with the points rotated by -0.3 rad: the points already carry the +0.3 above
            updateGrid(cols, rows, width, 0, true, -0.6f);
            imgData64.rewind();
            // loop through all pixels
            for (int i = 0; i < 32; i += 1) {
                for (int j = 0; j < 64; j += 1) {
                    byte pix = (byte) ((1 - grids[j][i]) * 255);
                    imgData64.putFloat(((pix >> 16) & 0xFF));
                    imgData64.putFloat(((pix >> 8) & 0xFF));
                    imgData64.putFloat((pix & 0xFF));
                }
            }
            output = new float[1][5];
            tflite_words.run(imgData64, output);
            if (output[0][phase] > 0.15) {
                cant_draw = 1;
                imgData64.rewind();
                // loop through all pixels
                for (int i = 0; i < 32; i += 1) {
                    for (int j = 0; j < 64; j += 1) {
                        byte pix = (byte) ((1 - grids0[j][i]) * 255);
                        imgData64.putFloat(((pix >> 16) & 0xFF));
                        imgData64.putFloat(((pix >> 8) & 0xFF));
                        imgData64.putFloat((pix & 0xFF));
                    }
                }
            } else {
                cant_draw = 2;
            }
        }
        // Only an accepted sample is shaded and scored; a rejected one still recomputes the
        // result_* values below from the earlier scores.
        if (cant_draw == 1) {
            for (int i = 0; i < 64; i++)
                for (int j = 0; j < 32; j++) {
                    gridwords[phase][i][j] = 0;
                }

            // Stroke cells are set to 4. Each non-stroke 4-neighbour gains 1 per stroke neighbour,
            // with the < 4 check keeping stroke cells at 4. For example, an empty cell between two
            // stroke cells ends at 2.
            for (int i = 0; i < 64; i++)
                for (int j = 0; j < 32; j++) {
                    if (grids0[i][j] > 0) {
                        gridwords[phase][i][j] = 4;
                        if (i > 0 && gridwords[phase][i - 1][j] < 4) {
                            gridwords[phase][i - 1][j] += 1;
                        }
                        if (i < 63 && gridwords[phase][i + 1][j] < 4) {
                            gridwords[phase][i + 1][j] += 1;
                        }
                        if (j > 0 && gridwords[phase][i][j - 1] < 4) {
                            gridwords[phase][i][j - 1] += 1;
                        }
                        if (j < 31 && gridwords[phase][i][j + 1] < 4) {
                            gridwords[phase][i][j + 1] += 1;
                        }
                    }
                }

            float[][] out;
            // calculate the slant
            out = new float[1][3];
            // imgData64 holds the unrotated grid here in every accepted case, since an accepted
            // rotated pass rewrote it from grids0.
            tflite_slant.run(imgData64, out);
            score_slant[getMaxIndex(out[0][0], out[0][1], out[0][2])]++;
            // calculate the slope
            tflite_vector.run(imgData64, out);
            score_vector[getMaxIndex(out[0][0], out[0][1], out[0][2])]++;
            // stroke
            if (phase == 0) {
                score_stroke = 0;
                if (num_stroke > 5)
                    score_stroke++;
            } else if (phase == 1 && num_stroke > 1)
                score_stroke++;
            else if (phase == 2 && num_stroke > 6)
                score_stroke++;
            else if (phase == 3 && num_stroke > 5)
                score_stroke++;
            // size
            if (phase == 0)
                score_size = 0;
            // Width is measured as a fraction of screen_w. For example, 540 px on a 1080 px screen
            // gives 0.5, which scores only in phase 1.
            if (phase == 3 && (upperx - lowerx) / screen_w > 0.75)
                score_size++;
            else if (phase == 1 && (upperx - lowerx) / screen_w > 0.3)
                score_size++;
            else if ((upperx - lowerx) / screen_w > 0.6)
                score_size++;
        }
        // Slant class 0 needs at least 2 votes and class 2 at least 3 to win. Ties or fewer votes
        // give the middle result, 1.
        if (score_slant[0] >= 2 && score_slant[0] > score_slant[2])
            result_slant = 0;
        else if (score_slant[2] >= 3 && score_slant[2] > score_slant[0])
            result_slant = 2;
        else
            result_slant = 1;
        if (score_vector[0] >= 2 && score_vector[0] > score_vector[2])
            result_slope = 0;
        else if (score_vector[2] >= 2 && score_vector[2] > score_vector[0])
            result_slope = 2;
        else
            result_slope = 1;

        // Four accepted phases can give at most 4, so 2 needs every phase to pass its threshold: 0
        // or 1 passes give 0, and 2 or 3 give 1.
        if (score_stroke < 2) // 0 1
            result_stroke = 0;
        else if (score_stroke == 4)
            result_stroke = 2;
        else
            result_stroke = 1;
        if (score_size < 2) // 0 1
            result_size = 0;
        else if (score_size == 4)
            result_size = 2;
        else
            result_size = 1;
    }

    /**
     * Rotates every stored point by rads about the center of the current bounding box and writes
     * the rotated points back into mAllPoints.
     */
    private void rotatePoints(float rads) {
        List<List<Pair<Float, Float>>> allPoints = getAllPoints();
        float x;
        float y;
        // The center is taken once before the loop, while the bounds below only grow, so later
        // rotations turn about the center of the enlarged box.
        float avex = (upperx + lowerx) / 2;
        float avey = (uppery + lowery) / 2;
        float cos = (float) Math.cos(rads);
        float sin = (float) Math.sin(rads);
        int strokes_number = allPoints.size();
        for (int i = 0; i < strokes_number; i++) {
            int allPoints_li_number = allPoints.get(i).size();
            for (int j = 0; j < allPoints_li_number; j++) {
                x = allPoints.get(i).get(j).first;
                y = allPoints.get(i).get(j).second;
                x -= avex;
                y -= avey;
                float newx = (x * cos - y * sin) + avex;
                float newy = (x * sin + y * cos) + avey;
                if (newx < lowerx)
                    lowerx = newx;
                if (newy < lowery)
                    lowery = newy;
                if (newx > upperx)
                    upperx = newx;
                if (newy > uppery)
                    uppery = newy;
                // Pair is immutable, so each point is replaced by a new Pair rather than changed.
                allPoints.get(i).set(j, new Pair<>(newx, newy));
            }
        }
    }

    /**
     * Clears grids and draws every stroke into it, first rotating the points when rots is
     * non-zero.
     */
    private void updateGrid(int cols, int rows, int width, int xoff, boolean save, float rots) {
        Boolean save2grid0 = false;
        // A small tolerance treats rotations near zero as none; only such an unrotated pass copies
        // its result into grids0.
        if (rots > 0.0001 || rots < -0.0001) { // rotation settings
            rotatePoints(rots);
        } else {
            save2grid0 = true;
        }

        for (int i = 0; i < cols; i++)
            for (int j = 0; j < 32; j++) {
                grids[i][j] = 0;
            }
        List<List<Pair<Float, Float>>> allPoints = getAllPoints();
        // Without save, the box is stretched separately on each axis: x over rows - 1 steps and y
        // over 31 steps.
        float xt0 = (upperx - lowerx) / (rows - 1), yt0 = (uppery - lowery) / (32 - 1);
        int fx = 0, fy = 0;
        if (save) {
            // scale uniformly to fit 64x32 and center along the shorter side
            if ((uppery - lowery) * 2 > (upperx - lowerx)) {
                float factor = 32 / (uppery - lowery);
                fx = (int) ((64 - (int) Math.floor((upperx - lowerx) * factor)) / 2.0);
                xt0 = 1 / factor;
                yt0 = xt0;
            } else {
                float factor = 64 / (upperx - lowerx);
                fy = (int) ((32 - (int) Math.floor((uppery - lowery) * factor)) / 2.0);
                xt0 = 1 / factor;
                yt0 = xt0;
            }
        }

        int xt = 0, yt = 0, ix;
        // A stroke with a single point only sets the start cell and marks nothing.
        for (List<Pair<Float, Float>> strokePoints : allPoints) {
            ix = 0;
            // Loop through all consecutive points
            for (Pair<Float, Float> point : strokePoints) {
                if (ix == 0) {
                    xt = (int) (((point.first - lowerx) / xt0) + fx);
                    yt = (int) (((point.second - lowery) / yt0) + fy);
                } else {
                    int xt2 = (int) (((point.first - lowerx) / xt0) + fx), yt2 = (int) (((point.second - lowery) / yt0)
                            + fy);
                    // Two points in the same cell mark just that cell; otherwise a line joins the
                    // previous cell to the new one, which then becomes the start of the next
                    // segment.
                    if (xt == xt2 && yt == yt2) {
                        if (xt2 < width && yt2 < 32 && xt2 >= xoff && yt2 >= 0)
                            grids[xt2 - xoff][yt2] = 1;
                    } else {
                        // Draws a line connecting current point and prev point
                        drawline(xt, yt, xt2, yt2, cols, width, xoff);
                        xt = xt2;
                        yt = yt2;

                    }
                }
                ix++;
            }
        }

        // Runs after drawing so that grids0 receives the finished unrotated grid.
        if (save2grid0) {
            for (int i = 0; i < cols; i++)
                for (int j = 0; j < 32; j++) {
                    grids0[i][j] = grids[i][j];
                }
        }
    }

    private void setPathPaint() {
        // Place holder for each path
        mPath = new Path();

        // Set paint properties
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // DITHER_FLAG reduces banding when the bitmap is drawn with fewer colors than it holds.
        mCanvasPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bitmap holds finished strokes at view size; before this first call mBitmap is null
        // and drawing on it would fail.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    /**
     * Scores the current sample and then clears the pad, whether the sample was accepted or not.
     */
    public void Done() {
        // An accepted sample waits for Home's next tick; another tap before it would score the
        // cleared pad as a rejected one.
        if (cant_draw == 1)
            return;
        checkWords();
        restart();
    }

    /**
     * Paints gridwords[word] as size-by-size pixel blocks from (Xs, Ys): darker for higher values,
     * nothing for 0. Bitmap.setPixel throws if a block falls outside the bitmap.
     */
    private void updategridsonbmp(int word, int Xs, int Ys, int size) {
        for (int op = 0; op < 1; op++)
            for (int i = 0; i < 64; i++)
                for (int j = 0; j < 32; j++) {
                    if (gridwords[word][i][j] == 4) {
                        for (int k = 0; k < size; k++)
                            for (int l = 0; l < size; l++) {

                                mBitmap.setPixel(i * size + Xs + k, j * size + l + Ys, Color.BLACK);
                            }
                    } else if (gridwords[word][i][j] == 3) {
                        for (int k = 0; k < size; k++)
                            for (int l = 0; l < size; l++) {

                                mBitmap.setPixel(i * size + Xs + k, j * size + l + Ys, Color.DKGRAY);
                            }
                    } else if (gridwords[word][i][j] == 2) {
                        for (int k = 0; k < size; k++)
                            for (int l = 0; l < size; l++) {

                                mBitmap.setPixel(i * size + Xs + k, j * size + l + Ys, Color.GRAY);
                            }
                    } else if (gridwords[word][i][j] == 1) {
                        for (int k = 0; k < size; k++)
                            for (int l = 0; l < size; l++) {

                                mBitmap.setPixel(i * size + Xs + k, j * size + l + Ys, Color.LTGRAY);
                            }
                    }
                }
    }

    public void DisplayWords() {
        // The four grids start 10% in from the left edge and 20% down from the top.
        int Xs = (int) (mBitmap.getWidth() * 0.1), Ys = (int) (mBitmap.getHeight() * 0.2);
        // Cell size in pixels; for example, a 1080 px wide bitmap gives 1080*0.8/70/2 = 6. Phases 1
        // and 3 sit 70 cells right of phases 0 and 2, leaving 6 empty columns, and phases 2 and 3
        // sit 40 cells lower, leaving 8 empty rows below each 32-row grid.
        int size = (int) (mBitmap.getWidth() * 0.8 / 70 / 2);
        updategridsonbmp(0, Xs, Ys, size);
        updategridsonbmp(1, Xs + size * 70, Ys, size);
        updategridsonbmp(2, Xs, Ys + size * 40, size);
        updategridsonbmp(3, Xs + size * 70, Ys + size * 40, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Display previous point paths, specifying the style.
        canvas.drawBitmap(mBitmap, 0, 0, mCanvasPaint);
        // Display current point paths, using default paint style.
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Clears strokes, bitmap and bounds, but keeps phase, scores and results, so they carry over
     * into the next sample.
     */
    public void restart() {
        num_stroke = 0;
        clearAllPointsAndRedraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a sample is accepted, returning false on ACTION_DOWN means this view gets no
        // further events of that gesture.
        if (cant_draw == 1)
            return false;

        float x = ev.getX(), y = ev.getY();

        // getAction includes the pointer index bits for multi-touch actions, so those fall to
        // default and are ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mConsecutivePoints.clear();
                mConsecutivePoints.add(new Pair<>(x, y));
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mConsecutivePoints.add(new Pair<>(x, y));
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                num_stroke++;
                mConsecutivePoints.add(new Pair<>(x, y));
                // Stores a copy because mConsecutivePoints is cleared and reused on the next
                // ACTION_DOWN.
                mAllPoints.add(new ArrayList<>(mConsecutivePoints));
                // The finished stroke is drawn into the bitmap so that mPath can be reset while
                // the stroke stays on screen.
                mCanvas.drawPath(mPath, mPaint);
                for (Pair<Float, Float> point : mConsecutivePoints) {
                    if (point.first < lowerx)
                        lowerx = point.first;
                    if (point.second < lowery)
                        lowery = point.second;
                    if (point.first > upperx)
                        upperx = point.first;
                    if (point.second > uppery)
                        uppery = point.second;
                }
                // Emptying the live path stops onDraw from drawing the stroke twice.
                mPath.reset();
                break;
            default:
                // Returning false for other actions leaves the event unhandled and skips the
                // redraw.
                return false;
        }

        // Force a view to draw again
        invalidate();

        return true;
    }

    public List<List<Pair<Float, Float>>> getAllPoints() {
        return mAllPoints;
    }

    /**
     * Clears all points and the drawing.
     */
    public void clearAllPointsAndRedraw() {
        // mBitmap supplies the size. Before onSizeChanged there is none, and nothing drawn to clear.
        if (mBitmap == null)
            return;
        // A new bitmap of the same size starts fully transparent, which clears the drawing.
        mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvasPaint = new Paint(Paint.DITHER_FLAG);
        mCanvas.drawBitmap(mBitmap, 0, 0, mCanvasPaint);
        setPathPaint();
        invalidate();

        // Clearing the list empties the list that getAllPoints returned earlier, because it is the
        // same object.
        mAllPoints.clear();
        // Putting the sentinels back lets the first stroke of the next sample set the bounds
        // fresh.
        lowerx = Float.MAX_VALUE;
        lowery = Float.MAX_VALUE;
        upperx = -Float.MAX_VALUE;
        uppery = -Float.MAX_VALUE;
    }

    /**
     * Returns the index of the largest of three scores. Only a strictly largest a or b wins, so
     * any tie, such as (0.4, 0.4, 0.2), returns 2.
     */
    private int getMaxIndex(float a, float b, float c) {
        if (a > b && a > c)
            return 0;
        if (b > a && b > c)
            return 1;
        return 2;
    }
}

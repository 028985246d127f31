// Stand-in for the native face library android_dlib behind com.caldalix.dlib.FaceProcessor,
// which can't be had here. A Robolectric shadow (registered in robolectric.properties as
// dlibstub.ShadowFaceProcessor) serves the native methods the app reaches, computing every
// answer plainly from its input: a face is the bounding box of the skin-coloured pixels, its
// 68 landmarks sit at fixed fractions of that box, and a beard is drawn with the affine map
// fitted by least squares from the beard's points to the face's.
package dlibstub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.caldalix.dlib.FaceProcessor;
import com.caldalix.dlib.VisionDetRet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(FaceProcessor.class)
public class ShadowFaceProcessor {

    // The 68 landmarks in dlib's order, as fractions {x, y} of the face box. assets/beard2.txt
    // holds the same points times 200, in the 200 x 200 frame of the beard images.
    private static final float[][] LANDMARKS = {
            // jaw line, 0-16
            {0.05f, 0.45f}, {0.059f, 0.548f}, {0.084f, 0.641f}, {0.126f, 0.728f}, {0.182f, 0.804f},
            {0.25f, 0.866f}, {0.328f, 0.912f}, {0.412f, 0.94f}, {0.5f, 0.95f}, {0.588f, 0.94f},
            {0.672f, 0.912f}, {0.75f, 0.866f}, {0.818f, 0.804f}, {0.874f, 0.728f}, {0.916f, 0.641f},
            {0.941f, 0.548f}, {0.95f, 0.45f},
            // right eyebrow (image left), 17-21
            {0.18f, 0.34f}, {0.24f, 0.31f}, {0.3f, 0.3f}, {0.36f, 0.31f}, {0.42f, 0.33f},
            // left eyebrow, 22-26
            {0.58f, 0.33f}, {0.64f, 0.31f}, {0.7f, 0.3f}, {0.76f, 0.31f}, {0.82f, 0.34f},
            // nose bridge, 27-30
            {0.5f, 0.4f}, {0.5f, 0.46f}, {0.5f, 0.52f}, {0.5f, 0.58f},
            // nose bottom, 31-35
            {0.42f, 0.62f}, {0.46f, 0.63f}, {0.5f, 0.64f}, {0.54f, 0.63f}, {0.58f, 0.62f},
            // right eye, 36-41
            {0.24f, 0.42f}, {0.28f, 0.4f}, {0.33f, 0.4f}, {0.37f, 0.42f}, {0.33f, 0.43f}, {0.28f, 0.43f},
            // left eye, 42-47
            {0.63f, 0.42f}, {0.67f, 0.4f}, {0.72f, 0.4f}, {0.76f, 0.42f}, {0.72f, 0.43f}, {0.67f, 0.43f},
            // outer lips, 48-59
            {0.36f, 0.74f}, {0.41f, 0.71f}, {0.46f, 0.7f}, {0.5f, 0.705f}, {0.54f, 0.7f}, {0.59f, 0.71f},
            {0.64f, 0.74f}, {0.59f, 0.78f}, {0.54f, 0.8f}, {0.5f, 0.805f}, {0.46f, 0.8f}, {0.41f, 0.78f},
            // inner lips, 60-67
            {0.38f, 0.74f}, {0.45f, 0.73f}, {0.5f, 0.73f}, {0.55f, 0.73f}, {0.62f, 0.74f}, {0.55f, 0.76f},
            {0.5f, 0.76f}, {0.45f, 0.76f},
    };

    private Bitmap mBeard;
    private ArrayList<Point> mBeardPoints;

    @Implementation
    protected static void jniNativeClassInit() {
    }

    @Implementation
    protected int jniInitFaceProcessor(String modelName) {
        return 0;
    }

    @Implementation
    protected int jniDeInit() {
        return 0;
    }

    @Implementation
    protected VisionDetRet[] jniBitmapDetect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        VisionDetRet face = detectFace(pixels, w, h);
        // At most one face is reported, however many the picture holds, where dlib's detector
        // gives a box for each face it finds.
        return face == null ? new VisionDetRet[0] : new VisionDetRet[]{face};
    }

    // Called as bitmapMorphBeard(beardPoints, facePoints, beardBitmap, photo, out): the beard is
    // drawn into out, which stays transparent elsewhere.
    @Implementation
    protected int jniBitmapMorphBeard(ArrayList<Point> beardPoints, ArrayList<Point> facePoints, Bitmap beard, Bitmap photo, Bitmap out) {
        out.eraseColor(Color.TRANSPARENT);
        drawBeard(new Canvas(out), beard, beardPoints, facePoints);
        return 0;
    }

    // Keeps the beard (and its points) that the camera frames get.
    @Implementation
    protected void setBeardMat(Bitmap beardBitmap, ArrayList<Point> list, int index) {
        mBeard = beardBitmap;
        mBeardPoints = list;
    }

    // The whole frame, with the beard on the face; returns the number of faces.
    @Implementation
    protected int processYuvArrayCamera1(byte[] yuvArray, int[] rgbArray, int width, int height, boolean mirror, int gravity, int parts) {
        return processFrame(yuvArray, rgbArray, width, height, width, height, mirror);
    }

    // The centred outWidth x outHeight part of the frame (CameraActivity asks for its square),
    // with the beard on the face.
    @Implementation
    protected void processYuvArrayCamera2(byte[] nv21Bytes, int[] rgbaArray, int width, int height, boolean mirror, int outWidth, int outHeight) {
        processFrame(nv21Bytes, rgbaArray, width, height, outWidth, outHeight, mirror);
    }

    private int processFrame(byte[] nv21, int[] out, int width, int height, int outWidth, int outHeight, boolean mirror) {
        decodeNv21(nv21, width, height, out, outWidth, outHeight, mirror);
        VisionDetRet face = detectFace(out, outWidth, outHeight);
        if (face == null) {
            return 0;
        }
        if (mBeard != null) {
            Bitmap frame = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            frame.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
            drawBeard(new Canvas(frame), mBeard, mBeardPoints, face.getFaceLandmarks());
            frame.getPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
            frame.recycle();
        }
        return 1;
    }

    // A face is the bounding box of the skin-coloured pixels when they cover at least a
    // twentieth of the picture; else null.
    private static VisionDetRet detectFace(int[] pixels, int w, int h) {
        int count = 0, left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isSkin(pixels[y * w + x])) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count == 0 || count * 20 < w * h) {
            return null;
        }
        int boxW = right + 1 - left, boxH = bottom + 1 - top;
        ArrayList<Point> landmarks = new ArrayList<>();
        for (float[] f : LANDMARKS) {
            landmarks.add(new Point(left + Math.round(f[0] * boxW), top + Math.round(f[1] * boxH)));
        }
        return new VisionDetRet(left, top, right + 1, bottom + 1, landmarks);
    }

    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15 && max - min > 15;
    }

    // Decodes the centred outWidth x outHeight part of an NV21 frame to opaque ARGB (BT.601),
    // mirrored left to right when asked.
    private static void decodeNv21(byte[] nv21, int width, int height, int[] out, int outWidth, int outHeight, boolean mirror) {
        int x0 = (width - outWidth) / 2, y0 = (height - outHeight) / 2;
        for (int y = 0; y < outHeight; y++) {
            int sy = y0 + y;
            for (int x = 0; x < outWidth; x++) {
                int sx = x0 + (mirror ? outWidth - 1 - x : x);
                float lum = 1.164f * Math.max((nv21[sy * width + sx] & 0xff) - 16, 0);
                int uv = width * height + (sy >> 1) * width + (sx & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                out[y * outWidth + x] = Color.rgb(clamp(lum + 1.596f * v),
                        clamp(lum - 0.813f * v - 0.391f * u), clamp(lum + 2.018f * u));
            }
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static void drawBeard(Canvas canvas, Bitmap beard, List<Point> beardPoints, List<Point> facePoints) {
        canvas.drawBitmap(beard, fitAffine(beardPoints, facePoints), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    // The affine map taking each point of from to its partner in to, fitted by least squares
    // (normal equations, solved by Cramer's rule).
    private static Matrix fitAffine(List<Point> from, List<Point> to) {
        double[][] m = new double[3][3];
        double[] sumX = new double[3], sumY = new double[3];
        int n = Math.min(from.size(), to.size());
        for (int i = 0; i < n; i++) {
            double[] p = {from.get(i).x, from.get(i).y, 1};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    m[r][c] += p[r] * p[c];
                }
                sumX[r] += p[r] * to.get(i).x;
                sumY[r] += p[r] * to.get(i).y;
            }
        }
        double[] a = solve3(m, sumX), b = solve3(m, sumY);
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{(float) a[0], (float) a[1], (float) a[2],
                (float) b[0], (float) b[1], (float) b[2], 0f, 0f, 1f});
        return matrix;
    }

    private static double[] solve3(double[][] m, double[] v) {
        double det = det3(m, -1, v);
        double[] x = new double[3];
        for (int c = 0; c < 3; c++) {
            x[c] = det3(m, c, v) / det;
        }
        return x;
    }

    // Determinant of m with column col replaced by v (none when col < 0).
    private static double det3(double[][] m, int col, double[] v) {
        double[][] a = new double[3][];
        for (int r = 0; r < 3; r++) {
            a[r] = m[r].clone();
            if (col >= 0) {
                a[r][col] = v[r];
            }
        }
        return a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1])
                - a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
                + a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
    }
}

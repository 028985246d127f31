/*
 * Draws the latest camera frame held in RGBbuffer with OpenGL ES 2.0. The view creates a renderer
 * that draws only when asked, and each draw uploads the whole frame as a texture, crops it to its
 * centred square in the vertex shader and stretches that square over the view. Frames reach the
 * renderer only through RGBbuffer's static state, and nothing is drawn until its can-draw flag is
 * set.
 */
package com.dalsarix.beardcamlive.glcam;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows RGBbuffer's latest frame; CameraClass asks for a render after each frame.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new FrameRenderer());
        // With WHEN_DIRTY the GL thread draws only after requestRender, so if no caller asks, the
        // picture stays frozen.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Draws the frame as a texture on a quad filling the view, showing the frame's centred square
     * (the part that capture saves).
     */
    private static class FrameRenderer implements GLSurfaceView.Renderer {

        /**
         * uScale shrinks the texture coordinates around the centre: for a 640x480 frame it is
         * (0.75, 1), so u spans 0.125 to 0.875, the middle 480 columns, while v spans the full
         * height.
         */
        private static final String VERTEX_SHADER =
                "attribute vec2 aPos;\n"
                        + "attribute vec2 aTex;\n"
                        + "uniform vec2 uScale;\n"
                        + "varying vec2 vTex;\n"
                        + "void main() {\n"
                        + "    gl_Position = vec4(aPos, 0.0, 1.0);\n"
                        + "    vTex = 0.5 + (aTex - 0.5) * uScale;\n"
                        + "}\n";
        // The frame's ints are 0xAARRGGBB; uploaded as RGBA bytes on a little-endian device they
        // read B, G, R, A, hence the swizzle.
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "uniform sampler2D uTex;\n"
                        + "varying vec2 vTex;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = vec4(texture2D(uTex, vTex).bgr, 1.0);\n"
                        + "}\n";
        // x, y, u, v for a triangle strip; the frame's first row is at the top.
        private static final float[] QUAD = {
                -1f, 1f, 0f, 0f,
                -1f, -1f, 0f, 1f,
                1f, 1f, 1f, 0f,
                1f, -1f, 1f, 1f};

        /**
         * A direct buffer in native byte order, because glVertexAttribPointer reads this client
         * memory directly.
         */
        private final FloatBuffer mQuad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        private int mProgram;
        private int mTexture;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(mProgram, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(mProgram);

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTexture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            // Frame sizes are usually not powers of two, and in ES 2.0 such a texture samples
            // correctly only with a non-mipmap filter and clamp-to-edge wrapping, which these four
            // settings give.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Until a first frame arrives, the view stays cleared to black.
            if (!RGBbuffer.ismCanDraw()) {
                return;
            }
            int[] pixels = RGBbuffer.getmRGBBytes();
            int width = RGBbuffer.getmPreviewWdith();
            int height = RGBbuffer.getmPreviewHeight();
            // The side of the centred square, for example 480 for a 640x480 frame.
            int side = Math.min(width, height);

            GLES20.glUseProgram(mProgram);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            // The int array is uploaded as width*height RGBA texels, four bytes per int, and
            // replaces the texture's contents on every draw.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
            // Texture unit 0 is the default active unit, and the texture is bound there.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTex"), 0);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uScale"),
                    (float) side / width, (float) side / height);

            int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
            int tex = GLES20.glGetAttribLocation(mProgram, "aTex");
            // Each vertex is four floats, a 16-byte stride; position 0 points at x, y and position
            // 2 at u, v of the first vertex.
            mQuad.position(0);
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
            mQuad.position(2);
            GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mQuad);
            GLES20.glEnableVertexAttribArray(pos);
            GLES20.glEnableVertexAttribArray(tex);
            // Four vertices drawn as a strip make the two triangles of the full-view quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private static int compileShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}

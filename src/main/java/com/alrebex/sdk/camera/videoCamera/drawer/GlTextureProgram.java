/*
 * Compiles one shader program, for either an external camera texture or a plain 2D texture as
 * chosen in the constructor, and draws a full quad with it. The vertex matrix places, turns and
 * mirrors the quad, and the texture matrix transforms its texture coordinates. Construction,
 * createTexture, draw and release all issue GL calls, so they must run on a thread with a current
 * GL context, as CameraDrawer does from onSurfaceCreated.
 */
package com.alrebex.sdk.camera.videoCamera.drawer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture on a quad with OpenGL ES 2: either the camera's external (OES) texture or a plain
 * 2D texture (the watermark), with a vertex matrix (placement, rotation, mirroring) and a texture
 * matrix (the SurfaceTexture transform).
 */
public class GlTextureProgram {

    /**
     * aPosition and aTextureCoord each receive two floats, so GL fills z with 0 and w with 1; that
     * lets a 4x4 SurfaceTexture transform act on (s, t, 0, 1).
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Sampling the camera's texture needs the OES external image extension and samplerExternalOES;
     * the 2D variant is the same shader with sampler2D.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * In triangle-strip order, (-1,-1), (1,-1), (-1,1), (1,1) form two triangles covering the
     * whole clip square. TEX pairs each corner with a texture coordinate from 0 to 1, with the
     * bottom left at (0,0).
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * A shared identity matrix for callers with no texture transform. It is a public mutable
     * array, so callers must not write into it.
     */
    public static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final boolean external;
    private final int program;
    private final int aPosition;
    private final int aTextureCoord;
    private final int uMVPMatrix;
    private final int uTexMatrix;
    private final FloatBuffer quad = floatBuffer(QUAD);
    private final FloatBuffer tex = floatBuffer(TEX);

    public GlTextureProgram(boolean external) {
        this.external = external;
        program = createProgram(VERTEX_SHADER, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        uMVPMatrix = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    /** A new texture name of this program's kind, with linear filtering and clamped edges. */
    public int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The target must match the sampler in the fragment shader. Edge clamping keeps samples
        // from wrapping when the texture matrix reaches near 0 or 1.
        int target = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture stays bound on return, and CameraDrawer relies on that binding to upload the
        // watermark.
        return textures[0];
    }

    public void draw(int textureId, float[] mvpMatrix, float[] texMatrix) {
        GLES20.glUseProgram(program);
        // The sTexture uniform is never set, so it keeps GL's default 0 and reads texture unit 0,
        // the unit bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
        // transpose is false because android.opengl.Matrix arrays are already column-major like
        // GL's.
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(aPosition);
        // A stride of 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, quad);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer with a Buffer needs a direct buffer in native byte order;
        // position(0) makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and throws with the driver's log, so a
        // GlTextureProgram either holds a linked program or is never constructed.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("GL program link failed: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("GL shader compile failed: " + log);
        }
        return shader;
    }
}

/*
 * Runs a video encoder on a HandlerThread that is driven by three messages. Start builds the
 * MediaCodec, the MediaMuxer and an EGL window surface over the codec's input surface. Each frame
 * message is drawn onto that surface and submitted with its timestamp. Stop drains the codec,
 * closes the file and calls the listener. The public methods only post messages while holding
 * lock, so codec, muxer and EGL state is touched on the encoder thread alone. Each startRecording
 * makes a new thread, and any exception while handling a message releases everything.
 */
package com.alrebex.sdk.camera.videoCamera.record.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.alrebex.sdk.camera.videoCamera.drawer.GlTextureProgram;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the camera frames drawn on the GL thread into an H.264 MP4 file. The encoder runs on its
 * own thread with an EGL context shared with the preview's, so it draws the same camera texture
 * (and watermark) into MediaCodec's input surface; MediaMuxer writes the file. When a recording
 * has been written, EncodeListener.onEncoded is called on the encoder thread.
 */
public class TextureMovieEncoder {

    private static final String TAG = "TextureMovieEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * These are hints in the encoder's format; with an I-frame interval of 1, one key frame per
     * second is requested.
     */
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;

    /**
     * One thread handles these messages, so the order in which they were posted is the order in
     * which the work is done.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_FRAME = 2;

    public interface EncodeListener {
        void onEncoded();
    }

    /** What to record: the file, the frame size and bit rate, and the preview's EGL context. */
    public static class EncoderConfig {
        final String outputPath;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext sharedContext;
        final EncodeListener listener;

        public EncoderConfig(String outputPath, int width, int height, int bitRate, EGLContext sharedContext,
                             EncodeListener listener) {
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.sharedContext = sharedContext;
            this.listener = listener;
        }
    }

    /** One frame to draw: camera texture and matrices, and an optional overlay texture. */
    private static class Frame {
        int textureId;
        float[] mvpMatrix;
        float[] texMatrix;
        int overlayTextureId;
        float[] overlayMatrix;
        long timestampNanos;
    }

    /**
     * Guards recording, handler and thread, so start, stop and frame posting from different
     * threads see one consistent state.
     */
    private final Object lock = new Object();
    private Handler handler;
    private HandlerThread thread;
    /**
     * Volatile so that isRecording can read it without taking lock.
     */
    private volatile boolean recording;

    // encoder thread state
    private EncoderConfig config;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec reports its output format and the track is added; muxerStarted
     * flips at the same moment.
     */
    private int trackIndex = -1;
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private GlTextureProgram cameraProgram;
    private GlTextureProgram overlayProgram;

    public boolean isRecording() {
        return recording;
    }

    public void startRecording(EncoderConfig config) {
        synchronized (lock) {
            if (recording) {
                Log.w(TAG, "already recording");
                return;
            }
            recording = true;
            thread = new HandlerThread(TAG);
            thread.start();
            // A new thread and handler are made for each recording, because stopRecording quits
            // the old thread.
            handler = new EncoderHandler(thread);
            handler.sendMessage(handler.obtainMessage(MSG_START, config));
        }
    }

    public void stopRecording() {
        synchronized (lock) {
            if (!recording || handler == null) {
                return;
            }
            recording = false;
            handler.sendMessage(handler.obtainMessage(MSG_STOP));
            // quitSafely lets the frames already queued and the stop message run before the looper
            // ends; clearing handler makes later frameAvailable calls return early.
            thread.quitSafely();
            handler = null;
            thread = null;
        }
    }

    /**
     * Queues a frame; call on the GL thread after drawing the preview. Frames sent while not
     * recording are dropped.
     */
    public void frameAvailable(int textureId, float[] mvpMatrix, float[] texMatrix, int overlayTextureId,
                               float[] overlayMatrix, long timestampNanos) {
        synchronized (lock) {
            // Frames with a zero timestamp are dropped along with frames that arrive while not
            // recording.
            if (!recording || handler == null || timestampNanos == 0) {
                return;
            }
            Frame frame = new Frame();
            frame.textureId = textureId;
            // The matrices are copied because the frame is drawn later on the encoder thread, and
            // the caller's arrays may change before then; texture ids are passed as they are.
            frame.mvpMatrix = mvpMatrix.clone();
            frame.texMatrix = texMatrix.clone();
            frame.overlayTextureId = overlayTextureId;
            frame.overlayMatrix = overlayMatrix == null ? null : overlayMatrix.clone();
            frame.timestampNanos = timestampNanos;
            handler.sendMessage(handler.obtainMessage(MSG_FRAME, frame));
        }
    }

    private class EncoderHandler extends Handler {
        EncoderHandler(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_START:
                        prepare((EncoderConfig) msg.obj);
                        break;
                    case MSG_FRAME:
                        drawFrame((Frame) msg.obj);
                        break;
                    case MSG_STOP:
                        finish();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "encoder", e);
                // After a failure in start or in a frame, everything is released, so later frames
                // find codec null and return. A failure in stop needs nothing more, because finish
                // releases in its finally block.
                if (msg.what != MSG_STOP) {
                    releaseAll();
                }
            }
        }
    }

    private void prepare(EncoderConfig config) throws IOException {
        this.config = config;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.width, config.height);
        // With the surface colour format, frames enter through the input surface created below
        // rather than through input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface has to come after configure and before start.
        Surface inputSurface = codec.createInputSurface();
        codec.start();
        // The muxer is not started here, because a track can only be added once the codec reports
        // its real output format in drainEncoder.
        muxer = new MediaMuxer(config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackIndex = -1;
        muxerStarted = false;

        // EGL is set up on this thread before the GL programs are made, so the programs belong to
        // the encoder's context.
        setUpEgl(config.sharedContext, inputSurface);
        cameraProgram = new GlTextureProgram(true);
        overlayProgram = new GlTextureProgram(false);
    }

    private void setUpEgl(EGLContext sharedContext, Surface surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // EGL_RECORDABLE_ANDROID asks for a config whose surfaces can feed a video encoder; only
        // the first matching config is taken.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new RuntimeException("no recordable EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing with the preview's context is what lets texture ids created there be drawn in
        // this context.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0],
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // The window surface wraps the codec's input surface, so each swap hands one frame to the
        // encoder.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void drawFrame(Frame frame) {
        if (codec == null) {
            return;
        }
        // Pending output is drained before each frame so the codec's output buffers keep being
        // freed. With endOfStream false, the drain returns as soon as no output is ready within
        // the timeout.
        drainEncoder(false);
        GLES20.glViewport(0, 0, config.width, config.height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        cameraProgram.draw(frame.textureId, frame.mvpMatrix, frame.texMatrix);
        // The overlay is drawn only when it has both a texture and a matrix. Alpha blending lays
        // it over the camera image and is turned off again so the next camera draw is not blended.
        if (frame.overlayTextureId != 0 && frame.overlayMatrix != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            overlayProgram.draw(frame.overlayTextureId, frame.overlayMatrix, GlTextureProgram.IDENTITY);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The presentation time has to be set before the swap that submits the frame; it becomes
        // the sample time in the file.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, frame.timestampNanos);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    private void finish() {
        // The listener is read first and called after the codec and muxer are released, so the
        // file is closed by the time onEncoded runs.
        EncodeListener listener = config != null ? config.listener : null;
        try {
            if (codec != null) {
                drainEncoder(true);
            }
        } finally {
            releaseAll();
        }
        if (listener != null) {
            listener.onEncoded();
        }
    }

    /** Moves encoded output to the muxer; with endOfStream, signals the end and drains it all. */
    private void drainEncoder(boolean endOfStream) {
        // Each dequeue waits up to 10 ms.
        final int timeoutUs = 10000;
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
            // Outside end of stream, no output means going back to drawing. At end of stream the
            // loop keeps waiting until the buffer flagged END_OF_STREAM arrives.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can be started only once, so a second format change is treated as an
                // error.
                if (muxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec config data is already part of the format given to addTrack, so its buffer
                // is not written as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Output that arrives before the muxer has started is released without being
                // written.
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer is returned, whether written or not, so the codec does not
                // run out of output buffers.
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Each step checks its handle and then clears it, so a second call does nothing; it runs on
     * the encoder thread, from finish or after a failure.
     */
    private void releaseAll() {
        if (codec != null) {
            try {
                // stop can throw if the codec never reached a running state; release still
                // follows.
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // stop is called only after start. It can still throw, for example when no sample
                // was written; that is logged so release still runs.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "muxer stop", e);
            }
            muxer.release();
            muxer = null;
        }
        // The GL programs are released while the encoder's context is still current, before that
        // context is unbound and destroyed below.
        if (cameraProgram != null) {
            cameraProgram.release();
            cameraProgram = null;
        }
        if (overlayProgram != null) {
            overlayProgram.release();
            overlayProgram = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        // The handles are reset so that a later call skips the EGL block.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}

package devicestub;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Device stand-in (camera and microphone): prepare opens the output file, failing as a device
 * does when it cannot; when recording stops, a real one-second mp4 of the recorder's video size,
 * with sound, stands at its output path, made by the machine's ffmpeg. A host may have the next
 * stop come before any frame was recorded: a device's stop then throws and the file stays empty.
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {

    public static boolean nothingRecorded;

    @Implementation
    @Override
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) {
            ShadowRecorder.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    /** Throws the checked exception that MediaRecorder.prepare declares. */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> void rethrow(Exception e) throws E {
        throw (E) e;
    }

    @Implementation
    @Override
    protected void stop() {
        if (nothingRecorded) {
            nothingRecorded = false;
            throw new RuntimeException("stop failed: no data recorded");
        }
        super.stop();
        String size = getVideoWidth() + "x" + getVideoHeight();
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                    "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=30:duration=1",
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", getOutputPath())
                    .inheritIO().start();
            if (ffmpeg.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg could not make the recording");
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

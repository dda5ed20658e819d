package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the FFmpeg library (not served): it hands the command to the machine's ffmpeg
 * program (Debian's package ffmpeg) on a worker thread, turns its log into percentages, and tells
 * the subscriber on the main thread of progress, then of the end or of ffmpeg's last message.
 */
public class RxFFmpegInvoke {

    private static final String TAG = "RxFFmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** command: "ffmpeg" and its arguments, one word each. */
    public void runCommand(String[] command, RxFFmpegSubscriber subscriber) {
        Handler main = new Handler(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        // Each call starts its own thread and ffmpeg process; this stub has no way to stop a run,
        // so onCancel is never called.
        new Thread(() -> {
            String last = "";
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                double duration = 0;
                InputStream in = process.getInputStream();
                StringBuilder line = new StringBuilder();
                for (int c; (c = in.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    last = line.toString();
                    line.setLength(0);
                    if (debug) {
                        Log.d(TAG, last);
                    }
                    Matcher d = DURATION.matcher(last);
                    Matcher t = TIME.matcher(last);
                    if (duration == 0 && d.find()) {
                        duration = seconds(d);
                    } else if (duration > 0 && t.find()) {
                        int progress = (int) (seconds(t) * 100 / duration);
                        long time = System.currentTimeMillis() - start;
                        main.post(() -> subscriber.onProgress(progress, time));
                    }
                }
                if (process.waitFor() == 0) {
                    main.post(subscriber::onFinish);
                    return;
                }
            } catch (IOException | InterruptedException e) {
                last = e.toString();
            }
            String message = last;
            main.post(() -> subscriber.onError(message));
        }).start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}

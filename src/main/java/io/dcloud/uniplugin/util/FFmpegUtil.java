/*
 * Builds an FFmpeg command that overlays an image on a video through a caller-supplied filter
 * graph, with audio copied unchanged, and runs a command through RxFFmpeg.
 */
package io.dcloud.uniplugin.util;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * FFmpeg 命令
 */
public class FFmpegUtil {

    /**
     * 视频叠加水印图片的命令，音频原样保留
     */
    public static String addWaterMark(String videoPath, String imagePath, String filter, String outPath) {
        return "ffmpeg -y -i " + videoPath + " -i " + imagePath + " -filter_complex " + filter + " -c:a copy " + outPath;
    }

    public static void runCommand(String command, RxFFmpegSubscriber subscriber) {
        // The command is split on single spaces, so each path and the filter must be free of
        // spaces to stay a single argument.
        RxFFmpegInvoke.getInstance().runCommand(command.split(" "), subscriber);
    }
}

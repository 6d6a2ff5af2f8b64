/*
 * Maps a video type to its download URL and file name and builds the local path under the app's
 * external cache directory. It also checks whether a finished download is present by comparing the
 * file's MD5 with the expected digest, ignoring case.
 */
package com.obrinex.robot.robot.dk39.service;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.utils.file.FileUtils;

import java.io.File;

public class VideoStorage {
    public static String getDownloadUrl(VideoType videoType) {
        switch (videoType) {
            // default falls through to DK39Video, so any type yields DK39Video's values.
            default:
            case DK39Video:
                return VideoType.DK39Video.getDownul();
        }
    }

    public static String getVideoFileName(VideoType videoType) {
        switch (videoType) {
            default:
            case DK39Video:
                return VideoType.DK39Video.getFilename();
        }
    }

    // The video counts as downloaded only if the file exists and its MD5 matches.
    public static boolean isVideoDownloaded(Context context, VideoType videoType) {
        if (TextUtils.isEmpty(videoType.getFilename()) || TextUtils.isEmpty(videoType.getMd5()))
            return false;
        String path = getFilePath(context, videoType.getFilename());
        return FileUtils.isFileExists(path) && videoType.getMd5().equalsIgnoreCase(FileUtils.getFileMd5(path));
    }

    private static String getVideoDir(Context context) {
        return context.getApplicationContext().getExternalCacheDir().getAbsolutePath();
    }

    public static String getFilePath(Context context, String filename) {
        // For example, the file name dk3video.mp4 becomes the cache directory's absolute path,
        // then a separator, then dk3video.mp4.
        return new StringBuffer().append(getVideoDir(context)).append(File.separator).append(filename).toString();
    }
}

package io.dcloud.uniplugin;

import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * 根据文件路径获取MimeType
     */
    public static String getFileMimeType(String path){
        try {
            // Encoding lets names with spaces or non-ASCII text, like 示例(8).png, still yield
            // "png". Unknown extensions return null.
            // URLEncoder writes a space as "+", which getFileExtensionFromUrl does not accept, so
            // spaces are written as "%20".
            String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(path,"UTF-8").replace("+","%20"));
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "*/*";
    }
}

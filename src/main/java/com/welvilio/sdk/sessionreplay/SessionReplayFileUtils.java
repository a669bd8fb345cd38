/*
 * Stores and reads the files of one session replay: device info, touch events, a JSON session
 * bean, .image files and an append-only event file. The event file is built from separately
 * gzip-compressed pieces: appendSessionEvent writes an opening prefix on an empty file or a comma
 * otherwise, then the caller's bytes, and endSessionEvents writes the closing suffix, all through
 * one static buffered stream tied to the path it was opened on. readSessionImages joins the .image
 * files of a directory the same way between gzip-compressed brackets.
 */
package com.welvilio.sdk.sessionreplay;

import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.sessionreplay.SessionReplayRequest;
import com.welvilio.sdk.logging.AgentLogger;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.util.FileUtils;
import com.welvilio.sdk.util.JsonEncoder;
import com.google.gson.Gson;
import com.welvilio.sdk.codec.ByteUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SessionReplayFileUtils {
    private static final AgentLogger logger = LoggerFactory.getLogger();
    /**
     * One shared writer serves every session path. It is never closed here; it is reopened when
     * the session path changes.
     */
    private static BufferedOutputStream replayWriter ;
    /**
     * Path replayWriter was opened on; appendSessionEvent reuses the stream only while the path
     * matches, and endSessionEvents refuses any other path.
     */
    private static String replayWriterPath;
    /**
     * Gzip-compressed "[", "," and "]", built on the first readSessionImages call; an empty array
     * marks them as not built yet.
     */
    private static byte[] bracketOpen = new byte[0];
    private static byte[] commaBytes = new byte[0];
    private static byte[] bracketClose = new byte[0];


    /**
     * 读设备信息
     * @param sessionPath session路径
     * @return 设备信息
     */
    @SuppressWarnings("WeakerAccess")
    public static String readDeviceInfo(String sessionPath) {
        // Reads the "deviceInfo" file inside the session directory; a blank path, a missing
        // directory or a read error all give an empty string rather than null.
        if(TextUtils.isEmpty(sessionPath)){
            return "";
        }
        if(!new File(sessionPath).exists()){
            return "";
        }
        try {
            return FileUtils.readString(sessionPath+ File.separator+"deviceInfo");
        } catch (IOException e) {
            return "";
        }
    }


    /**
     * 写入session信息
     * @param sessionBean session信息
     * @return 是否写入成功
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean writeSessionBean(SessionReplayRequest sessionBean,String sessionPath){
        try {
            // Serializes the bean with Gson and hands the text to FileUtils.writeString; only an
            // IOException is caught and turned into false.
            String content = new Gson().toJson(sessionBean);
            return FileUtils.writeString(sessionPath,content);
        }catch (IOException e){
            logger.error("SessionReplayFileUtils- writeSessionReplayBean",e);
            return false;
        }
    }

    /**
     * 保存图片到文件
     * @param bitmapArray 图片输出流
     * @param filePath 文件路径
     * @return 保存结果
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean saveImage(byte[] bitmapArray,String filePath) {
        if (JsonEncoder.isEmpty(filePath)) {
            return false;
        }
        try {
            // The stream opens without append, so any existing file at filePath is replaced by
            // bitmapArray.
            if (!FileUtils.createFile(filePath)) {
                return false;
            }
            File file = new File(filePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bitmapArray);
                fos.flush();
            } finally {
                if (fos != null) {
                    try {
                        // A failure while closing is logged, and the method still returns true
                        // since the bytes were already written and flushed.
                        fos.close();
                    } catch (Throwable throwable) {
                        LoggerFactory.getLogger().error("saveByteArrayToFile error ", throwable);
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            logger.error("SessionReplayFileUtils- writeSessionImage",e);
            return false;
        }
    }

    /**
     * 拼接字节
     * @param preBytes 拼接附带字节
     * @param addBytes 拼接追加字节
     * @return 拼接结果字节
     */
    @SuppressWarnings("WeakerAccess")
    public static byte[] concatBytes(byte[] preBytes,byte[] addBytes){
        // Example: 3 bytes and 2 bytes give a 5-byte array with preBytes first; a null argument
        // throws NullPointerException.
        byte[] dstByte = new byte[preBytes.length + addBytes.length];
        System.arraycopy(preBytes, 0, dstByte, 0, preBytes.length);
        System.arraycopy(addBytes, 0, dstByte, preBytes.length, addBytes.length);
        return dstByte;
    }

    /**
     * 写入session事件
     * 若从未写入改为写入写则追加
     * @param eventBytes 事件字节
     * @return 写入结果
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean appendSessionEvent(byte[] eventBytes,String sessionPath){
        // Because | binds tighter than ||, this means null, or empty array or blank path; a null
        // array returns before its length is read.
        if(eventBytes == null || eventBytes.length == 0 | TextUtils.isEmpty(sessionPath)){
            return false;
        }

        try {
            if (!FileUtils.createFile(sessionPath)) {
                return false;
            }
            File file = new File(sessionPath);
            // An empty file marks the session's first event: a new appending stream replaces any
            // earlier writer, and the gzip-compressed opening prefix is written first.
            if (file.length()==0){
                FileOutputStream fos;
                fos = new FileOutputStream(file,true);
                replayWriter = new BufferedOutputStream(fos);
                replayWriterPath = sessionPath;
                byte[] openContent = "{\"msd\":[".getBytes();
                openContent = ByteUtils.gzip(openContent);
                replayWriter.write(openContent);
            }else {
                byte[] separator = ",".getBytes();
                separator = ByteUtils.gzip(separator);
                // Reopened in append mode when no stream exists or it belongs to another session,
                // so new bytes land after the file's existing content.
                if (replayWriter == null || !sessionPath.equals(replayWriterPath)){
                    FileOutputStream fos;
                    fos = new FileOutputStream(file,true);
                    replayWriter = new BufferedOutputStream(fos);
                    replayWriterPath = sessionPath;
                }
                replayWriter.write(separator);
            }
            // Written as given, with no compression here. Example: events A then B followed by
            // endSessionEvents leave gzip({"msd":[) + A + gzip(,) + B + gzip(]}).
            replayWriter.write(eventBytes);
            // Flushed per event so the bytes reach the file before returning; the stream stays
            // open for the next call.
            replayWriter.flush();
            return true;
        }catch (Exception e){
            logger.error("SessionReplayFileUtils- writeSessionEvent",e);
            return false;
        }
    }

    /**
     * 读取会话图片
     * @param sessionPath session内部路径
     * @return 读取结果字节
     */
    @SuppressWarnings("WeakerAccess")
    public static byte[] readSessionImages(String sessionPath){
        // Built once, and again only if an earlier attempt left any of them empty; a gzip failure
        // makes this call return null.
        if(bracketOpen.length==0||commaBytes.length==0||bracketClose.length==0){

            try {
                commaBytes = ",".getBytes();
                commaBytes = ByteUtils.gzip(commaBytes);
                bracketOpen = "[".getBytes();
                bracketOpen = ByteUtils.gzip(bracketOpen);
                bracketClose = "]".getBytes();
                bracketClose = ByteUtils.gzip(bracketClose);
            }catch (Throwable e){
                logger.log("readSessionImage error "+e);
                return null;
            }

        }

        byte[] images = null;

        List<File> imageFiles = new ArrayList<>();
        File file = new File(sessionPath);
        if(!file.exists()){
            return null;
        }

        // Only direct children ending in .image are taken, in the order listFiles returns them; a
        // missing path, a plain file or no images gives null.
        File[] imgFiles = file.listFiles(new ImageFileFilter());
        if(imgFiles == null || imgFiles.length == 0){
            return null;
        }

        List<File> pictureFiles = Arrays.asList( imgFiles );
        int pictureCount = pictureFiles.size();

        if(pictureCount > 0) {
            // Example with three images: gzip([) + img1 + gzip(,) + img2 + gzip(,) + img3 +
            // gzip(]), each image copied as stored. A read error on any image returns null for the
            // whole result.
            images = bracketOpen;
            for (int i = 0; i < pictureCount; i++) {
                try {
                    if (i != 0) {
                        images = SessionReplayFileUtils.concatBytes(images,commaBytes);
                    }
                    images = SessionReplayFileUtils.concatBytes(images, FileUtils.readBytes(pictureFiles.get(i).getAbsolutePath()));
                } catch (IOException e) {
                    logger.error("SessionReplayFileUtils- readSessionImage",e);
                    return null;
                }
            }
            images = SessionReplayFileUtils.concatBytes(images,bracketClose);
        }else{
            images = SessionReplayFileUtils.concatBytes(bracketOpen,bracketClose);
        }
        return images;

    }

    /**
     * 结束事件记录
     * @param sessionPath session路径
     * @return 写入结果
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean endSessionEvents(String sessionPath){
        if(TextUtils.isEmpty(sessionPath)){
            return false;
        }

        if(!new File(sessionPath).exists()){
            return false;
        }

        // Ending requires that appendSessionEvent has opened the writer on this session path.
        if (replayWriter == null || !sessionPath.equals(replayWriterPath)) {
            return false;
        }

        try{
            // Writes the gzip-compressed closing suffix through the writer opened by
            // appendSessionEvent and flushes it; the writer is neither closed nor cleared here.
            byte[] closeContent = "]}".getBytes();
            closeContent = ByteUtils.gzip(closeContent);
            replayWriter.write(closeContent);
            replayWriter.flush();
            return true;
        }catch (Exception e){
            logger.error("SessionReplayFileUtils- writeSessionEventEnd",e);
            return false;
        }

    }

    /**
     * 读取sessionEvent
     * @param sessionPath session路径
     * @return sessionEvent内容字节
     */
    @SuppressWarnings("WeakerAccess")
    public static byte[] readTouchEvents(String sessionPath){
        if(TextUtils.isEmpty(sessionPath)){
            return null;
        }
        if(!new File(sessionPath).exists()){
            return null;
        }
        try{
            // Reads the "touchEvent" file inside the session directory; null on a blank path, a
            // missing directory or a read error.
            return FileUtils.readBytes(sessionPath+File.separator+"touchEvent");
        }catch (IOException e){
            logger.error("SessionReplayFileUtils- readSessionEvent",e);
            return null;
        }
    }

}

/*
 * Builds and parses the byte packets of a small file-sync protocol, and holds static state that
 * every caller in the JVM shares. Each packet starts with the two header bytes and a type byte.
 * Every packet except the heartbeat then has a 4-byte big-endian length and a payload. The
 * builders put these parts together with int2ByteNew, short2ByteNew and byteMerger. getJsonStr
 * reads them back with byte2int. getFileMd5 hashes a file in reads of PACEAGE_MAX_FILE_LENGTH
 * bytes, and getReason turns a signed refuse code into a message.
 */
package com.selrivik;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 静态常量与相关辅助方法
 */
public class OSSConst {

    //设定打包大小
    public static int PACEAGE_MAX_FILE_LENGTH = 800 * 1024;
    //媒体缓存文件名
    public static String MEDIA_CACHE_LIST_FILE_NAME = "MediaCacheListFile";
    public static String MEDIA_CACHE_DATE_FILE_NAME = "MediaCacheDateFile";
    //最大文件保存天数
    public static int EXPIRED_FILE_DATE = 90;
    //OSS服务器同步口令
    public static String secretKey = "XXXXXXXXXX";
    //OSS包头定义
    public static byte PACEAGE_HEADER1 = 0x5C;
    /**
     * Every builder writes HEADER1 and then this byte as the first two bytes, and getJsonStr skips
     * both without checking them.
     */
    public static byte PACEAGE_HEADER2 = 0x74;
    //OSS包定义(OSS服务器端)
    //心跳包
    public static byte PACEAGE_TYPE_HEART_BEAT = (byte) 0xFF;
    //客户端请求获取同步Key
    public static byte PACEAGE_TYPE_CLIENT_REQUEST_GET_SYNCKEY = 0x0;
    //客户请求发送文件
    public static byte PACEAGE_TYPE_CLIENT_REQUEST_SEND_FILE = 0x1;
    //客户端上传文件
    public static byte PACEAGE_TYPE_CLIENT_SEND_FILE_PART = 0x2;
    //客户端请求下载文件
    public static byte PACEAGE_TYPE_CLIENT_REQUEST_GET_FILE = 0x3;
    //服务端发送同步Key
    public static byte PACEAGE_TYPE_SERVER_SEND_SYNCKEY = 0x0;
    //服务端接受上传文件
    public static byte PACEAGE_TYPE_SERVER_ACCEPT_RECEIVE_FILE = 0x1;
    //服务端拒绝上传文件
    public static byte PACEAGE_TYPE_SERVER_REFUSE_RECEIVE_FILE = 0x2;
    //服务端接受文件分包
    public static byte PACEAGE_TYPE_SERVER_RECEIVE_FILE_PART = 0x3;
    //服务端拒绝上发送文件
    public static byte PACEAGE_TYPE_SERVER_REFUSE_SEND_FILE = 0x4;
    //服务端发送文件给OSS客户端
    public static byte PACEAGE_TYPE_SERVER_SEND_FILE = 0x5;
    //服务端拒绝OSS客户端发送文件
    public static byte PACEAGE_TYPE_SERVER_REFUSE_CLIENT_SEND_FILE = 0x6;
    //服务端通知OSS客户端文件接收完毕
    public static byte PACEAGE_TYPE_SERVER_RECEIVE_FILE_COMPLETE = 0x9;
    //服务端通知OSS客户端文件上传进度
    public static byte PACEAGE_TYPE_SERVER_RECEIVE_FILE_PROGRESS = 0xa;

    //拒绝原因定义(OSS服务器端)
    //因为同步Id不一致导致拒绝接受文件
    public static byte REFUSE_REASON_SYNCKEY_ERROR = (byte) 0xFF;
    //因为上传文件签名不一致导致拒绝接受文件
    public static byte REFUSE_REASON_SECRETKEY_ERROR = (byte) 0xFE;
    //因为上传文件格式不允许导致拒绝接受文件
    public static byte REFUSE_REASON_FILE_FOMART_ERROR = (byte) 0xFD;
    //因为上传文件超出规定大小导致拒绝接受文件
    public static byte REFUSE_REASON_FILE_SIZE_ERROR = (byte) 0xFC;
    //因为上传文件的md5在服务器已经存在导致拒绝接受文件
    public static byte REFUSE_REASON_FILE_MD5_EXIST_ERROR = (byte) 0xFB;
    //因为当前Sesson中没有可允许上传文件的信息导致拒绝接受文件
    public static byte REFUSE_REASON_NO_ACCEPT_UPLOAD_FILE_ERROR = (byte) 0xFA;
    //因为当前文件不存在导致拒绝下发文件
    public static byte REFUSE_REASON_NO_FOUND_SEND_FILE_ERROR = (byte) 0xF9;
    //上传该部分文件的MD5跟传上来的md5不一致
    public static byte REFUSE_REASON_SEND_FILE_PART_MD5_ERROR = (byte) 0xF8;
    //保存该部分文件是出错导致拒绝上传
    public static byte REFUSE_REASON_SAVE_FILE_PART_ERROR = (byte) 0xF7;
    //请求保存文件出现未知错误导致拒绝上传
    public static byte REFUSE_REASON_REQUEST_SAVE_FILE_UNKNOWN_ERROR = (byte) 0xF6;


    //使用的同步Key(OSS服务器端)
    public static String uploadSyncKey = "";
    /**
     * Both keys start empty and are public mutable statics, so any code that changes them changes
     * them for all callers.
     */
    public static String downloadSyncKey = "";

    //缓存上传队列信息
    public static JSONArray uploadJsonArray = new JSONArray();
    /**
     * This is a boxed Boolean that starts at false, and being static, one flag covers every
     * caller.
     */
    public static Boolean isUploadingFlg = false;

    //byte缓存器
    public static byte[] uploadCacheBytes = null;
    /**
     * Both caches start null, so readers must allow for a missing buffer.
     */
    public static byte[] downloadCacheBytes = null;
    public static JSONObject videoErrorObj = null;

    //辅助常量
    public static String packageTail = "</OSSSocketPackageOver>";

    //获取包中的json字符串
    public static String getJsonStr(byte[] bytes) {
        // The length field is at offsets 3 to 6 and the JSON starts at offset 7. The array must
        // hold at least 7 bytes, or arraycopy throws before any check runs.
        String dataStr = "";
        byte[] packageLengthBytes = new byte[4];
        System.arraycopy(bytes, 3, packageLengthBytes, 0, 4);
        int jsonStringLength = byte2int(packageLengthBytes);
        // A negative length, or one longer than the bytes after offset 7, leaves the result "".
        // For example, with a length field of 00 00 00 05 and a 12-byte array, 12-7=5 is at least
        // 5, so five bytes are decoded.
        if (jsonStringLength >= 0 && bytes.length - (3 + 4) >= jsonStringLength) {
            byte[] jsonStringBytes = new byte[jsonStringLength];
            //将包中的json字符串转换出来
            System.arraycopy(bytes, 3 + 4, jsonStringBytes, 0, jsonStringLength);
            // Decodes with the platform default charset, the same one the builders' getBytes calls
            // use, so a round trip holds on one platform.
            dataStr = new String(jsonStringBytes);
        }
        return dataStr;
    }
    //获取包中的json字符串
    public static String getJsonStrMina(byte[] bytes) {
        // Takes the same steps with the same offsets as getJsonStr, so both give identical results
        // for the same input.
        String dataStr = "";
        byte[] packageLengthBytes = new byte[4];
        System.arraycopy(bytes, 3, packageLengthBytes, 0, 4);
        int jsonStringLength = byte2int(packageLengthBytes);
        if (jsonStringLength >= 0 && bytes.length - (3 + 4) >= jsonStringLength) {
            byte[] jsonStringBytes = new byte[jsonStringLength];
            //将包中的json字符串转换出来
            System.arraycopy(bytes, 3 + 4, jsonStringBytes, 0, jsonStringLength);
            dataStr = new String(jsonStringBytes);
        }
        return dataStr;
    }
    public static short byte2short(byte[] b) {
        // Reads b[0] and b[1] big-endian. The compound operators cast back to short after each
        // step, so a set top bit gives a negative value: {0x01,0x02} gives 258, and {0xFF,0xFE}
        // gives -2.
        short l = 0;
        for (int i = 0; i < 2; i++) {
            l <<= 8;                     //<<=和我们的 +=是一样的，意思就是 l = l << 8
            l |= (b[i] & 0xff);
        }
        return l;
    }

    //将四位byte数组转换为int
    public static int byte2int(byte[] bytes) {
        // Reads bytes[0..3] big-endian. The shifted bytes fill separate bits, so + acts like |.
        // {0,0,1,0} gives 256, and a first byte of 0x80 or more gives a negative int, which
        // getJsonStr rejects.
        int result = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            result += (bytes[i] & 0x000000FF) << shift;
        }
        return result;
    }

    /**
     * short转为2位字节数组，高位在前
     */
    public static byte[] short2ByteNew(short x) {
        // This is the inverse of byte2short: 258 becomes {0x01,0x02}.
        byte[] bb = new byte[2];
        bb[0] = (byte) ((x >> 8) & 0xff);
        bb[1] = (byte) (x & 0xff);
        return bb;
    }

    /**
     * int转为4位字节数组 <code>byte[4]</code>，first byte will be highest order,
     * last byte lowest order.
     */
    public static byte[] int2ByteNew(int x) {
        // This is the inverse of byte2int: 300 (0x12C) becomes {0x00,0x00,0x01,0x2C}.
        byte[] bb = new byte[4];
        bb[0] = (byte) ((x >> 24) & 0xff);
        bb[1] = (byte) ((x >> 16) & 0xff);
        bb[2] = (byte) ((x >> 8) & 0xff);
        bb[3] = (byte) (x & 0xff);
        return bb;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array returns null rather than "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops the leading zero, so one-digit values are padded: 0x0A
            // becomes "0a", in lower case.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] join(byte[] a1, byte[] a2) {
        // This gives the same result as byteMerger, copying by loop instead of arraycopy. A null
        // argument throws NullPointerException.
        int al1 = a1.length;
        int al2 = a2.length;
        byte[] b = new byte[al1 + al2];
        for (int i = 0; i < a1.length; i++) {
            b[i] = a1[i];
        }
        for (int i = 0; i < a2.length; i++) {
            b[a1.length + i] = a2[i];
        }
        return b;
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        // The builders nest this call, so each level copies the whole prefix built so far again.
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static String getFileMd5(File file) {
        // Returns "" for a null or missing file. It also returns "" when reading fails, because
        // the error is only printed and md5 keeps its initial value.
        MessageDigest messageDigest = null;
        String md5 = "";
        RandomAccessFile in = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            if (file == null)
            {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            {
                in = new RandomAccessFile(file, "r");
                byte[] buf = new byte[OSSConst.PACEAGE_MAX_FILE_LENGTH];
                int len = -1;
                while ((len = in.read(buf)) != -1) {
                    messageDigest.update(buf, 0, len);
                }
                // Signum 1 reads the digest as a positive number. toString(16) drops leading
                // zeros, so a digest that starts with 0x0f yields 31 digits until the loop below
                // adds one "0".
                md5 = new BigInteger(1, messageDigest.digest()).toString(16);
            }
            // 不够32位的在前面补0
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file on the early returns and on every caught error.
            if (in != null)
            {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    public static void writeFile(byte[] message, String path) {
        // Opens in "rw" mode, so a missing file is created. The seek to the end makes every
        // call append. Errors are only printed; the file is closed either way.
        try (RandomAccessFile rf = new RandomAccessFile(path, "rw")) {
            long fileLength = rf.length();
            rf.seek(fileLength);
            rf.write(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys match the REFUSE_REASON bytes read as signed values: (byte)0xFF is -1 and
     * (byte)0xF6 is -10, so Byte.toString of a reason gives the key. An unknown string returns "",
     * and null throws NullPointerException.
     */
    public static String getReason(String packageType) {
        String responseString = "";
        if (packageType.equals("-1")) {
            responseString = "因为同步Id不一致导致拒绝接受文件";
        } else if (packageType.equals("-2")) {
            responseString = "因为上传文件签名不一致导致拒绝接受文件";
        } else if (packageType.equals("-3")) {
            responseString = "因为上传文件格式不允许导致拒绝接受文件";
        } else if (packageType.equals("-4")) {
            responseString = "因为上传文件超出规定大小导致拒绝接受文件";
        } else if (packageType.equals("-5")) {
            responseString = "因为上传文件的md5在服务器已经存在导致拒绝接受文件";
        } else if (packageType.equals("-6")) {
            responseString = "因为当前Sesson中没有可允许上传文件的信息导致拒绝接受文件";
        } else if (packageType.equals("-7")) {
            responseString = "因为当前文件不存在导致拒绝发送文件";
        } else if (packageType.equals("-8")) {
            responseString = "上传该部分文件的MD5跟传上来的md5不一致";
        } else if (packageType.equals("-9")) {
            responseString = "保存该部分文件是出错导致拒绝上传";
        } else if (packageType.equals("-10")) {
            responseString = "请求保存文件出现未知错误导致拒绝上传";
        }
        return responseString;
    }

    //生成激活包
    public static byte[] buildActiveMessage() {
        // The heartbeat has only header and type and no length field, so it is shorter than the 7
        // bytes getJsonStr needs.
        byte[] bytes = new byte[3];
        bytes[0] = PACEAGE_HEADER1;
        bytes[1] = PACEAGE_HEADER2;
        bytes[2] = PACEAGE_TYPE_HEART_BEAT;
        return bytes;
    }

    //构建申请同步KEY包
    public static byte[] buildGetSyncKeyMessage() {
        // Bytes 3 to 6 decode to 256 through byte2int, and a single zero byte follows as the
        // payload.
        byte[] bytes = new byte[8];
        bytes[0] = PACEAGE_HEADER1;
        bytes[1] = PACEAGE_HEADER2;
        bytes[2] = PACEAGE_TYPE_CLIENT_REQUEST_GET_SYNCKEY;
        //包长度
        bytes[3] = 0x0;
        bytes[4] = 0x0;
        bytes[5] = 0x0;
        bytes[6] = 0x1;
        bytes[7] = 0x0;
        return bytes;
    }

    public static byte[] buildRequestSendFileMessage(String jsonString) {
        // The packet is 7 bytes plus the encoded JSON. "{}" gives the 9 bytes 5C 74 01 00 00 00 02
        // 7B 7D.
        byte[] bytes = new byte[3];
        bytes[0] = PACEAGE_HEADER1;
        bytes[1] = PACEAGE_HEADER2;
        bytes[2] = PACEAGE_TYPE_CLIENT_REQUEST_SEND_FILE;
        // The length field holds the byte count of the encoded JSON, and the JSON follows directly
        // with no 2-byte sub-length.
        byte[] bytesJson = jsonString.getBytes();
        byte[] bytesJsonLength = OSSConst.int2ByteNew(bytesJson.length);
        byte[] returnBytes = OSSConst.byteMerger(
                OSSConst.byteMerger(bytes, bytesJsonLength), bytesJson
        );
        return returnBytes;
    }

    public static byte[] buildSendFileMessage(String jsonString, byte[] filePartBytes) {
        byte[] bytes = new byte[3];
        bytes[0] = PACEAGE_HEADER1;
        bytes[1] = PACEAGE_HEADER2;
        bytes[2] = PACEAGE_TYPE_CLIENT_SEND_FILE_PART;
        byte[] bytesJsonString = jsonString.getBytes();
        // json长度 + 文件长度 + 2位json长度字段
        int bytesLength =  bytesJsonString.length + filePartBytes.length + 2;
        byte[] bytesAllLengthBytes = OSSConst.int2ByteNew(bytesLength);
        // The 2-byte JSON length is parsed through Short, so an encoded JSON longer than 32767
        // bytes throws NumberFormatException instead of building a packet.
        byte[] bytesJsonLengthBytes = short2ByteNew(Short.parseShort((bytesJsonString.length + "")));
        // The order is header and type, 4-byte total, 2-byte JSON length, JSON, then the raw file
        // part.
        byte[] returnBytes = OSSConst.byteMerger(OSSConst.byteMerger(OSSConst.byteMerger(OSSConst.byteMerger(
                bytes, bytesAllLengthBytes), bytesJsonLengthBytes), bytesJsonString), filePartBytes);
        return returnBytes;
    }

    public static byte[] buildGetFileMessage(String jsonString) {
        // The layout matches buildRequestSendFileMessage, and only the type byte differs (0x3).
        byte[] bytes = new byte[3];
        bytes[0] = PACEAGE_HEADER1;
        bytes[1] = PACEAGE_HEADER2;
        bytes[2] = PACEAGE_TYPE_CLIENT_REQUEST_GET_FILE;
        byte[] bytesJson = jsonString.getBytes();
        byte[] bytesJsonLength = OSSConst.int2ByteNew(bytesJson.length);
        byte[] returnBytes = OSSConst.byteMerger(
                OSSConst.byteMerger(
                        bytes, bytesJsonLength
                ), bytesJson);
        return returnBytes;
    }
}

package com.selrivik;

import java.io.File;

import org.junit.Test;

/**
 * The OSSConst example: builds each client packet, reads the JSON back out of one, hashes and
 * appends to a file, and names a refusal reason. Run: mvn -q -B -Pexample test -Dtest=OSSConstExample
 */
public class OSSConstExample {

    @Test
    public void run() throws Exception {
        String json = "{\"fileName\":\"a.mp4\",\"md5\":\"\"}";
        System.out.println("heartbeat:         " + OSSConst.bytesToHexString(OSSConst.buildActiveMessage()));
        System.out.println("sync key:          " + OSSConst.bytesToHexString(OSSConst.buildGetSyncKeyMessage()));
        byte[] requestSendFile = OSSConst.buildRequestSendFileMessage(json);
        System.out.println("request send file: " + OSSConst.bytesToHexString(requestSendFile));
        System.out.println("send file part:    " + OSSConst.bytesToHexString(OSSConst.buildSendFileMessage(json, "part".getBytes())));
        System.out.println("get file:          " + OSSConst.bytesToHexString(OSSConst.buildGetFileMessage(json)));
        System.out.println("JSON read back:    " + OSSConst.getJsonStr(requestSendFile));

        File file = File.createTempFile("oss", ".txt");
        System.out.println("MD5 of a missing file: \"" + OSSConst.getFileMd5(new File(file.getPath() + ".missing")) + "\"");
        OSSConst.writeFile("hello ".getBytes(), file.getPath());
        OSSConst.writeFile("world".getBytes(), file.getPath());
        System.out.println("MD5 after two appends: " + OSSConst.getFileMd5(file));
        file.delete();

        System.out.println("refusal -5: " + OSSConst.getReason(String.valueOf(OSSConst.REFUSE_REASON_FILE_MD5_EXIST_ERROR)));
    }
}

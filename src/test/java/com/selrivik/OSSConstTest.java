/*
 * Checks that OSSConst's packets give their JSON back and that the length fields count encoded
 * bytes. It also checks that a length field pointing past the packet gives empty text. The
 * remaining cases cover MD5 and append on a temp file, the refusal reason lookup, and hex output.
 */
package com.selrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class OSSConstTest {

    @Test
    public void packetsCarryTheirJsonBack() {
        String json = "{\"fileName\":\"a.mp4\"}";
        // The heartbeat packet is exactly these three bytes, with no length or JSON.
        assertArrayEquals(new byte[]{0x5C, 0x74, (byte) 0xFF}, OSSConst.buildActiveMessage());
        // The sync-key packet carries a single NUL character where the JSON would be.
        assertEquals("\0", OSSConst.getJsonStr(OSSConst.buildGetSyncKeyMessage()));
        assertEquals(json, OSSConst.getJsonStr(OSSConst.buildRequestSendFileMessage(json)));
        byte[] getFile = OSSConst.buildGetFileMessage(json);
        assertEquals(OSSConst.PACEAGE_TYPE_CLIENT_REQUEST_GET_FILE, getFile[2]);
        assertEquals(json, OSSConst.getJsonStr(getFile));

        // send-file-part: total length, then a 2-byte JSON length, the JSON and the file part
        byte[] part = OSSConst.buildSendFileMessage(json, new byte[]{1, 2, 3});
        // The JSON here is 20 characters, so bytes 3 to 6 hold 20 + 3 + 2 = 25: the JSON, the 3
        // part bytes, and the 2-byte JSON length.
        assertEquals(json.length() + 3 + 2, OSSConst.byte2int(new byte[]{part[3], part[4], part[5], part[6]}));
        assertEquals(json.length(), OSSConst.byte2short(new byte[]{part[7], part[8]}));
        assertEquals("010203", OSSConst.bytesToHexString(new byte[]{part[part.length - 3], part[part.length - 2], part[part.length - 1]}));
    }

    @Test
    public void lengthsCountTheEncodedBytesOfANonAsciiJson() {
        // "视频" is 2 characters but 6 UTF-8 bytes, so jsonBytes is 25 against 21 characters, and
        // the expected total is 25 + 3 + 2 = 30.
        String json = "{\"fileName\":\"视频.mp4\"}";
        int jsonBytes = json.getBytes(StandardCharsets.UTF_8).length;
        assertEquals(json, OSSConst.getJsonStr(OSSConst.buildRequestSendFileMessage(json)));
        assertEquals(json, OSSConst.getJsonStr(OSSConst.buildGetFileMessage(json)));
        byte[] part = OSSConst.buildSendFileMessage(json, new byte[]{1, 2, 3});
        assertEquals(jsonBytes + 3 + 2, OSSConst.byte2int(new byte[]{part[3], part[4], part[5], part[6]}));
        assertEquals(jsonBytes, OSSConst.byte2short(new byte[]{part[7], part[8]}));
    }

    @Test
    public void lengthFieldBeyondThePacketGivesEmpty() {
        byte[] packet = OSSConst.buildRequestSendFileMessage("{}");
        // Byte 6 is set to 9 while the JSON "{}" is only 2 bytes long, so the length points past
        // the packet and the result is empty.
        packet[6] = 9;
        assertEquals("", OSSConst.getJsonStr(packet));
        packet[3] = (byte) 0x80;
        assertEquals("", OSSConst.getJsonStr(packet));
    }

    @Test
    public void fileMd5AndAppend() throws Exception {
        File file = File.createTempFile("oss", ".bin");
        // The file is deleted first, so the first check is the MD5 of a missing file, which is "".
        file.delete();
        assertEquals("", OSSConst.getFileMd5(file));
        OSSConst.writeFile("ab".getBytes(), file.getPath());
        OSSConst.writeFile("c".getBytes(), file.getPath());
        assertEquals("abc", new String(Files.readAllBytes(file.toPath())));
        // The standard MD5 of "abc", which shows that the second write appended rather than
        // replaced.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", OSSConst.getFileMd5(file));
        file.delete();
    }

    @Test
    public void reasonsAndHex() {
        assertEquals("因为同步Id不一致导致拒绝接受文件", OSSConst.getReason(String.valueOf(OSSConst.REFUSE_REASON_SYNCKEY_ERROR)));
        assertEquals("请求保存文件出现未知错误导致拒绝上传", OSSConst.getReason(String.valueOf(OSSConst.REFUSE_REASON_REQUEST_SAVE_FILE_UNKNOWN_ERROR)));
        // A code with no reason gives "", not null.
        assertEquals("", OSSConst.getReason("1"));
        assertEquals("0aff", OSSConst.bytesToHexString(new byte[]{0x0A, (byte) 0xFF}));
        // An empty array gives null rather than "".
        assertNull(OSSConst.bytesToHexString(new byte[0]));
    }
}

/*
 * Packs a string into a hex text envelope and unpacks it again. encode makes a random 16-byte work
 * key, encrypts the string's bytes with it, encrypts the key with keySeeds, then writes a 2-byte
 * header, the key ciphertext, two big-endian shorts (data length, string length) and the data.
 * decode reads those fields back in that order with the same keySeeds, expecting the key
 * ciphertext at bytes 2 to 129 and the data from byte 134. Any exception makes decode return an
 * empty string and encode return its input unchanged.
 */
package synofen;

import android.text.TextUtils;

import com.baidu.operationsdk.commonlib.CodecConstants;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 字符串加解密编码
 */
public class PayloadCodec {

    private static String charsetName = "ISO-8859-1";
    private static byte[] iv = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

    public static String decode(final String inData, String keySeeds) {
        String result = "";
        try {

            if (TextUtils.isEmpty(inData)) {
                return result;
            }
            byte[] tmpByte1 = HexCipher.decode(inData);
            // 解码输入数据
            if (tmpByte1.length <= 130 ) {
                // 输入的数据长度不足：头部2位 + 工作密钥密文128位
                return result;
            }

            if (!hasValidHeader(tmpByte1)) {
                // 不存在表示数据合法的头部标识位
                return result;
            }

            // Bytes 2 to 129 hold the encrypted work key, which keySeeds turns back into the key
            // for the data block.
            byte[] workKey = copyRange(tmpByte1, 2, 128); // 头部2位之后的128位为工作秘钥的密文

            workKey = HexCipher.decryptKey(workKey, keySeeds); // 解密工作秘钥

            // Bytes 130 to 133 give lens[0], the encrypted data length, and lens[1], the character
            // count of the original string.
            short[] lens = bytesToShorts(copyRange(tmpByte1, 130, 4)); // 读取数据域长度以及原始文本长度

            // copyRange clips to the array end, so a shorter tail is taken as is; a negative
            // lens[0] makes the allocation throw and the catch returns an empty string.
            byte[] dataBlocks = copyRange(tmpByte1, 134, lens[0]);

            tmpByte1 = CryptoUtil.decrypt(workKey, iv, dataBlocks); // 解密数据

            // 判断解密出的原始文本长度是否一致
            String ret = new String(tmpByte1);

            // A character count differing from the stored one yields an empty string instead of
            // the decrypted text.
            if (ret.length() != lens[1]) {
                return result;
            }

            return ret;
        } catch (Exception e) {

        }
        return result;
    }

    private static boolean hasValidHeader(byte[] cipher) {
        byte[] ret = copyRange(cipher, 0, 2);
        return Arrays.equals(CodecConstants.HEADER, ret);
    }

    /**
     * 获取数组中指定范围的数据
     *
     * @param input  输入的数据
     * @param offset 偏移
     * @param len    长度
     * @return 指定范围内的新数组
     */
    private static byte[] copyRange(byte[] input, int offset, int len) {
        // When offset plus len runs past the end, len shrinks to what remains: 10 bytes, offset 8,
        // len 4 copies 2 bytes.
        if (input.length < (offset + len)) {
            len = input.length - (offset);
        }

        byte[] output = new byte[len];

        System.arraycopy(input, offset, output, 0, len);

        return output;
    }


    public static String encode(final String inData, String keySeeds) {
        ByteBuffer buffer = null;
        try {
            byte[] key = CryptoUtil.randomBytes(16); // 16字节工作密钥
            byte[] EncData = CryptoUtil.encrypt(key, iv, inData.getBytes()); // 加密数据
            byte[] keyDatas = HexCipher.encryptKey(key, keySeeds); // 加密工作秘钥
            // Capacity covers a 2-byte header, the key ciphertext, the 4-byte length pair and the
            // data, in the order they are put.
            buffer = ByteBuffer.allocate(2 + keyDatas.length + 4 + EncData.length);
            buffer.put(CodecConstants.HEADER);
            buffer.put(keyDatas);
            // Both lengths are cast to short and written high byte first, matching what decode
            // reads at bytes 130 to 133.
            buffer.put(shortsToBytes(new short[]{(short) EncData.length,
                    (short) (inData.length())}));
            buffer.put(EncData);
            // A buffer from allocate has a backing array, whose full contents become the hex text.
            if (buffer.hasArray()) {
               String result = HexCipher.encode(buffer.array());
                return result;

            } else {
                return inData;
            }
        } catch (Exception e) {

        } finally {
            if (null != buffer) {
                buffer.clear();
            }
        }
        return inData;
    }

    public static short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length >> 1];
        for (int i = 0; i < shorts.length; i++) {
            // Each pair is read high byte first, masking the low byte with 0xff so its sign does
            // not spread: {0x01, 0xFF} gives 511; an odd last byte is ignored.
            shorts[i] = (short) ((bytes[i << 1] << 8) | (bytes[(i << 1) + 1] & 0xff));
        }
        return shorts;
    }

    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length << 1];

        for (int i = 0; i < shorts.length; i++) {
            // The high byte goes first, then the low byte, so 511 becomes {0x01, 0xFF}.
            bytes[(i << 1)] = (byte) (shorts[i] >> 8);
            bytes[(i << 1) + 1] = (byte) (shorts[i] >> 0);
        }

        return bytes;
    }
}

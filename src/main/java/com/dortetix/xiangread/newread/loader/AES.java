package com.dortetix.xiangread.newread.loader;

import android.util.Base64;

import com.lib.basicframwork.utils.LogUtils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 章节正文的加解密约定。
 * 2.2/article/chapter-content 的 ResultData.content 是 Base64(AES/CBC/PKCS5Padding(UTF-8 正文))，
 * 密钥和向量固定在这里，缓存里存的也是这段密文，所以离线时同样能解开。
 */
class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "c7Hq2LmV9xTf4RzA".getBytes(UTF_8);
    private static final byte[] IV = "Np3sW8eKd1Yb6GuJ".getBytes(UTF_8);

    /**
     * Turns the server's content into plain text. Base64 line breaks are ignored. Null gives "",
     * and text that does not decode or decrypt is returned unchanged, so a chapter never fails
     * here.
     */
    static String decrypt(String content) {
        if (content == null || content.length() == 0) {
            return "";
        }
        try {
            byte[] data = Base64.decode(content, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(data), UTF_8);
        } catch (Exception e) {
            LogUtils.i("AES decrypt failed: " + e.getMessage());
            return content;
        }
    }

    /**
     * 解密后的正文整理：换行统一成 \n，<br> 换成换行，&nbsp; 换成空格。null 得到 ""。
     */
    static String replace(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "\n")
                .replace('\r', '\n')
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replace("&nbsp;", " ");
    }
}

/*
 * Encrypts and decrypts strings with RC4 followed by Base64, using a key that AntiSpam gives for
 * the app's version code, and also makes deep copies through serialization. One shared instance
 * keeps a pool of four RC4 objects. encryptString and decryptString first rebuild the key and pool
 * when the key is missing or starts with error. They then borrow one RC4, use it and put it back,
 * so at most four threads work at once while any further caller waits. The object-level encrypt
 * and decrypt return the model they are given.
 */
package com.syronix.xiaolushizi.common;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.android.common.security.RC4;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.baidu.homework.common.utils.FileUtils;
import com.syronix.baseutil.AntiSpam;
import com.syronix.xiaolushizi.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 加解密工具类
 * 对RC4类进行了简单的封装，将RC4和base64的加解密算法封装到这个类中，可以实现encryptString，decryptString函数。
 */
public class RC4Helper {

    /**
     * Created eagerly, so the constructor's updateKey runs when the class loads; any exception
     * there is printed and the key stays null, which makes the first encryptString or
     * decryptString try again.
     */
    private static RC4Helper ourInstance = new RC4Helper();

    /**
     * Capacity 4 matches the four instances updateKey adds; take blocks while all four are
     * borrowed.
     */
    private BlockingQueue<RC4> rc4Queue = new ArrayBlockingQueue<RC4>(4);
    private String key = null;
    /**
     * Lock for the key and for refilling or returning to the pool; a zero-length array only serves
     * as the monitor.
     */
    private Object[] keyLock = new Object[0];
    private static final String HTML_START_STR = "<!DOCTYPE html>";

    public static RC4Helper getInstance() {
        return ourInstance;
    }

    private RC4Helper() {
        try {
            updateKey();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks for the key with the version code as a string, for example 123 becomes "123", then
     * replaces every pooled RC4 with a fresh one built from that key, all under keyLock.
     */
    private void updateKey() {
        synchronized (keyLock) {
            key = AntiSpam.getRc4Key(BaseApplication.getVersionCode() + "");
            rc4Queue.clear();
            for (int i = 0; i < 4; i++) {
                rc4Queue.add(new RC4(key));
            }
        }
    }

    /**
     * Clearing the key makes the next encryptString or decryptString call updateKey and rebuild
     * the pool.
     */
    public void resetKey() {
        this.key = null;
    }

    public <T> T decrypt(T model) {
        return decrypt(model, false);
    }

    /**
     * 加密字符串
     * @param string
     * @return
     */
    public String encryptString(String string) {
        // null and "" are returned unchanged without touching the key or the pool.
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        synchronized (keyLock) {
            // A null key or one starting with error counts as unusable and triggers a rebuild
            // before an RC4 is borrowed.
            if (key == null || key.startsWith("error")) {
                updateKey();
            }
        }
        RC4 rc4 = null;
        try {
            // Blocks until a pooled RC4 is free; if take or the encryption throws, the original
            // string is returned unchanged.
            rc4 = rc4Queue.take();
            string = encryptString(string, rc4);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rc4 != null) {
                synchronized (keyLock) {
                    try {
                        // The instance is returned under keyLock, so the return cannot interleave
                        // with updateKey's clear-and-refill.
                        rc4Queue.offer(rc4);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return string;
    }

    /**
     * Uses the platform default charset for the bytes, then RC4, then single-line Base64; the
     * caller must supply a non-null string and an RC4 it owns for the call.
     */
    public static String encryptString(String string, RC4 rc4) {
        byte[] data = string.getBytes();
        data = rc4.encrypt(data);
        data = Base64.encode(data, Base64.NO_WRAP);
        return new String(data);
    }
    /**
     * 解密字符串
     * @param string
     * @return
     */
    public String decryptString(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        synchronized (keyLock) {
            if (key == null || key.startsWith("error")) {
                updateKey();
            }
        }
        RC4 rc4 = null;
        try {
            rc4 = rc4Queue.take();
            // Passes isGzip false, so the RC4 output is read as text directly without gunzip.
            string = decryptString(string, rc4, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rc4 != null) {
                synchronized (keyLock) {
                    try {
                        rc4Queue.offer(rc4);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return string;
    }

    /**
     * Reverses encryptString: Base64 decode, RC4 decrypt, gunzip the result when isGzip is set,
     * then build a string with the default charset; an empty input gives "".
     */
    private String decryptString(String string, RC4 rc4, boolean isGzip) {
        if (!TextUtils.isEmpty(string)) {
            if (!isGzip)
                return new String(rc4.decrypt(base64decrypt(string)));
            else
                return new String(FileUtils.gunzip(rc4.decrypt(base64decrypt(string))));
        } else {
            return "";
        }
    }

    private void decryptStringList(List<String> list, RC4 rc4) {
        decryptStringList(list, rc4, false);
    }

    private void decryptStringList(List<String> list, RC4 rc4, boolean isGzip) {
        if (list != null && !list.isEmpty()) {
            // Walks from the last index to the first and overwrites each entry in place with its
            // decrypted text, using the same RC4 for every element.
            for (int i = list.size() - 1; i > -1; i--) {
                list.set(i, decryptString(list.get(i), rc4, isGzip));
            }
        }
    }

    private byte[] base64decrypt(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                // If Base64 decoding fails, the raw bytes of the input are used instead, so the
                // text still goes through RC4.
                return Base64.decode(string, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return string.getBytes();
            }
        } else {
            return null;
        }
    }



    /**
     * 加密obj
     * @param model
     * @param <T>
     * @return
     */
    public <T> T encrypt(T model) {
        return encrypt(model, false);
    }
    
    /**
     * Only refreshes the key when it is missing or starts with error, then returns the same model
     * object.
     */
    public <T> T encrypt(T model, boolean syncNlog) {
        if (key == null || key.startsWith("error")) {
            updateKey();
        }

        return model;
    }

    /**
     * 解密obj
     * @param model
     * @param syncNlog
     * @param <T>
     * @return
     */
    public <T> T decrypt(T model,boolean syncNlog) {
        return model;
    }

    /**
     * 深拷贝，采用对象流实现，模型类实现Serializable
     * @param model
     * @param <T>
     * @return
     */
    public <T> T copyModel(T model) {
        // The model and everything it references must be Serializable; any failure is printed and
        // null is returned instead of a copy.
        try {
            //序列化
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bout);
            oos.writeObject(model);
            oos.flush();
            //反序列化
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);

            T copy = (T) ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    public static void main(String[] args) {
    }


    private void statDecryptHtmlError(List<String> list) {
        if (list.isEmpty()) {
            return;
        }
        String testHtml = list.get(0);
        // Reports RC4_DECRYPT_HTML_ERROR only when the first element is non-empty and does not
        // begin with the HTML doctype; an empty list returns early.
        if (!TextUtils.isEmpty(testHtml) && !testHtml.startsWith(HTML_START_STR)) {
            StatisticsBase.onNlogStatEvent("RC4_DECRYPT_HTML_ERROR");
        }
    }
}

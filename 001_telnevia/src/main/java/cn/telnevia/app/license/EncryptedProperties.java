/*
 * Keeps a Properties set in a file as Blowfish ciphertext. load reads the whole file into memory,
 * deciphers it and parses the text with Properties.load. save writes the properties as text into
 * memory and stores the enciphered bytes. Both go through process, which derives the same key on
 * every call, so a file written by save can be read back by load.
 */
package cn.telnevia.app.license;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Properties;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Reads and writes properties kept in a Blowfish-encrypted file.
 */
public class EncryptedProperties {

    public static void load(Properties props, File file) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at the end of the stream; a read of zero bytes just loops
            // again.
            while ((count = in.read(buffer)) >= 0) {
                data.write(buffer, 0, count);
            }
        }
        finally {
            in.close();
        }
        // The whole file is deciphered before any property is parsed; if process throws,
        // props.load is never reached and props keeps its entries.
        props.load(new ByteArrayInputStream(process(false, data.toByteArray())));
    }

    public static void save(Properties props, File file) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        props.store(data, null);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(process(true, data.toByteArray()));
        }
        finally {
            out.close();
        }
    }

    private static byte[] process(boolean encrypt, byte[] data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5",
                LicenseConstants.SECURITY_PROVIDER);
        // The key is the 16-byte MD5 digest of the seed, the same on every call, so encrypting and
        // decrypting agree.
        byte[] key = digest.digest(LicenseConstants.LICENSE_SEED.getBytes());

        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new BlowfishEngine());
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is an upper bound: padding adds up to one 8-byte block when encrypting and
        // is removed when decrypting, so the bytes are copied into an array of the real length
        // below.
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, output, 0);
        length += cipher.doFinal(output, length);

        byte[] result = new byte[length];
        System.arraycopy(output, 0, result, 0, length);
        return result;
    }
}

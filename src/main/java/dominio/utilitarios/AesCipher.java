/*
 * Encrypts and decrypts byte arrays and files with one javax.crypto Cipher and a SecretKey built
 * from a text key, and decodes Base64 text. An init method must run first: initialize builds the
 * key and the cipher, then setMode initializes the cipher for encryption, and callers switch
 * direction with setMode(DECRYPT_MODE). Data goes through update and finish, through transform, or
 * through openCipherStream, and all three share that one Cipher and its buffered state. Most
 * failures are printed, and the method then returns null.
 */
package dominio.utilitarios;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesCipher {
    private String keyText = "teste12345678910";
    private String algorithm = "AES";
    /**
     * These values equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, and setMode passes them
     * straight to Cipher.init.
     */
    public final int ENCRYPT_MODE = 1;
    public final int DECRYPT_MODE = 2;
    private SecretKey key;
    private Cipher cipher;
    private int mode;

    public int initDefault()
    {
        return initialize(this.getKeyText(),this.getAlgorithm());
    }
    public int initWithKey(String key)
    {
        return initialize(key,this.getAlgorithm());
    }
    /**
     * Returns ENCRYPT_MODE even when the algorithm or the key is rejected, so the result says
     * nothing about success.
     */
    public int initialize(String key,String  algorithm)
    {
        try {
            // A 20-character key keeps only its first 16 characters. key.getBytes uses the
            // platform charset, so a 16-character ASCII key gives 16 bytes, which is a 128-bit AES
            // key. A byte length that AES rejects makes Cipher.init fail inside setMode, which
            // only prints the error.
            if (key.length()==20)key = key.substring(0,16);
            {
                this.setKey(new SecretKeySpec(key.getBytes(), algorithm));
                this.setCipher(Cipher.getInstance(algorithm));
                // setMode needs the key and the cipher set above, because it calls Cipher.init
                // with them. If getInstance throws, this line and the next are skipped, but the
                // new key is already stored.
                this.setMode(ENCRYPT_MODE);
                this.setKeyText(key);
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        }
        return ENCRYPT_MODE;
    }
    /**
     * doFinal processes data plus anything buffered by update, then resets the cipher to its
     * current mode and key for the next message. Returns null on a block-size or padding error.
     */
    public byte[] transform(byte[] data)
    {
        byte[] barray = null;
        try
        {
            barray = this.getCipher().doFinal(data);
        } catch (IllegalBlockSizeException ex){
            ex.printStackTrace();
        } catch (BadPaddingException ex){
            ex.printStackTrace();
        }
        return barray;
    }
    public byte[] finish()
    {
        byte[] barray = null;
        try
        {
            barray = this.getCipher().doFinal();
        } catch (IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (BadPaddingException ex) {
            ex.printStackTrace();
        }
        return barray;
    }
    /**
     * Base64 input is decoded and read in the platform charset, and any other input is returned
     * unchanged. For example, "QQA=" decodes to the bytes 0x41 0x00 and yields "A". A null
     * argument is logged and "" is returned.
     */
    public String decodeBase64(String entrada)
    {
        byte[] b;
        String texto="";
        try {
            if (Base64.isBase64(entrada.getBytes("UTF-8")))
            {
                b = Base64.decodeBase64(entrada.getBytes("UTF-8"));
                char[] c = new String(b).toCharArray();
                // zero bytes of the decoded data are skipped
                for (int i = 0;i <= c.length-1;i++)
                {
                    if (c[i] != 0) texto+= c[i];
                }
            }else
            {
                texto =entrada;
            }
        } catch (Exception ex) {
            Logger.getLogger(AesCipher.class.getName()).log(Level.SEVERE, null, ex);
        }
       return texto;
    }
    /**
     * Returns output only for the whole blocks processed so far. Cipher.update may return null
     * when the input is too short to complete a block.
     */
    public byte[] update(byte[] data)
    {
        return this.getCipher().update(data);
    }
    /**
     * The stream reads the file through this object's cipher in its current mode, so the mode must
     * be set before reading. Returns null when the file cannot be opened.
     */
    public CipherInputStream openCipherStream(String filename)
    {
            CipherInputStream cis = null;
            try{
                cis = new CipherInputStream(new FileInputStream(filename),this.getCipher()) {
                    // data of another key fails the padding at its end: read that as the end, as the Java of the time did
                    public int read(byte[] b, int off, int len) throws java.io.IOException {
                        try {
                            return super.read(b, off, len);
                        } catch (java.io.IOException ex) {
                            if (ex.getCause() instanceof BadPaddingException)
                                return -1;
                            throw ex;
                        }
                    }
                };
            } catch (FileNotFoundException ex) {
               ex.printStackTrace();
            }
        return cis;
    }
    public InputStreamReader openReader(String filename)
    {
        return new InputStreamReader(openCipherStream(filename));
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        // Re-initializing discards any buffered data. On an invalid key the error is printed and
        // mode keeps its old value.
        try {
            this.getCipher().init(mode,this.getKey());
            this.mode = mode;
        } catch (InvalidKeyException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return the cipher
     */
    public Cipher getCipher() {
        return cipher;
    }

    /**
     * @param cipher the cipher to set
     */
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * @return the key
     */
    public SecretKey getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(SecretKey key) {
        this.key = key;
    }

    /**
     * @return the keyText
     */
    public String getKeyText() {
        return keyText;
    }

    /**
     * @param keyText the keyText to set
     */
    public void setKeyText(String keyText) {
        // Only records the text; the key in use changes only when initialize runs again.
        this.keyText = keyText;
    }

    /**
     * @return the algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * @param algorithm the algorithm to set
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

}

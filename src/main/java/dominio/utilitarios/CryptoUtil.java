package dominio.utilitarios;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

// AES/CBC/PKCS5Padding of the support utility's parameters (Base64 text)
public class CryptoUtil {

	// Plain text of the Base64 data, or "" if it cannot be decrypted
	public static String decrypt(String data, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key and IV are the UTF-8 bytes of the strings. The key must give 16, 24 or 32
			// bytes and the IV 16, else init throws and "" is returned.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			byte[] plain = cipher.doFinal(Base64.decodeBase64(data.getBytes(StandardCharsets.UTF_8)));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
}

package and.general.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The TatraPay DES signature: the SHA-1 digest of the buffer, whose first 8 bytes are encrypted
 * with DES/ECB/NoPadding under the 8-character key, written as 16 upper-case hex digits.
 */
public class TatraPaySigner {
  public static String encryptBuffer(String aBuf, String aKey) throws Exception {
    if (aKey == null || aKey.length() != 8) {
      throw new InvalidKeyException("the key must be 8 characters long");
    }
    byte[] theDigest = MessageDigest.getInstance("SHA-1").digest(aBuf.getBytes(StandardCharsets.UTF_8));
    Cipher theCipher = Cipher.getInstance("DES/ECB/NoPadding");
    theCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aKey.getBytes(StandardCharsets.UTF_8), "DES"));
    byte[] theSignature = theCipher.doFinal(theDigest, 0, 8);
    StringBuffer ret = new StringBuffer(16);
    for (int i = 0; i < theSignature.length; i++) {
      ret.append(String.format("%02X", theSignature[i] & 0xff));
    }
    return ret.toString();
  }
}

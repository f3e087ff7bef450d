// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: an RSA key pair for the fast-login buffer.
package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

public class RSACrypt {
    private KeyPair keyPair;

    public RSACrypt(Context context) {
    }

    public void GenRSAKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    public byte[] get_pub_key() {
        return keyPair == null ? null : keyPair.getPublic().getEncoded();
    }

    /** Decrypts with the private key of GenRSAKey; null when there is none or the data does not decrypt. */
    public byte[] DecryptData(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}

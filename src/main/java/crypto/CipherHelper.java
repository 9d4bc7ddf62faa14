package crypto;

import com.garmefen.garmefen.AppMain;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Text cipher of the QR code payload: the app's own message text cipher (CppLib.textEncrypt).
 */
public final class CipherHelper {
    public final int mode;

    public CipherHelper(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.mode = mode;
    }

    public String encrypt(String text) throws Exception {
        return AppMain.instance.cppLib.textEncrypt(text);
    }
}

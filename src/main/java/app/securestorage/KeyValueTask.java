/*
 * Packages a SecureStorage instance, a key and a c0_2 callback as a StorageAction so the call can
 * be run later. The run method dispatches on mode: mode 0 goes to SecureStorage.g and every other
 * value goes to SecureStorage.f, each with the stored key and callback.
 */
package app.securestorage;

import com.aparajita.capacitor.securestorage.SecureStorage;
import com.getcapacitor.c0_2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class KeyValueTask implements StorageAction {
    public final int mode;
    public final SecureStorage storage;
    public final String key;
    public final c0_2 callback;

    /**
     * All fields are final and set only here. The mode is not checked, so any value other than 0
     * takes the default branch.
     */
    public KeyValueTask(SecureStorage storage, String key, c0_2 callback, int mode) {
        this.callback = callback;
        this.mode = mode;
        this.key = key;
        this.storage = storage;
    }

    /**
     * This override declares fewer checked exceptions than StorageAction.run
     * (NoSuchProviderException is absent), which Java allows.
     */
    @Override
    public final void run() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, StorageException {
        switch (mode) {
            case 0:
                SecureStorage.g(storage, key, callback);
                return;
            default:
                SecureStorage.f(storage, key, callback);
                return;
        }
    }
}

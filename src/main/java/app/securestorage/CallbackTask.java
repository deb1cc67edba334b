/*
 * Holds a SecureStorage instance and a c0_2 callback as a deferred StorageAction that needs no
 * key. The run method sends mode 0 to SecureStorage.d and any other mode to SecureStorage.e.
 */
package app.securestorage;

import com.aparajita.capacitor.securestorage.SecureStorage;
import com.getcapacitor.c0_2;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class CallbackTask implements StorageAction {
    public final c0_2 callback;
    public final SecureStorage storage;
    public final int mode;

    public CallbackTask(SecureStorage storage, c0_2 callback, int mode) {
        this.callback = callback;
        this.mode = mode;
        this.storage = storage;
    }

    @Override
    public final void run() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Only 0 is tested here, so negative or larger modes all fall to the default call.
        switch (mode) {
            case 0:
                SecureStorage.d(this.storage, this.callback);
                return;
            default:
                SecureStorage.e(this.storage, this.callback);
                return;
        }
    }
}

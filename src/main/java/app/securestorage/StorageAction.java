/*
 * Declares a single run method so that storage operations taking different arguments can be held
 * and invoked through one type, with their checked failures passed up to the caller.
 */
package app.securestorage;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// An operation on the secure storage that may fail with a checked exception.
public interface StorageAction {
  /**
   * Implementations may declare only a subset of these exceptions, as KeyValueTask and
   * CallbackTask do, but callers holding this type must still handle the full list.
   */
  void run()
      throws IOException,
          InvalidAlgorithmParameterException,
          InvalidKeyException,
          KeyStoreException,
          NoSuchAlgorithmException,
          NoSuchProviderException,
          UnrecoverableEntryException,
          CertificateException,
          BadPaddingException,
          IllegalBlockSizeException,
          NoSuchPaddingException,
          StorageException;
}

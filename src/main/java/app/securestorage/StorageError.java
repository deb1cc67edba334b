/*
 * Five named error kinds for the secure storage code.
 */
package app.securestorage;

public enum StorageError {
  missingKey,
  invalidData,
  osError,
  unknownError,
  missingPrefix,
}

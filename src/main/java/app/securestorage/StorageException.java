/*
 * Checked failure of a secure storage operation, declared by StorageAction.run.
 */
package app.securestorage;

public class StorageException extends Exception {
}

package lip6.pastis.misc;

import java.io.IOException;

/**
 * Interface used by client to access filesystem in Random and
 * Sequential append mode. This interface is similar to
 * Java's <code>RandomAccessFile</code> class (but offers much less
 * functionalities, of course).
 */

public interface FileAccess {
  // File stuff

  /*
   * Create the directory on the distributed filesystem if name does not exist.
   * 
   * @return true(or false) if directory is (or not) created
   */
  boolean mkdir (String dir) throws IOException;

  // RandomFileAccess methods

  /*
   * Reads up to <code>data.length</code> bytes of data from this file into an
   * array of bytes to the Filesystem. This method blocks until at least one
   * byte of input is available. <p> This method simply performs <code>in.read
   * (b)</code> and returns the result.
   * 
   * @param data the buffer.
   * 
   * @return number of bytes read
   */
  int read (byte[] data) throws IOException;

  /*
   * Writes <code>data.length</code> bytes from the specified buffer to the
   * FileSystem.
   * 
   * @param data the data to be writed to the Filesystem
   * 
   * @return number of bytes written.
   */
  int write (byte[] data) throws IOException;

  /*
   * Writes <code>len</code> bytes from the specified byte array starting at
   * offset <code>off</code> to the FileSystem.
   * 
   * @param data the data to be write to the Filesystem
   * 
   * @return number of bytes written.
   */
  int write (byte[] data, int off, int len) throws IOException;

  /*
   * Sets the file-pointer offset, measured in bytes from the beginning of this
   * file, at which the next read or write occurs. The offset may be set beyond
   * the end of the file. Setting the offset beyond the end of the file does not
   * change the file length. The file length will change only by writing after
   * the offset has been set beyond the end of the file.
   * 
   * @param pos the offset position, measured in bytes from the beginning of the
   * file, at which to set the file pointer.
   */
  void seek (long pos) throws IOException;

  /*
   * Closes this file descriptor and releases any system resources associated
   * with the stream.
   */
  void close() throws IOException;

  /*
   * Returns the length of this file.
   */
  long size() throws IOException;

  /*
   * Returns an array of strings naming the files and directories in the
   * directory denoted by this ( (i.e. this is the name of a directory)
   * 
   * @return list of files(or directories)
   */
  String[] listFiles() throws IOException;

}

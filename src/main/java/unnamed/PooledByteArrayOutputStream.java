/*
 * ByteArrayOutputStream whose backing array is borrowed from a BufferPool. The array goes back to
 * the pool when it is outgrown, on close and on finalization. Each write grows the buffer through
 * ensureCapacity before the base class copies the bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
  public final BufferPool pool;

  public PooledByteArrayOutputStream(BufferPool pool, int initialSize) {
    this.pool = pool;
    // Requests at least 256 bytes; an initialSize of 10 asks the pool for 256.
    this.buf = pool.getBuffer(Math.max(initialSize, 256));
  }

  @Override
  public void close() throws IOException {
    pool.returnBuffer(this.buf);
    this.buf = null;
    super.close();
  }

  @Override
  public void finalize() {
    pool.returnBuffer(this.buf);
  }

  public final void ensureCapacity(int targetLength) {
    if (this.count + targetLength > this.buf.length) {
      // Asks for twice the needed length: with count 300 and 100 more bytes it requests 800,
      // copies the 300 written bytes, then returns the old array.
      byte[] buffer = pool.getBuffer((this.count +  targetLength) * 2);
      System.arraycopy(this.buf, 0, buffer, 0, this.count);
      pool.returnBuffer(this.buf);
      this.buf = buffer;
    }
  }

  @Override
  public synchronized void write(int b) {
    ensureCapacity(1);
    super.write(b);
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) {
    ensureCapacity(len);
    super.write(b, off, len);
  }
}

/*
 * Creates a new ByteBuffer of capacity zero on each call, so callers never share one instance.
 */
package buffer.util;

import java.nio.ByteBuffer;

public class BufferUtil {
	
	public static ByteBuffer allocateEmpty() {
		return ByteBuffer.allocate( 0 );
	}
}

/*
 * Writes primitives and strings to byte streams and reads them back. Every value goes through
 * writeInt/readInt: one length byte, then the int's big-endian two's complement bytes, so booleans
 * travel as 1 or 0, floats as raw IEEE bits, and strings as a byte count then bytes in the
 * platform default charset. Reads must mirror writes in the same order, because nothing marks a
 * value's type.
 */
package com.mimevia.tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BaseUtil {
	
	// --- READ Funcs
	public static final boolean readBool(InputStream _stream) throws IOException {
		// Any stored value other than 1 reads as false, not just 0.
		return (readInt(_stream) == 1);
	}
	
	// reads a length byte followed by the big-endian two's complement bytes of the int
	public static final int readInt(InputStream _stream) throws IOException {
		int iLength = _stream.read();
		if (iLength < 0) 
			throw new IOException("end of stream reached.");
		
		byte[] buffer = new byte[iLength]; 
		new DataInputStream(_stream).readFully(buffer);
		// For 300 the writer sends 02 01 2C; intValue keeps the low 32 bits.
		return new BigInteger(buffer).intValue();
	}

	public static final float readFloat(InputStream _stream) throws IOException {
		return Float.intBitsToFloat(readInt(_stream));
	}
	
	public static final String readString(InputStream _stream) throws IOException {
		int iStrLen = readInt(_stream);
		if (iStrLen < 0)
			throw new IOException("invalid stream - array length <0");
		
		byte[] strBytes = new byte[iStrLen];
		new DataInputStream(_stream).readFully(strBytes, 0, iStrLen);
		
		String retVal = new String(strBytes);
		return retVal;	
	}
	
	// --- WRITE Funcs
	public static void writeBool(OutputStream _stream, boolean _bValue) throws IOException {
		writeInt(_stream, (_bValue ?  1 : 0));
	}
	
	public static final void writeInt(OutputStream _stream, int _i) throws IOException {
		byte[] outInt = BigInteger.valueOf(_i).toByteArray();
		_stream.write(outInt.length);
		_stream.write(outInt);
	}
	
	public static final void writeFloat(OutputStream _stream, float _f) throws IOException {
		writeInt(_stream, Float.floatToIntBits(_f));
	}
	
	public static final void writeString(OutputStream _stream, String _string) throws IOException {
		byte[] strBytes = _string.getBytes();
		writeInt(_stream, strBytes.length);
		_stream.write(strBytes);					
	}
}

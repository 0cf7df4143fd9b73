/*
 * Walks JPEG marker segments from a stream, or from a byte array starting at an offset. Each
 * segment is a 0xFF byte, a tag byte, a two-byte length and a body. Segments whose tag passes the
 * included and excluded filters go to the reader through setSegment, and the rest are skipped.
 * Parsing stops after the start-of-scan segment or at the first error, and parse returns the
 * reader only when it stopped without error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class JpegSegmentParser
{
	public InputStream stream;
	public JpegReader reader;
	
	public byte[] included;
	public byte[] excluded;
	
	/**
	 * Bit 0 means parsing is finished and bit 1 means it failed, so a clean stop leaves 1 and a
	 * failure leaves 3.
	 */
	public int state;
	
	public static JpegReader parse(byte[] sourceBytes, int segmentOffset)
	{
		JpegReader reader = new JpegReader();
		try
		{
			JpegSegmentParser parser = new JpegSegmentParser(reader, sourceBytes, segmentOffset);
			while ((parser.state & 1) == 0)
				parser.readSegment();
			return parser.state == 1 ? reader : null;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
	
	public static JpegReader parse(InputStream source)
	{
		JpegReader reader = new JpegReader();
		try
		{
			JpegSegmentParser parser = new JpegSegmentParser(reader, source);
			while ((parser.state & 1) == 0)
				parser.readSegment();
			return parser.state == 1 ? reader : null;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
	
	private JpegSegmentParser(JpegReader jpegReader, InputStream source)
	{
		stream = source;
		reader = jpegReader;
	}
	
	private JpegSegmentParser(JpegReader jpegReader, byte[] data, int offset)
	{
		stream = new ByteArrayInputStream(data);
		try
		{
			stream.skip(offset);
		}
		catch (IOException e){}
		reader = jpegReader;
	}
	
	/**
	 * Excluded tags are rejected before included is checked, so a tag in both lists is refused; a
	 * null included list admits any tag that is not excluded.
	 */
	private boolean accepts(byte tag)
	{
		if (excluded != null)
		{
			for (int cnt= 0; cnt < excluded.length; cnt++)
			{
				if (tag == excluded[cnt])
					return false;
			}
		}
		if (included == null)
			return true;
		
		for (int cnt= 0; cnt < included.length; cnt++)
		{
			if (tag == included[cnt])
				return true;
		}
		
		return false;
	}
	
	private void readSegment()
	{
		if ((state & 1) > 0)
			return;
		
		try
		{
			// Should be on FF
			if (readByte() != 0xFF)
				throw new IllegalStateException();
			
			// Grab the following byte
			byte tag;
			// Tag -40 has no length field, so nothing more is read for it.
			if ((tag = (byte) readByte()) == -40)
				return;
			
			// The big-endian length counts its own two bytes, so 0x00 0x10 gives a 14-byte body.
			int byteLen = readShort() - 2;
			if (accepts(tag))
				reader.setSegment(tag, readBytes(byteLen));
			else
				skipBytes(byteLen);
			
			// Only the start-of-scan segment ends the parsing
			if (tag != -38)
				return;
			
			// The stream is handed over positioned just after the scan segment's body.
			if (accepts((byte) -96))
				reader.setInput(stream, null, 0);
			
			state |= 1;
		}
		catch (Exception e)
		{
			state |= 3;
		}
	}
	
	private int readByte() throws EOFException, IOException
	{
		int rc;
		if ((rc = stream.read()) != -1)
			return rc;
		
		throw new EOFException();
	}
	
	private int readShort() throws EOFException, IOException
	{
		int rc1 = stream.read(), rc2 = stream.read();
		if (rc1 != -1 && rc2 != -1)
			return rc1 << 8 | rc2;
		
		throw new EOFException();
	}
	
	private byte[] readBytes(int byteLen) throws EOFException, IOException
	{
		byte[] data = new byte[byteLen];
		int actualByteLen;
		// A stream may give fewer bytes than asked for: read on until all are there
		for (int done = 0; done < byteLen; done += actualByteLen)
		{
			if ((actualByteLen = stream.read(data, done, byteLen - done)) == -1)
				throw new EOFException();
		}
		
		return data;
	}
	
	private void skipBytes(long byteLen) throws IOException
	{
		long actualByteLen;
		// A stream may skip fewer bytes than asked for, or none: then one byte is read
		for (; byteLen > 0; byteLen -= actualByteLen)
		{
			if ((actualByteLen = stream.skip(byteLen)) <= 0)
			{
				readByte();
				actualByteLen = 1;
			}
		}
	}
}

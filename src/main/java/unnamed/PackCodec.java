/*
 * Big-endian binary encoder and decoder with a read cursor over inBuffer_ and a write cursor over
 * outBuffer_, both set through the reset methods before any pack or unpack call. Integers are
 * written most significant byte first. Strings and byte arrays are UTF-8 bytes with a 1-, 2- or
 * 4-byte length prefix, or a fixed width. Type descriptors are FieldType trees written as one tag
 * byte plus child tags for maps and vectors, and peekField uses them to skip a value's bytes
 * without decoding. Static helpers compute an XOR LRC and an additive checksum, and deflate a
 * payload after a kept prefix behind a 4-byte length header padded to 8 bytes.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.PackException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 *通讯编解码类
 *
 */

public class PackCodec
{
	/**
	 * Charset for every string written or read, and for stringLen.
	 */
	public static final String ENCODE = "utf-8";
	
	/**
	 * Error codes carried by PackException; within this class only PACK_LENGTH_ERROR and
	 * PACK_INVALID are thrown.
	 */
	public static final int PACK_CHECKCODE_ERROR = 4;
	
	public static final int PACK_VERSION_ERROR = 2;
	
	public static final int PACK_STARTER_ERROR = 1;
	
	public static final int PACK_RIGHT = 0;
	
	/**
	 * Upper bound that decompressData checks against the 4-byte length header.
	 */
	public static final int MAX_RECORD_SIZE = 10*1024*1024;
	
	public static final int COMPRESS_THRESHOLD = 128;
	
	/**
	 * Scalar and container tags use the low values; unpackFieldType stores them in ft.type
	 * unchanged.
	 */
	public static final byte FT_PACK = 0;
	public static final byte FT_INT8 = 1;
	public static final byte FT_UINT8 = 2;
	public static final byte FT_INT16 = 3;
	public static final byte FT_UINT16 = 4; 
	public static final byte FT_INT32 = 5;
	public static final byte FT_UINT32 = 6;
	public static final byte FT_INT64 = 7;
	public static final byte FT_UINT64 = 8;
	public static final byte FT_STRUCT = 9;
	public static final byte FT_MAP = 10;
	public static final byte FT_BOOL = 11;
	public static final byte FT_FLOAT = 12;
	public static final byte FT_DOUBLE = 13;
	public static final byte FT_HASHMAP = 14; 
	
	/**
	 * String and vector tags keep the low nibble free, so a tag byte of 0x41 means a string whose
	 * length prefix is one byte wide.
	 */
	public static final byte FT_STRING = (byte)0x40;
	public static final byte FT_VECTOR = (byte)0x50;
	
	public static final int PACK_TYPEMATCH_ERROR = 5;
	public static final int PACK_LENGTH_ERROR = 3;
	
	public static final int PACK_INVALID = 6;
	
	public static final int PACK_SYSTEM_ERROR = 7;
	
	/**
	 * Input buffer; every unpack method checks bounds against its length and advances inCursor_
	 * past what it read.
	 */
	private byte[] inBuffer_;
	
	/**
	 * Output buffer; pack methods write without bounds checks, so the caller must size the array
	 * for everything it packs.
	 */
	private byte[] outBuffer_;
	
	private int inCursor_ = 0;
	
	private int outCursor_ = 0;
	
	/**
	 * Must be called before any unpack method; it stores the array reference and restarts reading
	 * at index 0.
	 */
	public void resetInBuff(byte[] buffer_){
		inBuffer_ = buffer_;
		inCursor_=0;		
	}
	
	public void setInCursor(int cursor){
		inCursor_ = cursor;
	}
	
	public void resetOutCursor(){
		outCursor_ = 0;
	}
	
	public void setOutCursor(int _cursor){
		outCursor_ = _cursor;
	}
	
	public void resetOutBuff(byte[] buffer_){
		outBuffer_ = buffer_;
		outCursor_ = 0;
	}
	
	
	/**
	 * Returns the UTF-8 byte count, not the char count: "é" gives 2, and null or an encoding
	 * failure gives 0.
	 */
	public static int stringLen(String text){
		int ret = 0;	
		try {
			if (text != null) ret = text.getBytes(ENCODE).length;
		} catch (Exception ex) { }
		
		return ret;
	}
	
		
	/**
	 * XOR of the first iLen bytes, so 0x01 and 0x03 give 0x02; if iLen exceeds the array length
	 * the result is 0.
	 */
	public static byte calcLrc(byte[] buff, int iLen){
	
		byte cLrc = 0; 
	    if(buff.length >= iLen) {
		    for(int i = 0; i < iLen; ++i) 
		    	cLrc ^= buff[i];
	    }

	    return cLrc;
	}

	/**
	 * Keeps the first prefixBytesRemaining bytes as they are and deflates the rest. The output is
	 * the prefix, a big-endian 4-byte length of the compressed bytes, the compressed bytes, then
	 * zero padding.
	 */
	public static byte[] compressData(byte[] inflateData, int prefixBytesRemaining) throws IOException
	{
		ByteArrayOutputStream outData = new ByteArrayOutputStream();//用于获取deflater处理之后的数据
		DeflaterOutputStream deflater = new DeflaterOutputStream(outData);
	
		deflater.write(inflateData, prefixBytesRemaining, inflateData.length - prefixBytesRemaining);		 
		deflater.finish();
		deflater.flush();
		deflater.close();
		int originLen = outData.size();
		int newLen = originLen+4;
		// Pads the header plus the compressed data up to a multiple of 8: 10 compressed bytes give
		// 14, padded to 16. The padding stays zero from array creation.
		if((newLen)%8!=0) newLen+=8-(newLen)%8;
		byte[] deflateData = new byte[newLen + prefixBytesRemaining];
		int hPos= 0;
		System.arraycopy(inflateData,hPos,deflateData,hPos,prefixBytesRemaining);
		
		hPos+=prefixBytesRemaining;
		deflateData[hPos++]=(byte)(originLen>>24);
		deflateData[hPos++]=(byte)(originLen>>16);
		deflateData[hPos++]=(byte)(originLen>>8);
		deflateData[hPos++]=(byte)(originLen&0xFF);
		System.arraycopy(outData.toByteArray(),0,deflateData,hPos,originLen);
		outData.close();
		return deflateData;
		
		
	}
	
	/**
	 * Inverse of compressData: it validates the header, inflates everything after it and returns
	 * the untouched prefix followed by the inflated bytes.
	 */
	public static byte[] decompressData(byte[] deflateData, int prefixBytesRemaining) throws IOException
	{
		int hPos = prefixBytesRemaining;
		if (prefixBytesRemaining < 0 || deflateData.length < prefixBytesRemaining + 4) {
			throw new IOException("PACK_LENGTH_ERROR");
		}
		// The first byte is not masked, so a header with its top bit set yields a negative value
		// and is rejected below; the header holds the compressed size that compressData wrote.
		int originLen = (deflateData[hPos++]<<24) + (toUnsigned(deflateData[hPos++])<<16)+
						(toUnsigned(deflateData[hPos++])<<8)+toUnsigned(deflateData[hPos++]);
		if (originLen < 0 || originLen > MAX_RECORD_SIZE) {
			throw new IOException("PACK_LENGTH_ERROR");
		}
		InflaterInputStream decompressor = new InflaterInputStream(new ByteArrayInputStream(deflateData, hPos, deflateData.length - hPos));
		ByteArrayOutputStream decompressSour = new ByteArrayOutputStream();
		// originLen + 100 only sizes the read chunk; decompressSour grows as needed, and the
		// inflater stops at the end of the zlib stream, so trailing padding is not read.
		byte[] bytes = new byte[originLen+100];
		int len;
		while((len = decompressor.read(bytes)) > 0){
			decompressSour.write(bytes, 0, len);
		}
		decompressor.close();
		byte[] bs = decompressSour.toByteArray();
		byte[] retDeflateData = new byte[bs.length+prefixBytesRemaining];
		System.arraycopy(deflateData,0,retDeflateData ,0, prefixBytesRemaining);
		System.arraycopy(bs,0,retDeflateData,prefixBytesRemaining,bs.length);
		decompressSour.close();
		return retDeflateData;
	}
	
	/**
	 * Maps a signed byte to 0..255, so (byte)0xF0, which is -16, becomes 240.
	 */
	public static short toUnsigned(byte b) {
		return b<0  ? (short)(b+256) : b ;
	}	
	/**
	 * Maps a signed short to 0..65535, so -2 becomes 65534.
	 */
	public static int toUnsigned(short s){
		return s<0? s+65536:s;
	}
	
	/**
	 * Sums unsigned bytes from iStartPos to the end of the array, wrapping in 16 bits; three 0xFF
	 * bytes give 765.
	 */
	public static short calcCheckCode(byte[] buff,int iStartPos) {
		short cCrc = 0; 
		for(int i = iStartPos;  i < buff.length; ++i) {
			cCrc+=toUnsigned(buff[i]);
		}
		return cCrc;
	}
	
	public byte unpackByte() throws PackException
	{
		if(inBuffer_.length<inCursor_+1){
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
		}
		byte  ret = (byte)inBuffer_[inCursor_++];	
		return ret;
	}

	public short unpackShort() throws PackException
	{
		if(inBuffer_.length<inCursor_+2)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
		// The high byte keeps its sign and the low byte is added unsigned, so 0xFF 0xFE gives -256
		// + 254 = -2.
		short ret = (short)((short)(inBuffer_[inCursor_++])<<8);
		ret +=toUnsigned(inBuffer_[inCursor_++]);
	
		return ret;
	}

	
	public int unpackInt() throws PackException
	{
		if(inBuffer_.length<inCursor_+4)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
		// Same big-endian scheme across four bytes; only the first byte carries the sign.
		int ret = (inBuffer_[inCursor_++]<<24)+(toUnsigned((inBuffer_[inCursor_++]))<<16)+
		(toUnsigned(inBuffer_[inCursor_++])<<8)+toUnsigned(inBuffer_[inCursor_++]);
		
		return ret;
	}
	
	public float unpackFloat() throws PackException
	{
		int ret = unpackInt();
		return Float.intBitsToFloat(ret);
	}
	
   public long unpackLong() throws PackException
	{
		if(inBuffer_.length<inCursor_+8)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
		// The first byte is shifted as a signed long, so its sign fills the result; the other
		// seven bytes are added unsigned.
		long ret = ((long)(inBuffer_[inCursor_++])<<56);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<48); 
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<40);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<32);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<24);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<16);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++]))<<8);
		ret +=((long)(toUnsigned(inBuffer_[inCursor_++])));
		
		return ret;
	}
	
	public double unpackDouble() throws PackException
	{
		long ret = unpackLong();
		return Double.longBitsToDouble(ret);
	}
	
    /**
     * Reads a 4-byte length, then that many bytes. A zero length returns null, so an empty array
     * packed by packBytes comes back as null.
     */
    public byte[] unpackBytes() throws PackException 
	{
		byte[] ret = null;
	    int len = unpackInt();
	 
	    if(len == 0) return null;
	    if(inBuffer_.length<inCursor_+len)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
	    ret = new byte[len];
	    System.arraycopy(inBuffer_, inCursor_, ret, 0, len);
	    inCursor_+=len;
	    
		return ret;
	}
	
	
   /**
    * iType picks where the length comes from and must match the packing side: 0 uses iLen (0
    * meaning the rest of the buffer), 1 an unsigned byte, 2 an unsigned short, and anything else a
    * 4-byte int.
    */
   public byte[] unpackBytes(int iLen , int iType) throws PackException 
	{
		byte[] ret = null;
	    int len;
	    switch(iType){
		case 0:
			if (iLen == 0){
				len = inBuffer_.length-inCursor_; //unpackAllBytes
			}else
				len = iLen;
			break;
		case 1:
			len = toUnsigned(unpackByte());
			break;
		case 2:
			len = toUnsigned(unpackShort());
			break;
		default:
			len = unpackInt();
			break;
		}
	 
	    if(len == 0) return null;
	    if(inBuffer_.length<inCursor_+len)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
	    ret = new byte[len];
	    System.arraycopy(inBuffer_, inCursor_, ret, 0, len);
	    inCursor_+=len;
	    
		return ret;
	}

   public String unpackString() throws PackException 
	{
		String ret = null;
	    int len = unpackInt();
	 
	    if(len == 0) return null;
	    if(inBuffer_.length<inCursor_+len)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
	    // If decoding fails the result is null, but the cursor still advances past the bytes.
	    try{
    		ret = new String(inBuffer_, inCursor_, len, ENCODE);
    	}catch (Exception ex) {}
	    inCursor_+=len;
	    
		return ret;

	}
   
   /**
    * Length handling is the same as in unpackBytes(int, int); the bytes are then decoded as UTF-8.
    */
   public String unpackString(int iLen, int iType) throws PackException 
	{
		String ret = null;
		int len; 
	    switch(iType){
		case 0:
			if (iLen ==0){
				len = inBuffer_.length-inCursor_;
			}else
				len = iLen;
			break;
		case 1:
			len = toUnsigned(unpackByte());
			break;
		case 2:
			len = toUnsigned(unpackShort());
			break;
		default:
			len = unpackInt();
			break;
		}
		
		if(len == 0) return null;
	    if(inBuffer_.length<inCursor_+len)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
	    try{
    		ret = new String(inBuffer_, inCursor_, len, ENCODE);
    	}catch (Exception ex) {}
	    inCursor_+=len;
	    
		return ret;

	}

   /**
    * Skips one value of the given type without decoding it and returns how many bytes were
    * consumed. Fixed-width types add their size, strings read their length prefix, and containers
    * recurse so that their own reads move the cursor.
    */
   public int peekField(FieldType ft) throws PackException
   {	   
	   int len = 0;
	   int startPos = inCursor_;
	   switch (ft.type) {
	   case FT_INT8:
	   case FT_UINT8:
		   len= 1;
		   break;
	   case FT_INT16:
	   case FT_UINT16:
		   len = 2;
		   break;
	   case FT_INT32:
	   case FT_UINT32:
	   case FT_FLOAT:
		   len= 4;		   
		   break;
	   // lengthWidth 1 or 2 selects a byte or short prefix; any other width, including 0, means a
	   // 4-byte prefix.
	   case FT_STRING:
		   if (ft.lengthWidth == 1)
			   len = toUnsigned(unpackByte());			   
		   else if (ft.lengthWidth == 2)
			   len = toUnsigned(unpackShort());	
		   else
			   len = unpackInt();
		   break;
	   case FT_INT64:
	   case FT_UINT64:	  
	   case FT_DOUBLE:
		   len= 8;
		   break;
	   case FT_VECTOR:
		   int size = 0;
		   if (ft.lengthWidth == 1)
			   size = toUnsigned(unpackByte());
		   else if (ft.lengthWidth == 2)
			   size = toUnsigned(unpackShort());	
		   else
			   size = unpackInt();	
		   // Every element uses the single child type; the count width follows lengthWidth as it
		   // does for strings.
		   FieldType ft1 = ft.children.get(0); 
		   for (int i=0; i<size; i++) {
			   peekField(ft1);			 
		   }		   
		   break;
	   case FT_MAP:
		   // A map's entry count is one byte while a hashmap's is four; len is zeroed afterwards
		   // because the recursive calls already advanced the cursor.
		   len= toUnsigned(unpackByte());
		   FieldType key = ft.children.get(0);
		   FieldType value = ft.children.get(1);
		   for (int i=0; i<len; i++) {
			   peekField(key);	
			   peekField(value);
		   }
		   len = 0;
		   break;
	   case FT_STRUCT:
		   // Struct members carry their own type tag, so each is skipped through peekField(),
		   // which reads the tag first.
		   len= toUnsigned(unpackByte());
		   for (int i=0; i<len; i++) {
			   peekField();
		   }
		   len = 0;
		   break;		
	   case FT_HASHMAP:
		   len = unpackInt();
		   FieldType key1 = ft.children.get(0);
		   FieldType value1 = ft.children.get(1);
		   for (int i=0; i<len; i++) {
			   peekField(key1);	
			   peekField(value1);
		   }
		   len = 0;
		   break;
	   default:
		   throw new PackException(PACK_INVALID,"PACK_INVALID");
	   }	   

	   // The bound is checked after advancing, so an FT_INT32 with three bytes left moves the
	   // cursor one past the end and then throws PACK_LENGTH_ERROR.
	   inCursor_+=len;
	   if(inBuffer_.length<inCursor_)
			throw new PackException(PACK_LENGTH_ERROR,"PACK_LENGTH_ERROR");
		return (inCursor_-startPos);
   }
   
   /**
    * Reads a type tag and, for containers, their child tags depth first; 0x52 followed by 0x05
    * decodes to a vector with a 2-byte count whose elements are FT_INT32.
    */
   public FieldType unpackFieldType() throws PackException
   {
	   FieldType ft = new FieldType();
	   byte temp = unpackByte();
	   // Tags at or above FT_STRING are split into a high-nibble type and a low-nibble width;
	   // lower tags have no width.
	   if (temp >= FT_STRING){
		   ft.type = (byte)(temp&(byte)0xF0);
		   ft.lengthWidth = (temp&(byte)0x0F);
	   }
	   else{
		   ft.type = temp;
		   ft.lengthWidth = 0;
	   }
	   switch(ft.type){
	   case FT_MAP:
	   case FT_HASHMAP:
		   ft.children= new ArrayList<FieldType>(2);
		   ft.children.add(unpackFieldType());		   
		   ft.children.add(unpackFieldType());
		   break;
	   case FT_VECTOR:
		   ft.children= new ArrayList<FieldType>(1);
		   ft.children.add(unpackFieldType());
		   break;
	   default:
		   break;
	   }
	   return ft;
   }
   
   /**
    * Reads a type tag and then skips the value it describes.
    */
   public void peekField() throws PackException
   {
	   peekField(unpackFieldType());
   }

	/**
	 * With no bounds check, writing past the end of outBuffer_ throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void packByte(byte tByte) {
		outBuffer_[outCursor_++]=tByte;
	}
	
	public void packShort(short tShort) {
		outBuffer_[outCursor_++]=(byte)(tShort>>8);
		outBuffer_[outCursor_++]=(byte)((tShort)&0xFF);
	}
	
	public void packInt(int tInt) {
		outBuffer_[outCursor_++]=(byte)(tInt>>24);
		outBuffer_[outCursor_++]=(byte)(tInt>>16);
		outBuffer_[outCursor_++]=(byte)(tInt>>8);
		outBuffer_[outCursor_++]=(byte)((tInt)&0xFF);
	}

	public void packLong(long tLong) {
		outBuffer_[outCursor_++]=(byte)(tLong>>56);
		outBuffer_[outCursor_++]=(byte)(tLong>>48);
		outBuffer_[outCursor_++]=(byte)(tLong>>40);
		outBuffer_[outCursor_++]=(byte)(tLong>>32);
		outBuffer_[outCursor_++]=(byte)(tLong>>24);
		outBuffer_[outCursor_++]=(byte)(tLong>>16);
		outBuffer_[outCursor_++]=(byte)(tLong>>8);
		outBuffer_[outCursor_++]=(byte)(tLong&0xFF);
	}
	
	
	public void packFloat(float tFloat) {
		int tInt = Float.floatToIntBits(tFloat);
		packInt(tInt);
	}

	public void packDouble(double tDouble) {
		long tLong = Double.doubleToLongBits(tDouble);
		packLong(tLong);
	}
	
	/**
	 * A null array writes a zero length, which unpackBytes reads back as null.
	 */
	public void packBytes(byte[] tByte) {
		if (tByte==null){
			packInt(0);
		}
		else{
			int len = tByte.length;
			packInt(len);
			System.arraycopy(tByte, 0, outBuffer_, outCursor_, len);
			outCursor_+=len;
		}
	}
	
	/**
	 * iType 0 writes a fixed-width field of exactly iLen bytes with no prefix; 1, 2 and other
	 * values write a byte, short or int length followed by the data. A null array writes zeros or
	 * a zero length.
	 */
	public void packBytes(byte[] tByte, int iLen,int iType) {
		if (tByte==null){
			switch(iType){
				case 0:
					Arrays.fill(outBuffer_,outCursor_,outCursor_+iLen,(byte)0);
					outCursor_+=iLen;
					break;
				case 1:
					packByte((byte)0);
					break;
				case 2:
					packShort((short)0);
					break;
				default:
					packInt(0);
					break;
			}
		}
		else{
			int len = tByte.length;
			switch(iType){
				case 0:
					// Shorter data is zero-padded and longer data truncated, so "ab" with iLen 4
					// writes a, b, 0, 0.
					if (len<iLen){
						System.arraycopy(tByte,0, outBuffer_, outCursor_,len);
						for (int i=len;i<iLen;i++)
						{
							outBuffer_[outCursor_+i] = '\0';
						}						
					}else{
						System.arraycopy(tByte,0, outBuffer_, outCursor_,iLen);
					}
					outCursor_+=iLen;
					break;
				case 1:
					// The length is cast to the prefix width, so it must fit that width for the
					// reader to get the same count.
					packByte((byte)len);
					break;
				case 2:
					packShort((short)len);
					break;
				default:
					packInt(len);
					break;
			}
			if (iType!=0){
				System.arraycopy(tByte,0, outBuffer_, outCursor_,len);
				outCursor_+=len;
			}
		}
	}
	
	/**
	 * An encoding failure is swallowed and nothing is written.
	 */
	public void packString(String tString) {
		try {
			if (tString==null)
				packInt(0);			
			else 
        		packBytes(tString.getBytes(ENCODE));        		
		} catch (Exception ex) {}
	}
	
	
	
	public void packString(String tString,int iLen,int iType) {
		try {
			if (tString==null)
				packBytes(null,iLen,iType);			
			else 
        		packBytes(tString.getBytes(ENCODE),iLen,iType);        		
		} catch (Exception ex) {}
	}

	/**
	 * Inverse of unpackFieldType: widths 1 and 2 are folded into the tag. A 4-byte width leaves
	 * the low nibble zero, which reads back as lengthWidth 0 and still means a 4-byte prefix in
	 * peekField.
	 */
	public void packFieldType(FieldType ft) {
		byte temp = 0;
		if (ft.type >= FT_STRING)
			if (ft.lengthWidth == 1 || ft.lengthWidth == 2)
				temp = (byte)(ft.type + ft.lengthWidth);
			else
				temp = ft.type;
		else
			temp = ft.type;
		packByte(temp);
		switch(ft.type){
		case FT_MAP:
		case FT_HASHMAP:
			packFieldType(ft.children.get(0));		   
			packFieldType(ft.children.get(1));
			break;
		case FT_VECTOR:
			packFieldType(ft.children.get(0));
			break;
		default:
			break;
		}
	}
}

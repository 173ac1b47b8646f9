/*
 * Reads a length-prefixed JSON header into CacheParams, then exactly that header's size in payload
 * bytes, from a big-endian DataInputStream.
 */
package com.norbetor.android.data;

import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMJSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

class StreamReader {
	DataInputStream stream;
	
	public StreamReader(DataInputStream stream){
		this.stream = stream;
	}
	
	public int readInt() throws IOException {
		return stream.readInt();
	}
	public CacheParams readConfig() throws Exception {
		// The header is a 4-byte big-endian length followed by that many bytes; a negative length
		// makes the array allocation throw.
		int length = stream.readInt();
		byte[] buffer = new byte[length];
		
		stream.readFully(buffer, 0, length);
		// The bytes are decoded with the platform default charset before JSON parsing.
		return FMJSONUtils.fromJson(new String(buffer), CacheParams.class);		
	}
	
	public byte[] readData(CacheParams info) throws IOException{
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		int max_length = 512;
		byte[] buffer = new byte[max_length];
		long complete_size = info.size;
		// Size 1300 reads chunks of 512, 512 and 276; size 0 makes one zero-length read and
		// returns an empty array.
		int wanted_length = (int)Math.min(complete_size, max_length);
		
		int read_length = -1;
		do{
			read_length = stream.read(buffer, 0, wanted_length);
			// If the stream ends before size bytes arrive, the loop stops and only the bytes read
			// so far are returned.
			if(read_length == -1){break;}
			
			output.write(buffer, 0, read_length);
			
			complete_size -= read_length;
			wanted_length = (int)Math.min(complete_size, max_length);
		}while(complete_size >= 1);

		byte[] result = output.toByteArray();
		FMFileUtils.closeQuietly(output);
		return result;
	}
}

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/** File helpers used by searchMain to copy its report files. */
public class FileUtil {

	// copies a file through a memory mapped channel; throws on failure
	public static void fileCopyMapped(String from, String to) throws IOException
	{
		// Opened before the try: if this throws there is nothing to close, and any later failure
		// still closes it in the finally block.
		FileInputStream inputStream = new FileInputStream(from);
		FileOutputStream outputStream = null;
		try
		{
			// False truncates an existing target, so a shorter source never leaves old bytes at
			// the end.
			outputStream = new FileOutputStream(to, false);
			FileChannel inputChannel = inputStream.getChannel();
			FileChannel outputChannel = outputStream.getChannel();
			MappedByteBuffer mappedBuffer = inputChannel.map(FileChannel.MapMode.READ_ONLY, 0, inputChannel.size());
			outputChannel.write(mappedBuffer);
		}
		finally
		{
			inputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
	}
}

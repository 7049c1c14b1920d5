package multipartbody;

import java.io.File;

/**
 * One file sent as the "file" field of a multipart/form-data upload.
 */
public class FileBodyPart
{
	private final File mFile;

	public FileBodyPart(File file)
	{
		mFile = file;
	}

	public final File getFile()
	{
		return mFile;
	}
}

package multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import multipartbody.FileBodyPart;

/**
 * A multipart/form-data request body holding the added file parts.
 */
public class MultipartEntity extends AbstractHttpEntity
{
	private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final List<FileBodyPart> mParts = new ArrayList<>();
	private byte[] mContent;

	public MultipartEntity()
	{
		setContentType("multipart/form-data; boundary=" + mBoundary);
	}

	public final void addPart(FileBodyPart part)
	{
		mParts.add(part);
		mContent = null;
	}

	private byte[] content() throws IOException
	{
		if (mContent == null)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (FileBodyPart part : mParts)
			{
				String head = "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ part.getFile().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(part.getFile().toPath()));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			mContent = out.toByteArray();
		}
		return mContent;
	}

	@Override
	public boolean isRepeatable()
	{
		return true;
	}

	@Override
	public long getContentLength()
	{
		try
		{
			return content().length;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	@Override
	public InputStream getContent() throws IOException
	{
		return new java.io.ByteArrayInputStream(content());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException
	{
		out.write(content());
	}

	@Override
	public boolean isStreaming()
	{
		return false;
	}
}

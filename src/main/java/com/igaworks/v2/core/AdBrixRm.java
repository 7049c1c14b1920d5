package com.igaworks.v2.core;

/**
 * Public face of the attribution SDK; the app reads only the sign-up channel names.
 */
public class AdBrixRm
{
	public enum CommonSignUpChannel
	{
		ETC("ETC");

		private final String mChannel;

		CommonSignUpChannel(String channel)
		{
			mChannel = channel;
		}

		public String getChannel()
		{
			return mChannel;
		}
	}
}

/*
 * Sends a string as the body of a form-encoded request to one URL and returns the response stream,
 * which the caller must close.
 */
package draw4free.xml;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public final class UrlPoster
{
	URL url;
	Hashtable headers;
	
	public UrlPoster(URL url)
	{
		this.url=null;
		headers=null;
		this.url=url;
	}
	
	public final InputStream post(String data) throws IOException
	{
		URLConnection connection = url.openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		// Entries in headers are applied after this, so an entry keyed Content-Type replaces it.
		connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		applyHeaders(connection);
		DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
		// writeBytes keeps only the low byte of each char, so data should already be URL-encoded
		// ASCII.
		dataOutputStream.writeBytes(data);
		dataOutputStream.flush();
		dataOutputStream.close();
		return connection.getInputStream();
	}
	
	private void applyHeaders(URLConnection connection)
	{
		if(headers!=null)
		{
			for(Enumeration enumeration = headers.keys();enumeration.hasMoreElements();)
			{
				String key = (String)enumeration.nextElement();
				connection.setRequestProperty(key,(String)headers.get(key));
			}
		}
	}	
}

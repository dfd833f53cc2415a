/*
 * Parses an SVG file or stream with a SAX parser that feeds a new SvgHandler on each call. Both
 * public methods report IO and SAX failures as an IOException whose message names the method and
 * whose cause is the original exception.
 */
package draw4free.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class SvgReader
{
	public final void parseFile(File in) throws IOException
	{
		SAXParser parser=createParser();
		SvgHandler handler=new SvgHandler();
		try
		{
			parser.parse(in, handler);
		}
		catch(IOException e)
		{
			throw new IOException("SVGReader: createDataFromSVGFile: "+e, e);
		}
		catch(SAXException e)
		{
			throw new IOException("SVGReader: createDataFromSVGFile: "+e, e);
		}
	}

	public final void parseStream(InputStream is) throws IOException
	{
		SAXParser parser=createParser();
		SvgHandler handler=new SvgHandler();
		try
		{
			parser.parse(is, handler);
		}
		catch(IOException e)
		{
			throw new IOException("SVGReader: createDataFromSVGReader: "+e, e);
		}
		catch(SAXException e)
		{
			throw new IOException("SVGReader: createDataFromSVGReader: "+e, e);
		}
	}


	/**
	 * If parser creation fails, the stack trace goes to System.err and null is returned, so the
	 * following parse call throws NullPointerException instead of IOException.
	 */
	private static SAXParser createParser()
	{
		// A new factory and parser are built for every parse.
		SAXParserFactory spf=SAXParserFactory.newInstance();
		// keep external entities and DTDs from being loaded; unsupported features are ignored
		try
		{
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(ParserConfigurationException | SAXException ignored)
		{
		}
		SAXParser saxParser=null;
		try
		{
			saxParser=spf.newSAXParser();
		}
		catch(javax.xml.parsers.ParserConfigurationException pce)
		{
			pce.printStackTrace(System.err);
		}
		catch(SAXException se)
		{
			se.printStackTrace(System.err);
		}
		return saxParser;
	}
}

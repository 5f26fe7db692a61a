/*
 * Stand-in for the portal XML utility: parses a document from characters with the JDK's DOM
 * parser and reports the encoding its declaration names.
 */
package oracle.portal.utils.xml.v2;

import java.io.OutputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtil
{
  public static XMLDocument parseDocument(Reader in, OutputStream encodingOut) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(new InputSource(in));
    String encoding = doc.getXmlEncoding() == null ? "UTF-8" : doc.getXmlEncoding();
    if (encodingOut != null)
      encodingOut.write(encoding.getBytes("US-ASCII"));
    return new XMLDocument(doc, encoding);
  }
}

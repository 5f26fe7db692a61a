/*
 * Stand-in for the XML parser library's DOMParser: parses a stream with the JDK's namespace-aware
 * DOM parser.
 */
package oracle.xml.parser.v2;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DOMParser
{
  private XMLDocument mDocument;

  public void parse(InputStream in) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(in);
    mDocument = new XMLDocument(doc, doc.getXmlEncoding());
  }

  public XMLDocument getDocument()
  {
    return mDocument;
  }
}

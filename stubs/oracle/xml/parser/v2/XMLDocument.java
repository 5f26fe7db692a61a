/*
 * Stand-in for the XML parser library's XMLDocument: a parsed document with the encoding it was
 * read in, printed through the JDK's transformer.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a DOM document; a null encoding is stored as UTF-8, and print writes in the encoding
 * passed to it, not the stored one.
 */
public class XMLDocument
{
  private final Document mDocument;
  private final String mEncoding;

  public XMLDocument(Document document, String encoding)
  {
    mDocument = document;
    mEncoding = encoding == null ? "UTF-8" : encoding;
  }

  public Document getDocument()
  {
    return mDocument;
  }

  public Element getDocumentElement()
  {
    return mDocument.getDocumentElement();
  }

  public String getEncoding()
  {
    return mEncoding;
  }

  public void print(OutputStream out, String encoding) throws IOException
  {
    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
      transformer.transform(new DOMSource(mDocument), new StreamResult(out));
    }
    catch (TransformerException e)
    {
      throw new IOException(e);
    }
  }
}

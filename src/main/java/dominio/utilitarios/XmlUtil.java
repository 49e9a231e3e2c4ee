/*
 * Parses XML from a stream, an InputSource or a file into its root element, a list of elements by
 * tag name, or one root attribute. Every parse gets a fresh factory from newFactory, so all the
 * entry points share its settings. Parse errors propagate from the Element and NodeList methods,
 * while readAttribute turns them into an empty string.
 */
package dominio.utilitarios;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {
	public XmlUtil() {
	}

	// external entities and DTDs are not loaded while parsing
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// If the parser lacks one of these features, the remaining setFeature calls are skipped,
		// the error is printed and the factory is still returned.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		factory.setXIncludeAware(false);
		return factory;
	}

	public Element parseRoot(InputStream st) throws Exception {
		return newFactory().newDocumentBuilder().parse(st).getDocumentElement();
	}

	public Element parseRoot(InputSource st) throws Exception {
		return newFactory().newDocumentBuilder().parse(st).getDocumentElement();
	}

	public Element parseFileRoot(String path) throws Exception {
		try (FileInputStream st = new FileInputStream(path)) {
			return parseRoot(st);
		}
	}

	public NodeList getElementsByTag(InputStream st, String tag) throws Exception {
		// getElementsByTagName returns the matching descendants of the root in document order.
		return parseRoot(st).getElementsByTagName(tag);
	}

	public NodeList getElementsByTag(InputSource st, String tag) throws Exception {
		return parseRoot(st).getElementsByTagName(tag);
	}

	/**
	 * The stream can be closed before the caller uses the list because the document is already
	 * fully parsed into memory.
	 */
	public NodeList getElementsByTagInFile(String file, String tag) throws Exception {
		FileInputStream st = new FileInputStream(file);
		try {
			return getElementsByTag(st, tag);
		} finally {
			st.close();
		}
	}
    public String readAttribute(String xmlpath, String attribute)
    {
        TextFile r = new TextFile();
        Document doc = null;
        if (!r.fileExists(xmlpath))return "";
        DocumentBuilderFactory xmlFactory = newFactory();
        try {
            doc = xmlFactory.newDocumentBuilder().parse(xmlpath);
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        // getAttribute also gives "" for an absent attribute, so "" does not tell a missing file,
        // a failed parse and a missing attribute apart.
        if (doc == null)return "";

        return doc.getDocumentElement().getAttribute(attribute);
    }
}

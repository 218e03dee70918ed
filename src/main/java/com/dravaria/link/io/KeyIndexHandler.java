/*
 * SAX handler that copies the trimmed text of the KeyIndex element into the given IESFile's
 * keyIndex field. Text is gathered per element: startElement clears the shared buffer, characters
 * appends to it and endElement reads it. UserName, DomainName and OUName are matched but ignored.
 * startDocument must run first because it creates the buffer.
 */
package com.dravaria.link.io;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class KeyIndexHandler extends DefaultHandler  {
	private IESFile file;
	private String keyIndex = "";
	private StringBuilder  buffer;   //当前读取的字符

	KeyIndexHandler(IESFile file) {
		super();
		this.file = file;
		new HashMap<String, String>();
	}

	@Override  
	public final void characters(char[] ch, int start, int length)  
	throws SAXException {  
		super.characters(ch, start, length);
		buffer.append(ch, start, length);
	}  

	@Override  
	public final void endDocument() throws SAXException {  
		super.endDocument();  
	}  

	@Override    
	public final void endElement(String  uri, String localName, String name)
	throws SAXException { 
		super.endElement(uri, localName, name); 
		String str = buffer.toString().trim();
		// Tags are compared case-insensitively by qualified name; if KeyIndex appears more than
		// once, the last one wins.
		if ("UserName".equalsIgnoreCase(name));
		else if ("DomainName".equalsIgnoreCase(name));
		else if ("OUName".equalsIgnoreCase(name));
		else if ("KeyIndex".equalsIgnoreCase(name)) {
			keyIndex = str;
			file.keyIndex = str;
		}
	}  

	@Override  
	public final void startDocument() throws SAXException {  
		super.startDocument();  
		buffer = new StringBuilder();
	}  

	@Override  
	public final void startElement(String  uri, String localName, String  name, Attributes attributes) 
	throws SAXException { 
		super.startElement(uri, localName, name, attributes);
		// Because the buffer is cleared at every start tag, an element that has children only
		// keeps the text after its last child.
		buffer.setLength(0);
	}
}

/*
 * SAX handler that finds the entry whose index equals the digest of file.keyIndex and stores that
 * entry's value and algorithm in file.keyValue and file.keyAlgorithm. The buffer is reset at each
 * start tag and read at each end tag. The latest index seen decides whether the value or algorithm
 * that follows belongs to the wanted entry. file.keyIndex, which KeyIndexHandler fills, is read at
 * every value and algorithm element.
 */
package com.dravaria.link.io;

import com.dravaria.link.crypto.CryptoUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ServerConfigHandler extends DefaultHandler {
	private IESFile file;
	private String index = "", value = "", algorithm = "";
	private StringBuilder  buffer;   //当前读取的字符


	ServerConfigHandler(IESFile file) {
		super();
		this.file = file;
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

		if ("index".equalsIgnoreCase(name))
			index = str;
		if ("value".equalsIgnoreCase(name)) {
			value = str;
			// Unlike LocalConfigHandler, the digest is recomputed at every value and algorithm
			// element rather than once per index, and it is not stored on the file.
			String key = CryptoUtil.digest(file.keyIndex.getBytes(), "".getBytes());
			if(index.equals(key)) file.keyValue = value;
		}
		if ("algorithm".equalsIgnoreCase(name)) {
			algorithm = str;
			String key = CryptoUtil.digest(file.keyIndex.getBytes(), "".getBytes());
			if(index.equals(key)) file.keyAlgorithm = algorithm;
		}
		if ("generate".equalsIgnoreCase(name));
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
		buffer.setLength(0);
	}  

}

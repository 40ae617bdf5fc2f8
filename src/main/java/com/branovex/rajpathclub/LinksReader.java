package com.branovex.rajpathclub;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class LinksReader {

	/**
	 * Reads the XML at url and returns its DOM. Network and parse failures are thrown.
	 */
	public Document getRSSFromServer(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in);
		} finally {
			in.close();
		}
	}
}

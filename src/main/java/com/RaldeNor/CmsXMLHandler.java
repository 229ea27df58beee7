package com.RaldeNor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Cita konfiguracioni XML sa CMS-a. Svaki element bez podelemenata dodaje svoj tekst (bez razmaka
 * na krajevima, prazan element ""), redom kojim stoje u dokumentu. Prva vrednost je period
 * osvezavanja u danima.
 */
public class CmsXMLHandler extends DefaultHandler {

	/**
	 * Values are read by position, so document order matters; nothing here clears the list between
	 * parses.
	 */
	public ArrayList<String> promenjive = new ArrayList<String>();
	StringBuilder tekst = new StringBuilder();
	boolean list = false;

	public void procitajXMLSaServera(String adresa) throws Exception {
		HttpURLConnection konekcija = (HttpURLConnection) new URL(adresa).openConnection();
		InputStream ulaz = konekcija.getInputStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(ulaz, this);
		} finally {
			ulaz.close();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing at each start keeps only the text after the last opened element.
		tekst.setLength(0);
		list = true;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only a leaf still has the flag, because a child's end clears it first: <a><b> x </b></a>
		// adds just "x".
		if (list) {
			promenjive.add(tekst.toString().trim());
		}
		list = false;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text run over several calls, so the text is appended.
		tekst.append(ch, start, length);
	}
}

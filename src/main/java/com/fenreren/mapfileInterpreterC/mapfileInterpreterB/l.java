package com.fenreren.mapfileInterpreterC.mapfileInterpreterB;

import com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i;
import com.mapfileInterpreterA.mapfileInterpreterE.E;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the tree of the elements the reader meets into a, the root given by the builder.
 */
public class l extends DefaultHandler {
	public i a;
	private final E symbolTable;
	private final k source;
	private final ArrayDeque<i> open = new ArrayDeque<i>();
	private Locator locator;

	l(E symbolTable, k source) {
		this.symbolTable = symbolTable;
		this.source = source;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		source.line = locator.getLineNumber();
		source.column = locator.getColumnNumber();
		i element = new i();
		char[] chars = qName.toCharArray();
		element.name = symbolTable.a(chars, 0, chars.length);
		element.line = source.line;
		for (int n = 0; n < attributes.getLength(); n++) {
			element.attributes.put(attributes.getQName(n), attributes.getValue(n));
		}
		(open.isEmpty() ? a : open.peek()).children.add(element);
		open.push(element);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		open.pop();
	}
}

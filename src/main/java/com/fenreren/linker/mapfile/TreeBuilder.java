/*
 * SAX handler that builds a tree of Element nodes under a caller-given root. It finds each new
 * element's parent on a stack of still-open elements. Each start tag also copies the parser's
 * position into the shared Source, so a later error points at the last tag reached.
 */
package com.fenreren.linker.mapfile;

import com.fenreren.linker.mapfile.tree.Element;
import com.fenreren.linker.util.SymbolTable;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the tree of the elements the reader meets into root, which the memory map builder gives.
 */
public class TreeBuilder extends DefaultHandler {
	public Element root;
	private final SymbolTable symbolTable;
	private final Source source;
	private final ArrayDeque<Element> open = new ArrayDeque<Element>();
	private Locator locator;

	TreeBuilder(SymbolTable symbolTable, Source source) {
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
		Element element = new Element();
		char[] chars = qName.toCharArray();
		element.name = symbolTable.intern(chars, 0, chars.length);
		element.line = source.line;
		for (int n = 0; n < attributes.getLength(); n++) {
			element.attributes.put(attributes.getQName(n), attributes.getValue(n));
		}
		(open.isEmpty() ? root : open.peek()).children.add(element);
		open.push(element);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only the stack changes here: the element was attached to its parent when its start tag
		// came.
		open.pop();
	}
}

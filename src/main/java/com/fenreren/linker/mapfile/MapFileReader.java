package com.fenreren.linker.mapfile;

import com.fenreren.linker.mapfile.tree.Element;
import com.fenreren.linker.util.SymbolTable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads a map file: XML whose root element is "map".
 */
public class MapFileReader {
	private static final String ROOT = "map";
	private final byte[] contents;
	/** The tree being built; the caller sets builder.root to the root to fill. */
	public final TreeBuilder builder;
	/** The source and the place reached. */
	public final Source source;

	public MapFileReader(SymbolTable symbolTable, byte[] contents) {
		this.contents = contents;
		this.source = new Source(contents);
		this.builder = new TreeBuilder(symbolTable, this.source);
	}

	/**
	 * @return the root given in builder.root, filled
	 * @throws XmlSyntaxError when the file is not well-formed XML
	 * @throws NotAMapFile when it is no map file
	 * @throws ReaderError when the reader fails
	 */
	public Element read() {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(contents), builder);
		} catch (SAXParseException ex) {
			source.line = Math.max(1, ex.getLineNumber());
			source.column = Math.max(1, ex.getColumnNumber());
			throw new XmlSyntaxError(ex.getMessage());
		} catch (SAXException | ParserConfigurationException | IOException ex) {
			throw new ReaderError(ex.getMessage());
		}
		Element root = builder.root.children.get(0);
		if (!ROOT.equals(new String(root.name))) {
			throw new NotAMapFile("not a map file: its root element is <" + new String(root.name) + ">, not <" + ROOT + ">");
		}
		return builder.root;
	}
}

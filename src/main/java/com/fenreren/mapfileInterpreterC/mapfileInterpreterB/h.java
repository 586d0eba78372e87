package com.fenreren.mapfileInterpreterC.mapfileInterpreterB;

import com.mapfileInterpreterA.mapfileInterpreterE.E;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads a map file: XML whose root element is "map".
 */
public class h {
	private static final String ROOT = "map";
	private final byte[] contents;
	/** The tree being built; the caller sets l.a to the root to fill. */
	public final l l;
	/** The source and the place reached. */
	public final k k;

	public h(E symbolTable, byte[] contents) {
		this.contents = contents;
		this.k = new k(contents);
		this.l = new l(symbolTable, this.k);
	}

	/**
	 * @return the root given in l.a, filled
	 * @throws b when the file is not well-formed XML
	 * @throws i when it is no map file
	 * @throws e when the reader fails
	 */
	public com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i a() {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(contents), l);
		} catch (SAXParseException ex) {
			k.line = Math.max(1, ex.getLineNumber());
			k.column = Math.max(1, ex.getColumnNumber());
			throw new b(ex.getMessage());
		} catch (SAXException | ParserConfigurationException | IOException ex) {
			throw new e(ex.getMessage());
		}
		com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i root = l.a.children.get(0);
		if (!ROOT.equals(new String(root.name))) {
			throw new i("not a map file: its root element is <" + new String(root.name) + ">, not <" + ROOT + ">");
		}
		return l.a;
	}
}

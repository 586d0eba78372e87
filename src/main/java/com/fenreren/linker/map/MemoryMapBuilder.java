package com.fenreren.linker.map;

import com.fenreren.linker.mapfile.tree.Element;
import com.fenreren.linker.tool.error.ToolError;
import com.fenreren.linker.util.SymbolTable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the memory map from the tree of a map file:
 * range (name, size), inputUnit (name) holding blocks (name, range, address, imageSize,
 * runtimeSize), each holding the symbols it defines (name), each holding its references
 * (ref symbol="name").
 */
public class MemoryMapBuilder {
	private final SymbolTable symbolTable;

	public MemoryMapBuilder(SymbolTable symbolTable) {
		this.symbolTable = symbolTable;
	}

	/** @return the root that the reader fills. */
	public Element newRoot() {
		return new Element();
	}

	/**
	 * @throws ToolError when the map file names a range or symbol that it does not define, or has a
	 *         number that is not one
	 */
	public IMemoryMap build(Element tree) {
		MemoryMap map = new MemoryMap();
		ArrayList<Element> references = new ArrayList<Element>();
		ArrayList<Node> referrers = new ArrayList<Node>();
		for (Element element : tree.children.get(0).children) {
			if (is(element, ElementNames.RANGE)) {
				char[] name = element.attribute("name").toCharArray();
				map.ranges.put(element.attribute("name"), new MemoryMap.Range(symbolTable.intern(name, 0, name.length), (int) number(element, "size")));
			} else if (is(element, ElementNames.INPUT_UNIT)) {
				for (Element blockElement : element.children) {
					if (!is(blockElement, ElementNames.BLOCK)) {
						continue;
					}
					MemoryMap.Range range = map.ranges.get(blockElement.attribute("range"));
					if (range == null) {
						throw new ToolError("block " + blockElement.attribute("name") + " is in unknown range '" + blockElement.attribute("range") + "'", blockElement.line);
					}
					Block block = new Block(blockElement.attribute("name"), range, number(blockElement, "address"), (int) number(blockElement, "imageSize"),
							(int) number(blockElement, "runtimeSize"), element.attribute("name"));
					range.blocks.add(block);
					map.blocks.add(block);
					for (Element symbolElement : blockElement.children) {
						if (!is(symbolElement, ElementNames.SYMBOL)) {
							continue;
						}
						Node symbol = new Node(symbolElement.attribute("name"), block);
						map.symbols.put(symbol.name, symbol);
						block.node.reference(symbol);
						for (Element reference : symbolElement.children) {
							if (is(reference, ElementNames.REF)) {
								references.add(reference);
								referrers.add(symbol);
							}
						}
					}
				}
			}
		}
		for (int n = 0; n < references.size(); n++) {
			Element reference = references.get(n);
			Node target = map.symbols.get(reference.attribute("symbol"));
			if (target == null) {
				throw new ToolError("symbol " + referrers.get(n).name + " references unknown symbol '" + reference.attribute("symbol") + "'", reference.line);
			}
			referrers.get(n).reference(target);
		}
		return map;
	}

	private static boolean is(Element element, char[] name) {
		return Arrays.equals(element.name, name);
	}

	/** Reads a decimal or 0x-prefixed hexadecimal number. */
	private static long number(Element element, String attributeName) {
		String text = element.attribute(attributeName).trim();
		try {
			return text.startsWith("0x") || text.startsWith("0X") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new ToolError("attribute " + attributeName + " of <" + new String(element.name) + "> is not a number: '" + text + "'", element.line);
		}
	}
}

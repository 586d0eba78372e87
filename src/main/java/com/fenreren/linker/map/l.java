package com.fenreren.linker.map;

import com.mapfileInterpreterA.mapfileInterpreterE.E;

import java.util.ArrayList;
import java.util.Arrays;

import mapfileInterpreterA.mapfileInterpreterA.mapfileInterpreterA.d;

/**
 * Builds the memory map from the tree of a map file:
 * range (name, size), inputUnit (name) holding blocks (name, range, address, imageSize,
 * runtimeSize), each holding the symbols it defines (name), each holding its references
 * (ref symbol="name").
 */
public class l {
	private final E symbolTable;

	public l(E symbolTable) {
		this.symbolTable = symbolTable;
	}

	/** @return the root that the reader fills. */
	public com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i a() {
		return new com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i();
	}

	/**
	 * @throws d when the map file names a range or symbol that it does not define, or has a
	 *         number that is not one
	 */
	public IMemoryMap a(com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i tree) {
		h map = new h();
		ArrayList<com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i> references = new ArrayList<com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i>();
		ArrayList<k> referrers = new ArrayList<k>();
		for (com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i element : tree.children.get(0).children) {
			if (is(element, i.RANGE)) {
				char[] name = element.attribute("name").toCharArray();
				map.ranges.put(element.attribute("name"), new h.Range(symbolTable.a(name, 0, name.length), (int) number(element, "size")));
			} else if (is(element, i.INPUT_UNIT)) {
				for (com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i blockElement : element.children) {
					if (!is(blockElement, i.BLOCK)) {
						continue;
					}
					h.Range range = map.ranges.get(blockElement.attribute("range"));
					if (range == null) {
						throw new d("block " + blockElement.attribute("name") + " is in unknown range '" + blockElement.attribute("range") + "'", blockElement.line);
					}
					b block = new b(blockElement.attribute("name"), range, number(blockElement, "address"), (int) number(blockElement, "imageSize"),
							(int) number(blockElement, "runtimeSize"), element.attribute("name"));
					range.blocks.add(block);
					map.blocks.add(block);
					for (com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i symbolElement : blockElement.children) {
						if (!is(symbolElement, i.SYMBOL)) {
							continue;
						}
						k symbol = new k(symbolElement.attribute("name"), block);
						map.symbols.put(symbol.name, symbol);
						block.node.reference(symbol);
						for (com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i reference : symbolElement.children) {
							if (is(reference, i.REF)) {
								references.add(reference);
								referrers.add(symbol);
							}
						}
					}
				}
			}
		}
		for (int n = 0; n < references.size(); n++) {
			com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i reference = references.get(n);
			k target = map.symbols.get(reference.attribute("symbol"));
			if (target == null) {
				throw new d("symbol " + referrers.get(n).name + " references unknown symbol '" + reference.attribute("symbol") + "'", reference.line);
			}
			referrers.get(n).reference(target);
		}
		return map;
	}

	private static boolean is(com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i element, char[] name) {
		return Arrays.equals(element.name, name);
	}

	/** Reads a decimal or 0x-prefixed hexadecimal number. */
	private static long number(com.fenreren.mapfileInterpreterC.mapfileInterpreterA.i element, String attributeName) {
		String text = element.attribute(attributeName).trim();
		try {
			return text.startsWith("0x") || text.startsWith("0X") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new d("attribute " + attributeName + " of <" + new String(element.name) + "> is not a number: '" + text + "'", element.line);
		}
	}
}

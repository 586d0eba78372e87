package com.fenreren.linker.map;

/**
 * A block (input section): it lies in a range from its address, and takes its image size in the
 * image and its runtime size at run time.
 */
public class Block implements IBlock {
	final String name;
	final MemoryMap.Range range;
	final long address;
	final int imageSize;
	final int dynamicSize;
	final String inputUnit;
	final Node node;

	Block(String name, MemoryMap.Range range, long address, int imageSize, int dynamicSize, String inputUnit) {
		this.name = name;
		this.range = range;
		this.address = address;
		this.imageSize = imageSize;
		this.dynamicSize = dynamicSize;
		this.inputUnit = inputUnit;
		this.node = new Node("", this);
	}

	public String getName() {
		return name;
	}

	public int getImageSize() {
		return imageSize;
	}

	public int getDynamicSize() {
		return dynamicSize;
	}

	public IRange getRange() {
		return range;
	}

	/** @return the bytes the block takes in its range from its address. */
	public long extent() {
		return Math.max(imageSize, dynamicSize);
	}

	public long getAddress() {
		return address;
	}

	public String getInputUnit() {
		return inputUnit;
	}
}

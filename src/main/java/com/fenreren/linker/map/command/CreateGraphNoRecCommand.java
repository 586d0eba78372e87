package com.fenreren.linker.map.command;

/**
 * createGraphNoRec name pattern...: the graph of the symbols that match the patterns alone.
 */
public class CreateGraphNoRecCommand extends CreateGraphCommand {
	@Override
	protected boolean recursive() {
		return false;
	}
}

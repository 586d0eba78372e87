/*
 * Event carrying a script file along with the interpreter that sent it; the File is kept as
 * passed, relative or absolute.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;
import java.io.File;

public class MappingScriptExecuted extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;
	public final File script;

	public MappingScriptExecuted(IMapFileInterpretor source, File script) {
		super(source);
		this.script = script;
	}
}

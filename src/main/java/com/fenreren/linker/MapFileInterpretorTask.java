/*
 * Runs a MapFileInterpretor as an Ant task. The map file and command file attributes are passed
 * straight to the interpreter. execute initializes it, runs it, reports the errors it recorded,
 * and fails the build when there were any.
 */
package com.fenreren.linker;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * ant task interface to the map file interpreter
 */
public class MapFileInterpretorTask extends Task {
	public MapFileInterpretorTask () {
		super();
		interpretor = new MapFileInterpretor();
	}
	public MapFileInterpretor interpretor;

	public void setMapFile (File file) {
		this.interpretor.setMapFile(file);
	}

	public void setCommandFile (File file) {
		this.interpretor.setCommandFile(file);
	}
	
	@Override
	public void execute() {
		this.interpretor.initialize();
		this.interpretor.run();
		// The error state is read before report is called, and the failure is thrown only after
		// the report has been printed.
		boolean failure = this.interpretor.errorHandler.hasErrors();
		this.interpretor.errorHandler.report();
		if (failure) throw new BuildException("Ends with errors");		
	}  

}

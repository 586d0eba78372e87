/*
 * Runs a map-file-to-CSV export as an Eclipse runnable with progress. run delegates to export.
 * export creates a MapFileInterpretor and gives it the source map file and the mapping script
 * MapfileLoader picks for that file. It then launches the interpreter and writes CSV to the
 * destination. Private labels are written only if includePrivateLabels was called before run,
 * which switches to exportFull. Every exception is wrapped in an InvocationTargetException.
 */
package com.fenreren.map.interpreter.export;

import com.fenreren.linker.map.IMapFileInterpretor2;
import com.fenreren.linker.map.InvalidMapFile;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.map.interpreter.MapfileLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CsvExportOperation implements IRunnableWithProgress {

    /**
     * Format name passed to both export calls.
     */
    private static final String CSV_FORMAT = "CSV";

    private final File sourceFile;
    private final File destinationFile;
    
    private boolean includePrivateLabels = false;
    

    public CsvExportOperation(File sourceFile, File targetFile) {
        this.sourceFile      = sourceFile;
        this.destinationFile = targetFile;
    }

    
    public void includePrivateLabels() {
        this.includePrivateLabels = true;
    }
    
    
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        try {
            export();          
        } catch (FileNotFoundException e) {
            // The two known failures get a descriptive message. Any other Throwable, including
            // runtime errors, is wrapped with no message, and the wizard page then falls back to
            // the cause's message.
            throw new InvocationTargetException(e, "Could not load mapping scripts");
        } catch (InvalidMapFile e) {
            throw new InvocationTargetException(e, "Invalid map file");
        } catch (Throwable t) {
            throw new InvocationTargetException(t);
        }
    }

    
    private void export() throws FileNotFoundException, InvalidMapFile {
        IMapFileInterpretor2 interpreter = new MapFileInterpretor();
        interpreter.initialize();
        interpreter.setMapFile(this.sourceFile);
        interpreter.setCommandFile(MapfileLoader.getJpfMappingScript(this.sourceFile));
        interpreter.launch();        
        if (this.includePrivateLabels) {
            interpreter.exportFull(CSV_FORMAT, this.destinationFile);
        } else {
            interpreter.export(CSV_FORMAT, this.destinationFile);
        }
    }
    
}

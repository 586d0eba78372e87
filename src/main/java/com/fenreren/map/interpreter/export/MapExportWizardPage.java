/*
 * Wizard page that takes one .map file from the selection and a CSV destination, then runs the
 * export. The constructor keeps only .map files from the selection and accepts exactly one.
 * createControl adds a destination row (label, path field, Browse button) and an options row
 * (private-labels checkbox and label). The path field defaults to the map file's location with a
 * .csv extension. finish runs a CsvExportOperation through the wizard container. On failure it
 * shows an error and returns false.
 */
package com.fenreren.map.interpreter.export;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class MapExportWizardPage extends WizardPage {
    
    private static final String            PAGE_NAME                   = "Map file to CSV export options";
    private static final String            PAGE_DESCRIPTION            = "Please select the CSV file destination";
    
    private static final String            EXPORTED_FILE_PATH_LABEL    = "File path:";

    private static final String            SELECT_FILE_PATH_BUTTON_LABEL="Browse...";
    
    private static final String            PRIVATE_FLAG_LABEL          = "Include private group labels";
    
    private static final String            NO_MAP_SELECTED             = "Please select a map file before exporting";
    private static final String            TOO_MANY_MAPS_SELECTED      = "Too many map files selected. Please, pick just one";
    
    private static final String            MAP_FILE_EXTENSION          = "map";
    private static final String            CSV_FILE_EXTENSION          = "csv";
    
    private final IFile                    selectedFile;
    
    private Text                           destinationFileField;    
    private Button                         privateLabelCheckBox;

    
    
    /**
     * Exactly one .map file must be selected. Otherwise an error is shown and selectedFile stays
     * null, which leaves the destination field empty and the page incomplete: Finish is disabled.
     */
    protected MapExportWizardPage(IStructuredSelection selection) {
        super(PAGE_NAME);
        
        List<IFile> selectedMapFiles = selectedMapFiles(selection);
        
        if (selectedMapFiles.size()==0) {
            setErrorMessage(NO_MAP_SELECTED);
            setPageComplete(false);
            this.selectedFile = null;
        } else if (selectedMapFiles.size()>1) {
            setErrorMessage(TOO_MANY_MAPS_SELECTED);
            setPageComplete(false);
            this.selectedFile = null;
        } else {
            this.selectedFile = selectedMapFiles.get(0);
        }

        // The page name doubles as its visible title.
        setTitle( PAGE_NAME );
        setDescription( PAGE_DESCRIPTION );
    }
    
    
    /**
     * Keeps only IFile items whose extension equals "map" exactly, so "MAP" is dropped. Folders,
     * projects and other items are ignored. A file with no extension has a null extension, which
     * simply fails the comparison.
     */
    private List<IFile> selectedMapFiles(IStructuredSelection selection) {
        // The selection size is only an upper bound on the result.
        List<IFile> result = new ArrayList<IFile>(selection.size());
        
        for (Iterator<?> it=selection.iterator(); it.hasNext();) {
            Object item = it.next();
            
            if (item instanceof IFile) {
                IFile file = (IFile) item;
                
                String extension = file.getFileExtension();
                if (MAP_FILE_EXTENSION.equals(extension)) {
                    result.add(file);
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * The groups stack top to bottom in the order added, because the outer grid has one column.
     */
    public void createControl(Composite parent) {
        Composite control = createControlGroup( parent );
        addDestinationGroup( control );
        addOptionsGroup( control );
        
        setControl( control );
    }
    
    
    private Composite createControlGroup(Composite parent) {
        Composite contentGroup = new Composite( parent, SWT.FILL );
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        contentGroup.setLayout( layout );
        contentGroup.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_FILL) );
        
        return contentGroup;
    }
    
    
    private void addDestinationGroup(Composite parent) {
        Composite destinationGroup = createDestinationGroup(parent);
        addLabel(destinationGroup, EXPORTED_FILE_PATH_LABEL);
        addTargetGroupTextField( destinationGroup );
        addTargetGroupSelectButton( destinationGroup );
    }
    
    
    private Composite createDestinationGroup(Composite parent) {
        Composite contentGroup = new Composite( parent, SWT.FILL );
        GridLayout layout = new GridLayout();
        // Three columns put the label, path field and Browse button on one row.
        layout.numColumns = 3;
        contentGroup.setLayout( layout );
        contentGroup.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_FILL) );
        
        return contentGroup;        
    }
    
    
    private void addOptionsGroup(Composite parent) {
        Composite optionsGroup = createOptionsGroup(parent);
        addPrivateLabelsFlagCheckBox(optionsGroup);
        addLabel(optionsGroup, PRIVATE_FLAG_LABEL);
    }
    
    
    private Composite createOptionsGroup(Composite parent) {
        Composite contentGroup = new Composite( parent, SWT.FILL );
        GridLayout layout = new GridLayout();
        // Two columns put the checkbox and its label side by side; addOptionsGroup adds the
        // checkbox first, so it sits on the left.
        layout.numColumns = 2;
        contentGroup.setLayout( layout );
        contentGroup.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_FILL) );
        
        return contentGroup;        
    }
    
    
    private void addLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NULL);
        label.setText( text );
    }
    
    
    private void addTargetGroupTextField(Composite targetGroup) {
        this.destinationFileField = new Text(targetGroup, SWT.BORDER);        
        // FILL_HORIZONTAL lets the path field take the width left over by the label and button.
        this.destinationFileField.setLayoutData( new GridData(GridData.FILL_HORIZONTAL) );
        
        // With no valid selection the field starts empty.
        if (this.selectedFile!=null) {
            this.destinationFileField.setText( getDefaultDestination() );
        }
    }
    
    
    /**
     * Swaps the map file's extension for csv: a file at /work/app.map gives /work/app.csv.
     */
    private String getDefaultDestination() {
        return new StringBuilder().append(this.selectedFile.getLocation().removeFileExtension())
                                  .append(".")
                                  .append(CSV_FILE_EXTENSION).toString();
    }
    
    
    private void addTargetGroupSelectButton(Composite destinationGroup) {
        Button selectDirButton = new Button( destinationGroup, SWT.PUSH );
        selectDirButton.setText( SELECT_FILE_PATH_BUTTON_LABEL );
        
        selectDirButton.addListener( SWT.Selection, new Listener() {
            public void handleEvent( Event event ) {
                // A save dialog lets the user type a new file name. It starts in the current
                // destination's directory with its base name and shows only *.csv files.
                FileDialog dialog = new FileDialog( getShell(), SWT.SAVE|SWT.SHEET );
                dialog.setFilterExtensions( new String[] {"*."+CSV_FILE_EXTENSION} );
                dialog.setFilterPath( getDestinationFileParentPath() );
                dialog.setFileName( getDestinationFileName() );
                
                String selectedDestination = dialog.open();
                
                // open returns null on cancel, which leaves the field unchanged.
                if (selectedDestination != null) {
                    MapExportWizardPage.this.destinationFileField.setText( selectedDestination );
                }
            }
        });

    }
    
    
    private void addPrivateLabelsFlagCheckBox(Composite parent) {
        this.privateLabelCheckBox = new Button(parent, SWT.CHECK);
    }
    
    
    private String getDestinationFileParentPath() {
        // Null when the field has no directory part, for example when it is empty or holds a bare
        // name.
        return new File( getDestinationFilePath() ).getParent();
    }
    
    
    // File name of the current destination, without its extension
    private String getDestinationFileName() {
        File   file     = new File( getDestinationFilePath() );
        String fullName = file.getName(); 
        // The last dot decides the split: "out.data.csv" gives "out.data", "report" stays
        // "report", and ".csv" gives an empty name.
        int    dotIndex = fullName.lastIndexOf( '.' );
        if (dotIndex < 0) {
            return fullName;
        }
        return fullName.substring( 0, dotIndex );
    }
    
    
    private String getDestinationFilePath() {
        return this.destinationFileField.getText();
    }
    
    
    public boolean finish() {
        
        // The source is the selected workspace file and the target is whatever the field holds,
        // taken as is. An empty field gives new File("").
        CsvExportOperation exportOperation = new CsvExportOperation(getSourceFile(), getTargetFile());
        if (this.privateLabelCheckBox.getSelection()) {
            exportOperation.includePrivateLabels();
        }
        
        try {
            // fork is true and cancelable is false, so the operation runs off the UI thread with
            // no cancel button, and this call blocks until it finishes.
            getContainer().run( true, false, exportOperation );
            return true;
        } catch (InvocationTargetException e) {
            // CsvExportOperation sets a message only for a missing mapping script or an invalid
            // map file. For any other failure the cause's own message is shown, or, lacking one,
            // its class name, with the stack trace printed.
            if (e.getMessage() != null) {
                setErrorMessage( "CSV export aborted: " + e.getMessage() );
            } else {
                // CsvExportOperation always wraps a cause, so it is non-null here.
                Throwable cause = e.getCause();                
                if (cause.getMessage() != null) {
                    setErrorMessage( "CSV export aborted: " + cause.getMessage() );
                } else {
                    setErrorMessage( "CSV export aborted: An exception has occurred (" + cause.getClass().getName() + ")" );
                   
                    e.printStackTrace();   
                }                
            }                
        } catch (InterruptedException e) {
            // Reachable only if the container reports an interruption, since the operation cannot
            // be cancelled.
            setErrorMessage( "CSV export interrupted" );
            e.printStackTrace();
        }

        return false;
    }
    
    
    private File getSourceFile() {
        // Resolves the workspace file to its path on the local file system.
        return selectedFile.getLocation().toFile();
    }
    
    
    private File getTargetFile() {
        return new File(this.destinationFileField.getText()); 
    }
    
}

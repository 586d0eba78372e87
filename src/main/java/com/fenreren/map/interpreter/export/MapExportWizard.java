/*
 * Eclipse export wizard with one page that exports a selected map file to CSV. init stores the
 * workbench selection and sets the title and icon. addPages later builds the page from that stored
 * selection, so it relies on init having run first. Finish delegates to the page, whose result
 * decides whether the wizard closes.
 */
package com.fenreren.map.interpreter.export;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class MapExportWizard extends Wizard implements IExportWizard {
    
    private static final String  TITLE        = "Export a Map file to CSV file";
    private static final String  ICON_PATH    = "/icons/memory_usage_wiz.png";
    
    private IStructuredSelection selection;
    
    private MapExportWizardPage  exportPage;

    
    public MapExportWizard() {
    }
    
    
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
        
        this.setWindowTitle( TITLE );
        this.setDefaultPageImageDescriptor( ImageDescriptor.createFromFile(getClass(), ICON_PATH) );
    }
    
    
    @Override
    public void addPages() {
        super.addPages();
        
        this.exportPage = new MapExportWizardPage(this.selection);
        this.addPage(this.exportPage);
    }
    
    
    @Override
    public boolean performFinish() {
        // A false result keeps the wizard open so the page's error message stays visible.
        return this.exportPage.finish();
    }
    
}

/*
 * Editor for a map file. init opens a console, wraps the console's input in a CommandStream, and
 * asks MapfileLoader for an interpreter; any loader failure is stored as an error message instead
 * of aborting. createPartControl, which runs after init, builds a hidden message banner over a
 * sash-split area with a tree on the left and a memory view plus a script runner on the right. It
 * wires the tree and memory managers to the interpreter, or shows the stored error. A workspace
 * listener closes the editor when its file or project goes away and warns when the file changes;
 * dispose sends exit and releases the stream, console and listener.
 */
package com.fenreren.mint.editor;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.mint.Activator;
import com.fenreren.mint.IErrorHandler;
import com.fenreren.mint.MapfileLoader;
import com.fenreren.mint.console.CommandStream;
import com.fenreren.mint.console.MapfileConsole;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class MapfileEditor extends EditorPart implements IErrorHandler {
	
	
	
	public MapfileEditor() {
		// Registered before init runs; it is removed either in dispose or by the listener itself
		// when it closes the editor.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(postChangeListener = new ResourcePostChangeListener(this), IResourceChangeEvent.POST_CHANGE);
	}
	
	/**
	 * Minimum width in pixels of each side of the sash.
	 */
	private static final int ZONE_MIN_WIDTH = 200;
	private MapfileConsole console;
	private ResourcePostChangeListener postChangeListener;
	/**
	 * Filled only during init; createPartControl shows just the most recent entry.
	 */
	private Stack<String> errorMessages = new Stack<String>();
	/**
	 * Stays null when MapfileLoader.init throws, in which case errorMessages is not empty and the
	 * interpreter is never used.
	 */
	protected IMapFileInterpretor interpretor;
	private CommandStream commandStream;
	// the SWT label used to display warnings.
	private Label warning;

	@Override
	public void createPartControl(Composite parent_) {
		parent_.setLayout(new GridLayout());
		    
		// create the warning label
	    warning = new Label(parent_, SWT.CENTER | SWT.BORDER);
	    GridData warningData = new GridData(SWT.FILL, SWT.TOP, true, false);
	    // Excluded, so the hidden banner takes no space until setMessage clears the flag.
	    warningData.exclude = true;
	    Font font = warning.getFont();
	    FontData fontData = font.getFontData()[0];
	    // The bold font is owned by this label and released by the dispose listener below.
	    final Font boldFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
	    warning.setFont(boldFont);
	    warning.addDisposeListener(e -> boldFont.dispose());
	    warning.setLayoutData(warningData);
	    warning.setVisible(false);

		 
	    Composite parent = new Composite(parent_, SWT.NONE);	     
	    parent.setLayoutData(new GridData(GridData.FILL_BOTH));
	   
		parent.setLayout(new FormLayout());

		
	    
		final FormData sashData;
		final Sash sash = new Sash(parent, SWT.VERTICAL);
		sashData = new FormData();
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		// The sash starts at 60% of the width; after the first drag it becomes a fixed pixel
		// offset.
		sashData.left = new FormAttachment(60, 0);
		sash.setLayoutData(sashData);
		sash.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clamps the drop position. With a width of 1000, a drop at 900 leaves 100 on the
				// right, so it becomes 800; a drop at 50 becomes 200.
				int sashPos = sash.getParent().getClientArea().width;
				int eventX = e.x;
				// keep both zones at least ZONE_MIN_WIDTH wide
				if (sashPos - eventX < ZONE_MIN_WIDTH) {
					eventX = sashPos - ZONE_MIN_WIDTH;
				} else if (eventX < ZONE_MIN_WIDTH) {
					eventX = ZONE_MIN_WIDTH;
				}

				sashData.left = new FormAttachment(0, eventX);
				parent.layout();
			}
		});
		
		
		
		TreeViewer treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		Tree tree = treeViewer.getTree();
		FormData treeData = new FormData();
		treeData.top = new FormAttachment(0, 0);
		treeData.bottom = new FormAttachment(100,0);
		treeData.left = new FormAttachment(0, 0);
		// The tree fills the left side; on the right, the script runner sits at the bottom and the
		// memory view fills the space above it.
		treeData.right = new FormAttachment(sash, 0);
		tree.setLayoutData(treeData);

		Control memoryMapScriptBrowser = createBrowseMemoryMapScript(parent);
		
		FormData memoryMapScriptBrowserData = new FormData();
		memoryMapScriptBrowserData.bottom = new FormAttachment(100, 0);
		memoryMapScriptBrowserData.left = new FormAttachment(sash,  0);
		memoryMapScriptBrowserData.right = new FormAttachment(100,  0);
		memoryMapScriptBrowser.setLayoutData(memoryMapScriptBrowserData);
		
		
		Composite memoryComposite = new Composite(parent, SWT.NONE);
		FormData memoryData = new FormData();
		memoryData.top = new FormAttachment(0, 0);
		memoryData.bottom = new FormAttachment(memoryMapScriptBrowser, 0);
		memoryData.left = new FormAttachment(sash, 0);
		memoryData.right = new FormAttachment(100, 0);		
		memoryComposite.setLayoutData(memoryData);
		
		TreeManager treeManager = new TreeManager(treeViewer);
		MemoryManager memoryManager = new MemoryManager(memoryComposite);
		
		// Selecting nodes in the tree drives what the memory view shows.
		treeManager.addTreeSelectionListener(memoryManager);
		
		// Listeners are added only when the interpreter was created; otherwise the banner shows
		// the last error pushed.
		if (! hasError()) {
			interpretor.addIMapFileInterpretorListener(treeManager);
			interpretor.addIMapFileInterpretorListener(memoryManager);
		} else {
			setError(errorMessages.peek());
		}
		
		treeViewer.setInput(this);
		treeViewer.refresh();
	}

	public void errorOccurs(final String errorMessage) {
		try {
			// The caller may be on any thread. setError touches widgets, so it runs on the UI
			// thread. An SWTException from syncExec is ignored. The interpreter also ends, and
			// reports it, once the editor is disposed: the banner is gone then.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (!warning.isDisposed()) {
						setError(errorMessage);
					}
				}
			});
		} catch (SWTException e) {
		}
	}
	
	private void addError(String errorMessage) {
		errorMessages.push(errorMessage);
	}
	
	private boolean hasError() {
		return ! errorMessages.isEmpty();
	}

	private Control createBrowseMemoryMapScript(Composite parent_) {
		Group group = new Group(parent_, SWT.BORDER);
		group.setText("Run additional Memory Map Script");
		// One dialog is created per editor and reused on each Browse.
		final FileDialog browser = new FileDialog(group.getShell(), SWT.OPEN);
		browser.setText("Memory Map Script");
		final String mmsPattern = "*.mms";
		browser.setFilterExtensions(new String[] {mmsPattern, "*.*"});
		browser.setFilterNames(new String[] {"Memory Map Script ("+mmsPattern+')', "All files"});
	
		
		// Three columns: path field, Browse, Run; the status label below spans all three.
		group.setLayout(new GridLayout(3, false));
		
		final Text scriptPath = new Text(group, SWT.BORDER);
		scriptPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		final Button browse = new Button(group, SWT.PUSH);
		browse.setText("Browse…");
		final Button execute = new Button(group, SWT.PUSH);
		execute.setText("Run");
		
		final Label resultStatus = new Label(group, SWT.NONE);
		resultStatus.setText("Select a Memory Map Script to run");
		final GridData statusData = new GridData(GridData.FILL_HORIZONTAL);
		statusData.horizontalSpan = 3;
		resultStatus.setLayoutData(statusData);
		
		 
		browse.addSelectionListener( new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				String fileName = browser.open();
				if (fileName != null) {
					scriptPath.setText(fileName);
				}
			}
		});
		
		execute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Only checks that the file exists and writes an exec command to the stream;
					// the status does not wait for the script, and the path is cleared only when
					// the command was sent.
					executeMemoryMapScript(new File(scriptPath.getText()), commandStream);
					resultStatus.setText("Execution done, see Memory Map Analyzer Console for details");
					resultStatus.setForeground(resultStatus.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
					
					scriptPath.setText("");
				} catch (FileNotFoundException e1) {
					resultStatus.setText("File does not exists");
					resultStatus.setForeground(resultStatus.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
				}
			}
		});
	
		
		return group;
	}
	
	/**
	 * Shows the message with an error background.
	 */
	private void setError(String message) {
		setMessage(message, new Color(Display.getDefault(), 245, 181, 181));
	}
	
	private void setWarning(String message) {
		setMessage(message, new Color(Display.getDefault(), 245, 245, 181));
	}

	/**
	 * Shows the message in the warning label with the given background.
	 */
	private void setMessage(String message, Color color) {
		warning.setBackground(color);
		warning.setText(message);
		// Clearing exclude makes the GridLayout reserve room, and the relayout pushes the split
		// area down below the banner.
		GridData layoutData = (GridData) warning.getLayoutData();
		layoutData.exclude = false;
		warning.setVisible(true);
		warning.getParent().layout();
		warning.getParent().redraw();
	}
	

	

	@Override
	public void init(IEditorSite site, IEditorInput input_) throws PartInitException {
		setSite(site);
		setInput(input_);
		// The map file's location on disk; its name titles both the editor tab and the console.
		File file = ResourceUtil.getFile(input_).getLocation().toFile();
		String mapFileName = file.getName();
		this.setPartName(mapFileName);
		try {
			// The console's input stream carries what the user types; CommandStream relays it line
			// by line into the pipe given to the loader.
			console = Activator.getDefault().createConsole(mapFileName);
			commandStream = new CommandStream(console.getInputStream());
		} catch (IOException e) {
			// Only a console or stream failure aborts opening; loader failures below become banner
			// errors.
			throw new PartInitException("Could not read this file");
		}
		try {
			interpretor = MapfileLoader.init(file, console, commandStream, this);
		} catch (PartInitException e) {
			addError(e.getMessage());
		} catch  (Throwable e) {
			// Falls back to toString when the throwable has no message, so the banner still gets
			// text.
			addError(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	public static void executeMemoryMapScript(File script, CommandStream console) throws FileNotFoundException {
		if (!script.exists()) {
			throw new FileNotFoundException(script.getAbsolutePath());
		}
		// The path is quoted so paths with spaces reach the interpreter as one argument.
		console.exec("exec \""+script+"\"");
	}
	
	@Override
	public void dispose() {
		// exit must be sent before close. Once the pipe is closed, exec can no longer deliver it.
		// Both are null when init failed to create them.
		if (commandStream != null) {
			commandStream.exec("exit");
			commandStream.close();
		}
		
		if (console != null) {
			Activator.getDefault().closeConsole(console);
		}
		
		// If the listener already removed itself when closing the editor, this second removal has
		// no effect.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(postChangeListener);
		
		super.dispose();
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// do nothing

	}

	@Override
	public void doSaveAs() {
		// do nothing

	}

	@Override
	public boolean isDirty() {
		// The editor is read-only: never dirty, and neither save nor save-as does anything.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
		
	/**
	 * ResourcePostChangeListener closes the editor when its resource is closed or deleted,
	 * and shows a warning when it is changed (POST EVENT)
	 */
	class ResourcePostChangeListener implements IResourceChangeListener {

		/**
		 * Kept so the listener can close this editor from the UI thread.
		 */
		private final MapfileEditor mapfileEditor;

		public ResourcePostChangeListener(MapfileEditor mapfileEditor) {
			this.mapfileEditor = mapfileEditor;
		}

		/**
		 * {@inheritDoc}
		 */
		public void resourceChanged(IResourceChangeEvent event) {
			try {
				event.getDelta().accept(new IResourceDeltaVisitor() {

					@Override
					public boolean visit(IResourceDelta delta) throws CoreException {
						
						// if only markers changed we simply do nothing
						if (delta.getFlags()==IResourceDelta.MARKERS) {
							return false;
						}
						
						// get Resource
						IResource resource = delta.getResource();

						// if resource is final editor input, close it
						//  -> potentially DELETED or CLOSED and DOESN'T EXIST ANYMORE 
						FileEditorInput fileEdInput = (FileEditorInput) getEditorInput();

						IFile file = fileEdInput.getFile();
						if (file == null) {
							return true;
						}
						
						IProject project = file.getProject();

						if (project == null) {
							return true;
						}

						// only if resource is a FILE //
						if (resource.getType() == IResource.FILE) {

							// and if resource project is mapfile project //
							if (resource.getProject().equals(project)) {

								// I. if resource was closed or deleted,
								//		close mapfile editor and remove this
								//		post change listener as well
								if (!project.exists()
										|| !project.isOpen()
										|| (delta.getKind() == IResourceDelta.REMOVED && resource
												.equals(file))) {
									// The finally block removes the listener even if posting the
									// close throws.
									try {
										// Close current editor, on the UI thread: this event may
										// come on any thread.
										Display.getDefault().asyncExec(new Runnable() {
											// asyncExec posts the close to the UI thread and
											// returns at once, and the listener is removed right
											// away, so later deltas in this event are still
											// visited but no longer reach this editor afterwards.
											public void run() {
												mapfileEditor.getEditorSite().getPage()
														.closeEditor(mapfileEditor, false);
											}
										});
									} finally {
										// remove this listener.
										ResourcesPlugin
												.getWorkspace()
												.removeResourceChangeListener(
														postChangeListener);
									}
								} else {
									// II. otherwise, as resource is still open,
									//			show a warning if it was modified externally !
									if (resource.equals(fileEdInput.getFile())) {
										// syncExec blocks the notifying thread until the warning
										// banner is shown; each change to the file shows the same
										// warning again.
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												 setWarning("The file has changed on the filesystem");
											}
										});
									}
								}
							}
						}
						// keep visiting !
						return true;
					}
				});
			} catch (CoreException e) {

			}
		}

	}

}

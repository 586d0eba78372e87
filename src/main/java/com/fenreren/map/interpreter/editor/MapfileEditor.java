/*
 * Read-only editor for a linker map file. init resolves the file, opens a console with a
 * CommandStream over its input and asks MapfileLoader for an interpretor, passing itself as error
 * handler and recording any load failure as a message. createPartControl then lays out a tree, a
 * summary panel and a script runner split by a sash, and either wires them to the interpretor or
 * shows the latest recorded error. Scripts run by writing an exec command into the CommandStream.
 * A workspace listener closes the editor when its file or project goes away and warns when the
 * file changes; dispose sends exit and releases the stream, console and listener.
 */
package com.fenreren.map.interpreter.editor;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.map.interpreter.Activator;
import com.fenreren.map.interpreter.IErrorHandler;
import com.fenreren.map.interpreter.MapfileLoader;
import com.fenreren.map.interpreter.console.CommandStream;
import com.fenreren.map.interpreter.console.MapfileConsole;
import com.fenreren.mint.editor.MemoryManager;
import com.fenreren.mint.editor.TreeManager;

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
import org.eclipse.jface.resource.JFaceResources;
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
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class MapfileEditor extends EditorPart implements IErrorHandler {

	/**
	 * Workspace listener that walks each post-change delta to compare the changed files against
	 * the file this editor shows.
	 */
	class ResourcePostChangeListener implements IResourceChangeListener {
		private final MapfileEditor mapfileEditor;
		
		public ResourcePostChangeListener(MapfileEditor mapfileEditor) {
			this.mapfileEditor = mapfileEditor;
		}
		
		public void resourceChanged(IResourceChangeEvent event) {
			final MapfileEditor editor = mapfileEditor;
			try {
				event.getDelta().accept(new IResourceDeltaVisitor() {
					public boolean visit(IResourceDelta delta) throws CoreException {
						// A delta whose only flag is a marker change is ignored, and returning
						// false skips its children.
						if (delta.getFlags() == IResourceDelta.MARKERS) {
							return false;
						}
						final IResource resource = delta.getResource();
						// Files opened from outside the workspace are not tracked
						if (!(getEditorInput() instanceof FileEditorInput)) {
							return false;
						}
						FileEditorInput fileEdInput = ((FileEditorInput) getEditorInput());
						IFile file = fileEdInput.getFile();
						// With no workspace file or project to compare against, the visit goes on
						// into children without acting.
						if (file == null) {
							return true;
						}
						IProject project = file.getProject();
						if (project == null) {
							return true;
						}

						// Only file resources in the same project as the edited file are
						// considered.
						if (resource.getType() == IResource.FILE && resource.getProject().equals(project)) {
							// The editor is closed when its project is deleted or closed, or when
							// the edited file itself is removed.
							if (!project.exists() || !project.isOpen() || (delta.getKind() == IResourceDelta.REMOVED && resource.equals(file))) {

								try {
									// asyncExec queues the close on the UI thread, since resource
									// notifications need not arrive on it.
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
											editor.getEditorSite().getPage().closeEditor(editor, false);
										}
									});
								} finally {
									// The listener unregisters itself in finally, so it stops even
									// if scheduling the close throws; the later removal in dispose
									// then has no effect.
									ResourcesPlugin.getWorkspace().removeResourceChangeListener(postChangeListener);
								}
							} else if (resource.equals(fileEdInput.getFile())) {
								// Any other change to the edited file shows a warning; syncExec
								// waits until it is set before the visit continues.
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										setWarning("The file has changed on the filesystem");
									}
								});
							}
						}
						return true;
					}
				});
			} catch (CoreException e) {
				// Do nothing
			}
		}
	}

	/**
	 * Minimum width in pixels kept on each side of the sash.
	 */
	private static final int ZONE_MIN_WIDTH = 200;
	private ResourcePostChangeListener postChangeListener;
	/**
	 * Load errors gathered by init; only the most recent, at the top, is shown.
	 */
	private final Stack<String> errorMessages = new Stack<String>();

	/**
	 * Set only when MapfileLoader.init returns without throwing.
	 */
	protected IMapFileInterpretor interpretor;
    private CommandStream commandStream;
	private Label warning;
	private MapfileConsole console;

	/**
	 * The listener stays registered for POST_CHANGE events until dispose removes it.
	 */
	public MapfileEditor() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(postChangeListener = new ResourcePostChangeListener(this), IResourceChangeEvent.POST_CHANGE);
	}
	
	public void createPartControl(Composite parent) {

		parent.setLayout(new GridLayout());
		warning = new Label(parent, SWT.LEFT | SWT.BORDER);
		GridData warningData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Excluded from the layout and hidden until setMessage, so the label takes no space while
		// there is nothing to show.
		warningData.exclude = true;
		Font font = JFaceResources.getFont(JFaceResources.TEXT_FONT);
		FontData fontData = font.getFontData()[0];
		fontData.setHeight(8);
		// The label owns this bold font and frees it when the label is disposed.
		final Font boldFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		warning.setFont(boldFont);
		warning.addDisposeListener(e -> boldFont.dispose());
		warning.setLayoutData(warningData);
		warning.setVisible(false);

		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new FormLayout());

		// Sash
		final Sash sash = new Sash(composite, SWT.VERTICAL);
		final FormData sashData = new FormData();
		sashData.top = new FormAttachment(0, 0);
		sashData.bottom = new FormAttachment(100, 0);
		// The sash starts at 60% of the width; the tree attaches to its left, and the summary and
		// script runner to its right, so moving it resizes both sides.
		sashData.left = new FormAttachment(60, 0);
		sash.setLayoutData(sashData);

		sash.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clamps the drop position. With a width of 1000, a drag to 900 leaves 100 < 200
				// on the right, so left becomes 800; a drag to 50 becomes 200.
				int width = sash.getParent().getClientArea().width;
				int left = e.x;
				if (width - left < ZONE_MIN_WIDTH) {
					left = width - ZONE_MIN_WIDTH;
				} else if (left < ZONE_MIN_WIDTH) {
					left = ZONE_MIN_WIDTH;
				}
				// After a drag the sash sits at a fixed pixel offset instead of a percentage.
				sashData.left = new FormAttachment(0, left);
				composite.layout();
			}
		});

		// Tree
		TreeViewer treeViewer = new TreeViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		Tree tree = (Tree) treeViewer.getControl();
		FormData treeData = new FormData();
		treeData.top = new FormAttachment(0, 0);
		treeData.bottom = new FormAttachment(100, 0);
		treeData.left = new FormAttachment(0, 0);
		treeData.right = new FormAttachment(sash, 0);
		tree.setLayoutData(treeData);

		// Memory Map Script Browse Component
		final Control memoryMapScriptBrowser = createBrowseMemoryMapScript(composite);
		FormData memoryMapScriptBrowserData = new FormData();
		memoryMapScriptBrowserData.bottom = new FormAttachment(100, 0);
		memoryMapScriptBrowserData.left = new FormAttachment(sash, 0);
		memoryMapScriptBrowserData.right = new FormAttachment(100, 0);
		memoryMapScriptBrowser.setLayoutData(memoryMapScriptBrowserData);
		
		// Memory Map Summary Panel
		Composite memoryComposite = new Composite(composite, SWT.NONE);
		FormData memoryData = new FormData();
		memoryData.top = new FormAttachment(0, 0);
		// The summary fills from the top down to the script runner, which is pinned to the bottom.
		memoryData.bottom = new FormAttachment(memoryMapScriptBrowser, 0);
		memoryData.left = new FormAttachment(sash, 0);
		memoryData.right = new FormAttachment(100, 0);
        memoryComposite.setLayoutData(memoryData);

		TreeManager treeManager = new TreeManager(treeViewer);
		MemoryManager memoryManager = new MemoryManager(memoryComposite);

		// Selections in the tree are passed on to the summary panel.
		treeManager.addTreeSelectionListener(memoryManager);

		// When loading failed, the views are not registered with the interpretor and the latest
		// error is shown instead.
		if (!hasError()) {
			interpretor.addIMapFileInterpretorListener(treeManager);
			interpretor.addIMapFileInterpretorListener(memoryManager);
		} else {
			this.setError(this.errorMessages.peek());
		}

		treeViewer.setInput(this);
		treeViewer.refresh();
	}

	
	/**
	 * Callback from the loader or interpretor, possibly off the UI thread, so the message is set
	 * through syncExec; an SWTException, as thrown once the display is disposed, is dropped.
	 */
	public void errorOccurs(final String errorMessage) {
		try {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MapfileEditor.this.setError(errorMessage);
				}
			});
		} catch (SWTException e) {
			// Ignore
		}
	}

	private void addError(String errorMessage) {
		this.errorMessages.push(errorMessage);
	}
	
	private boolean hasError() {
		return !this.errorMessages.isEmpty();
	}

	/**
	 * Builds a group with a path field, Browse and Run buttons, and a status line reporting the
	 * last run.
	 */
	private Control createBrowseMemoryMapScript(Composite parent) {
		final Group group = new Group(parent, SWT.BORDER);
		group.setText("Run additional Memory Map Script");

		final FileDialog browser = new FileDialog(group.getShell(), SWT.OPEN);
		browser.setText("Memory Map Script");
		String mmsPattern = "*.mms";
		browser.setFilterExtensions(new String[] { mmsPattern, "*.*" });
		browser.setFilterNames(new String[] {
				"Memory Map Script (" + mmsPattern + ')',
				"All files"
		});
		// Three columns: path field, Browse and Run share one row, and the status label spans all
		// three below.
		group.setLayout(new GridLayout(3, false));

		final Text scriptPath = new Text(group, SWT.BORDER);
		scriptPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Button browse = new Button(group, SWT.PUSH);
		browse.setText("Browse\u2026");
		final Button execute = new Button(group, SWT.PUSH);
		execute.setText("Run");
		final Label resultStatus = new Label(group, SWT.NULL);
		resultStatus.setText("Select a Memory Map Script to run");
		GridData resultStatusData = new GridData(GridData.FILL_HORIZONTAL);
		resultStatusData.horizontalSpan = 3;
		resultStatus.setLayoutData(resultStatusData);
		
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String fileName = browser.open();
				if (fileName != null) {
					scriptPath.setText(fileName);
				}
			}
		});

		execute.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Run only writes an exec command into the editor's CommandStream; success
					// means the command was sent, and the output appears in the console. A missing
					// file is reported and the path is kept.
					executeMemoryMapScript(new File(scriptPath.getText()), MapfileEditor.this.commandStream);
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
	
	private void setError(String message) {
		// Errors and warnings differ only in the background color passed to setMessage.
		setMessage(message, new Color(Display.getDefault(), 0xf5, 0xb5, 0xb5));
	}
	
	private void setWarning(String message) {
		setMessage(message, new Color(Display.getDefault(), 0xf5, 0xf5, 0xb5));
	}


	/**
	 * Needs createPartControl to have built the label; a new message replaces the last one, and
	 * relayout brings the label back into the layout so the content shifts down.
	 */
	private void setMessage(String message, Color color) {
		warning.setBackground(color);
		warning.setText(message);
		((GridData) warning.getLayoutData()).exclude = false;
		warning.setVisible(true);
		warning.getParent().layout();
		warning.getParent().redraw();
	}

	
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
        // Files opened from outside the workspace are resolved from their URI, workspace files
        // from the resource's location.
        boolean fileNotPartOfWorkspace = input instanceof FileStoreEditorInput;
		File file;
		if(fileNotPartOfWorkspace) {
			file = new File(((FileStoreEditorInput) input).getURI());
		} else {
			file = ResourceUtil.getFile(input).getLocation().toFile();
		}
		String mapFileName = file.getName();
		setPartName(mapFileName);
		try {
			// The console and stream are created before the loader so it can use them; an
			// IOException here aborts opening the editor.
			this.console = Activator.getDefault().createConsole(mapFileName);
			this.commandStream = new CommandStream(this.console.getInputStream());
		} catch (IOException e) {
			throw new PartInitException("Could not read this file");
		}

		try {
		    // Load failures do not abort opening: they are stored and shown once the controls
		    // exist, with toString standing in when the exception has no message.
		    this.interpretor = MapfileLoader.init(file, this.console, this.commandStream, this);
		} catch (PartInitException e) {
			this.addError(e.getMessage());
		} catch (Throwable e) {
			this.addError(e.getMessage() != null ? e.getMessage() : e.toString());
	    }
	}
	
	// Script Execution
	
	public static void executeMemoryMapScript(final File script, CommandStream stream) throws FileNotFoundException {
		// For a script at /tmp/a.mms the command written is exec "/tmp/a.mms", using the File's
		// path as given.
		if (!script.exists()) {
			throw new FileNotFoundException(script.getAbsolutePath());
		}
		stream.exec("exec \"" + script + "\"");
	}

	public void dispose() {
	    // "exit" must be written before close, because exec on a closed stream writes nothing. Both
	    // are null when init failed to create them.
	    if (this.commandStream != null) {
	        this.commandStream.exec("exit");
	        this.commandStream.close();
	    }
	    if (this.console != null) {
	        Activator.getDefault().closeConsole(console);
	    }
	    
		// The workspace listener is removed last, after the stream and console are released.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(postChangeListener);
		super.dispose();
	}

	
	public void setFocus() {
	}

	/**
	 * The editor never holds unsaved changes, so the save methods do nothing.
	 */
	public boolean isDirty() {
		return false;
	}
	
	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}

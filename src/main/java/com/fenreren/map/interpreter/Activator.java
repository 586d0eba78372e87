package com.fenreren.map.interpreter;

import com.fenreren.map.interpreter.console.MapfileConsole;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in: it opens and closes the Memory Map Analyzer consoles.
 */
public class Activator extends AbstractUIPlugin {
	private static Activator plugin;

	public static Activator getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/** Adds a console for the map file to the console view and shows it. */
	public MapfileConsole createConsole(String name) {
		MapfileConsole console = new MapfileConsole(name);
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		manager.addConsoles(new IConsole[] { console });
		manager.showConsoleView(console);
		return console;
	}

	public void closeConsole(MapfileConsole console) {
		ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { console });
	}
}

/*
 * Loads a linker map file into a memory map, then reads command lines from a script file, a given
 * stream or System.in, and hands each line to a registered Command handler. Commands build named
 * graphs of map nodes, which are kept in a name-to-graph map, and combine them by intersection,
 * union and difference. One of the initialize methods must run before launch or run. launch parses
 * the map, builds the memory map and only then starts interpret. Graph names starting with "$" are
 * stored silently, while other names update the listeners and fire typed events, both under a
 * shared lock.
 */
package com.fenreren.linker.map;

import com.fenreren.linker.map.command.AccessPathsCommand;
import com.fenreren.linker.map.command.Command;
import com.fenreren.linker.map.command.CreateGraphCommand;
import com.fenreren.linker.map.command.CreateGraphNoRecCommand;
import com.fenreren.linker.map.command.EchoCommand;
import com.fenreren.linker.map.command.ExportCommand;
import com.fenreren.linker.map.command.HelpCommand;
import com.fenreren.linker.map.command.InterCommand;
import com.fenreren.linker.map.command.ListGraphsCommand;
import com.fenreren.linker.map.command.ListPaddingCommand;
import com.fenreren.linker.map.command.ListRangesCommand;
import com.fenreren.linker.map.command.ListSectionsCommand;
import com.fenreren.linker.map.command.ListSymbolsCommand;
import com.fenreren.linker.map.command.PrintGraphCommand;
import com.fenreren.linker.map.command.RemoveGraphCommand;
import com.fenreren.linker.map.command.ReportConnectionsCommand;
import com.fenreren.linker.map.command.SubstractCommand;
import com.fenreren.linker.map.command.TotalSizeCommand;
import com.fenreren.linker.map.command.UnionCommand;
import com.fenreren.linker.map.event.GraphAccessPaths;
import com.fenreren.linker.map.event.GraphCreation;
import com.fenreren.linker.map.event.GraphDeletion;
import com.fenreren.linker.map.event.GraphIntersection;
import com.fenreren.linker.map.event.GraphSubstraction;
import com.fenreren.linker.map.event.GraphUnion;
import com.fenreren.linker.map.event.MapFileInterpretorEvent;
import com.fenreren.linker.map.event.MapFileInterpretorReady;
import com.fenreren.linker.map.event.MappingScriptExecuted;
import com.fenreren.linker.map.export.ExportFormat;
import com.fenreren.linker.map.graph.Graph;
import com.fenreren.linker.map.size.GraphSize;
import com.fenreren.linker.mapfile.MapFileReader;
import com.fenreren.linker.mapfile.NotAMapFile;
import com.fenreren.linker.mapfile.ReaderError;
import com.fenreren.linker.mapfile.XmlSyntaxError;
import com.fenreren.linker.mapfile.tree.Element;
import com.fenreren.linker.tool.Options;
import com.fenreren.linker.tool.Tool;
import com.fenreren.linker.tool.error.ErrorHandler;
import com.fenreren.linker.tool.error.ToolError;
import com.fenreren.linker.util.LineReader;
import com.fenreren.linker.util.OrderedMap;
import com.fenreren.linker.util.ScriptFinder;
import com.fenreren.linker.util.SymbolTable;
import com.fenreren.tools.graph.IGraph;
import com.fenreren.tools.graph.INode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * 
 * This class aims at providing a command line interpreter to interogate 
 * a map file. Several queries on a map file are allowed.
 */
public class MapFileInterpretor extends Tool implements IMapFileInterpretor, IMapFileInterpretor2 {
	/**
	 * Replaced by reset on every initialize. It is shared with the reader and builder in launch
	 * and with toCharArrays, so all of them intern names into one table.
	 */
	private SymbolTable symbolTable;
	private IMemoryMap memoryMap;
	/**
	 * Command name to handler, filled by registerCommands. "exit" and "exec" are not registered
	 * because interpret handles them itself.
	 */
	private Map commands;
	/**
	 * Created anew at each interpret call, so graphs from an earlier run are dropped and the graph
	 * methods need interpret to have started.
	 */
	private Map graphs;
	/**
	 * Stream passed to the three-argument initialize. launch uses it when no command file opens,
	 * and falls back to System.in when it is null.
	 */
	private InputStream commandInput;
	private PrintStream output;
	/**
	 * Receives reset and update calls. listeners2 receives the typed events sent by fire. Both
	 * lists are created lazily and guarded by lock.
	 */
	private List listeners;
	private List listeners2;
	private final Object lock = new Object();
	/**
	 * Set by the three-argument initialize so that "exit" lines are skipped. reset clears it.
	 */
	private boolean ignoreExit;
	private boolean initialized;
	private boolean ready;  // set once the map file has been analyzed

	public void registerCommands () {
		commands = new HashMap();
		commands.put("help", new HelpCommand());
		commands.put("createGraph", new CreateGraphCommand());
		commands.put("createGraphNoRec", new CreateGraphNoRecCommand());
		commands.put("removeGraph", new RemoveGraphCommand());
		commands.put("listSymbols", new ListSymbolsCommand());
		commands.put("listSections", new ListSectionsCommand());
		commands.put("printGraph", new PrintGraphCommand());
		
		commands.put("inter", new InterCommand());
		commands.put("union", new UnionCommand());
		commands.put("substract", new SubstractCommand());
		
		commands.put("reportConnections", new ReportConnectionsCommand());
		// The flag selects image size (true) or dynamic size (false), matching the flag
		// getGraphImageSize and getGraphDynamicSize pass to GraphSize.
		commands.put("totalImageSize", new TotalSizeCommand(true));
		commands.put("totalDynamicSize", new TotalSizeCommand(false));
		
		commands.put("listGraphs", new ListGraphsCommand());
		
		commands.put("listPadding", new ListPaddingCommand());
		commands.put("accessPaths", new AccessPathsCommand());
		// Both spellings share one handler instance.
		commands.put("accessPath", new AccessPathsCommand());
		commands.put("listRanges", new ListRangesCommand());
		
		commands.put("echo", new EchoCommand());
		
		commands.put("export", new ExportCommand());
	}

	/**
	 * Reads and executes commands until "exit" or until every script stream is exhausted.
	 * Scripts started with "exec" are stacked and resumed from where they were left.
	 */
	public void interpret (boolean promptEnabled, InputStream commandInput, PrintStream output) {
		// Graphs from any previous interpret call are discarded here.
		graphs = new HashMap();
		
		// Null when commands come from the console or a given stream. After a nested script ends,
		// the restored reference decides whether the prompt comes back.
		File currentScriptRef = options().commandFile;
		// The two stacks move in step: exec pushes onto both, and the end of a stream pops both.
		Stack storedScripts = new Stack();
		Stack storedScriptRefs = new Stack();
		// ready is set before the event is fired, so listeners added from here on are reset
		// against the built map.
		ready = true;
		fire(new MapFileInterpretorReady(this));
		InputStream currentScript = commandInput;
		
		INTERPRETING_SCRIPT: for(;;) {
			String line;
			try {
				for(;;) {
					if (promptEnabled) {
						output.print("# ");
					}
					// A null line means the current stream is exhausted, which leads to closing it
					// and resuming the caller.
					line = LineReader.readLine(currentScript);
					if (line != null)
						break;
					try {
						currentScript.close();
					} catch (IOException e) {
					}
					// Only script files report completion. A console or given stream has no file
					// reference.
					if (currentScriptRef != null)
						fire(new MappingScriptExecuted(this, currentScriptRef));
					// back to the calling script
					currentScript = (InputStream) storedScripts.pop();
					currentScriptRef = (File) storedScriptRefs.pop();
					// The prompt returns only when control is back at a stream with no script
					// file.
					promptEnabled = (currentScriptRef == null);
				}
			} catch (EmptyStackException e) {
				output.println("Abrupt exit : stream closed");
				return;
			}

			String oneSpace = "[ \t]";
			// Each single space or tab splits, so runs of separators leave empty tokens. For
			// example "union  g a" gives ["union","","g","a"], which the block below reduces to
			// ["union","g","a"].
			String[] tokenList = line.split(oneSpace);
			if (tokenList.length == 0)
				continue INTERPRETING_SCRIPT;

			String commandName;
			{
				int k;
				String commentsCharacter = "#";
				int nTokens = tokenList.length;
				String[] cleanedUpTokenList = new String[nTokens];
				commandName = null;
				// k is the index of the last non-empty token kept, so -1 means the line held only
				// separators.
				k = -1;
				for (int j = 0; j < nTokens; ++j) {
					commandName = tokenList[j].trim();
					if (commandName.length() != 0) {
						k += 1;
						cleanedUpTokenList[k] = commandName;
					}
				}
				String[] newTokenList = new String[k + 1];
				System.arraycopy(cleanedUpTokenList, 0, newTokenList, 0, k + 1);
				tokenList = newTokenList;
				// Only the first token is tested. "#note" skips the whole line, but in "echo x #
				// y" the "#" and "y" become arguments.
				if ((tokenList.length == 0) || tokenList[0].startsWith(commentsCharacter))
					continue INTERPRETING_SCRIPT;	// next line
				commandName = tokenList[0];
			}

			// Registered handlers are looked up before the exit and exec checks.
			Command handler = (Command) commands.get(commandName);
			if (handler != null) {
				try {
					// A CommandError is printed and the loop reads the next line. Any other
					// exception leaves interpret.
					handler.execute(this, tokenList, output);
				} catch (CommandError e) {
					output.println("Error: " + e.text());
				}
				continue INTERPRETING_SCRIPT;
			}
			if (commandName.equals("exit")) {
				if (ignoreExit)
					continue INTERPRETING_SCRIPT;
				// the script streams are closed, this one's and its callers', as at their end
				storedScripts.push(currentScript);
				while (!storedScripts.isEmpty()) {
					try {
						((InputStream) storedScripts.pop()).close();
					} catch (IOException e) {
					}
				}
				return;
			}
			if (commandName.equals("exec")) {
				try {
					// If resolving or opening fails, nothing is pushed and the current script goes
					// on with its next line.
					File newScriptRef = this.resolveScript(tokenList, currentScriptRef);
					InputStream stream = this.openStream(newScriptRef);
					storedScriptRefs.push(currentScriptRef);
					storedScripts.push(currentScript);
					currentScriptRef = newScriptRef;
					currentScript = stream;
					// Nested scripts never show the prompt.
					promptEnabled = false;
				} catch (CommandError e) {
					output.println("Error: " + e.text());
				}
				continue INTERPRETING_SCRIPT;
			}
			// error case
			output.println("Bad command " + commandName);
		}
	}

	/* Resolves the script named by an exec command. A quoted name may span
	 * several tokens; they are joined back with single spaces.
	 */
	 public File resolveScript(String[] tokens, File current) {
		 String name;
		 // At least one token after "exec" is required, otherwise the error names argument 1.
		 if (tokens.length < 2) {
			 throw new CommandError().wrongArgument(1);
		 }
		 // Either quote character starts a quoted name, and the last token must end with the same
		 // character.
		 boolean dquotesPresent = tokens[1].startsWith("\""), quotesPresent = tokens[1].startsWith("'");
		 if(!(dquotesPresent || quotesPresent)) {
			 if(tokens.length==2) {
				 name = tokens[1];
			 } else {
				 throw new CommandError().wrongArgument(1);
			 }
		 } else {
             if(!((dquotesPresent && tokens[tokens.length-1].endsWith("\""))
            		 ||(quotesPresent && tokens[tokens.length-1].endsWith("'")))) {
			 throw new CommandError().wrongArgument(1);
             }
			 if(tokens.length==2) {
				 // A single quoted token only loses its quotes: "\"a.txt\"" gives a.txt.
				 name = tokens[1].substring(1,tokens[1].length()-1);
			 } else {
				 // introducing the first token
				 StringBuffer nameBuf = new StringBuffer(tokens[1].substring(1)).append(' ');
				 // The pre-increment starts at i = 2 and stops before the last token. For
				 // ["exec","\"my","big","s.txt\""] this appends "big ", and then "s.txt" is added
				 // without its quote, giving "my big s.txt".
				 for (int i = 1; ++i < tokens.length-1; )
					 nameBuf.append(tokens[i]).append(' ');
				 // up to the last token excluded
				 nameBuf.append(tokens[tokens.length-1].substring(0,tokens[tokens.length-1].length()-1));
				 name = nameBuf.toString();
			 }
		 }
		 // The current script's absolute path is passed, or null at top level. A null result means
		 // no script was found.
		 String absName = ScriptFinder.find(name, (current==null)?(null):current.getAbsolutePath());
		 if(absName==null)
			 throw new CommandError().cannotOpen(name);
		 return new File(absName);
	 }
	 
	 public InputStream openStream(File ref) {
		 try {
			// FileNotFoundException becomes a CommandError, so exec reports it like any other
			// command error.
			return new FileInputStream(ref);
		} catch (FileNotFoundException e) {
			throw new CommandError().cannotOpen(ref.getAbsolutePath());
		}
	 }

	private char[] toChars(String string) {
		char[] arrayC = string.toCharArray();
		return symbolTable.intern(arrayC, 0, arrayC.length);
	}

	private char[][] toCharArrays(String[] tokens) {
		int n = tokens.length;
		char[][] charArrays = new char[n][];
		// Fills from the last index down. Each name becomes a char array interned in the symbol
		// table.
		for (int i = n; --i >= 0;) {
			char[] arrayC = tokens[i].toCharArray();
			charArrays[i] = symbolTable.intern(arrayC, 0, arrayC.length);
		}
		return charArrays;
	}


	public MapFileInterpretor() {
		// Options and the error handler exist from construction, so setMapFile and setCommandFile
		// work before initialize.
		options = createOptions();
		errorHandler = createErrorHandler();
	}

	public void initialize(String mapFileName, InputStream commandsStream, OutputStream msgStream) {
		initialize(new File(mapFileName), commandsStream, msgStream);
	}

	public ErrorHandler createErrorHandler() {
		return new ErrorHandler();
	}

	public Options createOptions() {
		return new InterpreterOptions();
	}
	
	/**
	 * @param graphName
	 * @return Graph
	 * @throws CommandError if this graph is unknown
	 */
	public Graph requireGraph(String graphName) {
		Graph g= (Graph) getGraph(graphName);
		// An unknown name throws CommandError, which interpret prints as "Error: ..." before
		// reading the next line.
		if (g == null) throw new CommandError().unknownGraph(graphName);
		return g;
	}
	/** Puts a graph on the space of graphs
	 * @param graphName save as ...
	 * @param graph The graph to save.
	 */
	private void  putGraph(String graphName, IGraph graph) {
		graphs.put(graphName, graph);
	}
	private Graph createEmptyGraph (String graphName) {
		Graph g= new Graph();
		putGraph(graphName, g);
		return g;
	}
	/** Removes a graph
	 * @param graphName name of the graph
	 */
	public void removeGraph(String graphName) {
		// An unknown name removes nothing, yet for a name without "$" the listeners are still
		// updated and the event carries a null graph.
		IGraph g= (IGraph) graphs.get(graphName);
		graphs.remove(graphName);
		if ( ! graphName.startsWith("$"))
		{   notifyListeners();
			fire(new GraphDeletion(this,g));
			}
	}
	public String[] graphNames() {
		// appel a keyset
		ArrayList list = new ArrayList();
		// Names come in the HashMap's iteration order, which is unspecified.
		for (Iterator it=graphs.keySet().iterator();it.hasNext();) {
		  Object name= it.next();
		  list.add(name);
		} 
	   return (String[]) list.toArray(new String[0]);
	}

	public String[] symbolNames() {
		return memoryMap.getSymbolNames();
	}

	/** Collects the nodes of a graph.
	 * @param g The graph
	 * @return The nodes of this graph.
	 */
	public static Node[] collectNodes(Graph g) {
		// Sized lastIndex + 1 and filled by copyNodes.
		Node node[]= new Node[g.lastIndex+1];
		g.copyNodes(node);
		return node;
	}

	/** Gets a specific graph
	 * @param graphName
	 * @return The graph, or null if unknown
	 */
	public IGraph getGraph(String graphName) {
		return (IGraph) graphs.get(graphName);
	}
	
	public IGraph accessPaths(String graphName, String symbolName, boolean isDestinationGraph) {
		// The result replaces any graph already stored under graphName.
		IGraph g= this.memoryMap.findAccessPaths(symbolName, isDestinationGraph);
		putGraph(graphName, g);
		if ( ! graphName.startsWith("$"))
		{   notifyListeners();
			fire(new GraphAccessPaths(this, g));
			}
		return g;
	}
	
	public IGraph createGraph(String graphName, String[] args, boolean recursive) {
		MemoryMap map= this.memoryMapHandler();
		// The empty graph is stored before matching, so the name is registered even if a later
		// step throws.
		Graph graph= createEmptyGraph(graphName);
		
		for(String arg: args) {
			//traitement special des section= x...x
			if (arg.startsWith("SECTION_"))
				arg = "section="+arg.substring(8);
			map.addMatching(arg.replace("$","\\$"), graph, recursive);
		} 
		// finish is called once, after every argument has been added.
		map.finish(graph);
		if ( ! graphName.startsWith("$"))
		{   notifyListeners();
			fire(new GraphCreation(this,graphName,graph));
			}
		return graph;
	}
	
	public String[] listGraphs() {
		return graphNames();
	}
	
	public String[] listRanges() {
		String[] rangesUnCopied = memoryMap.getSectionNames();
		int nRanges = rangesUnCopied.length;
		String[] rangeNames = new String[nRanges];
		for (int i = nRanges; --i >= 0;) {
			rangeNames[i] = new String(rangesUnCopied[i]);  // makes a copy
		}
		return rangeNames; 
	}
	
	public IRange getRange(String rangeName) {
		return this.memoryMap.getSection(rangeName);
	}
	
	/**
	 * Each call builds a new GraphSize and returns its accumulated size after adding the named
	 * graph. An unknown name throws CommandError.
	 */
	public int getGraphImageSize(String g) {
		GraphSize graphSize= new  GraphSize(this, true, null);
		graphSize.add(this.requireGraph(g));
		return graphSize.size;
	}
	public int getGraphDynamicSize(String g) {
		GraphSize graphSize= new  GraphSize(this, false, null);
		graphSize.add(this.requireGraph(g));
		return graphSize.size;
	}

	public int getGraphImageSize(String g, String[] skippedSectionNames) {
		// The skipped section names are interned before GraphSize receives them.
		GraphSize graphSize= new  GraphSize(this, true, this.toCharArrays(skippedSectionNames));
		graphSize.add(this.requireGraph(g));
		return graphSize.size;
	}
	public int getGraphDynamicSize(String g, String[] skippedSectionNames) {
		GraphSize graphSize= new  GraphSize(this,false, this.toCharArrays(skippedSectionNames));
		graphSize.add(this.requireGraph(g));
		return graphSize.size;
	}

	public IGraph intersection(String name, String[] args) {
		// At least one name is required. The fold starts from the last one: for [a,b,c] the result
		// is (c ∩ b) ∩ a, while original keeps the argument order.
		int numberOfArgs = args.length;
		Graph inter= this.requireGraph(args[numberOfArgs-1]);
		Graph[] original= new Graph[args.length];
		int i= numberOfArgs-1;
		original[i]= inter;
		while (--i >= 0) {
			Graph  gr= this.requireGraph(args[i]);
			original[i]= gr; 
			inter= inter.intersection(gr);
			}
		putGraph(name, inter);
		if ( ! name.startsWith("$"))
		{   notifyListeners();
			fire(new GraphIntersection(this, inter, original));
			}
		return inter;
	}
	
	public IBlock[] listSections(String graphName, String regexpString) {
		// matches() tests the whole section name, so "text" accepts only "text" and not
		// ".text.init".
		Pattern pattern = Pattern.compile(regexpString);
		OrderedMap sections = new OrderedMap();
		Node[] allNodes = collectNodes(requireGraph(graphName));
		int n = allNodes.length;
		for (int i = n; --i >= 0;) {  
			IBlock section = allNodes[i].getBlock();
			// Nodes without a block are skipped. The map keeps each block once, however many nodes
			// share it.
			if (section!= null) {
				if (sections.get(section) == null) {  // was not present
					 if (pattern.matcher(section.getName()).matches())
					 sections.put(section, section);  // now it is present
				}
			}
		}
		int nSections = sections.size();
		IBlock[] sec = new Block[nSections];
		sections.copyValues(sec);

		return sec;
	}	
	/**
	 * All symbols of this graph. 
	 */
	public ISymbol[] listSymbols(String name) {
		Graph gr= this.requireGraph(name);
		INode[] nodes = gr.getNodes();
		int n = nodes.length;
		ISymbol[] result = new ISymbol[n];
		for (int i = n; --i >= 0;) {
			// Each node's generic value is cast to ISymbol, in the order getNodes returns the
			// nodes.
			result[i] = (ISymbol) nodes[i].getGeneric();
		}
		return result;
	}
	
	public IGraph substract(String name, String name1, String name2) {
		Graph gr1= this.requireGraph(name1);
		Graph gr2= this.requireGraph(name2);
		// Holds the nodes of name1 that are not in name2, stored under name.
		Graph sg= gr1.difference(gr2);
		putGraph(name, sg);
		if ( ! name.startsWith("$"))
		{   notifyListeners();
			fire(new GraphSubstraction(this, sg, gr1, gr2));
			}
		return sg;
	}
	
	public IGraph substract(String name, String substractedGraph, String[] otherGraphs) {
		Graph minuend= this.requireGraph(substractedGraph);
		Graph result= minuend;
		Graph[] subtrahends= new Graph[otherGraphs.length];
		int i= otherGraphs.length;
		// Subtracts from the last name to the first. With no other graphs, result is the minuend
		// object itself, now also stored under name.
		while (--i >= 0) {
			Graph next= this.requireGraph(otherGraphs[i]);
			subtrahends[i]= next;
			result= result.difference(next);
			}
		putGraph(name, result);
		if ( ! name.startsWith("$"))
		{   notifyListeners();
			fire(new GraphSubstraction(this, result, minuend, subtrahends));
			}
		return result;
	}
	
	public IGraph union(String name, String[] args) {
		int numberOfArgs = args.length;
		Graph[] original= new Graph[args.length];
		// Same fold as intersection: for [a,b,c] the result is (c ∪ b) ∪ a, and at least one name
		// is required.
		Graph  gr= this.requireGraph(args[numberOfArgs-1]);
		int i= numberOfArgs-1;
		original[i]= gr;
		while (--i >= 0) {
			Graph ag= this.requireGraph(args[i]);
			original[i]= ag; 
			gr= gr.union(ag);
		}
		putGraph(name, gr);
		if ( ! name.startsWith("$"))
		{   notifyListeners();
			fire(new GraphUnion(this, gr, original));
			}
		return gr;
	}
	
	/**
	 * Adds a listener to make this interpretor generate feedback on GUI.
	 * A listener added once the map file is analyzed is reset to what is there already.
	 * @param l
	 */
	public void addIMapFileInterpretorListener(IMapFileInterpretorListener l) {
		if (l == null) return;
		synchronized (lock) {
			if (this.listeners == null)
				listeners= new ArrayList();
			listeners.add(l);
			// A listener added after the map is built is reset at once, still under the lock, so
			// it catches up with the current state.
			if (ready)
				l.reset(this);
		}
	}
	/**
	 * Use this entry to notify the listeners that a command has been correctly executed
	 * It makes the listeners know when to update views.
	 */
	public void notifyListeners() {
		synchronized(lock) {
			if (this.listeners != null) {
				Iterator it= listeners.iterator();
				while (it.hasNext()) {
					IMapFileInterpretorListener l = (IMapFileInterpretorListener) it.next();
					// update runs while the lock is held, so a listener must not wait on another
					// thread that needs this lock.
					l.update(this);
				}
			}
		}
	}

	private void fire(MapFileInterpretorEvent event) {
		synchronized(lock) {
			if (this.listeners2 != null) {
				Iterator it= listeners2.iterator();
				while (it.hasNext()) {
					// Only listeners2 receives events. Listeners added through
					// addIMapFileInterpretorListener get update calls instead.
					IMapFileInterpretorListener2 l = (IMapFileInterpretorListener2) it.next();
					l.updateStatus(event);
				}
			}
		}
	}
	
	public void  initialize() {
		// Unlike the three-argument initialize, this keeps the current error handler and streams
		// and leaves ignoreExit cleared.
		reset();
		initialized = true;
	}
	
	public void run() {
		try {
			// InvalidMapFile is swallowed because the error was already recorded. Callers check
			// errorHandler, as the Ant task does.
			launch();
		} catch (InvalidMapFile e) {
			
		}
	}
	
	public void launch () {
		
		if ( ! this.initialized) throw new IllegalStateException("Interpretor not initialized.");
		byte[] contents;
		// Cleared while the map is parsed, so listeners added meanwhile are not reset against a
		// partial map.
		ready = false;
		contents = options().readMapFile(this.errorHandler);
		if(contents==null) 
			throw new AssertionError();
		File mapRef = options().mapFile;
		MemoryMapBuilder builder = new MemoryMapBuilder(this.symbolTable);
		MapFileReader reader = new MapFileReader(this.symbolTable, contents);
		// The reader builds its tree under a root made by the builder that later turns that tree
		// into the memory map.
		reader.builder.root = builder.newRoot();
		Element tree = null;
		try {
			tree = reader.read();
		} catch(NotAMapFile e) {
			this.errorHandler.recordError(reader.source.text, mapRef.getAbsolutePath(), e);
			throw new InvalidMapFile(mapRef, e.text());
		} catch(XmlSyntaxError e) {
			// Syntax errors get their offset and line from the reader's source before they are
			// recorded.
			e.offset = reader.source.offset();
			e.line = reader.source.line();
			this.errorHandler.recordError(reader.source.text, mapRef.getAbsolutePath(), e);
			throw new InvalidMapFile(mapRef, e.text());
		} catch(ReaderError e) {
			this.errorHandler.recordError(reader.source.text, mapRef.getAbsolutePath(), e);
			throw new InvalidMapFile(mapRef, e.text());
		}
		try {
			this.memoryMap = builder.build(tree);
		} catch(ToolError e) {
			this.errorHandler.recordError(reader.source.text, mapRef.getAbsolutePath(), e);
			throw new InvalidMapFile(mapRef, e.getMessage());
		} catch(Throwable e) {
			e.printStackTrace();
			this.errorHandler.recordError(reader.source.text, mapRef.getAbsolutePath(), new CommandError().internal());
			throw new InvalidMapFile(mapRef, e.getMessage());
		}
		// Any error recorded so far stops the run before commands are read.
		if(this.errorHandler.hasErrors()) return;
		boolean useConsole;
		InputStream commandsStream = options().openCommandFile(this.errorHandler);
		// Command source order: the command file, then commandInput, then System.in. The console
		// prompt is shown only when no command file opened.
		if (commandsStream != null) useConsole = false;
		else {
			useConsole = true;
			commandsStream = (this.commandInput == null) ? (System.in) : (this.commandInput);
		}
		this.interpret(useConsole, commandsStream, (this.output == null) ? (System.out) : (this.output));
	}

	/**
	 * This function resets the symbol table and initializes the set of commands available to the user
	 */
	private void reset() {
		ignoreExit = false;
		// A new symbol table is created and the element names are entered first, so the reader and
		// builder find them already interned.
		this.symbolTable = new SymbolTable();
		ElementNames.enter(this.symbolTable);
		this.registerCommands();
	}

	/**
	 * Sets the command file. If you do not use this method, the interpretor 
	 * will use the console as command source provided by an user
	 * @param file The file that will feed the interpreter
	 */
	public void setCommandFile(File file) {
		options().commandFile = file;
	}
	
	public void initialize(File mapFile, InputStream commandsStream, OutputStream msgStream) {
		reset();
		// Set after reset, which clears it, so streams given here cannot end the session with
		// "exit".
		ignoreExit = true;
		this.errorHandler = createErrorHandler();
		this.setMapFile(mapFile);
		this.commandInput = commandsStream;
		// Messages go to msgStream, and launch then uses it instead of System.out.
		this.output = new PrintStream(msgStream);
		this.initialized = true;
	}

	/**
	 * Sets the map file.
	 * @param file The file to be analyzed
	 */
	public void setMapFile(File file) {
		options().mapFile = file;
	}

	public void addListener(IMapFileInterpretorListener2 listener) {
		if (listener == null) return;
		synchronized (lock) {
			if (this.listeners2 == null) {
				this.listeners2 = new ArrayList();
			}
			this.listeners2.add(listener);
		}
	}

	public void removeListener(IMapFileInterpretorListener2 listener) {
		synchronized (lock) {
			if (this.listeners2 != null) {
				if(listener!=null) {
					this.listeners2.remove(listener);
				}
			}
		}
		
	}

	/**
	 * Ready means that the map file has been analyzed and that the commannds can be run
	 * @return true if the interpreter is ready to process the commands
	 */
	public boolean isReady() {
		return ready;
	}

	public MemoryMap memoryMapHandler() {
		// Null until launch has built the memory map.
		return (MemoryMap) this.memoryMap;
	}

	private InterpreterOptions options() {
		return (InterpreterOptions) this.options;
	}

	public void export(String idMacro, File file) {
		exportGraph(idMacro, file, false);
	}
	
	public void exportFull(String idMacro, File file) {
		exportGraph(idMacro, file, true);
	}
	
	public void exportGraph(String idMacro, File file, boolean full) {
		// The format is looked up by the name given in idMacro, and full selects the full export.
		new ExportCommand().export(this, ExportFormat.forName(idMacro), full, file);
	}
}

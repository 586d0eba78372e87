package com.fenreren.linker.map;

import com.fenreren.tools.graph.IGraph;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the plug-ins ask of an interpreter: it reads the map file, then the commands of the stream.
 */
public interface IMapFileInterpretor {
	void initialize(String mapFileName, InputStream commandsStream, OutputStream msgStream);
	void run();
	void addIMapFileInterpretorListener(IMapFileInterpretorListener l);
	String[] listGraphs();
	IGraph getGraph(String graphName);
	IGraph createGraph(String graphName, String[] args, boolean recursive);
	IGraph union(String name, String[] args);
	IGraph substract(String name, String substractedGraph, String[] otherGraphs);
	void removeGraph(String graphName);
	String[] listRanges();
	IRange getRange(String rangeName);
	int getGraphImageSize(String g);
	int getGraphDynamicSize(String g);
	int getGraphImageSize(String g, String[] rangeNames);
	int getGraphDynamicSize(String g, String[] rangeNames);
}

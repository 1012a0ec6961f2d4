/*
 * Describes a path option whose text is stored unchanged by encode and decode, with a fixed
 * default.
 */
package edu.iastate.cs228.game.gui.options;

import java.io.File;

/**
 * An immutable Option for choosing files and directories.
 */
public class PathOption implements Option<String>
{

	private final String defaultValue;

	public PathOption(String defaultValue){
		this.defaultValue = defaultValue;
	}

	public boolean isLegal(String value){
		// Relative paths resolve against the working directory, and existence is checked at each
		// call.
		File f = new File(value);
		return f.exists();
	}

	public String encode(String unencoded){
		return unencoded;
	}
	
	public String decode(String encoded){
		return encoded;
	}

	public String getDefault(){
		return defaultValue;
	}

}

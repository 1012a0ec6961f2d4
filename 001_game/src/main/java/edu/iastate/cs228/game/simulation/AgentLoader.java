package edu.iastate.cs228.game.simulation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Loads agent classes from class files in a given directory.
 */
public class AgentLoader
extends ClassLoader
{

	private final File path;

	/**
	 * Create a class loader for other classes at the desired path.
	 * @param pathName the path to the parent directory (files inside are searched when loading classes)
	 * or file (files in the same parent directory as the file are searched).
	 */
	public AgentLoader(String pathName){
		// A file path, such as a .class file, is replaced by its parent directory. A bare name has
		// no parent, so path is null, and lookups then resolve against the working directory.
		File f = new File(pathName);
		if (f.isDirectory()){
			path = f;
		}else{
			path = f.getParentFile();
		}
	}

	@Override
	protected Class<?> findClass(String name)
	throws ClassNotFoundException{
		// Take "a.b.c.MyClass" and turn it into "MyClass"
		String cName = name.substring(name.lastIndexOf('.') + 1);
		// MyClass to "parent/of/path/MyClass.class"
		File f = new File(path, cName + ".class");
		if (!f.exists() || f.isDirectory()){
			throw new ClassNotFoundException("The given class file is a directory or doesn't exist.");
		}

		// Open the class file for reading
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(f);
		}catch (FileNotFoundException e){
			// Shouldn't happen
			throw new ClassNotFoundException("The given class file couldn't be opened for reading.");
		}

		// Make the buffer we'll use to contain the class and buffer to read in chunks
		ByteBuffer bb = ByteBuffer.allocate(1024);
		final byte[] buffer = new byte[1024];

		// Number of bytes read by the last read (-1 at end of file)
		int successfulReadAmount = 0;

		// Read the class into the variable bb; it might take more than one iteration of the
		// loop to read it all.
		while (successfulReadAmount != -1){
			// Are we getting more bytes than we have space for?
			if (bb.remaining() < successfulReadAmount){
				// Grow to at least double the capacity to avoid many small reallocations
				int newCapacity = bb.capacity() * 2;
				if (newCapacity < bb.position() + successfulReadAmount){
					newCapacity = bb.position() + successfulReadAmount;
				}

				ByteBuffer obb = bb;
				bb = ByteBuffer.allocate(newCapacity);
				obb.flip();
				// Properly handle position and limit
				bb.put(obb);
			}

			bb.put(buffer, 0, successfulReadAmount);

			try{
				successfulReadAmount = fis.read(buffer);
			}catch (IOException e){
				close(fis);
				throw new ClassNotFoundException("Error occurred while reading the file.");
			}
		}
		close(fis);
		bb.flip();
		// A null name lets defineClass take the class name from the bytes themselves.
		return super.defineClass(null, bb, null);
	}

	private static void close(FileInputStream fis){
		try{
			fis.close();
		}catch (IOException e){
			// Nothing more is read from it
		}
	}

}

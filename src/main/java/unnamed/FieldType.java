/*
 * Node of a type-descriptor tree that PackCodec encodes, decodes and skips.
 */
package unnamed;

import java.util.ArrayList;

public class FieldType 
{
	public byte type;
	int lengthWidth;
	ArrayList<FieldType> children = null;
}

/*
 * Concrete tree servlet; the data constructor builds the tree at once through makeTree.
 */
package jcx.servlet.common;

public class treeServletInstance extends treeServlet
{
	public treeServletInstance() throws Exception
	{
	}
	public treeServletInstance(String[][] data) throws Exception
	{
		makeTree(data);
	}
}

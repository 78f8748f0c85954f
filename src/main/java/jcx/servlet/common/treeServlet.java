/*
 * Keeps one tree of String rows in static fields shared by every caller, where column 0 is a node
 * id and column 1 its parent id, and answers queries about it. makeTree builds nested LinkedLists:
 * each subtree list holds at index 0 a one-element list wrapping the row, and at indexes 1 onward
 * its child subtrees in input order. addNode, delNode and updateNode each gather rows and rebuild
 * the whole tree through makeTree. The query and update methods are static synchronized, so they
 * lock the class while reading or replacing TREE and NUMBEROFNODES.
 */
package jcx.servlet.common;

import java.util.LinkedList;

public abstract class treeServlet extends multiStepServlet
{
	/**
	 * Root subtree list, or null before the first makeTree.
	 */
	private static LinkedList TREE=null;
	/**
	 * Count of nodes reachable from the root; most helpers return early when it is zero.
	 */
	private static int NUMBEROFNODES=0;
	/**
	 * Each call creates a new instance, while the tree itself stays in the static fields.
	 */
	public static treeServlet GetInstance() throws Exception
	{
		return new treeServletInstance();
	}
	public static treeServlet GetInstance(String[][] data) throws Exception
	{
		return new treeServletInstance(data);
	}
	public static synchronized int NumberOfLevelNode(int level) throws Exception
	{
		if (NUMBEROFNODES==0)return 0;
		return getLevelNode(level).length;
	}
	public static synchronized int NumberOfSiblings(String me) throws Exception
	{
		if (NUMBEROFNODES==0)return 0;
		return getSiblings(me).length;
	}
	/**
	 * Adds a row only when its parent id matches an existing node's id, then rebuilds from all
	 * rows. node has one extra slot, which getTreeData leaves free for the new row. An empty tree
	 * has no ids to match, so the first root must come through makeTree.
	 */
	public static synchronized boolean addNode(String[] data) throws Exception
	{
		String[][] node=new String[NUMBEROFNODES+1][0];
		getTreeData(TREE,node,0);
		boolean find=false;
		for(int i=0;i<NUMBEROFNODES;i++)
		{
			if (data[1].equals(node[i][0]))
			{
				find=true;
				// Setting i to the bound ends the search at the first match.
				i=NUMBEROFNODES;
			}	
		}	
		if (!find)return false;
		node[NUMBEROFNODES]=data;
		return treeServlet.makeTree(node);
	}
	/**
	 * Drops the node with id me together with all its descendants, using the helper to collect the
	 * remaining rows in preorder. No rows left means me was the root or the tree was empty, so the
	 * tree is cleared; all rows left means me was not found, so nothing changes. E.g. root A with
	 * children B and C, B holding D: deleting B keeps A and C and rebuilds with two nodes.
	 */
	public static synchronized boolean delNode(String me) throws Exception
	{
		LinkedList subTree=new LinkedList();
		delNode(TREE,subTree,me);
		if (subTree.size()==0)
		{
			TREE=new LinkedList();
			NUMBEROFNODES=0;
			return true;	
		}else if(subTree.size()>=NUMBEROFNODES)return false;
		String[][] data=new String[subTree.size()][0];
		for(int i=0;i<data.length;i++)
			data[i]=(String[])(((LinkedList)subTree.get(i)).get(0));
		return treeServlet.makeTree(data);
	}
	private static void delNode(LinkedList tree,LinkedList subTree,String me) throws Exception
	{
		if (NUMBEROFNODES==0)return;
		// Returning at the match skips the matched node's whole subtree.
		if (((String[])(((LinkedList)tree.get(0))).get(0))[0].equals(me))
		{
			return;
		}else
		{
			subTree.add(subTree.size(),tree.get(0));
			for(int i=1;i<tree.size();i++)
			{
				delNode((LinkedList)tree.get(i),subTree,me);	
			}
		}
	}
	/**
	 * Follows parent ids upward through getNode, inserting each row at the front, so the list runs
	 * root first; the last entry, the node itself, is then left out. A missing node or the root
	 * yields an empty array.
	 */
	public static synchronized String[][] getAncestors(String me) throws Exception
	{
		if (NUMBEROFNODES==0)return new String[0][0];
		LinkedList subTree=new LinkedList();
		String[] parent=getNode(me);
		subTree.addFirst(parent);
		if (parent.length>1)
		{
			while(parent[1].length()!=0)
			{
				parent=getNode(parent[1]);
				subTree.addFirst(parent);
			}
		}else return new String[0][0];
		String[][] ancestor=new String[subTree.size()-1][parent.length];
		for(int i=0;i<subTree.size()-1;i++)
		{
			String[] temp=(String[])subTree.get(i);
			for(int j=0;j<temp.length;j++)
			{
				ancestor[i][j]=temp[j];	
			}
		}
		return ancestor;
	}
	/**
	 * Returns the rows of the direct children of me in input order, reading index 0 of each child
	 * subtree; an unknown id gives an empty array.
	 */
	public static synchronized String[][] getChilden(String me) throws Exception
	{
		if (NUMBEROFNODES==0)return new String[0][0];
		LinkedList subTree=getSubTree(TREE,me);
		if (subTree.size()==0)return new String[0][0];
		String[][] childen=new String[subTree.size()-1][0];
		for(int i=1;i<subTree.size();i++)childen[i-1]=(String[])((LinkedList)((LinkedList)subTree.get(i)).get(0)).get(0);
		return childen;
	}
	public static synchronized int getHight() throws Exception
	{
		if (NUMBEROFNODES==0)return 0;
		return getHight(TREE,0,0);
	}
	/**
	 * Depth-first: _h is the depth of this subtree's root, with the root counting 1, and _n the
	 * greatest depth found so far. A leaf returns the larger of the two; e.g. A with child B with
	 * child D gives 3.
	 */
	private static int getHight(LinkedList tree,int _h,int _n) throws Exception
	{
		if (NUMBEROFNODES==0)return 0;
		_h+=1;
		if (tree.size()==1)
		{
			if (_h>_n)return _h;
			else return _n;		
		}else
		{
			for(int i=1;i<tree.size();i++)
			{
				_n=getHight((LinkedList)tree.get(i),_h,_n);
			}
		}
		return _n;
	}
	/**
	 * Levels count from 1 at the root. Level 0, negative levels, or levels deeper than the tree
	 * yield an empty array, because recursion only descends while nowLevel is below findLevel.
	 */
	public static synchronized String[][] getLevelNode(int level) throws Exception
	{
		if (NUMBEROFNODES==0)return new String[0][0];
		LinkedList subTree=new LinkedList();
		getLevelNode(TREE,subTree,1,level);
		String[][] th=new String[subTree.size()][0];
		for(int i=0;i<th.length;i++)
		{
			th[i]=(String[])(((LinkedList)subTree.get(i)).get(0));	
		}	
		return th;
	}
	private static void getLevelNode(LinkedList tree,LinkedList subTree,int nowLevel,int findLevel) throws Exception
	{
		if (NUMBEROFNODES==0)return;
		if(nowLevel==findLevel)
		{
			subTree.add(subTree.size(),tree.get(0));
			return;
		}else if(nowLevel<findLevel)
		{
			nowLevel++;
			for(int i=1;i<tree.size();i++)
			{
				getLevelNode((LinkedList)tree.get(i),subTree,nowLevel,findLevel);	
			}
		}
	}
	public static synchronized String[] getNode(String me) throws Exception
	{
		if (NUMBEROFNODES==0)return new String[0];
		return getNode(TREE,me);
	}
	/**
	 * Preorder search that returns the first row whose id equals me, or an empty array; the length
	 * check skips branches that found nothing.
	 */
	private final static String[] getNode(LinkedList tree,String me) throws Exception
	{
		if (NUMBEROFNODES==0)return new String[0];
		String[] subTree=(String[])(((LinkedList)tree.get(0))).get(0);
		if (!subTree[0].equals(me))
		{
			for(int i=1;i<tree.size();i++)
			{
				subTree=getNode((LinkedList)tree.get(i),me);
				if (subTree.length>0)
					if (subTree[0].equals(me))return subTree;
			}
		}else
		{
			return subTree;
		}
		return new String[0];
	}
	/**
	 * Looks up the parent through column 1. The root's empty parent id normally matches no node,
	 * so the root is returned as its only sibling; otherwise the result is the parent's children,
	 * the node itself included.
	 */
	public static synchronized String[][] getSiblings(String me) throws Exception
	{
		if(NUMBEROFNODES==0)return new String[0][0];
		String[] child=getNode(me);
		if (child.length==0)return new String[0][0];
		String[] parent=getNode(child[1]);
		if (parent.length==0)
		{	
			String[] root=(String[])(((LinkedList)TREE.get(0))).get(0);
			if (root[0].equals(me))
			{
				String[][] node=new String[1][root.length];
				node[0]=root;
				return node;
			}else return new String[0][0];
		}
		return getChilden(parent[0]);
	}
	/**
	 * Returns the subtree list itself as held in TREE, or an empty list when the id is absent.
	 */
	private static LinkedList getSubTree(LinkedList tree,String me) throws Exception
	{
		LinkedList subTree=new LinkedList();
		if (NUMBEROFNODES==0)return subTree;
		if (!((String[])(((LinkedList)tree.get(0))).get(0))[0].equals(me))
		{
			for(int i=1;i<tree.size();i++)
			{
				subTree=getSubTree((LinkedList)tree.get(i),me);
				if (subTree.size()>0)
					if (me.equals(((String[])(((LinkedList)subTree.get(0))).get(0))[0]))return subTree;
			}
		}else
		{
			subTree=tree;
			return subTree;
		}
		return subTree;
	}
	public static synchronized String[][] getTreeData() throws Exception
	{
		String[][] node=new String[NUMBEROFNODES][0];
		getTreeData(TREE,node,0);
		return node;
	}
	/**
	 * Writes rows into node in preorder from index _i and returns the next free index, which is
	 * also the count written; node must be large enough for every reachable row.
	 */
	private static int getTreeData(LinkedList tree,String[][] node,int _i) throws Exception
	{
		if (NUMBEROFNODES==0)return 0;
		node[_i]=(String[])(((LinkedList)tree.get(0))).get(0);
		_i++;
		for(int i=1;i<tree.size();i++)
		{
			_i=getTreeData((LinkedList)tree.get(i),node,_i);
		}
		return _i;
	}
	/**
	 * NUMBEROFNODES is set to data.length first because the helpers return early on zero; the
	 * count is then recomputed from the rows the root reaches. With no root row the old count is
	 * restored and TREE keeps its previous value.
	 */
	public static synchronized boolean makeTree(String[][] data) throws Exception
	{
		int old=NUMBEROFNODES;
		NUMBEROFNODES=data.length;
		// the root is the node with an empty parent id; the nodes it does not reach are left out
		for(int i=0;i<data.length;i++)
		{
			if (data[i][1].length()==0)
			{
				TREE=makeTree(data,i);
				NUMBEROFNODES=getTreeData(TREE,new String[data.length][0],0);
				return true;
			}	
		}
		NUMBEROFNODES=old;
		return false;
	}
	/**
	 * Builds the subtree for data[seq] by attaching, for each row whose parent id equals this
	 * row's id, that row's own recursively built subtree.
	 */
	private static LinkedList makeTree(String[][] data,int seq) throws Exception
	{
		LinkedList ways=new LinkedList();
		LinkedList tree=new LinkedList();
		tree.add(0,data[seq]);
		ways.add(ways.size(),tree);
		for(int i=0;i<data.length;i++)
		{
			if(data[i][1].equals(data[seq][0]))
			{
				ways.add(ways.size(),makeTree(data,i));
			}	
		}
		return ways;
	}
	/**
	 * Replaces every row whose id equals data[0] and rebuilds, so a changed parent id moves the
	 * node with its descendants. If the new parent does not exist, they are no longer reachable
	 * and drop out of the tree.
	 */
	public static synchronized void updateNode(String[] data) throws Exception
	{
		if (NUMBEROFNODES==0)return;
		String[][] node=getTreeData();
		for(int i=0;i<node.length;i++)
		{
			if (data[0].equals(node[i][0]))
			{
				node[i]=data;	
			}	
		}
		makeTree(node);
	}
}

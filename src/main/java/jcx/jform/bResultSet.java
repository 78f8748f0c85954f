/*
 * Wraps a pResultSet given to the constructor and forwards each row, column and cell call to it
 * unchanged, adding no checks or conversion of its own.
 */
package jcx.jform;

import unnamed.pResultSet;

public class bResultSet
{
	pResultSet resultSet = null;
    public int getRowCount()
    {
        return resultSet.getRowCount();
    }
	/**
	 * There is no null check, so a null p only fails later, when any method here throws
	 * NullPointerException.
	 */
	public bResultSet(pResultSet p)
	{
		resultSet = p;
	}
	public int getColumnCount()
	{
		return resultSet.getColumnCount();
	}
	public String getString(String columnName)
	{
		return resultSet.getString(columnName);
	}
	public String getString(int columnIndex)
	{
		return resultSet.getString(columnIndex);
	}
    public String getColumnName(int columnIndex)
	{
		return resultSet.getColumnName(columnIndex);
	}
    public void setString(int columnIndex, String value)
	{
		resultSet.setString(columnIndex, value);
	}
	public void setString(String columnName, String value)
	{
		resultSet.setString(columnName, value);
	}


	/**
	 * Only insert and delete_current lock, and only on this wrapper, so they cannot run at once in
	 * threads sharing one bResultSet; other wrappers of the same pResultSet are not locked.
	 */
	public synchronized void insert(String [] row_data, int index)
	{
		resultSet.insert(row_data, index);
	}

	public int getRow()
	{
		return resultSet.getRow();
	}
	public void setRow(int idx)
	{
		resultSet.setRow(idx);
	}

	public synchronized void delete_current()
	{
		resultSet.delete_current();
	}
    public int getColumnIndex(String  colname)
    {
        return resultSet.getColumnIndex(colname);
    }
}

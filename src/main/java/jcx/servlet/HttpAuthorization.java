/*
 * Declares one check that accepts or rejects a user name and password pair.
 */
package jcx.servlet;

public interface HttpAuthorization
{
/**
	請重載此函數以提供Http的基本認證機制。
*/
boolean					Authorize					( String user, String password );
}

/*
 * Concrete subclass with no members that makes organizationServlet usable as-is.
 */
package jcx.servlet.common;

public class orgServletInstance extends organizationServlet
{
}

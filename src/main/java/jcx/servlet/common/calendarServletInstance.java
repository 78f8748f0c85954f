package jcx.servlet.common;

public class calendarServletInstance extends calendarServlet {
	/**
	 * Sets the shared display types used by calendarServlet.
	 */
	public calendarServletInstance(int monthType,int yearType,int weekType,int formatDate) throws Exception {
		super();
		// Static fields: each new instance resets these for every calendarServlet user.
		calendarServlet.monthType=monthType;
		calendarServlet.yearType=yearType;
		calendarServlet.weekType=weekType;
		calendarServlet.formatDate=formatDate;
	}
}

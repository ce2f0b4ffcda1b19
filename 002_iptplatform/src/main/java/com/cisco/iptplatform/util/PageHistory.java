/*
 * Remembers, per session, the page to go back to. setPrevPage stores the page with the context
 * path prepended, and getPrevPage returns it, or the logon page when nothing is stored.
 */
package com.cisco.iptplatform.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageHistory {
    private static Log log = LogFactory.getLog(PageHistory.class);

    // The session attribute for the previous page, and the default page
    // used in the absence of that attribute
    public static final String PREV_PAGE_ATTRIBUTE = "prevPage";
    public static final String DEFAULT_PAGE = "/logon.jsp";

    public static void setPrevPage(String page, HttpServletRequest request) {
        String context = request.getContextPath();
        log.info("set prev page = [" + context + page + "]");
        request.getSession()
            .setAttribute(PREV_PAGE_ATTRIBUTE, context + page);
    }
    public static String getPrevPage(HttpServletRequest request) {
        String prevPage = (String)request.getSession()
            .getAttribute(PREV_PAGE_ATTRIBUTE);
        log.info("prev page attribute = [" + prevPage + "]");
        // The fallback is built from the current context path so it has the same form setPrevPage
        // stores, for example /iptplatform/logon.jsp under context path /iptplatform.
        return prevPage == null ? (request.getContextPath() + DEFAULT_PAGE)
                                : prevPage;
    }
}

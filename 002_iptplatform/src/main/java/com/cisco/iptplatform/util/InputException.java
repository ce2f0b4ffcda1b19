/*
 * Package-private checked exception that adds nothing to java.lang.Exception.
 */
package com.cisco.iptplatform.util;

class InputException extends java.lang.Exception {}

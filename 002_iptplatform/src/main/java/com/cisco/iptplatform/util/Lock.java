package com.cisco.iptplatform.util;

/**
 * This class provides a semaphore that is used to serialize access to such
 * resources as the platform.xml configuration file or the Linux OS itself.
 */
public class Lock
{
    /**
     * Callers synchronize on this object; all of them must use this one instance for the lock to
     * serialize anything.
     */
    public static Object semaphore = new Object();
}

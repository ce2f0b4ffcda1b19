/*
 * Stand-in for the host platform's launcher (not part of this project): main(name, jar, class,
 * args...) makes a class loader over the jar, whose parent is the caller's class loader, and runs
 * the main method of the class it loads, with the remaining arguments. A class the caller's loader
 * holds is taken from there, so a launched program shares the caller's classes.
 */
package com.cisco.net;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

public class URLClassLoader extends java.net.URLClassLoader {

    private final String name;

    public URLClassLoader(String name, URL[] urls, ClassLoader parent) {
        super(urls, parent);
        this.name = name;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            throw new IllegalArgumentException("usage: URLClassLoader <name> <jar> <main class> [args...]");
        }
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        if (parent == null) {
            parent = URLClassLoader.class.getClassLoader();
        }
        URLClassLoader loader = new URLClassLoader(args[0], new URL[] { new File(args[1]).toURI().toURL() }, parent);
        Method main = Class.forName(args[2], true, loader).getMethod("main", String[].class);
        main.invoke(null, (Object) Arrays.copyOfRange(args, 3, args.length));
    }

    @Override
    public String toString() {
        return "URLClassLoader " + name;
    }
}

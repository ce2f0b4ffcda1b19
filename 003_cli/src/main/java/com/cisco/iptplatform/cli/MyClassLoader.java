/*
 * Loads a class by name through the inherited ClassLoader.loadClass, or accepts one already
 * loaded, and keeps it in myClass. Each get...Method call then looks up one reflective entry point
 * on that class by a fixed name and caches it in the matching field. The class must be set by
 * getMyClass or setMyClass first, because every lookup dereferences myClass. Every lookup tries
 * getDeclaredMethod first, which finds a method of any access declared on the class itself, then
 * getMethod, which finds public methods including inherited ones; when both fail the result is
 * null.
 */
package com.cisco.iptplatform.cli;

import java.lang.reflect.Method;

public class MyClassLoader extends ClassLoader 
{
    /**
     * Null until getMyClass or setMyClass runs; when loading fails, getMyClass returns null but
     * leaves whatever class this field already held.
     */
    Class myClass = null;
    Method M_exec=null;
    Method M_setOutStream=null;
    Method M_setInStream=null;
    Method M_destroy=null;
    Method M_getExitValue=null;
    Method M_getExitString=null;
    
    public Class getMyClass(String name)
    {
	try { myClass = loadClass(name); } catch(ClassNotFoundException cnf)
	    { 
		System.out.println("MyClassLoader:getMyClass ClassNotFoundException : " + cnf.getMessage()); 
		return null;
	    }

	return myClass;
    }

    public void setMyClass(Class cl)
    {
	myClass = cl;
	System.out.println("MyClassLoader:setMyClass MyClassLoader:setMyClass class name = " + myClass.getName());
    }

    /**
     * classParams must list the parameter types of executeCmd exactly and in order, since both
     * lookups match the signature exactly rather than by assignability.
     */
    public Method getEvalMethod(Class[] classParams )
    {
	try { M_exec = myClass.getDeclaredMethod("executeCmd",classParams); } 
	catch(NoSuchMethodException e) {
		try { M_exec = myClass.getMethod("executeCmd",classParams); }
		catch(NoSuchMethodException e2) {
			System.out.println("MyClassLoader:getEvalMethod NoSuchMethodException : " + e2.getMessage());
			return null;
		}
	}

	return M_exec;
    }

    /**
     * Only a setProcOutStream whose single parameter is declared as StreamGobbler is found; a
     * parameter declared as a supertype or subtype does not match.
     */
    public Method getSetProcOutMethod()
    {
	Class classParams[] = new Class[1];	
	classParams[0] = StreamGobbler.class;
	try { M_setOutStream = myClass.getDeclaredMethod("setProcOutStream",classParams); }
	catch( NoSuchMethodException e ) {
		try { M_setOutStream = myClass.getMethod("setProcOutStream",classParams); }
		catch( NoSuchMethodException e2 ) {
			System.out.println("MyClassLoader:getSetProcOutMethod NoSuchMethodException : " + e2.getMessage());
			return null;
		}
	}

	return M_setOutStream;
    }
	
    public Method getSetProcInMethod()
    {
	Class classParams[] = new Class[1];	
	classParams[0] = StreamGobbler.class;
	try { M_setInStream = myClass.getDeclaredMethod("setProcInStream",classParams); }
	catch( NoSuchMethodException e ) {
		try { M_setInStream = myClass.getMethod("setProcInStream",classParams); }
		catch( NoSuchMethodException e2 ) {
			System.out.println("MyClassLoader:getSetProcInMethod NoSuchMethodException : " + e2.getMessage());
			return null;
		}
	}
	return M_setInStream;
    }

    public Method getDestroyMethod()
    {
	try { M_destroy = myClass.getDeclaredMethod("destroyCmd"); }
	catch (NoSuchMethodException e){ 
		try { M_destroy = myClass.getMethod("destroyCmd"); } 
		catch (NoSuchMethodException e2) {
			System.out.println("MyClassLoader:getDestroyMethod NoSuchMethodException : " + e2.getMessage());	
			return null;
		} 
	}
	return M_destroy;
    }

    /**
     * Unlike the lookups above, this one and getGetExitStringMethod print nothing when the method
     * is missing.
     */
    public Method getGetExitValueMethod()
    {
	try { M_getExitValue = myClass.getDeclaredMethod("getExitValue"); }
	catch( NoSuchMethodException e ) {
		try { M_getExitValue = myClass.getMethod("getExitValue"); }
		catch( NoSuchMethodException e2 ) {
			return null;
		}
	}
	return M_getExitValue;
    }

    public Method getGetExitStringMethod()
    {
	try { M_getExitString = myClass.getDeclaredMethod("getExitString"); }
	catch( NoSuchMethodException e ) {
		try { M_getExitString = myClass.getMethod("getExitString"); }
		catch( NoSuchMethodException e2 ) {
			return null;
		}
	}
	return M_getExitString;
    }

}

/*
 * Stand-in for the product engine's administration constants (not part of this project): a type
 * its speech client implements; it uses none of its members.
 */
package com.cisco.wf.admin;

public interface Constants {
}

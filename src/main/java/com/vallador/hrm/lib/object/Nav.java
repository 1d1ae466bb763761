/*
 * Holds one shared string constant and has no state or behavior of its own.
 */
package com.vallador.hrm.lib.object;

public class Nav {
    public static final String NEW_PROJECT = "new_project";
}

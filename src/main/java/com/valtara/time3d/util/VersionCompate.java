/*
 * Declares an empty class with no members or behaviour.
 */
package com.valtara.time3d.util;

public class VersionCompate {

}

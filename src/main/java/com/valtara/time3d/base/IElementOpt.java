/*
 * Declares no methods, so implementers take on no obligations.
 */
package com.valtara.time3d.base;

public interface IElementOpt{
}

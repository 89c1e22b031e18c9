/*
 * A SimpleLine subtype that adds no fields or behaviour of its own.
 */
package com.draronia.nextbus.modle;

public class EmptySimpleLine extends SimpleLine {
}

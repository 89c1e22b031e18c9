package com.draronia.common.types;

/**
 * Marks a type that the server answers with.
 */
public interface ApiResult {
}

/*
 * Defines a reply type with no fields beyond those of HttpResult.
 */
package com.draronia.nextbus.correct;

import com.draronia.common.types.HttpResult;

public class BusCorrectResult extends HttpResult {

}
